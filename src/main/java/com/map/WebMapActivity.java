/*
 * Shows the Google Maps web page for an address inside a WebView. onCreate builds a search URL
 * from the Address value in myBundle, and loadMap sets progress events and an error fallback
 * before loading it.
 */
package com.map;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.permission.WebViewHelper;

import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;

import mma.security.component.diagnostics.Debug;

public class WebMapActivity extends MainTitle {

	private static final String TAG = WebMapActivity.class.getSimpleName();
	
	private WebView webView;
	/**
	 * The escaped address is appended directly after q=.
	 */
	private String baseUrl = "https://maps.google.com.tw/maps?f=q&hl=zh-TW&geocode=&q=";
	
	private void loadMap(String url)
	{
		webView = (WebView)this.findViewById(R.id.WebView_GoogleMap);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// Sends one event code while the page is loading and another once progress reaches
				// 100.
				sendEventMessage(progress != 100?19:20);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
	        		webView.stopLoading();
	        	}
	        	catch(Exception ex) { Debug.WriteLine(TAG, ex.toString()); }
				// Any load error replaces the page with the bundled error page.
				webView.loadUrl("file:///android_asset/errorpage/error_moneydj.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		WebViewHelper.configure(webView);
		webView.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemap_webview);
		setTitleBar("詳細資料", myBundle.getInt("FuncIndex"));
		// Only spaces, & and # are escaped, so "A B&C#1" becomes "A%20B%26C%231". String.valueOf
		// turns a missing address into the text null.
		loadMap(baseUrl+String.valueOf(myBundle.getString("Address")).replace(" ", "%20").replace("&", "%26").replace("#", "%23"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
