/*
 * Activity that shows a web page under the base title bar. onCreate reads UrlSite, TitleText and
 * FuncIndex as sent by MainTitle.openBrowser, then builds the title and loads the page. Page
 * progress becomes loading events for myHandler, and load errors switch to a bundled error page.
 * File inputs open a chooser offering camera apps and the gallery. onActivityResult then passes
 * the picked or captured image Uri to the WebView callback that launchFileChooser stored.
 */
package com.raldeza.UBOT;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.permission.WebViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;
import com.TorvoRix.UBOTHandler;

/**
 * 客製化處理我的瀏覽器<br>
 * ⚫ 基礎瀏覽器處理<br>
 * ⚫ 瀏覽器頁面按鈕<br>
 * ⚫ 客製頁面動作<br>
 * <br>
 * @extends MainTitle<br>
 */
@SuppressLint("NewApi")
public class My_WebView extends MainTitle {

    private WebView webView;
    /**
     * Read only by the requestCode 1 branch of onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * Target file for a camera capture; it is returned to the page when the result carries no
     * data.
     */
    private Uri captureUri;
    
/*------------------------------------------------------
 * Private methods
 *------------------------------------------------------*/   
    
   	private void launchFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Photos go into a UBOT folder under the public Pictures directory, which is created if it
        // is missing.
        File imageStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "UBOT");

        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        // Naming the file by the current millisecond gives each capture its own file.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        captureUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one capture intent per camera app, each writing to captureUri, so the chooser
        // lists every camera beside the gallery.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            cameraIntents.add(intent);
        }
        // Saved so that onActivityResult can answer the WebView when the chooser returns.
        fileCallbacks = filePathCallback;
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "選擇圖片來源");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // Request code 2 sends the result to the multi-Uri branch of onActivityResult.
        startActivityForResult(chooserIntent, 2);
    }


    /**
    * 頁面讀取<br>
    * ● 設定圖形化讀取訊息<br>
    * ● 設定 JavaScript 客製化動作<br>
    * ● 讀取指定網站內容<br>
    * @param String URL
    */
    private void loadPage(String sURL){
    	webView = (WebView)findViewById(R.id.MyWebView);
	    webView.setWebChromeClient(new WebChromeClient(){
	    	@Override
			public void onProgressChanged(WebView view, int progress) {
    			// Loading events are sent only when a title was passed and WebLoading is not
    			// false; progress below 100 starts the indicator and 100 ends it.
    			if(myBundle.getString("TitleText") != null){
 	        		 if(myBundle.getBoolean("WebLoading", true)){
 	        			if(progress != 100){
 	        				sendEventMessage(UBOTHandler.ON_START_WEB_LOCATIONING);
 	        			}else{
 	        				sendEventMessage(UBOTHandler.ON_END_WEB_LOCATIONING);
 	        			}
	        		 }
	        	 }
	        } 

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this code will answer the callback, which
                // onActivityResult does.
                launchFileChooser(filePathCallback);
                return true;
            }
	    }); 


        // 以下設定會取代上面的 WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (myBundle.getString("TitleText") != null) {
                    if (myBundle.getBoolean("WebLoading", true)) {
                        // Same conditions as the replaced client; progress below 100 and progress
                        // of exactly 100 send two different event codes.
                        sendEventMessage(progress != 100 ? 19 : 20);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                launchFileChooser(filePathCallback);
                return true;
            }
        });

	    webView.setWebViewClient(new WebViewClient(){

	    	@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try{
					// Stops the failing load before switching to the packaged error page.
					webView.stopLoading();
				}catch(Exception ex){
					Debug.WriteLine("test", ex.toString());
				}
			    webView.loadUrl("file:///android_asset/errorpage/error_moneydj.html");    
				super.onReceivedError(view, errorCode, description, failingUrl);
			}	        
	    });
	    WebSettings webSettings = webView.getSettings();	     
	    webSettings.setJavaScriptEnabled(true);
	    // LayoutAutoSize lets the page use its own viewport width and open zoomed out to fit the
	    // screen.
	    if(myBundle.getBoolean("LayoutAutoSize", false)){
		    webView.getSettings().setUseWideViewPort(true);
		    webView.getSettings().setLoadWithOverviewMode(true);
	    }

        if(myBundle.getBoolean("PlayVideo", false)) {
        	// PlayVideo turns on hardware acceleration for the window, which requires API 11 or
        	// later.
        	if (Build.VERSION.SDK_INT >= 11) {
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        	}
        }

        WebViewHelper.configure(webView);
	    webView.loadUrl(sURL);
    }

/*------------------------------------------------------
 * Protected methods
 *------------------------------------------------------*/  
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Single-Uri branch: a cancel sends null, an OK result with data sends that Uri, and any
        // other non-cancel result sends captureUri.
        if (requestCode == 1) {
            if (null == fileCallback) return;

            Uri result = null;
            if (resultCode != RESULT_CANCELED) {
                if (intent == null || resultCode != RESULT_OK) {
                    result = captureUri;
                } else {
                    result = intent.getData();
                }
            }

            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == 2) {
            if (null == fileCallbacks) return;

            Uri[] results = null;
            // Only RESULT_OK yields a value. With no data string, the camera wrote to captureUri;
            // otherwise the picked item's Uri is used. Any other result sends null, which still
            // answers the callback.
            if (resultCode == RESULT_OK) {
                if (intent == null || intent.getDataString() == null) {
                    if (captureUri != null) {
                        results = new Uri[]{captureUri};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            fileCallbacks.onReceiveValue(results);
            // Cleared so that this callback is answered only once and a later chooser starts
            // fresh.
            fileCallbacks = null;
        }
    }


    /**
    * 1. 客製視窗內容Layout<br>
    * 2. 動作開始觸發<br>
    * <br>
    * @param Bundle 狀態值
    */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
 	    // The layout is set first so that setTitleBar and loadPage can find their views.
 	    setContentView(R.layout.my_webview);
 	    setTitleBar(myBundle.getString("TitleText"), myBundle.getInt("FuncIndex"));
 	    loadPage(myBundle.getString("UrlSite"));
    }
    
    @Override
    public void onDestroy(){
    	// The WebView is destroyed before the base onDestroy runs.
    	webView.destroy();
    	super.onDestroy();
    }
}
