/*
 * Reuses the OnlineApplyWebView screen to show one page, whose title and URL come from the bundle
 * keys title and url. It hides the home button, paints the foot bar red when titleBarType is 7,
 * and then loads the URL.
 */
package com.raldeza.UBOT.creditcard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.raldeza.UBOT.OnlineApply.OnlineApplyWebView;
import com.raldeza.UBOT.R;

public class CreditCardWebView extends OnlineApplyWebView {

    private String pageTitle;
    private String pageUrl;

    private void getBundle() {
        pageTitle = myBundle.getString("title");
        pageUrl = myBundle.getString("url");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the title and URL before they are needed by setTitleBar and loadUrl below.
        getBundle();
        setTitleBar(pageTitle, CreditCardMain.titleBarType);

        ImageButton homeButton = (ImageButton) findViewById(R.id.btnIndex);
        homeButton.setVisibility(View.GONE);

        if (CreditCardMain.titleBarType == 7) {
            // 230, 0, 18 is a red; other title bar types keep the parent's foot bar color.
            footBar.setBackgroundColor(Color.rgb(230, 0, 18));
        }

        webView.loadUrl(pageUrl);

    }

}
