package com.raldeza.UBOT.OnlineApply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import lib.tracking.Analytics;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.creditcard.CreditCardApplication;
import com.raldeza.UBOT.creditcard.CreditCardMain;

public class OnlineApplyMain extends MainTitle {
    private ImageView ebankButton;
    private ImageView personalCreditButton;
    private ImageView creditApplyButton;
    private ImageView carLoansButton;
    private ImageView houseLoansButton;
    private ImageView accountApplyButton;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle;
            Intent intent = null;
            CreditCardMain.titleBarType = 6;
            switch (view.getId()) {
                case R.id.ebank_apply:
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineApplyWebView.ApplyType.EBank);
                    intent = new Intent(OnlineApplyMain.this, OnlineApplyWebView.class);
                    intent.putExtras(bundle);
                    break;
                case R.id.credit_apply:
                    bundle = new Bundle();
                    bundle.putInt("TitleBarType", 6);
                    intent = new Intent(OnlineApplyMain.this, CreditCardApplication.class);
                    intent.putExtras(bundle);
                    break;
                case R.id.personal_credit:
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineApplyWebView.ApplyType.PersonalCredit);
                    intent = new Intent(OnlineApplyMain.this, OnlineApplyWebView.class);
                    intent.putExtras(bundle);
                    break;
                case R.id.car_loans:
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineApplyWebView.ApplyType.CarLoans);
                    intent = new Intent(OnlineApplyMain.this, OnlineApplyWebView.class);
                    intent.putExtras(bundle);
                    break;
                case R.id.house_loans:
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineApplyWebView.ApplyType.HouseLoans);
                    intent = new Intent(OnlineApplyMain.this, OnlineApplyWebView.class);
                    intent.putExtras(bundle);
                    break;
                case R.id.account_apply:
                    bundle = new Bundle();
                    bundle.putSerializable("TYPE", OnlineApplyWebView.ApplyType.Account);
                    intent = new Intent(OnlineApplyMain.this, OnlineApplyWebView.class);
                    intent.putExtras(bundle);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_apply_main);
        setTitleBar("線上申辦", 6);
        initViews();

        Analytics.logEvent(Analytics.EventCode.CODE_A00);
    }

    private void initViews() {
        ebankButton = (ImageView) findViewById(R.id.ebank_apply);
        personalCreditButton = (ImageView) findViewById(R.id.personal_credit);
        creditApplyButton = (ImageView) findViewById(R.id.credit_apply);
        carLoansButton = (ImageView) findViewById(R.id.car_loans);
        houseLoansButton = (ImageView) findViewById(R.id.house_loans);
        accountApplyButton = (ImageView) findViewById(R.id.account_apply);

        ebankButton.setOnClickListener(clickListener);
        personalCreditButton.setOnClickListener(clickListener);
        creditApplyButton.setOnClickListener(clickListener);
        carLoansButton.setOnClickListener(clickListener);
        houseLoansButton.setOnClickListener(clickListener);
        accountApplyButton.setOnClickListener(clickListener);
    }
}
