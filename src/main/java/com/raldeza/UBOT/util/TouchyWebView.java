/*
 * WebView that claims its touch events from enclosing scrolling containers, so gestures inside the
 * page stay with the web content.
 */
package com.raldeza.UBOT.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView
{
    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TouchyWebView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    // Keep parent views from intercepting touches so the web view handles them itself
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Parents clear this request at the start of every new gesture, so it is repeated on each
        // event rather than set once.
        requestDisallowInterceptTouchEvent(true);
        // The event still goes through WebView's own handling for scrolling, zooming and clicks.
        return super.onTouchEvent(event);
    }
}
