/*
 * Checks the cardholder's ID number and birthday before opening the store-payment barcode screen.
 * initView must run before bindListeners, because the listeners use the ID field and the date
 * dialog it creates. submitVerify validates both inputs locally, shows a progress dialog, then
 * runs BarcodePaymentTask. On success the task's bundle is forwarded to CreditCardPayment, and on
 * error its message is shown; both callbacks close the progress dialog first. onPause cancels any
 * task still pending.
 */
package com.raldeza.UBOT.creditcard;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.creditcard.payment.BarcodePaymentTask;
import com.raldeza.UBOT.creditcard.payment.PaymentCallback;
import com.raldeza.UBOT.util.StringUtils;

public class CreditCardVerifyActivity extends ParentCreditCardActivity {

    private BarcodePaymentTask verifyTask;
    private DatePickerDialog birthdayDialog;

    /**
     * The same string is given as both ID number and passport number, so hasAnyId accepts input
     * that qualifies as either.
     */
    private StringUtils.IdentityInfo buildIdValidator(String id) {
        StringUtils.IdentityInfo.IdentityInfoBuilder builder = new StringUtils.IdentityInfo.IdentityInfoBuilder();
        builder.withIdNumber(id);
        builder.withPassportNumber(id);
        return builder.build();
    }

    private void submitVerify() {
        // 身分證字號
        String idNumber = idEditText.getText().toString();
        // validate id number
        StringUtils.IdentityInfo idf = buildIdValidator(idNumber);

        // Each failed check shows a continue-style message and returns before the progress dialog
        // opens, so no dialog is left open.
        if (!idf.hasAnyId()) {
            super.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請確認輸入的身分證字號");
            return;
        }

        // birthday date
        String birthday = birthdayText.getText().toString();
        if (StringUtils.isEmpty(birthday)) {
            super.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, "請確認輸入的出生日期");
            return;
        }

        // open progress dialog
        super.sendEventMessage(UBOTHandler.ON_START_PROCESSING);
        // Turns the picker's yyyy/MM/dd text into digits only; for example 1980/01/05 becomes
        // 19800105.
        birthday = birthday.replaceAll("/", "");

        //submit verify
        verifyTask = new BarcodePaymentTask(idNumber, birthday, new PaymentCallback() {
            @Override
            public void onSuccess(Bundle paymentBundle) {
                // Closes the progress dialog opened before execute, before moving to the next
                // screen.
                CreditCardVerifyActivity.this.sendEventMessage(UBOTHandler.ON_END_PROCESSING);

                Intent intent = new Intent(CreditCardVerifyActivity.this, CreditCardPayment.class);
                //bindle data to creditcard payment activity
                intent.putExtras(paymentBundle);
                startActivity(intent);
            }

            @Override
            public void onError(String errorMessage) {
                CreditCardVerifyActivity.this.sendEventMessage(UBOTHandler.ON_END_PROCESSING);
                CreditCardVerifyActivity.this.sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, errorMessage);
            }
        });
        verifyTask.execute();

    }

    /**
     * Splits the displayed year/month/day text and subtracts one from the month because
     * DatePickerDialog months start at zero; for example 1985/07/20 gives 1985, 6, 20. Empty text
     * leaves the dialog on its last date, which starts as 1 January 1980.
     */
    private void syncDatePicker() {
        final String birthdayStr = birthdayText.getText().toString();

        if (!TextUtils.isEmpty(birthdayStr)) {
            String[] birthday = birthdayStr.split("/");
            int y = Integer.parseInt(birthday[0]);
            int m = Integer.parseInt(birthday[1]) - 1;
            int d = Integer.parseInt(birthday[2]);
            //set year, month, day
            birthdayDialog.updateDate(y, m, d);
        }
    }

    private void bindListeners() {
        ImageButton submitButton = (ImageButton) findViewById(R.id.commitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //submit verify
                submitVerify();
            }
        });

        // 點擊後出現datePicker更新生日欄位
        birthdayText = (TextView) findViewById(R.id.textView_birthday);
        birthdayText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //sync picker date
                syncDatePicker();
                //show dialog
                birthdayDialog.show();
            }
        });

        // 清空身分證字號 & 生日 欄位
        ImageButton cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //reset idEditText
                idEditText.setText("");
                //cancel first focus
                idEditText.clearFocus();

                //reset birthday
                birthdayText.setText("");

            }
        });

        // Explain btn
        ImageButton explainButton = (ImageButton) findViewById(R.id.btnCreditCard_Verify_Explain);
        explainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardVerifyActivity.this, CreditCardExplain.class);
                CreditCardVerifyActivity.this.startActivity(intent);
            }
        });

        // bottom cancel btn
        ImageButton closeButton = (ImageButton) findViewById(R.id.btnCreditCard_Verify_Exit);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBackToMainDialog();
            }
        });
    }

    public EditText idEditText;
    public TextView birthdayText;

    private void initView() {
        idEditText = (EditText) findViewById(R.id.idEditText); // idEditText 密碼遮罩
        // A TransformationMethod only changes what is displayed, so submitVerify still reads the
        // unmasked ID through getText.
        idEditText.setTransformationMethod(new MaskingTransformationMethod(6, 10, '*'));
        TextView topText = (TextView) findViewById(R.id.title);
        topText.setTextSize(18);

        // instance datePicker dialog with default date
        birthdayDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {

                //show month and day with 2 digit
                String selectedDateStr = String.format("%s/%s/%s",
                        year,
                        AppUtils.padTwoDigits(month + 1),
                        AppUtils.padTwoDigits(day));
                birthdayText.setText(selectedDateStr);
            }
        }, 1980, 0, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountservice_creditcardverify);
        setTitleBar("信用卡便利商店繳費", CreditCardMain.titleBarType);
        initView();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending task and drops the reference, so a later pause does nothing and a new
        // submit creates a fresh task.
        if (verifyTask != null) {
            if (!verifyTask.isCancelled()) {
                verifyTask.cancel(true);
            }
            verifyTask = null;
        }
    }

}
