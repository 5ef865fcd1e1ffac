/*
 * Collects the data for a new file record and starts its creation. The inputs are a unit code, the
 * employee number passed in the launching Intent, a customer ID that is filled only by scanning, a
 * business code chosen in a spinner, and, at spinner position 6, a free-text remark. Tapping the
 * camera icon asks for camera permission and then opens the scanner for a result; a scan that
 * parses as an ID or date of birth fills the customer ID and disables the remark. The create
 * button validates the form, builds a file number and opens the create screen for a result; when
 * that returns OK, the upload starts, a result screen opens and the customer ID is cleared. The
 * remark field is looked up lazily, so remarkEdit stays null until position 6 is first chosen.
 */
package com.raldeza.UBOT.Services.OnlineService.ubotman;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.BriviZo.UBOTManFileDAO;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.scanner.ScannerActivity;
import com.raldeza.UBOT.util.DialogHelper;
import com.raldeza.UBOT.util.StringUtils;
import com.raldeza.UBOT.util.UpperCaseWatcher;
import app.download.model.AdInfo;
import app.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UBOTManMainActivity extends MainTitle implements View.OnClickListener {
    private static final String EXTRA_KEY_EMP_NO = "EXTRA_KEY_EMP_NO";
    private static final String EXTRA_KEY_SCAN_RESULT = "EXTRA_KEY_SCAN_RESULT";
    private static final String EXTRA_KEY_STATIONED_UNIT = "EXTRA_KEY_STATIONED_UNIT";
    private static final String EXTRA_KEY_ATTRIBUTION_UNIT = "EXTRA_KEY_ATTRIBUTION_UNIT";
    /**
     * Handed to the create screen together with RC_CREATE_FILE_NO, and read back from its result
     * Intent in onActivityResult.
     */
    private static final String EXTRA_KEY_FILE_NO = "EXTRA_KEY_FILE_NO";

    /**
     * Request codes that route results in onActivityResult and the permission callbacks, so each
     * must stay distinct.
     */
    private static final int RC_SCAN_QRCODE = 1001;
    private static final int RC_CREATE_FILE_NO = 1002;
    private static final int RC_CAMERA_PERMISSION = 1003;

    private EditText positionNoEdit;
    private TextView customerIdView;
    private Spinner businessSpinner;
    private EditText remarkEdit;
    private RelativeLayout remarkLayout;

    /**
     * Set from the launching Intent in initView; validateInput rejects it when it is empty or
     * absent.
     */
    private String empNo;

    /**
     * The attributionUnit picks the default spinner position, and stationedUnit prefills the unit
     * code only when it is exactly three digits.
     */
    public static Intent newIntent(Context context, String empNo, String attributionUnit, String stationedUnit) {
        Intent intent = new Intent(context, UBOTManMainActivity.class);
        intent.putExtra(EXTRA_KEY_EMP_NO, empNo);
        intent.putExtra(EXTRA_KEY_ATTRIBUTION_UNIT, attributionUnit);
        intent.putExtra(EXTRA_KEY_STATIONED_UNIT, stationedUnit);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards only when PermissionHelper reports the requested permissions as held; a denial
        // leaves the screen unchanged and shows no message.
        if (requestCode == RC_CAMERA_PERMISSION && PermissionHelper.hasPermissions(this, permissions)) {
            onPermissionsGranted(requestCode);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == RC_CAMERA_PERMISSION) {
            // The scanner gets EXTRA_KEY_SCAN_RESULT as the key, and onActivityResult reads the
            // scanned text back under the same key.
            startActivityForResult(ScannerActivity.newIntent(this, EXTRA_KEY_SCAN_RESULT), RC_SCAN_QRCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, including the remark state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        boolean isRemarkEnabled;
        switch (requestCode) {
            case RC_SCAN_QRCODE:
                final String customerId = data.getStringExtra(EXTRA_KEY_SCAN_RESULT);
                // Scanned text is accepted only if it parses as an ID, passport or date of birth.
                // A rejected scan returns early and keeps the previous customer ID and remark
                // state.
                if (!checkRemarkDocuments(customerId)) {
                    showAlert("請掃描新舊居留證、國民ID、統編");
                    return;
                }

                customerIdView.setText(customerId);
                // A scanned customer ID replaces the remark, so setRemarkEnabled below clears and
                // disables it.
                isRemarkEnabled = false;
                break;

            case RC_CREATE_FILE_NO:
                final String fileNo = data.getStringExtra(EXTRA_KEY_FILE_NO);
                // The upload starts first; the record is then read back from storage by the same
                // file number to fill the result screen.
                FileUploadManager.getInstance(this).upload(this, fileNo);
                final AdInfo fileDetail = new UBOTManFileDAO(this).read(fileNo);
                startActivity(UBOTManCreateFileResultActivity.newIntent(
                        this, fileNo, fileDetail.decryptDetail(this), fileDetail.decryptInfo(this),
                        fileDetail.getDetailType()));

                // Clearing the customer ID and re-enabling the remark readies the form for the
                // next file.
                customerIdView.setText("");
                isRemarkEnabled = true;
                break;

            default:
                return;
        }

        // Reached only from the two handled cases, because every other path returns before this
        // line.
        setRemarkEnabled(isRemarkEnabled);
    }

    /**
     * Joins the business code, the encoded ID or remark, and the current local time with dashes.
     * For example, business position 3 with ID "A123456789" gives "3-", then the 11 characters
     * "01123456789" padded to 12, then "-" and the 14-digit timestamp.
     */
    private String buildFileNo(String businessCode, String staffNoOrCustomerId) {
        final String yyyyMMddHHmmss = DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
        return String.format("%s-%s-%s", businessCode, encodeLetters(staffNoOrCustomerId), yyyyMMddHHmmss);
    }

    /**
     * Does nothing while the remark field has not been looked up yet. Disabling also clears the
     * text and greys the box; enabling restores the drawable background.
     */
    private void setRemarkEnabled(boolean enabled) {
        if (remarkEdit != null) {
            remarkEdit.setEnabled(enabled);
            if (enabled) {
                remarkEdit.setBackgroundResource(R.drawable.oval_box);
            } else {
                remarkEdit.setText("");
                remarkEdit.setBackgroundColor(Color.GRAY);
            }
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown: empty unit code, empty
     * employee number, missing customer ID (or remark at position 6), then business position 0,
     * which is the unselected default. After those, the unit code must be in the allowed list, and
     * a remark used in place of a customer ID must parse as an ID or date of birth.
     */
    private boolean validateInput() {
        final String positionNo = positionNoEdit.getText().toString();
        final int businessCodePosition = businessSpinner.getSelectedItemPosition();
        final String customerId = customerIdView.getText().toString();

        String message = null;
        boolean hasError = false;
        String remark = null;

        // Position 6 is the only business type that accepts a remark instead of a customer ID. The
        // remark is read only here, where remarkEdit is non-null because 6 has been selected.
        if (businessCodePosition == 6) {
            remark = remarkEdit.getText().toString();
            hasError = TextUtils.isEmpty(customerId) && TextUtils.isEmpty(remark);
        } else {
            hasError = TextUtils.isEmpty(customerId);
        }

        if (TextUtils.isEmpty(positionNo)) {
            message = "請輸入單位別";
        } else if (TextUtils.isEmpty(empNo)) {
            message = "員工編號為空";
        } else if (hasError && businessCodePosition == 6) {
            message = "請輸入客戶ID或備註";
        } else if (hasError) {
            message = "請輸入客戶ID";
        } else if (businessCodePosition == 0) {
            message = "請選擇業種代號";
        }

        if (!TextUtils.isEmpty(message)) {
            showAlert(message);
            return false;
        }

        if (!checkUnitCode(positionNo)) {
            return false;
        }
        // A customer ID skips the remark check. Reaching checkRemark therefore means position 6,
        // no customer ID and a non-empty remark, since every other case returned above.
        if (!TextUtils.isEmpty(customerId)) {
            return true;
        }
        if (!checkRemark(remark)) {
            return false;
        }
        return true;
    }

    /**
     * Parses the same text both as an ID or passport and as a date of birth; either match is
     * enough.
     */
    private boolean checkRemarkDocuments(String text) {
        final StringUtils.IdentityInfo.IdentityInfoBuilder builder = new StringUtils.IdentityInfo.IdentityInfoBuilder();
        builder.withIdAndPassport(text);
        builder.withDateOfBirth(text);
        final StringUtils.IdentityInfo identityInfo = builder.build();
        return identityInfo.hasAnyId() || identityInfo.hasDateOfBirth();
    }

    /**
     * Assumes validateInput passed. The customer ID takes precedence over the remark: with an ID,
     * the remark is sent as empty; otherwise the remark is encoded into the file number instead.
     */
    private void startCreateFile() {
        // 單位別
        final String positionNo = positionNoEdit.getText().toString();

        // The business code is the spinner index itself, so position 6 gives "6".
        String businessCode = String.valueOf(businessSpinner.getSelectedItemPosition());
        String fileNo;
        String remark;

        final String customerId = customerIdView.getText().toString();
        if (TextUtils.isEmpty(customerId)) {
            remark = remarkEdit.getText().toString();
            fileNo = buildFileNo(businessCode, remark);
        } else {
            fileNo = buildFileNo(businessCode, customerId);
            remark = "";
        }

        // The result returns with RC_CREATE_FILE_NO, and onActivityResult then uploads the
        // returned file number.
        startActivityForResult(UBOTManCreateFileActivity.newIntent(
                this, fileNo, positionNo, empNo, customerId, remark, businessCode, EXTRA_KEY_FILE_NO), RC_CREATE_FILE_NO);
    }

    /**
     * Rebuilds the allowed list on every call: 1 to 65 and 68 to 96, each passed through padLeft
     * to three characters, plus the listed codes, minus "050". Matching is exact string equality,
     * so 66, 67 and 97 to 99 are never accepted.
     */
    private boolean checkUnitCode(String unitCode) {
        List<String> validUnitCodes = new ArrayList<>();
        for (int i = 1; i <= 65; i++) {
            validUnitCodes.add(StringUtils.padLeft(String.valueOf(i),3, 1));
        }
        for (int i = 68; i <= 96; i++) {
            validUnitCodes.add(StringUtils.padLeft(String.valueOf(i),3, 1));
        }
        validUnitCodes.addAll(Arrays.asList(new String[] {
                "100", "103", "104", "105", "106", "107", "108", "109", "202", "203", "204", "205", "300", "400", "500", "600",
                "700", "701", "800", "801", "900", "903", "905", "907", "911"
        }));
        validUnitCodes.remove("050");

        if (!validUnitCodes.contains(unitCode)) {
            showAlert("單位別輸入錯誤");
            return false;
        }

        return true;
    }

    private void setupBusinessSpinner() {
        final ArrayAdapter<CharSequence> businessAdapter = ArrayAdapter.createFromResource(this,
                R.array.bussinessNo, R.layout.simple_dropdown_item_1line);
        businessSpinner.setAdapter(businessAdapter);

        // The attribution unit picks the default business type: "900" gives 1, "907" gives 2,
        // "903" gives 4, "202" to "205" give 5, and anything else gives 0, which validateInput
        // treats as not chosen.
        final String attributionUnitCode = getIntent().getStringExtra(EXTRA_KEY_ATTRIBUTION_UNIT);
        int defalutPosition;
        switch (attributionUnitCode) {
            case "900":
                defalutPosition = 1;
                break;

            case "907":
                defalutPosition = 2;
                break;

            case "903":
                defalutPosition = 4;
                break;

            case "202":
            case "203":
            case "204":
            case "205":
                defalutPosition = 5;
                break;

            default:
                defalutPosition = 0;
        }
        businessSpinner.setSelection(defalutPosition);

        businessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 6 shows the remark row, and selecting 6 again clears any typed
                // remark.
                if (position == 6) {
                    remarkLayout.setVisibility(View.VISIBLE);

                    // The remark field is looked up on the first choice of index 6. The upper-case
                    // watcher is attached on that first lookup.
                    if (remarkEdit == null) {
                        remarkEdit = findViewById(R.id.ed_remark);
                        remarkEdit.addTextChangedListener(new UpperCaseWatcher(remarkEdit));
                        // A customer ID scanned before this field existed hit the null guard in
                        // setRemarkEnabled, so the disable is applied here instead.
                        final String customerId = customerIdView.getText().toString();
                        if (!TextUtils.isEmpty(customerId)) {
                            setRemarkEnabled(false);
                        }
                    }

                    remarkEdit.setText("");

                } else {
                    // Hiding the row leaves the remark text in place; validateInput reads the
                    // remark only at position 6.
                    remarkLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private boolean checkRemark(String remark) {
        if (!checkRemarkDocuments(remark)) {
            showAlert("備註請輸入新舊居留證、國民ID、統編");
            return false;
        }
        return true;
    }

    private void showAlert(String message) {
        DialogHelper.showMessageDialog(this, "提醒", message, null);
    }

    /**
     * Needs at least two characters. Only letters among the first two are encoded, as character
     * code minus 64: 'A' gives 01, 'Z' gives 26; other characters among them are kept. skipCounter
     * (two) characters are then dropped from the front before the rest is appended and the result
     * is padded to 12.
     */
    @SuppressLint("DefaultLocale")
    private String encodeLetters(String input) {
        final StringBuilder result = new StringBuilder();
        int skipCounter = 0;

        for (int i = 0; i < 2; i++) {
            int character = input.charAt(i);  // 取得指定索引字元的Unicode值
            if (Character.isLetter(character)) {
                result.append(String.format("%02d", character - 64));
            } else {
                result.append((char) character);
            }
            skipCounter++;
        }
        // Worked example: "AB12" gives "01" and "02" for the two letters, then "12" is appended,
        // making "010212" before padding to 12. A lowercase 'a' gives 33.
        result.append(input.substring(skipCounter));
        return StringUtils.padLeft(result.toString(), 12, 1);
    }

    private void initView() {
        setContentView(R.layout.activity_ubot_man_main);
        setTitleBar("聯邦人", 5);

        // 單位別
        positionNoEdit = findViewById(R.id.editText_positionNo);
        // 員工編號
        final TextView staffNoView = findViewById(R.id.textView_staffNo);
        // 客戶ID
        customerIdView = findViewById(R.id.textView_customerId);
        final ImageView customerIdScanIcon = findViewById(R.id.imageView_customerId);
        // 業種代號
        businessSpinner = findViewById(R.id.spinner_bussinessNo);
        // 建立檔號
        final Button createBtn = findViewById(R.id.button_createFileNo);
        // 資料上傳
        final Button uploadBtn = findViewById(R.id.button_uploadDetail);

        // Sets the default business type from the Intent and installs the listener that later
        // looks up remarkEdit.
        setupBusinessSpinner();

        empNo = getIntent().getStringExtra(EXTRA_KEY_EMP_NO);
        staffNoView.setText(empNo);

        remarkLayout = findViewById(R.id.rl_remark);

        final String stationedUnit = getIntent().getStringExtra(EXTRA_KEY_STATIONED_UNIT);
        // The three-character length filter and the cursor move apply only to a prefilled value;
        // htmlEncode leaves three digits unchanged.
        if (stationedUnit != null && stationedUnit.matches("[0-9]{3}")) {
            positionNoEdit.setText(TextUtils.htmlEncode(stationedUnit));
            positionNoEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            positionNoEdit.setSelection(stationedUnit.length());
        }

        createBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        customerIdScanIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_createFileNo:
                // File creation starts only after every check passes.
                if (validateInput()) {
                    startCreateFile();
                }
                break;

            case R.id.button_uploadDetail:
                startActivity(UBOTManUploadDetailActivity.newIntent(this));
                break;

            case R.id.imageView_customerId:
                // The scanner opens from onPermissionsGranted once camera access is held.
                PermissionHelper.requestPermissions(this, RC_CAMERA_PERMISSION, this, Manifest.permission.CAMERA);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
