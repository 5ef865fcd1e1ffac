/*
 * Screen where the user requests an SMS one-time password and types it in. Through newIntent the
 * caller passes the identity data for the request and the two extra names under which the result
 * must come back. onCreate reads these and runs the id number through StringUtils.encryptField.
 * The get-OTP button sends a UBC005 request whose response stores the SMS number, and the next
 * button returns the typed OTP and that SMS number with RESULT_OK.
 */
package com.raldeza.UBOT.otp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldeza.UBOT.HttpConn.CommonHeader;
import com.raldeza.UBOT.HttpConn.ConnectionManager;
import com.raldeza.UBOT.HttpConn.HttpTask;
import com.raldeza.UBOT.HttpConn.Obj.UBC005ReqBody;
import com.raldeza.UBOT.HttpConn.Obj.UBC005ResBody;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.DialogHelper;
import com.raldeza.UBOT.util.StringUtils;

public class OTPActivity extends MainTitle implements View.OnClickListener {

    /**
     * Holds the caller-chosen name of the result extra for the SMS number, not a number itself.
     */
    private String smsNoExtra = "";
    private String otpExtra = "";
    private String identityType = "";
    private String idNo = "";
    private String mobile = "";
    /**
     * Filled only by a successful UBC005 response, so it stays empty if the user submits before
     * one arrives.
     */
    private String smsNoResult = "";

    private EditText otpInput;

    /**
     * otpExtra and smsNoExtra are the keys the caller later reads from the result Intent; the
     * other three values feed the UBC005 request.
     */
    public static Intent newIntent(Context context, String otpExtra, String smsNoExtra,
                                   String identityType, String idNo, String mobile) {
        Intent intent = new Intent(context, OTPActivity.class);
        intent.putExtra(EXTRA_KEY_OTP, otpExtra);
        intent.putExtra(EXTRA_KEY_SMS_NO, smsNoExtra);
        intent.putExtra(EXTRA_KEY_IDEN, identityType);
        intent.putExtra(EXTRA_KEY_ID_NO, idNo);
        intent.putExtra(EXTRA_KEY_MOBILE, mobile);
        return intent;
    }

    private static final String EXTRA_KEY_OTP = "EXTRA_KEY_OTP";
    private static final String EXTRA_KEY_SMS_NO = "EXTRA_KEY_SMS_NO";
    private static final String EXTRA_KEY_IDEN = "EXTRA_KEY_IDEN";
    private static final String EXTRA_KEY_ID_NO = "EXTRA_KEY_ID_NO";
    private static final String EXTRA_KEY_MOBILE = "EXTRA_KEY_MOBILE";

    private void submitOtp() {
        String otp = otpInput.getText().toString();
        Intent result = new Intent();
        // Results go under keys supplied by the caller, so the caller decides the names it reads
        // back.
        result.putExtra(otpExtra, otp);
        result.putExtra(smsNoExtra, smsNoResult);
        // The result must be set before finish() for the caller to receive it; there is no check
        // that an OTP was typed or requested.
        setResult(RESULT_OK, result);
        finish();
    }

    private void initView() {
        setContentView(R.layout.activity_one_time_password);
        setTitleBar("簡訊驗證", 1);

        otpInput = (EditText) findViewById(R.id.editText_otp);
        Button buttonOtp = (Button) findViewById(R.id.button_get_otp);
        Button buttonNext = (Button) findViewById(R.id.button_next);

        buttonOtp.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                submitOtp();
                break;
            case R.id.button_get_otp:
                // The request body uses idNo in the form already produced by encryptField in
                // onCreate.
                ConnectionManager.sendRequest(this, this, "UBC005", new UBC005ReqBody(identityType, idNo, mobile),
                        UBC005ResBody.class, new HttpTask.ResponseListener() {
                            @Override
                            public void onError(CommonHeader commonHeader) {
                                String code = commonHeader.getReturnCode();
                                String message = commonHeader.getReturnMsg();
                                // Shows the server message followed by the return code, e.g.
                                // message "Timeout" with code "99" shows "Timeout 99"; dismissing
                                // the dialog does nothing else.
                                DialogHelper.showMessageDialog(OTPActivity.this,
                                        getString(R.string.information),
                                        String.format("%s %s", message, code),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                            }

                            @Override
                            public void onResponse(Object o) {
                                UBC005ResBody body = (UBC005ResBody) o;
                                // Later taps on next return this value, and a second request
                                // overwrites it.
                                smsNoResult = body.getSmsNo();
                            }
                        }, true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        otpExtra = getIntent().getStringExtra(EXTRA_KEY_OTP);
        smsNoExtra = getIntent().getStringExtra(EXTRA_KEY_SMS_NO);
        identityType = getIntent().getStringExtra(EXTRA_KEY_IDEN);
        // Transformed once here, so every UBC005 request from this screen sends the same value.
        idNo = StringUtils.encryptField(this, getIntent().getStringExtra(EXTRA_KEY_ID_NO));
        mobile = getIntent().getStringExtra(EXTRA_KEY_MOBILE);

        initView();
    }
}
