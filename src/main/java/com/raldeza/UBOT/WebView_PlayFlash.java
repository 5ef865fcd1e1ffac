/*
 * Loads a page from myBundle into the layout's WebView with JavaScript on and caching off, and
 * with a FullscreenChromeClient as its chrome client. Pages whose URL contains youtube.com are
 * handed to an outside viewer and this activity closes; rtsp: links are opened outside while the
 * WebView stays. A load error swaps in a local error page. The lifecycle methods dismiss the
 * helper's progress dialog and pause, resume or destroy the WebView, and the first Back press goes
 * to the helper instead of closing the activity.
 */
package com.raldeza.UBOT;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.Method;

import app.permission.WebViewHelper;
import mma.security.component.diagnostics.Debug;

// 播放Flash
@SuppressLint("SetJavaScriptEnabled")
public class WebView_PlayFlash extends MainTitle
{
	private WebView webView;
	private FullscreenChromeClient chromeHelper;
	
	@SuppressLint("NewApi")
	private void loadPage(String url)
	{
		webView = new WebView(getParent()==null?this:getParent());
		webView = (WebView)findViewById(R.id.MyWebView);
		chromeHelper = new FullscreenChromeClient(this);
		
		webView.setWebChromeClient(chromeHelper);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url,	Bitmap favicon) {
				// The cache is cleared at the start of each page load, together with the cache
				// settings in loadPage, so nothing is served from cache.
				MiscUtils.clearCacheDirAndWebCache(WebView_PlayFlash.this, view);
				// indexOf greater than 0 means youtube.com must appear after the first character,
				// which holds for any URL with a scheme in front.
				if(url.indexOf("youtube.com")>0){
					Intent youtube = new Intent(Intent.ACTION_VIEW);
					youtube.setData(Uri.parse(url));
					WebView_PlayFlash.this.startActivity(youtube);
					WebView_PlayFlash.this.finish();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try{
					webView.stopLoading();
				}
				catch (Exception e) {
					Debug.WriteLine("test", e.toString());
				}
				// The error page is a local asset, so showing it does not depend on the network
				// that just failed.
				webView.loadUrl("file:///android_asset/errorpage/error_moneydj.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading rtsp links itself; all other URLs
				// return false and load in place.
				if(url.indexOf("rtsp:")>-1){
					Intent rtspIntent = new Intent(Intent.ACTION_VIEW);
					rtspIntent.setData(Uri.parse(url));
					startActivity(rtspIntent);
					return true;
				}else{
					return false;
				}
			}
		});
		
		// Hardware acceleration is set on the window only from API 11 on.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewHelper.configure(webView);
		webView.loadUrl(url);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.my_webview, null);
        setContentView(view); 
        // The title, function index and URL all come from myBundle, so it must hold TitleText,
        // FuncIndex and UrlSite before loadPage runs.
        setTitleBar(myBundle.getString("TitleText"),myBundle.getInt("FuncIndex"));
        loadPage(myBundle.getString("UrlSite"));
        webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a touch down, focus is given to the WebView if it lacks it; returning false
				// lets the touch go on to the WebView as usual.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(!v.hasFocus()){
						v.requestFocus();
					}
				}
				return false;
			}
        });
        // Only a notice is shown when no Flash player is found; the page still loads.
        if(!MiscUtils.hasFlashPlayer(this)){
        	Toast.makeText(WebView_PlayFlash.this, "系統偵測您尚未安裝FlashPlayer，瀏覽線上影片時可能會發生問題，請至Adobe官網安裝後再進行瀏覽，謝謝。", Toast.LENGTH_LONG).show();
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
		// The helper's progress dialog is dismissed and cleared here as in onPause, so the dialog
		// does not stay open after the activity ends.
		if(chromeHelper.progressDialog!=null){
			chromeHelper.progressDialog.dismiss();
			chromeHelper.progressDialog = null;			
		}
		if(webView!=null)
		{
			webView.removeAllViews();
			// removeAllViews comes before destroy, and the field is nulled so the later null
			// checks skip it.
			webView.destroy();
            webView = null;
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is always consumed and goes to closeFullscreen, never to the
		// default handler.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		chromeHelper.closeFullscreen();
    		return true;
    	}
    	else{
    		return super.onKeyDown(keyCode, event);
    	}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Debug.WriteLine("Test", "WebView_PlayFlash onPause()");
		if(chromeHelper.progressDialog!=null){
			chromeHelper.progressDialog.dismiss();
			chromeHelper.progressDialog = null;			
		}
		try {
			if(webView!=null){
				// WebView's onPause and onResume are called through reflection, and any failure
				// there is only logged.
				Method m = WebView.class.getMethod("onPause");
				m.invoke(webView); 
			}			
		} catch (Exception ex) {
			Debug.WriteLine("test", ex.toString());
		}
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.WriteLine("Test", "WebView_PlayFlash onResume()");
		try {
			if(webView!=null){
				Method m = WebView.class.getMethod("onResume");
				m.invoke(webView); 
			}			
		} catch (Exception ex) {
			Debug.WriteLine("test", ex.toString());
		}
		System.gc();
	}
	
	@Override
    public void onStop() {
        super.onStop();
        Debug.WriteLine("Test", "WebView_PlayFlash onStop()");
        System.gc();
    }
}
