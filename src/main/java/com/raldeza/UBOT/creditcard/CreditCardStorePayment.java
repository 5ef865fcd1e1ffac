/*
 * Entry screen for paying a credit card bill at a convenience store. It shows fixed explanatory
 * text and wires three buttons: pay opens CreditCardVerifyActivity, explain opens
 * CreditCardExplain, and exit goes through showBackToMainDialog. onCreate logs an analytics event
 * after the screen has been built.
 */
package com.raldeza.UBOT.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.analytics.Analytics;
import com.raldeza.UBOT.R;

public class CreditCardStorePayment extends ParentCreditCardActivity {

    private ImageButton explainButton;
    private ImageButton exitButton;
    private ImageButton payButton;

    /**
     * Must run before bindListeners, which attaches handlers to the buttons assigned here.
     */
    private void bindViews() {
        explainButton = (ImageButton) findViewById(R.id.btnCreditCard_Explain);
        exitButton = (ImageButton) findViewById(R.id.btnCreditCard_Exit);
        payButton = (ImageButton) findViewById(R.id.paybtn);

        TextView readmeText = (TextView) findViewById(R.id.textView_readme);
        TextView topText = (TextView) findViewById(R.id.title);
        // setTextSize with a bare float is in scaled pixels.
        topText.setTextSize(18);

        readmeText.setText(getString(R.string.accountservice_creditcard_store_payment_content));
    }

    private void bindListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CreditCardStorePayment.this, CreditCardVerifyActivity.class);
                startActivity(intent);
            }
        });

        explainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardStorePayment.this, CreditCardExplain.class);

                CreditCardStorePayment.this.startActivity(intent);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBackToMainDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountservice_creditcard);
        setTitleBar("信用卡便利商店繳費", CreditCardMain.titleBarType);
        bindViews();
        bindListeners();

        // Logged once per creation of this screen, after the views and listeners are set up.
        Analytics.logEvent(Analytics.EventCode.CODE_220);
    }

}
