package app.permission;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * What the app's web views may reach: no local files beyond the app's assets, no file-URL
 * scripting, and none of the platform's old script bridges.
 */
public class WebViewHelper {

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
