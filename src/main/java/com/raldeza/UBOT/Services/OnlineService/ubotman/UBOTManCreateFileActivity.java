/*
 * Creates a file record with up to six photo slots. initView reads the record fields from intent
 * extras and fills the slots from photos already stored for the file number. Location permission
 * is requested on every resume, and updates are stopped on pause. Tapping an empty slot asks for
 * camera permission, then opens the camera screen with a mask chosen by slot; the returned picture
 * is read from a cache file into that slot. Confirm needs at least one photo, then saves the
 * encrypted record and new photos and returns the file number under the caller's result key.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.model.AdInfo;
import app.download.model.ImageItem;
import app.permission.PermissionHelper;

import com.BriviZo.UBOTManFileDAO;
import com.BriviZo.UBOTManFilePhotoDAO;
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

import java.io.File;
import java.util.Date;
import java.util.List;

import mma.security.component.diagnostics.Debug;

public class UBOTManCreateFileActivity extends MainTitle implements View.OnClickListener, PermissionHelper.PermissionCallback{

    private static final String TAG = UBOTManCreateFileActivity.class.getSimpleName();

    //Cancel Listener
    private View.OnClickListener cancelClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Maps the tapped cancel icon to its slot. An id outside the six cases leaves
            // selectedIndex at its previous value, so that slot would be cleared.
            switch (v.getId()) {
                case R.id.imageView_cancelA :
                    selectedIndex = 0;
                    break;
                case R.id.imageView_cancelB :
                    selectedIndex = 1;
                    break;
                case R.id.imageView_cancelC :
                    selectedIndex = 2;
                    break;
                case R.id.imageView_cancelD :
                    selectedIndex = 3;
                    break;
                case R.id.imageView_cancelE :
                    selectedIndex = 4;
                    break;
                case R.id.imageView_cancelF :
                    selectedIndex = 5;
                    break;
            }

            // A null slot makes refreshPhotoSlot show the camera placeholder and hide this cancel
            // icon.
            photos[selectedIndex] = null;
            refreshPhotoSlot(selectedIndex);
        }
    };


    // 選取圖片的Listener

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // selectedIndex set here is read later by onPermissionsGranted to pick the mask and by
            // onActivityResult to choose where the picture goes.
            switch (v.getId()) {
                case R.id.imageView_a:
                    selectedIndex = 0;
                    break;
                case R.id.imageView_b:
                    selectedIndex = 1;
                    break;
                case R.id.imageView_c:
                    selectedIndex = 2;
                    break;
                case R.id.imageView_d:
                    selectedIndex = 3;
                    break;
                case R.id.imageView_e:
                    selectedIndex = 4;
                    break;
                case R.id.imageView_f:
                    selectedIndex = 5;
                    break;
            }

            Bitmap bitmap = null;
            if(photos[selectedIndex] != null){
                bitmap = photos[selectedIndex].loadBitmap();
            }
            // A slot with a loadable bitmap is only previewed. An empty slot, or one whose bitmap
            // fails to load, starts the camera flow, which continues in onPermissionsGranted with
            // PERM_REQ_CODE_CAMERA.
            if(bitmap != null){
                // 預覽
                new ImagePreviewDialog(UBOTManCreateFileActivity.this, bitmap).show();
            }else{

                PermissionHelper.requestPermissions(
                        UBOTManCreateFileActivity.this,
                        PERM_REQ_CODE_CAMERA,
                        UBOTManCreateFileActivity.this,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    /**
     * Location and camera permission requests use separate codes so onRequestPermissionsResult can
     * route each one. The camera screen itself is started with request code 1001.
     */
    private static final int PERM_REQ_CODE_LOCATION = 1002;
    private static final int PERM_REQ_CODE_CAMERA = 1003;

    // Intent Extra
    public static Intent newIntent(Context caller, String fileNo, String positionNo, String staffNo, String customerId, String remark, String businessNo, String resultKey) {
        // These keys are read back in initView. The business number must be a decimal string
        // indexing R.array.bussinessNo, because initView parses it and uses it as an array index.
        Intent intent = new Intent(caller, UBOTManCreateFileActivity.class);
        intent.putExtra("EXTRA_KEY_FILE_NO", fileNo);
        intent.putExtra("EXTRA_KEY_POSITION_NO", positionNo);
        intent.putExtra("EXTRA_KEY_STAFF_NO", staffNo);
        intent.putExtra("EXTRA_KEY_CUSTOMER_ID", customerId);
        intent.putExtra("EXTRA_KEY_REMARK", remark);
        intent.putExtra("EXTRA_KEY_BUSINESS_NO", businessNo);
        intent.putExtra("EXTRA_KEY_RESULT_KEY_FILE_NO", resultKey);
        return intent;
    }

    /**
     * Null or empty input returns an empty string without encrypting. The key is derived again on
     * every call from MiscUtils.getFirstEmbeddedValue. An exception from CryptoUtil is logged and
     * also yields an empty string, so a failed encryption is saved as empty.
     */
    private String encrypt(String input) {
        if (!TextUtils.isEmpty(input)) {
            String key = CryptoKeyUtil.deriveKey(MiscUtils.getFirstEmbeddedValue());
            try {
                return CryptoUtil.encrypt(input, key);
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
        }
        return "";
    }

    //存資料至SQLite
    private void saveFile() {
        // The stamp is local time as a 14-digit string, year first.
        String now = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
        // Customer id and remark are stored encrypted. The business field gets the raw index
        // extra, not the label in businessNo. location is the latest fix from the location
        // callback, or null if none has arrived.
        AdInfo adInfo = new AdInfo(fileNo, staffNo, positionNo, encrypt(customerId), encrypt(remark), getIntent().getStringExtra("EXTRA_KEY_BUSINESS_NO"), now, LocationHelper.toCoordinateString(location));
        UBOTManFileDAO dao = new UBOTManFileDAO(this);
        dao.create(adInfo);
    }

    //照片
    private ImageItem[] photos = new ImageItem[6];
    // Photos read from the database in initView; they are already stored.
    private List<ImageItem> storedPhotos;

    /**
     * Compares by reference, so only the exact objects loaded in initView count as stored. A photo
     * retaken into a slot is a new ImageItem and will be saved.
     */
    private boolean isStored(ImageItem photo) {
        for (ImageItem stored : storedPhotos) {
            if (stored == photo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only slots whose item loads a bitmap are stored; empty or cleared slots and photos read
     * from the database are skipped.
     */
    private void savePhotos() {
        for(ImageItem photo : photos) {
            if(photo == null || isStored(photo) || photo.loadBitmap() == null) {
                continue;
            }
            UBOTManFilePhotoDAO dao = new UBOTManFilePhotoDAO(this);
            dao.create(photo);
        }
    }

    /**
     * An empty slot throws on its null element; the exception is caught and logged, so the method
     * returns false.
     */
    private boolean hasPhoto(int index) {
        Bitmap bmp = null;
        try {
            bmp = photos[index].loadBitmap();
        } catch (Exception e) {
            Debug.WriteLine(TAG, e.toString());
        }
        return null != bmp;
    }

    //圖片資料
    private String positionNo;
    private String staffNo;
    private String fileNo;
    private String customerId;
    private String businessNo;
    private String remark;
    /**
     * Name of the result extra under which fileNo is handed back to the caller on confirm.
     */
    private String resultKey;

    //TextView
    private TextView fileNoView;

    //照片
    private ImageView[] photoViews = new ImageView[6];
    //取消照片
    private ImageView[] cancelViews = new ImageView[6];
    //照片slot
    private int selectedIndex;
    //座標
    private Location location;


    /**
     * A loaded bitmap is shown with its cancel icon visible. Otherwise the slot shows the camera
     * drawable and the cancel icon is removed from layout.
     */
    private void refreshPhotoSlot(int i) {
        Bitmap bitmap = photos[i] != null ? photos[i].loadBitmap() : null;
        boolean isExist = null != bitmap;
        if (isExist) {
            photoViews[i].setImageBitmap(bitmap);
        } else {
            photoViews[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_camera));
        }
        cancelViews[i].setVisibility(isExist ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        setContentView(R.layout.activity_ubot_man_create_file);
        setTitleBar("範例行員", 5);

        //TextView
        TextView positionNoView = findViewById(R.id.textView_positionNo);
        TextView staffNoView = findViewById(R.id.textView_staffNo);
        TextView customerIdView = findViewById(R.id.textView_customerId);
        TextView businessNoView = findViewById(R.id.textView_bussinessNo);
        fileNoView = findViewById(R.id.textView_fileNo);

        //完成、取消按鈕
        Button confirmButton = findViewById(R.id.button_confirm);
        Button cancelButton = findViewById(R.id.button_cancel);


        //照片
        photoViews[0] = findViewById(R.id.imageView_a);
        photoViews[1] = findViewById(R.id.imageView_b);
        photoViews[2] = findViewById(R.id.imageView_c);
        photoViews[3] = findViewById(R.id.imageView_d);
        photoViews[4] = findViewById(R.id.imageView_e);
        photoViews[5] = findViewById(R.id.imageView_f);

        //取消照片
        cancelViews[0] = findViewById(R.id.imageView_cancelA);
        cancelViews[1] = findViewById(R.id.imageView_cancelB);
        cancelViews[2] = findViewById(R.id.imageView_cancelC);
        cancelViews[3] = findViewById(R.id.imageView_cancelD);
        cancelViews[4] = findViewById(R.id.imageView_cancelE);
        cancelViews[5] = findViewById(R.id.imageView_cancelF);


        //圖片資料
        positionNo = getIntent().getStringExtra("EXTRA_KEY_POSITION_NO");
        staffNo = getIntent().getStringExtra("EXTRA_KEY_STAFF_NO");
        fileNo = getIntent().getStringExtra("EXTRA_KEY_FILE_NO");
        customerId = getIntent().getStringExtra("EXTRA_KEY_CUSTOMER_ID");
        remark = getIntent().getStringExtra("EXTRA_KEY_REMARK");
        String[] businessTab = getResources().getStringArray(R.array.bussinessNo);
        // The extra is parsed as an index into the business-name array. A null or non-numeric
        // value throws NumberFormatException, and an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        businessNo = businessTab[Integer.parseInt(getIntent().getStringExtra("EXTRA_KEY_BUSINESS_NO"))];
        resultKey = getIntent().getStringExtra("EXTRA_KEY_RESULT_KEY_FILE_NO");


        //載入照片
        List<ImageItem> photoTemp = new UBOTManFilePhotoDAO(this).read(fileNo);
        // Keeps the exact list objects so isStored can recognise them at save time.
        storedPhotos = photoTemp;
        // Stored photos fill slots from 0 in DAO order. More than six would overrun the
        // six-element array.
        for(int i = 0 ; i < photoTemp.size() ; i++) {
            photos[i] = photoTemp.get(i);
        }

        //初始化資料
        positionNoView.setText(positionNo);
        staffNoView.setText(staffNo);
        customerIdView.setText(customerId);
        businessNoView.setText(businessNo);
        fileNoView.setText(fileNo);


        // Only business number "6" shows the remark row.
        if (getIntent().getStringExtra("EXTRA_KEY_BUSINESS_NO").equals("6")) {
            findViewById(R.id.rl_remark).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.textView_remark)).setText(remark);
        }


        //刷新照片
        for (int i = 0; i < photoViews.length; i++) {
            refreshPhotoSlot(i);
        }

        //OnClickListener
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for(ImageView view : photoViews) {
            view.setOnClickListener(photoClickListener);
        }
        for(ImageView view : cancelViews) {
            view.setOnClickListener(cancelClickListener);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A cancelled or failed camera result leaves the selected slot unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (1001 == requestCode) {
            // run() is invoked directly, so the body executes synchronously on the thread
            // delivering the result, and refreshPhotoSlot touches the views from there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The picture is read from UBOT_TEMP_CACHE.jpg in the app files directory and
                    // passed to ImageUtils.scaleBitmap with bounds 540 and 720.
                    Bitmap bitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + File.separator + "UBOT_TEMP_CACHE.jpg"), 540, 720);
                    FileCleanupTask fileCleanupTask = new FileCleanupTask(1);
                    fileCleanupTask.execute();
                    String now = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
                    // Slots 3 to 5 pass 700 as the ImageItem's size limit and slots 0 to 2 pass
                    // 500; for example, selectedIndex 4 gives 700.
                    int maxPhotoSize = selectedIndex > 2 ? 700 : 500;
                    photos[selectedIndex] = new ImageItem(fileNo, now, bitmap, maxPhotoSize);
                    refreshPhotoSlot(selectedIndex);
                }
            }).run();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                boolean hasPhoto = false;
                // Stops at the first slot whose bitmap loads; one is enough to allow saving.
                for(int i = 0 ; i < photoViews.length; i++) {
                    if(hasPhoto(i)) {
                        hasPhoto = true;
                        break;
                    }
                }

                if (hasPhoto) {
                    new AlertDialog.Builder(UBOTManCreateFileActivity.this)
                            .setTitle("訊息")
                            .setMessage("您是否確認資料正確，並要將資料上傳？")
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The record is saved before the photos. Then the result
                                    // carries fileNo under resultKey so the caller can read back
                                    // which file was created.
                                    saveFile();
                                    savePhotos();
                                    Intent intent = new Intent();
                                    intent.putExtra(resultKey, fileNo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                } else {
                    // With no loadable photo in any slot, nothing is saved and the screen stays
                    // open.
                    DialogHelper.showMessageDialog(this, "提醒", "請至少上傳一張圖片", null);
                }
                break;
            case R.id.button_cancel:
                finish();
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
        // Paired with onResume, which requests location again and so restarts updates through
        // onPermissionsGranted.
        LocationHelper.getInstance().stopUpdates();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (PERM_REQ_CODE_LOCATION == requestCode) {
            // Each fix overwrites location, and onProviderLost does nothing, so the last fix is
            // kept for saveFile.
            LocationHelper.getInstance().startUpdates(this, new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    UBOTManCreateFileActivity.this.location = location;
                }

                @Override
                public void onProviderLost() {
                }
            });
        }else if(PERM_REQ_CODE_CAMERA == requestCode){
            Intent intent = new Intent(UBOTManCreateFileActivity.this, UbotManCameraActivity.class);
            int maskResource = 0;
            // Slots 0, 1 and 2 each get their own mask, and every other slot gets the watermark
            // drawable. The chosen resource is passed to UbotManCameraActivity as "maskResource".
            switch (selectedIndex){
                case 0 :
                    maskResource = R.drawable.mask_id_front;
                    break;
                case 1 :
                    maskResource = R.drawable.mask_id_back;
                    break;
                case 2 :
                    maskResource = R.drawable.mask_id2_front;
                    break;
                default :
                    maskResource = com.raldeza.UBOT.R.drawable.ic_ubotman_watermask;
                    break;
            }
            intent.putExtra("maskResource", maskResource);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denial of either request finishes the activity. Other request codes are ignored.
        if (PERM_REQ_CODE_LOCATION == requestCode || PERM_REQ_CODE_CAMERA == requestCode ) {
            if (PermissionHelper.hasPermissions(this, permissions)) {
                onPermissionsGranted(requestCode);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume because onPause stops location updates.
        PermissionHelper.requestPermissions(
                this, PERM_REQ_CODE_LOCATION,
                UBOTManCreateFileActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
