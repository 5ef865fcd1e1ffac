package com.raldeza.UBOT.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;

/**
 * Shows the MainTitle loading overlay while a page loads, but only when loadingEnabled. The
 * activity must be a MainTitle.
 */
public class LoadingWebViewClient extends WebViewClient {

    private Activity activity;
    /**
     * Must be non-null, since the boxed value is unboxed in showLoading and hideLoading.
     */
    private Boolean loadingEnabled;

    public LoadingWebViewClient(Activity activity, Boolean loadingEnabled) {
        this.activity = activity;
        this.loadingEnabled = loadingEnabled;
    }

    protected void hideLoading() {
        if(loadingEnabled) {
            ((MainTitle) activity).sendEventMessage(UBOTHandler.ON_END_PROCESSING);
        }
    }

    protected void showLoading() {
        if(loadingEnabled) {
            ((MainTitle) activity).sendEventMessage(UBOTHandler.ON_START_PROCESSING);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        hideLoading();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoading();
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation, including links to other sites, stays in this WebView. Returning true
        // marks it as handled.
        view.loadUrl(url);
        return true;
    }
}
