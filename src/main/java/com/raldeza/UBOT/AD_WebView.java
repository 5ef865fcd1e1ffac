/*
 * Shows an ad page in a WebView, taking its title, function index and URL from the myBundle
 * extras. Load progress is reported through sendEventMessage as start and end events. Pages whose
 * URL contains youtube.com past its first character are handed to an external viewer, and this
 * activity closes. A load error replaces the page with a bundled error page.
 */
package com.raldeza.UBOT;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.permission.WebViewHelper;
import mma.security.component.diagnostics.Debug;
import com.TorvoRix.UBOTHandler;

/**
 * <p>
 * 檔案名稱: AD_WebView.java
 * </p>
 * <p>
 * 功能說明:廣告頁面
 * </p>
 * 
 */
public class AD_WebView extends MainTitle {

    private static final String TAG = AD_WebView.class.getSimpleName();
    private WebView webView;

    /**
     * Both clients are attached before loadUrl, so the first page's progress and errors already
     * reach them.
     */
    private void loadPage(String urlsite) {

        webView = (WebView) this.findViewById(R.id.MyWebView);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Every progress step under 100 resends the start event, so the handler can get it
                // many times before the single end event at 100.
                if (progress != 100) {
                    sendEventMessage(UBOTHandler.ON_START_WEB_LOCATIONING);
                } else {
                    sendEventMessage(UBOTHandler.ON_END_WEB_LOCATIONING);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.indexOf("youtube.com") > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    finish();
                }
                super.onPageStarted(view, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                try {
                    // Halts the failed load before the bundled error page is loaded over it. A
                    // failure while stopping is only logged, so the error page still loads.
                    webView.stopLoading();
                } catch (Exception e) {
                    Debug.WriteLine(TAG, e.toString());
                }
                webView.loadUrl("file:///android_asset/errorpage/error_moneydj.html");
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

        });

        webView.getSettings().setJavaScriptEnabled(true);
        WebViewHelper.configure(webView);
        webView.loadUrl(urlsite);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_webview);

        setTitleBar(myBundle.getString("TitleText"), myBundle.getInt("FuncIndex"));

        String URL = myBundle.getString("UrlSite");
        loadPage(URL);

    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the superclass teardown. loadPage runs in onCreate, so
        // webView is set by this point.
        webView.destroy();
        super.onDestroy();
    }

}
