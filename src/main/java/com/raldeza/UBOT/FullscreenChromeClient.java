/*
 * A WebChromeClient that shows web content's fullscreen custom views by placing them in a black,
 * touch-absorbing container over the window's decor view, and shows a modal progress dialog while
 * a page loads. onShowCustomView saves the current orientation, adds the container, sets the
 * fullscreen window bit and applies the requested orientation; onHideCustomView and
 * closeFullscreen undo these steps. A non-null customView marks that a custom view is showing, and
 * both hide paths return early without one.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import mma.security.component.diagnostics.Debug;

public class FullscreenChromeClient extends WebChromeClient {

    /**
     * Null whenever no dialog is showing; showProgress and hideProgress use this to keep at most
     * one dialog open.
     */
    public ProgressDialog progressDialog = null;
    protected Activity activity = null;
    private FrameLayout decorView = null;
    private Window window = null;
    private WindowManager.LayoutParams windowAttributes = null;

    /**
     * -1 is MATCH_PARENT, so both the container and the custom view fill the decor view.
     */
    private static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    private View customView;
    private int originalOrientation;
    private FrameLayout rootView, customViewContainer;
    private CustomViewCallback customViewCallback;
    private Drawable progressDrawable = null;


    public FullscreenChromeClient(Activity activity) {
        this.activity = activity;
        this.window = this.activity.getWindow();
        this.windowAttributes = window.getAttributes();
    }

    /**
     * Sets or clears the 1024 bit of the window flags and applies them; on leaving, system UI
     * visibility is reset on the custom view while one is still set.
     */
    private void setFullscreen(boolean enabled) {
        Debug.WriteLine("Test", "FullScreenFix setFullscreen()");

        if (enabled) {
            windowAttributes.flags |= 1024;
        } else {
            windowAttributes.flags &= ~1024;
            if (this.customView != null)
                this.customView.setSystemUiVisibility(0);
            else
                this.rootView.setSystemUiVisibility(0);
        }
        window.setAttributes(windowAttributes);

        System.gc();
    }

    /**
     * Same teardown as onHideCustomView. setFullscreen(false) runs before customView is cleared so
     * the UI reset still targets that view, and the callback is told last that the view is gone.
     */
    public void closeFullscreen() {
        Debug.WriteLine("Test", "FullScreenFix closeFullscreen()");

        if (customView == null) {
            return;
        }

        setFullscreen(false);

        decorView = null;
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(customViewContainer);

        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(originalOrientation);

        System.gc();

        return;
    }

    /**
     * Returns early while a dialog exists, so repeated progress events during one load do not
     * stack dialogs; the user cannot cancel it.
     */
    public void showProgress(String title, String message) {
        if (progressDialog != null) {
            return;
        }
        progressDrawable = null;
        progressDialog = null;

        progressDrawable = activity.getResources().getDrawable(R.anim.progress_anim);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminateDrawable(progressDrawable);
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.drawable.icon);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onHideCustomView() {
        Debug.WriteLine("Test", "FullScreenFix onHideCustomView()");

        if (customView == null) {
            return;
        }

        setFullscreen(false);

        decorView = null;
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(customViewContainer);

        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(originalOrientation);

        System.gc();
        return;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any value below 100 keeps a dialog up; only 100 dismisses it.
        if (newProgress != 100) {
            showProgress("處理中...", "系統準備中, 請稍候");
        } else {
            hideProgress();
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        Debug.WriteLine("Test", "FullScreenFix onShowCustomView()");

        // On older API levels nothing is added and only the superclass handles the view.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A custom view is already shown.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Saved so hiding can restore it after the requested orientation is applied below.
            originalOrientation = activity.getRequestedOrientation();

            // Get the decor view.
            decorView = (FrameLayout) activity.getWindow().getDecorView();

            // Make a new container and add it to decor view.
            this.customViewContainer = new TouchBlockingFrameLayout(activity);
            customViewContainer.addView(view, fullScreenLayoutParams);
            decorView.addView(customViewContainer, fullScreenLayoutParams);

            this.customView = view;
            setFullscreen(true);
            this.customViewCallback = callback;

            // Set the orientation.
            activity.setRequestedOrientation(requestedOrientation);
        }

        super.onShowCustomView(view, requestedOrientation, callback);

        System.gc();
    }

    /**
     * Reports every touch as handled, so touches the custom view does not consume stop here
     * instead of reaching views behind it.
     */
    private static class TouchBlockingFrameLayout extends FrameLayout {
        public TouchBlockingFrameLayout(Context context) {
            super(context);
            final Resources res = context.getResources();
            setBackgroundColor(res.getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Eat it
            return true;
        }
    }
}
