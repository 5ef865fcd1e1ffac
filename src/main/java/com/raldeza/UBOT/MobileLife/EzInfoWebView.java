/*
 * Shows a full-screen WebView that loads an info page, passing an app code and a channel picked
 * from the screen's diagonal size in the query string. MyWebViewClient keeps every navigation
 * inside this WebView. It also catches tel: links, which become a call prompt, and mtkschema:
 * commands for back navigation and location. Page-load events and dialog requests are not handled
 * here; they go to myHandler as Message objects. Script alerts are accepted and confirms refused
 * without showing anything.
 */
package com.raldeza.UBOT.MobileLife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.permission.WebViewHelper;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.LocationHelper;

import java.util.HashMap;

import mma.security.component.diagnostics.Debug;

public class EzInfoWebView extends Activity{
	private WebView mWebView;
	/**
	 * Every Message this activity sends goes through this handler: the page start and finish codes
	 * and the confirm-dialog request.
	 */
	protected UBOTHandler myHandler = new UBOTHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.my_webview);
		// findViews must run before initWebview, which uses mWebView right away.
		findViews();
		initWebview();
	}
	
	private void findViews() {
        mWebView = (WebView)findViewById(R.id.MyWebView);
    }
	
	@SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {

		WebViewHelper.configure(mWebView);
        // Passing true clears disk-cached files as well as memory, so each opening fetches the
        // page afresh.
        mWebView.clearHistory(); 
        mWebView.clearCache(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        
        if (Build.VERSION.SDK_INT >= 11) 
        	mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        
        webSettings.setDatabaseEnabled(true);
        // getDir creates or opens a private "database" folder, whose path is used for the page's
        // database storage.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.clearFocus();
        mWebView.clearSslPreferences();
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Focus is requested on touch down and up so that page input fields can take the keyboard;
        // returning false leaves the touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
    		@SuppressLint("ClickableViewAccessibility")
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			int eventCode = event.getAction();
    			if (eventCode == MotionEvent.ACTION_DOWN
    					|| eventCode == MotionEvent.ACTION_UP) {
    				if (!v.hasFocus()) {
    					v.requestFocus();
    				}
    			}
    			return false;
    		}
    	});
        
        
        String APPCODE = "YOUR_APP_CODE";
        // Gives "gPhone" or "gPad".
        String Channel = getDeviceModelByScreenSize(EzInfoWebView.this);
        String targetUrl = String.format("https://info.example:3160/MWebEasyInfo/init.do?APPCODE=%s&CHANNEL=%s", APPCODE, Channel);
        
        Debug.WriteLine("EzInfo_RUL:", targetUrl);
        mWebView.loadUrl(targetUrl);

    }
	
	
	protected class MyWebChromeClient extends WebChromeClient {
    
		@Override
        public boolean onJsAlert(WebView view, String url,
                String message, JsResult result) {
            // The script goes on at once and the alert text is never shown.
            result.confirm();
            return true;
        }
        
            @Override
            public boolean onJsConfirm(WebView view, String url,
                String message, JsResult result) {
                // Cancelling makes the page's confirm() return false, again with no dialog shown.
                result.cancel();
                return true;
            }
            
            @Override
            public void onExceededDatabaseQuota(
            		String url,
            		String databaseIdentifier,
            		long currentQuota,
            		long estimatedSize,
            		long totalUsedQuota,
            		WebStorage.QuotaUpdater quotaUpdater) {
            	//5MB
            	quotaUpdater.updateQuota(5*1024*1024);
            }

        
	}
	
	protected class MyWebViewClient extends WebViewClient {
		private static final int REQUEST_CODE_LOCATION = 1001;

		@Override
		public void onPageFinished(WebView view, String url) {
			// Each page load sends a start code from onPageStarted and this end code, both through
			// sendEventMessage.
			sendEventMessage(UBOTHandler.ON_END_WEB_LOCATIONING);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			sendEventMessage(UBOTHandler.ON_START_WEB_LOCATIONING);
			super.onPageStarted(view, url, bitmap);
		}

		@Override
		public void onReceivedError(WebView view, int surrogate, String url, String url2) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// return true to cancel the current load, otherwise return false
			if (url.startsWith("tel:")) {
				// For example, "tel:02-1234-5678#9" loses the prefix and dashes to give
				// "0212345678#9", and the cut at '#' leaves "0212345678".
				String tmpPhone = url.replaceAll("tel:", "").replace("-", "");
	        	if (tmpPhone.indexOf("#") != -1) tmpPhone = tmpPhone.substring(0, tmpPhone.indexOf("#"));
	        	showTelDialog(EzInfoWebView.this, tmpPhone);
				return true;
			}
			
			// contains() matches the marker anywhere in the URL. Only the exact commands
			// "leftclick", "getlocation" and "rightclick" are recognised, and any other command is
			// dropped with true.
			if (url.contains("mtkschema:")) {
				String command = url.replace("mtkschema:", "");
				if (command.equals("leftclick")) {
					// leftclick works as a back button: it steps back through history, or finishes
					// the activity when there is none.
					if (!view.canGoBack()) { processReturnAppHome(); return true; }
					else view.goBack();
				} else if (command.equals("getlocation")) {
					Location location = LocationHelper.getInstance().getBestLastLocation(EzInfoWebView.this);
			        if (location != null) { 
			        	double mLatitude = location.getLatitude();
			        	double mLongitude = location.getLongitude();
			        	// The page's getUserLocation function gets the last known coordinates.
			        	// With no location, the WebView goes back instead.
			        	view.loadUrl("javascript:getUserLocation("+mLatitude+","+mLongitude+")");
			        } else { view.goBack(); }
					return true;
				} else if (command.equals("rightclick")) {
					// nothing to do for the right button
				}
			} else {
				// The URL is reloaded in this same WebView, and returning true stops the system
				// from handling the original request.
				view.loadUrl(url);
			}
					
			return true;
		}

	}

	protected void processReturnAppHome() { finish(); }
	
	public boolean allowBackPressed() {
		// Returns true only when there is no history left, after which the caller can leave;
		// otherwise it steps back and returns false.
		if (mWebView.canGoBack()){
			mWebView.goBack();
			return false;
		} else {
			return true;
		}
	}
	
	public DisplayMetrics getDeviceDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	//G-Phone機型
	public String getDeviceModelByScreenSize(Activity activity) {
		
		DisplayMetrics dm = null;
		dm = getDeviceDisplayMetrics(activity);
		
		// Density × 160 gives dots per inch, and the diagonal is sqrt((w/dpi)² + (h/dpi)²). With
		// density 3.0 the dpi is 480, so 1080×1920 gives 2.25 and 4.0 inches, a diagonal of about
		// 4.59 inches, and the result is "gPhone". A diagonal of 6.8 inches or more gives "gPad".
		double dpi = dm.density * 160.0f;
		double x = Math.pow(dm.widthPixels/dpi, 2);
		double y = Math.pow(dm.heightPixels/dpi, 2);
		double screenInches = Math.sqrt(x+y);//螢幕英吋
		
		return (screenInches >= 6.8d) ? "gPad" : "gPhone";
	}
	
	//獲取OS系統版本
	public String getOSVersionNumber(){
		// This is the release string, not the API level.
		return android.os.Build.VERSION.RELEASE;
	}
	
	public void sendEventMessage(int msgCode) {
		// A new Message carries only the what code and no payload.
		Message msg = new Message();
		msg.what = msgCode;
		myHandler.sendMessage(msg);
	}
	
	public void showTelDialog(final Context c,final String phoneNumber){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNumber));
				c.startActivity(it);
			}
		};
		// The title, prompt and click listener go into one map sent as msg.obj, so showing the
		// dialog is left to myHandler.
		HashMap<String, Object> dialogContent = new HashMap<String, Object>();
		dialogContent.put("title", "提醒"); 
		dialogContent.put("message", "您確定要撥打" + phoneNumber + "?");
		dialogContent.put("listener", listener);
		
		Message msg = new Message();
		msg.what = UBOTHandler.SHOW_COMFIRM_DIALOG;
		msg.obj = dialogContent;
		myHandler.sendMessage(msg);
		
	}

	/**
	 * returnAppHome finishes the activity through processReturnAppHome.
	 */
	public class EasyJavaScript{
		public void returnAppHome() {
			processReturnAppHome(); return;
		}
	}
	
}
