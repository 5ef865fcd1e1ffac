package com.raldeza.UBOT.Services.OnlineService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.permission.WebViewHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.OnlineService.ubotman.UBOTManGetOutActivity;
import com.raldeza.UBOT.Services.OnlineService.ubotman.UBOTManMainActivity;
import com.raldeza.UBOT.util.DialogHelper;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mma.security.component.diagnostics.Debug;

/**
 * 線上客服. Web頁面
 */
public class OnlineServiceWebView extends MainTitle {

    private static final String TAG = OnlineServiceWebView.class.getSimpleName();

    private TextView exitButton;
    private WebView webView;
    private ServiceType serviceType;
    /**
     * Set by onReceivedError and cleared at each onPageStarted, so it tracks the current load;
     * showExitDialog reads it to skip the page's unload script.
     */
    private boolean pageFailed;

    /**
     * Each constant pairs the title bar text with the first URL loaded; UBOTMan, Pray and Realty
     * are closed on exit without running the page's unload script.
     */
    public enum ServiceType {
        UBOTMan("會員專區", "https://mbank.bank.example/MobileBank/member.action"),
        Bank("銀行客服", "https://p34.cami.yesing.com.tw/tw/client/qrcode/BANK_SERVICE_QRCODE_ID"),
        CreditCard("信用卡客服", "https://p34.cami.yesing.com.tw/tw/client/qrcode/CREDIT_CARD_SERVICE_QRCODE_ID"),
        Pray("信託專戶查詢", "https://web.bank.example/trust/pray.asp"),
        Realty("買賣價金", "https://web.bank.example/trust/realty.asp");

        public String title, url;

        ServiceType(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * 判斷槍頭點擊哪個連接
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            sendEventMessage(UBOTHandler.ON_END_WEB_LOCATIONING);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset before each new load so that an error on an earlier page does not carry over.
            pageFailed = false;
            sendEventMessage(UBOTHandler.ON_START_WEB_LOCATIONING);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageFailed = true;
        }

