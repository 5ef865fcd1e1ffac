/*
 * Hosts a WebView that loads one application page, chosen by the ApplyType passed in under the
 * "TYPE" extra, and shows the matching title bar and analytics event. Navigation stays inside the
 * WebView, and the start and end of each page load are reported to the handler. When the page asks
 * to upload a file, a chooser offers the image picker and every camera app, and the result returns
 * through onActivityResult to the WebView's callback. The back key is swallowed, so the exit
 * button is the only way out: it asks for confirmation through the handler, then may reopen a menu
 * depending on ComeFrom and CreditCardMain.titleBarType.
 */
package com.raldeza.UBOT.OnlineApply;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.analytics.Analytics;
import app.permission.WebViewHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.UBOT_AD_Main;
import com.raldeza.UBOT.creditcard.CreditCardMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class OnlineApplyWebView extends MainTitle {

    /**
     * Each constant pairs the title bar text with the start page URL; OnlineApplyMain puts a
     * constant into the Intent as a Serializable, and onCreate reads it back.
     */
    public enum ApplyType {
        EBank("電子銀行申辦", "https://mobile.bank.example/FedBank/applyForEbank.action"),
        CarLoans("車輛貸款", "https://mobile.bank.example:443/FedBank/carLoans.action"),
        HouseLoans("房屋貸款", "https://mobile.bank.example:443/FedBank/housingLoans.action"),
        PersonalCredit("個人信貸", "https://mobile.bank.example/FedBank/personalLoans.action"),
        Account("線上開戶", "https://web.bank.example/UB/newnewcomingsoon/index.html");

        public String title;
        public String url;

        ApplyType(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    protected WebView webView;
    protected RelativeLayout footBar;
    private TextView exitButton;

    private ApplyType applyType;
    private String comeFrom;

    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Content URI for the photo a camera app is asked to write; it is set each time the chooser
     * opens and is used by onActivityResult when the result carries no data.
     */
    private Uri cameraImageUri;

    private WebViewClient webViewClient = new WebViewClient() {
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

        // Returning true after loading the URL into the same view keeps every link tap inside this
        // WebView rather than handing it to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            return true;
        }
    };

    private View.OnClickListener exitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_exit:

                    showExitDialog();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_service_webview);
        // A missing TYPE extra leaves applyType null, so no title is set, no event is logged and
        // initViews loads no page.
        applyType = (ApplyType) myBundle.getSerializable("TYPE");
        comeFrom = getIntent().getStringExtra("ComeFrom");

        if (applyType != null) {
            setTitleBar(applyType.title, 6);

            // Account has no case here, so opening the account page logs no event.
            switch (applyType) {
                case EBank:
                    Analytics.logEvent(Analytics.EventCode.CODE_271);
                    break;
                case PersonalCredit:
                    Analytics.logEvent(Analytics.EventCode.CODE_276);
                    break;
                case CarLoans:
                    Analytics.logEvent(Analytics.EventCode.CODE_277);
                    break;
                case HouseLoans:
                    Analytics.logEvent(Analytics.EventCode.CODE_278);
                    break;
            }
        }
        initViews();
    }

    private void initViews() {
        exitButton = (TextView) findViewById(R.id.btn_exit);
        webView = (WebView) findViewById(R.id.MyWebView);
        footBar = (RelativeLayout) findViewById(R.id.footbar);
        footBar.setBackgroundColor(Color.rgb(50, 33, 22));

        ImageButton indexButton = (ImageButton) findViewById(R.id.btnIndex);
        if (indexButton != null) {
            indexButton.setVisibility(View.GONE);
        }

        exitButton.setOnClickListener(exitClickListener);

        // The settings below are applied after WebViewHelper.configure, so they win over anything
        // it set for the same options.
        WebViewHelper.configure(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        // Returning true from onShowFileChooser makes this Activity responsible for the callback;
        // openFileChooser stores it, and onActivityResult must deliver exactly one value to it,
        // null included.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView web, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                OnlineApplyWebView.this.openFileChooser(filePathCallback);
                return true;
            }
        });

        if( applyType != null) {
            webView.loadUrl(applyType.url);
        }
    }

    private void openFileChooser(ValueCallback<Uri[]> uploadMsgs) {
        final File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BankApp");

        // Create the storage directory if it does not exist
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        // Create camera captured image file path and name
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }

        filePathCallbacks = uploadMsgs;

        // Create file chooser intent
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("image/*");

        // Set title for file chooser intent
        Intent chooser = Intent.createChooser(chooserIntent, "選擇圖片來源");

        // Add arrays of supporting intents/applications
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // Start file chooser intent
        startActivityForResult(chooser, 2);
    }

    /**
     * Hands the confirm dialog to myHandler as a message whose map holds the title, the message
     * and the listener; the listener closes this screen when the dialog calls it.
     */
    private void showExitDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish is called first; a null ComeFrom, as in the Intents built by
                // OnlineApplyMain, also skips the relaunch below, so the screen simply closes.
                OnlineApplyWebView.this.finish();

                // Go back to the opening menu, unless this page was opened from the ad screen
                if (comeFrom != null && !comeFrom.equals(UBOT_AD_Main.class.getSimpleName())) {
                    Intent intent;
                    // OnlineApplyMain writes 6 before launching, so users who came through that
                    // menu return to it; any other value routes to CreditCardMain.
                    if (CreditCardMain.titleBarType == 6) {
                        intent = new Intent(OnlineApplyWebView.this, OnlineApplyMain.class);
                    } else {
                        intent = new Intent(OnlineApplyWebView.this, CreditCardMain.class);
                    }
                    // CLEAR_TOP removes the Activities stacked above an existing instance of the
                    // target, so the back stack is cut back to that menu instead of growing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        };
        HashMap<String, Object> myDialog = new HashMap<>();
        myDialog.put("title", "提醒");
        myDialog.put("message", "您確定要離開此服務嗎?");
        myDialog.put("listener", listener);
        Message msg = new Message();
        msg.what = UBOTHandler.SHOW_COMFIRM_DIALOG;
        msg.obj = myDialog;
        myHandler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null == filePathCallback)
                return;
            Uri result = resultCode == RESULT_CANCELED ? null : (intent == null || resultCode != RESULT_OK ? cameraImageUri : intent.getData());
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == 2) {

            // A gallery pick returns data whose string becomes the single URI. A camera shot
            // returns RESULT_OK with no data, so the prepared cameraImageUri is sent. A cancel
            // sends null. The callback is then cleared so it is never answered twice.
            if (null == filePathCallbacks)
                return;
            Uri[] uris = null;
            if (resultCode == RESULT_OK) {
                if (intent == null || intent.getDataString() == null) {
                    if (cameraImageUri != null) {
                        uris = new Uri[]{cameraImageUri};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        uris = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallbacks.onReceiveValue(uris);
            filePathCallbacks = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the user from leaving the page without the exit
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }


}
