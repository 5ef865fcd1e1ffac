/*
 * Base for background tasks that return a String and bracket each run with loading events sent to
 * the host screen. onPreExecute sends ON_START_PROCESSING when mIsShowLoading is true, and
 * onPostExecute sends ON_END_PROCESSING when mIsCloseLoading is true, each before the superclass
 * call.
 */
package com.raldeza.UBOT.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, String> {
    private Activity mActivity;
    private Context mContext;
    public Boolean mIsShowLoading;
    public Boolean mIsCloseLoading;

    public BaseAsyncTask(Context context, Activity activity, Boolean isShowLoading, Boolean isCloseLoading) {
        this.mContext = context;
        this.mActivity = activity;
        this.mIsShowLoading = isShowLoading;
        this.mIsCloseLoading = isCloseLoading;
    }

    /**
     * Works only when the activity given to the constructor is a MainTitle. Both flags must be
     * non-null, since they are unboxed here and in showLoadingDialog.
     */
    protected void closeLoadingDialog() {
        if (mIsCloseLoading) {
            MainTitle uboActivity = (MainTitle) mActivity;
            uboActivity.sendEventMessage(UBOTHandler.ON_END_PROCESSING);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    @Override
    protected void onPostExecute(String str) {
        closeLoadingDialog();
        super.onPostExecute(str);
    }

    @Override
    protected void onPreExecute() {
        showLoadingDialog();
        super.onPreExecute();
    }

    protected void showLoadingDialog() {
        if (mIsShowLoading) {
            MainTitle uboActivity = (MainTitle) mActivity;
            uboActivity.sendEventMessage(UBOTHandler.ON_START_PROCESSING);
        }
    }
}