        //對WebView控制-攔截網頁
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every path below ends by returning true, so the WebView never loads a URL on its
            // own; http links are loaded explicitly at the end.
            final String ID01 = "ID01=", ID02 = "ID02=", ID03 = "ID03=";
            // 呼叫原生拍照
            if (url.contains("CallNativeTakePhoto")) {
                try {
                    // Example: for ...CallNativeTakePhoto?ID01=A1&ID02=B2&ID03=Tom, memberID is
                    // A1, cusID is B2 and nm is Tom; a missing ID01 or ID02 leaves no index 1, and
                    // the exception is caught below.
                    String ID01st = url.split(ID01)[1];
                    String memberID = ID01st.split("&")[0];
                    String ID02st = url.split(ID02)[1];
                    String cusID = ID02st.split("&")[0];
                    String[] ID03st = url.split(ID03);
                    String nm = "";
                    // split drops a trailing empty piece, so when ID03 is absent or empty the
                    // length is 1 and nm stays empty; otherwise everything after ID03= is kept,
                    // with ampersands removed.
                    if (ID03st.length == 2) {
                        nm = ID03st[1].replace("&", "");
                    }

                    Intent intent = UBOTManMainActivity.newIntent(OnlineServiceWebView.this, memberID, cusID, nm);
                    startActivity(intent);
                    return true;

                } catch (Exception e) {
                    // After this dialog, control continues to the checks below, so the URL is
                    // still handled as an intent, outside or http link.
                    DialogHelper.showMessageDialog(OnlineServiceWebView.this, getString(R.string.information), getString(R.string.not_install_app), null);
                }
            }
            // Get Out
            else if (url.contains("CallNativeGetOutSignin")) {
                try {
                    // Same parsing as the photo branch; the get-out screen receives memberID and
                    // nm.
                    String ID01st = url.split(ID01)[1];
                    String memberID = ID01st.split("&")[0];
                    String ID02st = url.split(ID02)[1];
                    String cusID = ID02st.split("&")[0];
                    String[] ID03st = url.split(ID03);
                    String nm = "";
                    if (ID03st.length == 2) {
                        nm = ID03st[1].replace("&", "");
                    }

                    Intent intent = UBOTManGetOutActivity.createIntent(OnlineServiceWebView.this, memberID, nm);
                    startActivity(intent);
                    return true;

                } catch (Exception e) {
                    DialogHelper.showMessageDialog(OnlineServiceWebView.this, getString(R.string.information), getString(R.string.not_install_app), null);
                }
            }
            if (url.startsWith("intent://")) {
                try {
                    // Clearing the component and selector leaves the system to resolve the intent
                    // by its action and data, and the BROWSABLE category limits it to activities
                    // that accept links from a browser.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    //查詢是否已下載application.
                    List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
                    // An empty list means no installed app handles the link, so the not-installed
                    // message is shown instead of starting anything.
                    if (resolves.size() > 0) {
                        startActivityIfNeeded(intent, -1);
                    }
                    else {
                        DialogHelper.showMessageDialog(OnlineServiceWebView.this, getString(R.string.information), getString(R.string.not_install_app), null);

                    }
                    return true;
                } catch (URISyntaxException e) {
                    // A malformed intent URI is only logged and falls to the next check, where, as
                    // a non-http URL, it is tried as a plain ACTION_VIEW.
                    Debug.WriteLine(TAG, e.toString());
                }
            }
            // Schemes such as tel: or mailto: go to an outside app; this is a prefix test, so
            // https passes as well.
            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app matches, the ActivityNotFoundException lands in the catch and the
                    // not-installed message is shown.
                    startActivity(intent);
                } catch (Exception e) {
                    Debug.WriteLine(TAG, e.toString());
                    DialogHelper.showMessageDialog(OnlineServiceWebView.this, getString(R.string.information), getString(R.string.not_install_app), null);
                }
                return true;
            }
            // http and https links load inside this same WebView rather than in a browser.
            view.loadUrl(url);
            return true;
        }

    };


    private void openImageChooser(ValueCallback<Uri[]> uploadMessage) {
        // The photo goes to a BankApp folder under the shared Pictures directory, named IMG_ plus
        // the current time in milliseconds with a .jpg suffix.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BankApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        String file = imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The authority must match a FileProvider declared as the package name plus .provider;
        // photoUri is kept so onActivityResult can return it after the camera writes there.
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(file)); // a file:// Uri may not leave the app

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit intent per installed camera app, each told to write to photoUri, so
        // these apps appear as extra entries beside the gallery picker.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cameraIntents.add(intent);
        }

        // The callback is held until onActivityResult answers it under request code 2.
        uploadMessageArray = uploadMessage;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooserIntent = Intent.createChooser(i, "選擇圖片來源");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, 2);
    }


    private void initWebView() {
        exitButton = (TextView) findViewById(R.id.btn_exit);
        webView = (WebView) findViewById(R.id.MyWebView);

        exitButton.setOnClickListener(exitClickListener);

        WebViewHelper.configure(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsInterface to page scripts as AndroidJS, so a page can call
        // AndroidJS.OnLeaveClick(true).
        webView.addJavascriptInterface(new JsInterface(), "AndroidJS");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        // serviceType must already be set from the extras, as onCreate does, or this dereference
        // fails.
        webView.loadUrl(serviceType.url);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // open image chooser...
                openImageChooser(filePathCallback);
                // Returning true tells the WebView that this activity will answer filePathCallback
                // itself.
                return true;
            }
        });
    }


    public class JsInterface {
        @JavascriptInterface
        public void OnLeaveClick(boolean clicked) {
            if (clicked) {
                OnlineServiceWebView.this.finish();
            }
        }
    }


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


    private void showExitDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These three types, and any page that failed to load, finish directly; the others
                // run the page's unload_trigger function, which can close the activity through
                // AndroidJS.OnLeaveClick.
                if (serviceType == ServiceType.UBOTMan || serviceType == ServiceType.Pray || serviceType == ServiceType.Realty || pageFailed) {
                    OnlineServiceWebView.this.finish();
                }
                else {
                    webView.loadUrl("javascript:unload_trigger()");
                }
            }
        };
        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("title", "提醒");
        mapData.put("message", "您確定要離開此服務嗎?");
        mapData.put("listener", onClickListener);
        // This is the same title, message and listener map that OnlineServiceMenu posts through
        // sendEventMessage, sent here as a Message on myHandler directly.
        Message message = new Message();
        message.what = UBOTHandler.SHOW_COMFIRM_DIALOG;
        message.obj = mapData;
        myHandler.sendMessage(message);
    }


    private Uri photoUri;
    private android.webkit.ValueCallback<Uri> uploadMessage;
    /**
     * Holds the page's pending callback between openImageChooser and onActivityResult and is
     * cleared once answered, so it is answered only once.
     */
    private android.webkit.ValueCallback<Uri[]> uploadMessageArray;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri[] results;

        // Request code 1 answers the single-Uri callback: a cancel gives null, OK with data gives
        // the picked Uri, and any other result falls back to photoUri.
        if (requestCode == 1) {
            if (uploadMessage == null) {
                return;
            }

            Uri result = null;
            if (resultCode != RESULT_CANCELED) {
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();

                }
                else {
                    result = photoUri;
                }
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;

        }
        else if (requestCode == 2) {
            if (uploadMessageArray == null) {
                return;
            }
            // Starts as null, so a cancel or failed result reports no file to the page.
            results = null;
            if (resultCode == Activity.RESULT_OK) {
                // Without a data Intent the camera app wrote straight to photoUri, so that Uri is
                // returned.
                if (data == null) {
                    if (photoUri != null) {
                        results = new Uri[]{photoUri};
                    }
                }
                else {
                    String dataString = data.getDataString();
                    String fileabsolutepath = null;
                    if (photoUri != null) {
                        fileabsolutepath = photoUri.toString();
                    }

                    if (fileabsolutepath != null) {
                        results = new Uri[]{Uri.parse(fileabsolutepath)};
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered in every case, with null when nothing was chosen, and is
            // then dropped so it cannot be answered twice.
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_service_webview);

        // This is the ServiceType that OnlineServiceMenu put under "TYPE"; it is read before
        // initWebView, which loads its URL.
        serviceType = (ServiceType) myBundle.getSerializable("TYPE");
        IsShowLeftBtn = false;
        setTitleBar(serviceType.title, 5);

        initWebView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same exit confirmation as the exit button, so
        // it never steps back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
