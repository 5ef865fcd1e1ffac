/*
 * Shows the outcome of a card application and leads back to the application menu. onCreate reads
 * the identity type and return message from the extras bundle before building the views, because
 * findViews writes that message into the result text. The title depends on the identity type. OK
 * reopens CreditCardApplication, clearing the screens above it. Key presses are swallowed, so only
 * OK leaves.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.StringUtils;

public class CreditCardApplicationResult extends ParentCreditCardActivity {

    private TextView resultTextView;
    private Button okButton;
    private String returnMessage;
    private ElectronicServiceAgreement.IdentityType type;

    private void findViews() {
        // 隱藏首頁按鈕
        ImageButton btnIndex = (ImageButton) findViewById(R.id.btnIndex);
        btnIndex.setVisibility(View.GONE);
        okButton = (Button) findViewById(R.id.button_ok);
        resultTextView = (TextView) findViewById(R.id.applicantion_result_text);
        // If the message is null or empty, the text view keeps whatever its layout defines.
        if (!StringUtils.isEmpty(returnMessage)) {
            resultTextView.setText(returnMessage);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ok:
                    Intent intent = new Intent(CreditCardApplicationResult.this, CreditCardApplication.class);
                    // With CLEAR_TOP, an existing CreditCardApplication in the task is brought
                    // forward and the screens above it are dropped.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void setListeners() {
        okButton.setOnClickListener(clickListener);
    }

    protected void setTitleForType() {
        // NewUsers and CardFriends get their own titles; any other type, or null, falls to the
        // deposit-customer title.
        if (type == ElectronicServiceAgreement.IdentityType.NewUsers) {
            setTitleBar("新戶辦卡結果", CreditCardMain.titleBarType);
        }
        else if (type == ElectronicServiceAgreement.IdentityType.CardFriends) {
            setTitleBar("卡友辦卡結果", CreditCardMain.titleBarType);
        }
        else {
            setTitleBar("存戶辦卡結果", CreditCardMain.titleBarType);
        }
    }

    protected void getBundle() {
        // Without an extras bundle, both the type and the message stay null.
        if (myBundle != null) {
            type = (ElectronicServiceAgreement.IdentityType) myBundle.getSerializable("Type");
            returnMessage = myBundle.getString("ReturnMsg");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard_application_result);
        getBundle();
        setTitleForType();
        // Has to follow getBundle, since it reads returnMessage.
        findViews();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns false for every key without calling the superclass, so back does not take its
        // default path.
        return false;
    }
}
