/*
 * Builds an HttpTask whose URL is a base address plus mUrl, starts it at once and returns it to
 * the caller; results arrive through mListener. The base address comes from the system property
 * ubot.cardapp.url, with a built-in default.
 */
package com.raldeza.UBOT.HttpConn;

import android.app.Activity;
import android.content.Context;

public class ConnectionManager {
    /**
     * 連線
     *
     * @param context
     * @param activity
     * @param mUrl
     * @param mReqContent
     * @param mResClazz
     * @param mListener
     * @param isShowLoading
     * @param isCloseLoading
     * @return
     */
    public static HttpTask sendRequest(final Context context, final Activity activity, String mUrl, final Object mReqContent,
                                  final Class<?> mResClazz, final HttpTask.ResponseListener mListener, final Boolean isShowLoading, final Boolean isCloseLoading) {
        HttpTask task = new HttpTask(
                context, activity,
                System.getProperty("ubot.cardapp.url", "https://cardapp.bank.example/MobileWeb/rest/") + mUrl,
                mReqContent,
                mResClazz,
                mListener,
                isShowLoading,
                isCloseLoading);
        // AsyncTask requires execute() to be called on the main thread.
        task.execute();

        return task;
    }
}
