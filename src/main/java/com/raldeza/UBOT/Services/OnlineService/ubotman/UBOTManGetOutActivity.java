/*
 * Lets a user fill in one get-out record and submit it: a three-digit unit code, one identifier
 * chosen by tab (ID, tax ID or account), a signature from GetOutSignatureActivity, and photos
 * taken with the camera. onResume asks for location permission and starts location updates that
 * keep the latest fix in a field; onPause stops them. On confirm, validateInput checks the form in
 * a fixed order, then submitRecords stores the record and photos through the DAOs under a
 * timestamp file number and hands the stored record to GetOutUploadManager. Afterwards it opens
 * GetOutResultActivity and recreates this screen for a new record.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.model.AdRecord;
import app.download.model.ImageItem;
import app.permission.PermissionHelper;

import com.BriviZo.UBOTManFilePhotoDAO;
import com.BriviZo.UBOTManGetOutFileDAO;
import com.google.android.material.tabs.TabLayout;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.Download.ImageUtils;
import com.raldeza.UBOT.photo.ImagePreviewDialog;
import com.raldeza.UBOT.util.CryptoKeyUtil;
import com.raldeza.UBOT.util.CryptoUtil;
import com.raldeza.UBOT.util.DialogHelper;
import com.raldeza.UBOT.util.FileCleanupTask;
import com.raldeza.UBOT.util.LocationHelper;
import com.raldeza.UBOT.util.StringUtils;
import com.raldeza.UBOT.util.UpperCaseWatcher;
import com.ui.widget.PhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class UBOTManGetOutActivity extends MainTitle implements View.OnClickListener, PermissionHelper.PermissionCallback {

	private static final String TAG = UBOTManGetOutActivity.class.getSimpleName();


	private EditText positionNoInput;
	private EditText idInput;
	private EditText accountInput;
	private EditText taxIdInput;
	private RelativeLayout selectedLayout;
	private RelativeLayout currentLayout;
	private ImageView signatureView;
	private TabLayout tabLayout;

	private String fileNo;
	private String idNumber;

	/**
	 * Latest fix from the location callback; stays null until the first update arrives.
	 */
	private Location location;
	/**
	 * Signature bytes returned by GetOutSignatureActivity; validateInput blocks submission while
	 * this is null.
	 */
	private byte[] signature;
	private String signTime;

	private PhotoAdapter photoAdapter;
	/**
	 * Photo slots shared with photoAdapter; initView fills it with three empty ImageItem
	 * placeholders, and savePhotos skips any slot without a bitmap.
	 */
	private List<ImageItem> photos = new ArrayList<>();
	private PhotoAdapter.PhotoListener photoListener  = new PhotoAdapter.PhotoListener() {
		@Override
		public void onAddPhoto() {
			// On grant, onPermissionsGranted with this request code starts the camera, and the
			// picture comes back through onActivityResult as REQUEST_CODE_CAMERA.
			PermissionHelper.requestPermissions(UBOTManGetOutActivity.this,
					REQUEST_CODE_CAMERA_PERMISSION,
					UBOTManGetOutActivity.this,
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		@Override
		public void onViewPhoto(Bitmap bmp) {
			ImagePreviewDialog dialog = new ImagePreviewDialog(UBOTManGetOutActivity.this,bmp);
			dialog.show();
		}
	};


	/**
	 * The request codes are distinct so that onActivityResult and the permission callbacks can
	 * tell the camera, signature, GPS and camera-permission flows apart.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_SIGNATURE = 4;
	private static final int REQUEST_CODE_GPS = 2;
	private static final int REQUEST_CODE_CAMERA_PERMISSION = 3;

	/**
	 * Returns the first failing check's message, or the sentinel "SUCCESS" that onClick compares
	 * against. The unit code is tested for emptiness first, but its membership check runs last,
	 * after the identifier, signature and photo checks. As a side effect, a valid identifier is
	 * stored in idNumber for saveRecord and the result screen.
	 */
	private String validateInput() {
		if (StringUtils.isEmpty(positionNoInput.getText().toString())) {
			return "請輸入單位別";
		}

		FormInput idInput = collectInput();
		if (idInput.hasError) {
			return idInput.errorMessage;
		} else {
			idNumber = idInput.value;
		}

		if (signature == null) {
			return "請確認簽名";
		}
		if (!photoAdapter.hasImages()) {
			return "請至少上傳一張圖片";
		}
		if (!isValidStationUnit(positionNoInput.getText().toString())) {
			return "單位別輸入錯誤";
		}

		return "SUCCESS";
	}

	/**
	 * The allowed list is rebuilt on each call: 1 to 65 and 68 to 96 formatted by padLeft to width
	 * 3, minus "050", plus 25 literal codes. The input must equal one entry exactly, so 066, 067
	 * and anything between 097 and 099 are rejected.
	 */
	private boolean isValidStationUnit(String stationUnit) {
		List<String> valid = new ArrayList<>();

		for (int i = 1; i <= 65; i++) {
			valid.add(StringUtils.padLeft(String.valueOf(i),3, 1));
		}

		for (int i = 68; i <= 96; i++) {
			valid.add(StringUtils.padLeft(String.valueOf(i),3, 1));
		}

		valid.addAll(Arrays.asList("100", "103", "104", "105", "106", "107", "108", "109", "202", "203", "204", "205",
				"300", "400", "500", "600", "700", "701", "800", "801", "900", "903", "905", "907", "911"));

		valid.remove("050");
		return valid.contains(stationUnit);
	}


	/**
	 * Builds the launch intent; initView later reads the stationed-unit extra, and saveRecord
	 * reads the employee number extra.
	 */
	public static Intent createIntent(Context context,
									  String empNo, String stationedUnit) {
		Intent intent = new Intent(context, UBOTManGetOutActivity.class);
		intent.putExtra("EXTRA_KEY_EMP_NO", empNo);
		intent.putExtra("EXTRA_KEY_STATIONED_UNIT", stationedUnit);
		return intent;
	}

	/**
	 * Result of collectInput; value is set only when hasError is false.
	 */
	private class FormInput {
		private String value;
		private String errorMessage;
		private boolean hasError;
	}

	/**
	 * The selected tab picks the field to read. Tab 0 needs an ID or passport accepted by
	 * IdentityInfo, tab 1 needs a tax ID that passes the builder's date-of-birth check, and tab 2
	 * only needs a non-empty account. With no tab selected (position -1), the default branch gives
	 * an empty value and no error.
	 */
	private FormInput collectInput() {
		String result;
		FormInput idInput = new FormInput();

		StringUtils.IdentityInfo.IdentityInfoBuilder builder = new StringUtils.IdentityInfo.IdentityInfoBuilder();

		String missingField = "";
		int pos = tabLayout.getSelectedTabPosition();
		switch (pos) {
			case 0:
				result = this.idInput.getText().toString();
				builder.withIdAndPassport(result);
				StringUtils.IdentityInfo identityInfo = builder.build();
				if (StringUtils.isEmpty(result)) {
					missingField = "ID";
				} else if (!identityInfo.hasAnyId()) {
					missingField = "新舊居留證、國民ID";
				}
				break;

			case 1:
				result = taxIdInput.getText().toString();
				builder.withDateOfBirth(result);
				StringUtils.IdentityInfo dtdIdentityInfo = builder.build();

				if (StringUtils.isEmpty(result)) {
					missingField = "統編";
				} else if (!dtdIdentityInfo.hasDateOfBirth()) {
					missingField = "正確的統編";
				}
				break;

			case 2:
				result = accountInput.getText().toString();
				if (TextUtils.isEmpty(result)) {
					missingField = "帳號";
				}
				break;

			default:
				result = "";
				break;
		}

		if (!TextUtils.isEmpty(missingField)) {
			idInput.hasError = true;
			idInput.errorMessage = "請輸入" + missingField;
		} else {
			idInput.hasError = false;
			idInput.value = result;
		}

		return idInput;
	}

	/**
	 * Encrypts with a key derived from MiscUtils.getFirstEmbeddedValue. An empty input or a failed
	 * encryption yields an empty string, which is then stored in the record.
	 */
	private String encryptValue(String value) {

		if (!TextUtils.isEmpty(value)) {
			String keySeed = MiscUtils.getFirstEmbeddedValue();
			String key = CryptoKeyUtil.deriveKey(keySeed);
			try {
				return CryptoUtil.encrypt(value, key);
			} catch (Exception e) {
				Debug.WriteLine(TAG, e.toString());
			}
		}
		return "";
	}

	/**
	 * Runs after the result activity has been started. The 500 ms delay defers clearing the
	 * fields, and recreate() rebuilds the screen, which gives a new fileNo and three empty photo
	 * slots.
	 */
	private void resetForm() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				idInput.getText().clear();
				accountInput.getText().clear();
				taxIdInput.getText().clear();
				recreate();
			}
		}, 500);
	}

	private void showWarning(String message) {
		DialogHelper.showMessageDialog(this, "提醒", message, null);
	}

	/**
	 * The record is keyed by fileNo, and its created time is taken at save time, apart from
	 * fileNo's own timestamp. The identifier is stored encrypted, the location as a coordinate
	 * string, and the signature as Base64.
	 */
	private void saveRecord() {
		String now = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
		AdRecord record = new AdRecord(this.fileNo
				, getIntent().getStringExtra("EXTRA_KEY_EMP_NO")
				, positionNoInput.getText().toString()
				, encryptValue(this.idNumber)
				, now
				, LocationHelper.toCoordinateString(location)
				, ImageUtils.encodeBase64(signature)
				, signTime);

		UBOTManGetOutFileDAO recordDAO = new UBOTManGetOutFileDAO(this);
		recordDAO.create(record);
	}

	/**
	 * The order matters: the record must be written before read(fileNo) can return it for upload.
	 */
	private void submitRecords() {
		saveRecord();
		savePhotos();
		GetOutUploadManager manager = GetOutUploadManager.getInstance(this);
		AdRecord record = new UBOTManGetOutFileDAO(this).read(fileNo);
		manager.upload(this, record);
	}

	/**
	 * A new DAO is created for each photo that has a bitmap; empty placeholder slots are not
	 * stored.
	 */
	private void savePhotos() {
		for (ImageItem item:photos) {
			if (item != null && item.hasBitmap()) {
				UBOTManFilePhotoDAO dao = new UBOTManFilePhotoDAO(this);
				dao.create(item);
			}
		}
	}



	private void initView() {
		setContentView(R.layout.activity_ubot_man_getout_file);
		setTitleBar("聯邦人", 5);
		positionNoInput = findViewById(R.id.etPositionNo);

		// The extra is only prefilled when it is exactly three digits, so any other value leaves
		// the field empty for manual entry.
		String intendedStationedUnit = getIntent().getStringExtra("EXTRA_KEY_STATIONED_UNIT");
		if (intendedStationedUnit != null
		&& intendedStationedUnit.matches("[0-9]{3}")) {
			positionNoInput.setText(TextUtils.htmlEncode(intendedStationedUnit));
		}
		idInput = findViewById(R.id.et_id);
		idInput.addTextChangedListener(new UpperCaseWatcher(idInput));
		taxIdInput = findViewById(R.id.et_taxid);
		accountInput = findViewById(R.id.et_account);
		signatureView = findViewById(R.id.iv_signature);

		signatureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UBOTManGetOutActivity.this, GetOutSignatureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
			}
		});

		// Three fixed slots shown in a two-column grid; a captured photo replaces the slot at the
		// adapter's selected position.
		for (int i=0; i<3; i++) {
			photos.add(new ImageItem());
		}

		photoAdapter = new PhotoAdapter(photos, photoListener);
		RecyclerView recyclerView = findViewById(R.id.rv_photo);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(photoAdapter);

		// The file number is the current time from year to second as 14 digits. It names both the
		// record and its photos, so two forms opened in the same second share a number.
		fileNo = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
		TextView textView = findViewById(R.id.tv_fileno);
		textView.setText(fileNo);
		Button btnConfirm = findViewById(R.id.button_confirm);

		Button btnUploadDetail = findViewById(R.id.button_uploadDetail);
		btnConfirm.setOnClickListener(this);
		btnUploadDetail.setOnClickListener(this);

		final RelativeLayout idLayout = findViewById(R.id.rl_id);

		final RelativeLayout taxIdLayout = findViewById(R.id.rl_taxid);

		final RelativeLayout accountLayout = findViewById(R.id.rl_account);

		// Starts as the ID layout; each tab change hides currentLayout and shows the chosen one,
		// so exactly one input row is visible.
		currentLayout = idLayout;

		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				EditText currentEdit = null;
				int pos = tab.getPosition();
				switch (pos) {
					case 0:
						selectedLayout = idLayout;
						currentEdit = idInput;
						break;
					case 1:
						selectedLayout = taxIdLayout;
						currentEdit = taxIdInput;
						break;
					case 2:
						selectedLayout = accountLayout;
						currentEdit = accountInput;
						break;
				}
				if (currentEdit != null) {
					currentEdit.requestFocus();
				}
				currentLayout.setVisibility(View.GONE);
				selectedLayout.setVisibility(View.VISIBLE);

				currentLayout = selectedLayout;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, so the data extras below are only read on
		// RESULT_OK.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case REQUEST_CODE_CAMERA:

				// The same internal-storage path that onPermissionsGranted handed to the camera
				// through FileProvider.
				String path = getFilesDir().getAbsolutePath() + File.separator + "UBOT_TEMP_CACHE.jpg";
				// Decoded scaled to 648 by 864; the adapter receives a copied list with one slot
				// replaced instead of the field being modified in place.
				Bitmap bmp = ImageUtils.loadScaledBitmap(path, 648, 864);
				new FileCleanupTask(1).execute();
				String now = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
				List<ImageItem> photos = new ArrayList<>(this.photos);
				photos.set(photoAdapter.getSelectedPosition(), new ImageItem(fileNo, now, bmp, 1024));
				photoAdapter.setPhotos(photos);
				break;
			case REQUEST_CODE_SIGNATURE:
				// A result without signature bytes clears the preview to transparent, and
				// validation will then fail.
				signTime = data.getStringExtra("SIGN_TIME");
				signature = data.getByteArrayExtra("SIGN");
				if (signature == null) {
					signatureView.setImageResource(android.R.color.transparent);
				} else {
					signatureView.setImageBitmap(BitmapFactory.decodeByteArray(signature, 0, signature.length));
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.button_confirm:

				String result = validateInput();
				if (result.equals("SUCCESS")) {

					new AlertDialog.Builder(this)
							.setTitle("訊息")
							.setMessage("您是否確認資料正確，並要將資料上傳？")
							.setPositiveButton("確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submitRecords();
									// The tab's visible text is passed as the identifier type. The
									// intent is built before resetForm runs, so it still carries
									// the current fileNo and idNumber.
									int pos = tabLayout.getSelectedTabPosition();
									String idType = tabLayout.getTabAt(pos).getText().toString();
									Intent intent = GetOutResultActivity.newIntent(UBOTManGetOutActivity.this,
											fileNo,
											idType,
											idNumber);
									startActivity(intent);
									resetForm();
								}
							})
							.setNegativeButton("取消", null)
							.create()
							.show();

				} else {
					showWarning(result);
				}
				break;
			case R.id.button_uploadDetail:
				Intent intent2 = new Intent(this, GetOutUploadDetailActivity.class);
				startActivity(intent2);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which restarts updates each time the screen returns to the
		// foreground.
		LocationHelper.getInstance().stopUpdates();
	}


	@Override
	public void onPermissionsGranted(int requestCode) {

		switch (requestCode) {
			case REQUEST_CODE_GPS:

				// Each callback overwrites the stored location, so saveRecord uses whatever fix
				// arrived last.
				LocationHelper.getInstance().startUpdates(this, new LocationHelper.LocationCallback() {
					@Override
					public void onProviderLost() {
					}

					@Override
					public void onLocation(Location loc) {
						location = loc;
					}
				});
				break;
			case REQUEST_CODE_CAMERA_PERMISSION:
				String path = getFilesDir().getAbsolutePath() + File.separator + "UBOT_TEMP_CACHE.jpg";
				File imageFile = new File(path);
				// The camera writes the full image to the internal file through this content URI,
				// with the authority built from the package name plus ".provider".
				Uri imageUri = FileProvider.getUriForFile(this,getPackageName() + ".provider",imageFile);
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(takePhotoIntent, REQUEST_CODE_CAMERA);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if (requestCode == REQUEST_CODE_GPS
		|| requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
			// Denial of either the location or the camera permissions closes the screen.
			if (PermissionHelper.hasPermissions(this,permissions)) {
				onPermissionsGranted(requestCode);
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume; once granted, the GPS branch of onPermissionsGranted starts
		// location updates.
		PermissionHelper.requestPermissions(this, REQUEST_CODE_GPS, this,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}
}
