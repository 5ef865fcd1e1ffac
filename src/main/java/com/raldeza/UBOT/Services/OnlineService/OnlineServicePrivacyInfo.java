/*
 * Shows a consent page with two buttons: agreeing opens OnlineServiceMenu and closes this page,
 * while declining just closes it.
 */
package com.raldeza.UBOT.Services.OnlineService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raldeza.UBOT.MainTitle_Ex;
import com.raldeza.UBOT.R;

/**
 * 線上客服. 同意書
 */
public class OnlineServicePrivacyInfo extends MainTitle_Ex {

    private Button okButton, cancelButton;

    /**
     * Called from onCreate after setContentView, so both button lookups find views in the consent
     * layout.
     */
    private void initViews() {
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;

            switch (v.getId()) {

                // There is no break here, so after starting the menu control falls into the cancel
                // case and both buttons finish this activity.
                case R.id.button_ok:
                    intent = new Intent(OnlineServicePrivacyInfo.this, OnlineServiceMenu.class);
                    startActivity(intent);
                case R.id.button_cancel:
                    OnlineServicePrivacyInfo.this.finish();  // 將自身關閉
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_services_privacy);
        setTitleBar("同意書", 5);

        initViews();

    }
}
