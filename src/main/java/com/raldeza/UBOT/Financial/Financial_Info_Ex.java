package com.raldeza.UBOT.Financial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import app.analytics.Analytics;
import app.permission.WebViewHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;

import java.util.HashMap;

/**
 * 金融資訊
 *
 */
public class Financial_Info_Ex extends MainTitle {

    private WebView webView;

    private Button fundsButton;
    /**
     * 是否為全部基金
     */
    private boolean allFundsMode = false;

    /** 是否見住process */

    private boolean progressSuppressed = false;

    /** 記錄點選前的網頁 */
    private String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financial_info);
        setTitleBar("金融資訊", 3);
        // Event track
        Analytics.logEvent(Analytics.EventCode.CODE_510);
        initViews();
        setupFundsButton();
        setupWebView();

    }

    private void initViews() {
        fundsButton = (Button) findViewById(R.id.btn_funds);
        ImageButton index = (ImageButton) findViewById(R.id.btnIndex);
    }

    private void setupFundsButton() {

        fundsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Financial_Info_Ex.this);
                alertBuilder.setTitle("訊息提示");
                alertBuilder.setIcon(R.drawable.icon);
                alertBuilder.setCancelable(false);
                DialogInterface.OnClickListener listener;
                // The dialog offers the opposite of the current mode. allFundsMode flips only when
                // the user confirms, and the button background and loaded page change with it.
                if (!allFundsMode) {
                    alertBuilder.setMessage("是否切換至全部基金？");
                    listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fundsButton.setBackgroundResource(R.drawable.btn_ubot_funds);
                            webView.loadUrl("http://fundsmobile.example/?ver=new");
                            currentUrl = "http://fundsmobile.example/?ver=new";
                            allFundsMode = true;
                        }

                    };

                } else {
                    alertBuilder.setMessage("是否切換至本行銷售基金？");
                    listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fundsButton.setBackgroundResource(R.drawable.btn_all_funds);
                            webView.loadUrl("http://fundsmobilesell.example/?ver=new");
                            currentUrl = "http://fundsmobilesell.example/?ver=new";
                            allFundsMode = false;
                        }

                    };
                }
                alertBuilder.setPositiveButton("確認", listener);
                // Cancel has no listener, so dismissing the dialog leaves the mode and the page
                // unchanged.
                alertBuilder.setNegativeButton("取消", null);
                alertBuilder.create().show();
            }
        });
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The cache directory and form data are cleared at the start of every page load,
                // before the base handling runs.
                MiscUtils.clearCacheDirAndFormData(Financial_Info_Ex.this, view);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                    // nothing
                }
                // On a load error the current load is stopped and the page is replaced with a
                // bundled error page from the app assets.
                webView.loadUrl("file:///android_asset/errorpage/error_moneydj.html");

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final String localScheme = "file://";
                final String telScheme = "tel:";
                if (url.startsWith(localScheme)) { // 網頁內連結
                    Intent intent = new Intent(Financial_Info_Ex.this, Financial_Info_Ex.this.getClass());
                    intent.putExtra("URL", url);
                    intent.putExtra("inner", true);
                    Financial_Info_Ex.this.startActivity(intent);
                    return true;
                } else if (url.startsWith(telScheme)) { // 撥號
                    // Dial strings are cleaned first: hyphens are removed and everything from the
                    // first # onward is cut, so tel:12-34#5 becomes tel:1234. Any other scheme
                    // returns false, and the WebView loads it itself.
                    url = url.replace("-", "");
                    if (url.indexOf("#") != -1)
                        url = url.substring(0, url.indexOf("#"));
                    Financial_Info_Ex.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                } else
                    return false;
            }
        });
        // JavaScript is on, while the app cache and the cache mode are set so pages are fetched
        // from the network instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is forwarded to the shared event handler unless progressSuppressed is
                // set: one event code while loading and another once progress reaches 100.
                if (!progressSuppressed)
                    sendEventMessage(newProgress == 100 ? 20 : 19);
            }
        });
        WebViewHelper.configure(webView);
        webView.loadUrl(getIntent().hasExtra("URL") ? getIntent().getStringExtra("URL") : "http://fundsmobilesell.example/?ver=new");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press is handled here; repeats and other keys fall through to the
        // base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            // Back walks the web history first. Only when there is no earlier page does the leave
            // confirmation appear, and finish runs only if the user confirms.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("title", "提醒");
                data.put("message", "你即將登出/離開該服務");

                data.put("listener", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Financial_Info_Ex.this.finish();
                    }
                });

                sendEventMessage(UBOTHandler.SHOW_COMFIRM_DIALOG, data);
            }

            event.startTracking();

            return false;
        }

        return super.onKeyDown(keyCode, event);

    }
}
