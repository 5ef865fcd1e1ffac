/*
 * Form for sending supplementary documents for a card application or a limit raise: ID number,
 * name, reason and the photos handled by the base class. Pressing OK runs validateInput, which
 * shows the first failing message and stops. On success, submitRequest sends a UBC201 request with
 * the encrypted ID, the reason code and the base64 photos. Both a response and an error open
 * UploadCreditCardFileResult with the header's returnMsg.
 */
package com.raldeza.UBOT.creditcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.JSONResponse;
import com.raldeza.UBOT.HttpConn.Obj.UBC201ReqBody;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.StringUtils;
import com.raldeza.UBOT.util.UpperCaseWatcher;
import com.raldeza.UBOT.util.ValidationUtils;

public class UploadCreditCardFile extends UploadBaseActivity {

    private TextView titleView;
    private EditText idNumField;
    private EditText nameField;
    private EditText reasonField;
    protected Button okButton;

    /**
     * Copied from idNumField during validation and reused by submitRequest, so validateInput must
     * run first.
     */
    private String idNumber = "";

    private void openResult(CommonHeader header) {
        Intent intent = new Intent(UploadCreditCardFile.this, UploadCreditCardFileResult.class);
        intent.putExtra("ReturnMsg", header.returnMsg);
        startActivity(intent);
    }

    // UI ////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_ok:
                if (validateInput())
                    submitRequest();
                break;

            case R.id.reason:
                showReasonDialog();
                break;
            }
        }
    };

    /**
     * reasonField takes no typing, so the reason dialog opens both when the field gains focus and
     * when it is clicked; losing focus does nothing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus == false)
                return;

            switch (v.getId()) {
            case R.id.reason:
                showReasonDialog();
                break;
            }
        }
    };

    // Logics ///////////////////////////////////////////////////////

    private boolean validateInput() {
        idNumber = idNumField.getText().toString();
        final String _str = "";
        if (idNumber.equals(_str)) {
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身份證字號不可空白，請重新輸入。");
            clearIdNumber();
            return false;
        }

        // Example: "A123456789" is exactly 10 characters and passes, and anything shorter is
        // rejected here. For an 11-character entry, only the part from index 10 on is checked by
        // isAllUpperCase.
        if (idNumber.length() < 10) {
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身分證字號長度錯誤。");
            clearIdNumber();
            return false;
        }

        if (idNumber.length() > 10) {
            boolean valid = ValidationUtils.isAllUpperCase(idNumber.substring(10));
            if (valid == false) {
                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "身分證字號輸入格式錯誤。");
                clearIdNumber();
                return false;
            }
        }

        // A name failure leaves the field's text in place, unlike an ID failure, which calls
        // clearIdNumber.
        if (nameField.getText().toString().equals(_str)) {
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "姓名不可空白，請重新輸入。");
            return false;
        }

        if (!StringUtils.hasMultibyteChars(nameField.getText().toString())) {
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "姓名欄位格式錯誤，請重新輸入。");
            return false;
        }

        // Reads the static slot uris shared with the base class; one photo in any slot is enough.
        Uri photo1 = PhotoSlot.Photo1.photoUri;
        Uri photo2 = PhotoSlot.Photo2.photoUri;
        Uri photo3 = PhotoSlot.Photo3.photoUri;
        Uri photo4 = PhotoSlot.Photo4.photoUri;

        if (photo1 == null && photo2 == null && photo3 == null && photo4 == null) {
            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請確認上傳照片，需至少上傳一張照片。");
            return false;
        }

        return true;
    }

    /**
     * Item 0 is preselected and the item listener does nothing, so the choice is read only when OK
     * is pressed, from the list's checked position. Cancel leaves reasonField unchanged.
     */
    private void showReasonDialog() {
        String[] options = new String[] { "辦卡補件", "調額補件" };

        new AlertDialog.Builder(this).setTitle("補件事由")
            .setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { }
            })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ListView listView = ((AlertDialog) dialog).getListView();
                    final int checkedItem = listView.getCheckedItemPosition();

                    reasonField.setText(options[checkedItem]);
                }
            })
            .show();
    }

    /**
     * Clears both the field and the cached idNumber and moves focus back so the user can retype.
     */
    private void clearIdNumber() {
        idNumField.setText("");
        idNumField.requestFocus();
        idNumber = "";
    }

    private String getReasonCode() {
        // Only the exact text of the first option gives "A". The other option, and an empty field
        // when no reason was chosen, both give "T".
        return reasonField.getText().toString().equals("辦卡補件") ? "A" : "T";
    }

    private void submitRequest() {
        // Unused photo slots send an empty string. The ID goes through StringUtils.encryptField,
        // while the name goes as typed.
        UBC201ReqBody body = new UBC201ReqBody();
        body.idNo = StringUtils.encryptField(this, idNumber);
        body.name = nameField.getText().toString();
        body.reason = getReasonCode();
        body.image1 = photoPaths.getPhoto1Path();
        body.image2 = photoPaths.getPhoto2Path();
        body.image3 = photoPaths.getPhoto3Path();
        body.image4 = photoPaths.getPhoto4Path();

        HttpTask.ResponseListener onResponse = new HttpTask.ResponseListener() {
            public void onResponse(Object response) {
                // Success and error both go to the result screen; only the header's returnMsg is
                // carried over.
                CommonHeader result = (CommonHeader) response;
                openResult(result);
            }

            public void onError(CommonHeader header) {
                openResult(header);
            }
        };
        ConnectionManager.sendRequest(this, this, "UBC201", body, JSONResponse.class, onResponse, true, true);
    }

    @Override
    protected void bindViews() {
        // super.bindViews wires the four photo views, so this layout must contain them as well.
        super.bindViews();

        ImageButton _IMG2 = (ImageButton) findViewById(R.id.btnIndex);
        _IMG2.setVisibility(View.VISIBLE);

        idNumField = (EditText) findViewById(R.id.id_num);
        // A transformation method changes only what is drawn, so getText in validateInput still
        // returns the unmasked ID.
        idNumField.setTransformationMethod(new MaskingTransformationMethod(6, 11, '*'));
        idNumField.addTextChangedListener(new UpperCaseWatcher(idNumField));
        nameField = (EditText) findViewById(R.id.name);
        reasonField = (EditText) findViewById(R.id.reason);
        // A null key listener stops keyboard input, so the reason can be set only from the dialog.
        reasonField.setKeyListener(null);
        reasonField.setOnFocusChangeListener(focusListener);
        reasonField.setOnClickListener(clickListener);

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.id_title);
        titleView.setText(Html.fromHtml("身分證正/反面: <font color=\"#FFFF33\">提醒您使用智慧型手機拍照身分證時，請以橫式拍照方式，以避免照片壓縮後，導致資料無法辨識。</font>"));

    }

    // LifeCycle /////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_credit_card_file);

        setTitleBar("辦卡/調高額度補件", CreditCardMain.titleBarType);

        // bindViews must follow setContentView because every lookup in it uses findViewById.
        bindViews();

    }
}
