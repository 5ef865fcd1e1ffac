/*
 * Shows the card-application progress inquiry page inside a WebView under a title bar of type 7.
 * Every link the page follows is loaded in the same WebView rather than handed to another app.
 * Each page load sends ON_START_WEB_LOCATIONING when it begins and ON_END_WEB_LOCATIONING when it
 * ends, both through sendEventMessage. The exit button asks the parent's back-to-main dialog.
 */
package com.raldeza.UBOT.creditcard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import app.permission.WebViewHelper;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.R;

/**
 * 辦卡進度查詢
 */
public class CardApplyProgress extends ParentCreditCardActivity {

    private WebView webView;
    private ImageButton exitButton;

    /**
     * The client is installed at the end of initWebView, so later navigations report their start
     * and finish through it.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL here keeps navigation inside this WebView.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            sendEventMessage(UBOTHandler.ON_START_WEB_LOCATIONING);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            sendEventMessage(UBOTHandler.ON_END_WEB_LOCATIONING);
        }
    };

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_AccountService);
        ImageButton btnIndex = (ImageButton) findViewById(R.id.btnIndex);
        // The home button in the shared layout is hidden; leaving goes through the exit button's
        // dialog instead.
        btnIndex.setVisibility(View.GONE);
        WebViewHelper.configure(webView);
        webView.loadUrl("https://card.bank.example/eCard/CardApply/m/inquiry.aspx");
        exitButton = (ImageButton) findViewById(R.id.btnCreditCard_Exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackToMainDialog();
            }
        });
        // JavaScript and DOM storage are enabled, and the app cache is turned off, for every page
        // this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcardservice_main);
        String titleName = "辦卡進度查詢";
        // Uses the fixed title-bar type 7, not the stored CreditCardMain.titleBarType the other
        // card screens read.
        this.setTitleBar(titleName, 7);
        this.initWebView();
    }
}
