package com.raldeza.UBOT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * This WebView uses the Application Context, rather than the Activity Context, and keeps only a weak
 * reference to the Activity, to avoid leaking memory.
 * It also overrides shouldOverrideUrlLoading to open links in the device's default browser.
 * 
 * In your applications XML layout file, you can use the <code>&lt;view&gt;</code> tag to use this class.
 * Make sure to fully reference the class name, and setup any additional attribute sets your custom WebView might require.
 * 
 * <code><br />
&nbsp;&nbsp;&nbsp;&nbsp;&lt;view class="com.raldeza.UBOT.NonLeakingWebView"<br />
&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;id="@+id/webView"<br />
&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;android:layout_width="wrap_content"<br />
&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;android:layout_height="wrap_content" /&gt;<br />
 * </code>
 * 
 */
public class NonLeakingWebView extends WebView {

	/**
	 * Initializes the WebView. Make sure to assign this WebView an ID and set the layout bounds.
	 * <p>
	 * You can supply an AttributeSet to this  constructor, to utilize any custom WebView attributes your project may require.
	 * Make sure to call super() with your new AttributeSet as well, or the chain will fail and this view wont be drawn.
	 * </p>
	 * @param context the Activity context.
	 * @param attrs any custom WebView attributes you need to pass to this view
	 */
	public NonLeakingWebView(Context context, AttributeSet attrs) {
		// Built on the application context so the view does not hold the activity. The context
		// passed in must still be an Activity, or the cast throws ClassCastException.
		super(context.getApplicationContext(), attrs);
		this.setWebViewClient(new ActivityWebViewClient((Activity) context));
	}
	
	/**
	 * Initializes the WebView. Make sure to assign this WebView an ID and set the layout bounds.
	 * <p>
	 * You can supply an AttributeSet to this  constructor, to utilize any custom WebView attributes your project may require.
	 * Make sure to call super() with your new AttributeSet as well, or the chain will fail and this view wont be drawn.
	 * </p>
	 * @param context the Activity context.
	 * @param attrs any custom WebView attributes you need to pass to this view
	 * @param defStyle any Webview style attributes in the form of a default style index
	 */
	public NonLeakingWebView(Context context, AttributeSet attrs, int defStyle){
		super(context.getApplicationContext(), attrs, defStyle);
		this.setWebViewClient(new ActivityWebViewClient((Activity) context
		));
	}
	
	protected static class ActivityWebViewClient extends WebViewClient {
		
		protected WeakReference<Activity> activityRef;

		public ActivityWebViewClient(Activity activity){
			// Only a weak reference is held; once the activity is gone, links are swallowed
			// without opening.
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// Every link is handed to an outside app through ACTION_VIEW. Returning true stops the
			// WebView from navigating itself, even when the activity is gone or no app can open
			// the link.
			try{
				Activity myActivity = activityRef.get();
				if (myActivity != null){
					myActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
			catch(RuntimeException e){} // Ignore runtime failures when opening the link
			return true;
		}
	}
}
