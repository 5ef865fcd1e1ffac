/*
 * Lets the applicant review a scanned application image and then submit or go back. onCreate reads
 * the identity type from the extras bundle and the application data from the intent. The title is
 * picked by type. The image held in JpgFileHolder is decoded, shrunk so its longer side is at most
 * 2048 pixels, and shown in a gesture view half the screen tall. OK sends request UBC103 with the
 * encrypted ID number and the mail checkbox as Y or N. Success and error both open the result
 * screen with the type and the header's return message. Cancel returns to the profile form. Key
 * presses are swallowed.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.polites.android.GestureImageView;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.JSONResponse;
import com.raldeza.UBOT.HttpConn.Obj.UBC103ReqBody;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.Download.ImageUtils;
import com.raldeza.UBOT.util.StringUtils;

public class CreditCardApplicationConfirm extends ParentCreditCardActivity {

    private GestureImageView previewImageView;
    private Button cancelButton;
    private Button okButton;
    private CheckBox sendToMailCheckBox;
    private CreditCardApplicationData applicationData;
    private ElectronicServiceAgreement.IdentityType type;

    /**
     * Overwrites the view's existing layout params, so the view must already have params from its
     * inflated layout.
     */
    private void setViewSize(View view, int height, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * 將預覽圖縮小至邊長不超過2048
     */
    private Bitmap loadPreviewBitmap() {
        // Decodes the Base64 text held by JpgFileHolder; initViews calls this only after checking
        // that the holder is not null.
        Bitmap image = ImageUtils.decodeBase64Bitmap(JpgFileHolder.getJpgFile());

        int width = image.getWidth();
        int height = image.getHeight();

        float scaledSize = 1f;
        final float DEFAULT_SIZE = 2048;
        if (width > DEFAULT_SIZE || height > DEFAULT_SIZE) {
            // The longer side is scaled down to 2048. For example, 4096x3072 gives 2048/4096 = 0.5
            // and a 2048x1536 result. A 1000x800 image keeps a factor of 1.
            scaledSize = DEFAULT_SIZE / (width > height ? width : height);
        }
        // Passing false skips bilinear filtering when scaling. The int casts truncate any fraction
        // of a pixel.
        return Bitmap.createScaledBitmap(image, (int)(width * scaledSize), (int)(height * scaledSize), false);
    }

    private void initViews() {
        //隱藏首頁的按鈕
        ImageButton btnIndex = (ImageButton) findViewById(R.id.btnIndex);
        btnIndex.setVisibility(View.GONE);

        //是否寄送至信箱
    	sendToMailCheckBox = (CheckBox) findViewById(R.id.send_to_mail);
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        previewImageView = (GestureImageView) findViewById(R.id.preview_application_image_view);

        if (JpgFileHolder.getJpgFile() != null) {
            previewImageView.setImageBitmap(loadPreviewBitmap());
        }
        // The view is sized to half the screen height and the full screen width, whether or not an
        // image was loaded.
        setViewSize(previewImageView, AppUtils.screenHeight / 2, AppUtils.screenWidth);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        private void openProfile() {
            Intent intent = new Intent(CreditCardApplicationConfirm.this, CreditCardProfile.class);
            // With CLEAR_TOP, if the profile screen is already in the task, the screens above it,
            // including this one, are removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        private void openResult(CommonHeader header) {
            Intent intent = new Intent(CreditCardApplicationConfirm.this, CreditCardApplicationResult.class);
            // The identity type is passed on so the result screen can choose its title.
            intent.putExtra("Type", type);
            intent.putExtra("ReturnMsg", header.returnMsg);
            startActivity(intent);
        }

        private void submitRequest() {
            UBC103ReqBody reqBody = new UBC103ReqBody();
            // The ID number is encrypted before it is put in the request. The mail option is sent
            // as Y when checked and N otherwise.
            reqBody.idNo = StringUtils.encryptField(CreditCardApplicationConfirm.this, applicationData.idNo);
            reqBody.check = sendToMailCheckBox.isChecked() ? "Y" : "N";
            ConnectionManager.sendRequest(CreditCardApplicationConfirm.this, CreditCardApplicationConfirm.this, "UBC103", reqBody, JSONResponse.class, new HttpTask.ResponseListener() {
                @Override
                public void onResponse(Object object) {
                    CommonHeader header = (CommonHeader) object;
                    openResult(header);
                }
                @Override
                public void onError(CommonHeader object) {
                    openResult(object);
                }
            }, true, true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ok:
                    submitRequest();
                    break;
                case R.id.button_cancel:
                    openProfile();
                    break;
            }
        }
    };

    private void setListeners() {
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private void getBundle() {
        // Type is read only when the extras bundle exists. applicationData is read from the intent
        // regardless, and submitRequest dereferences it.
        if (myBundle != null) {
            type = (ElectronicServiceAgreement.IdentityType) myBundle.getSerializable("Type");
        }
        applicationData = getIntent().getParcelableExtra("cData");
    }

    protected void setTitleForType() {
        // Any type other than CardFriends, including null, gets the deposit-customer title.
        if (type == ElectronicServiceAgreement.IdentityType.CardFriends) {
            setTitleBar("卡友辦卡確認", CreditCardMain.titleBarType);
        }
        else {
            setTitleBar("存戶辦卡確認",CreditCardMain.titleBarType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard_application_confirm);
        getBundle();
        setTitleForType();
        initViews();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including back, is reported as unhandled without reaching the superclass's
        // default handling.
        return false;
    }
}
