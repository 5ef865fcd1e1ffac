/*
 * Sends one JSON request and passes the decoded reply to a listener. doInBackground wraps the
 * request object as a Gson string, adds a header with an encrypted timestamp, and posts it through
 * HttpUtil.sendPost. onPostExecute then runs parseResult on the main thread, which checks the
 * return code and calls onResponse or onError. Only after that does the base class send its
 * end-of-processing event.
 */
package com.raldeza.UBOT.HttpConn;

import android.app.Activity;
import android.content.Context;

import com.TorvoRix.UBOTHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeza.UBOT.HttpConn.Obj.JSONRequest;
import com.raldeza.UBOT.HttpConn.Obj.JSONResponse;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.util.CryptoUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import mma.security.component.diagnostics.Debug;

/**
 * @className: HttpTask
 * @classDescription: 網路傳輸
 */
public class HttpTask extends BaseAsyncTask {
    private Activity mAct;
    private Context mCxt;
    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ResponseListener mListener;
    private Object mReqContent;
    private Class<?> mResClassType;
    private String mUrl;

    /**
     * onResponse gets either the body decoded to the class given to the constructor, or the reply
     * header when there is no body. onError gets the server's header or the local "-1" header.
     */
    public interface ResponseListener {
        void onError(CommonHeader commonHeader);

        void onResponse(Object obj);
    }

    public HttpTask(Context context, Activity activity, String url, Object obj, Class<?> cls, ResponseListener responseListener, Boolean isShowLoading, Boolean isCloseLoading) {
        super(context, activity, isShowLoading, isCloseLoading);
        this.mCxt = context;
        this.mAct = activity;
        this.mReqContent = obj;
        this.mUrl = url;
        this.mResClassType = cls;
        this.mListener = responseListener;
    }

    private CommonHeader createErrorHeader() {
        CommonHeader commonHeader = new CommonHeader();
        commonHeader.setReturnCode("-1");
        commonHeader.setReturnMsg("native: Gson Data Error");
        return commonHeader;
    }

    /**
     * The return code and message start empty. The transaction serial is the current time in
     * milliseconds as decimal text, encrypted by CryptoUtil with
     * MiscUtils.getSecondEmbeddedValue().
     */
    private CommonHeader createHeader() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        CommonHeader commonHeader = new CommonHeader();
        commonHeader.setReturnCode("");
        commonHeader.setReturnMsg("");
        commonHeader.setTxSn(CryptoUtil.encrypt(String.valueOf(new Date().getTime()), MiscUtils.getSecondEmbeddedValue()));
        return commonHeader;
    }

    /**
     * A null input, which doInBackground returns after a failed send, produces no callback. An
     * empty string does the same, because Gson returns null for it. Any exception while decoding,
     * including a reply without a header, is reported through onError with createErrorHeader().
     */
    private void parseResult(String str) {
        try {
            Debug.WriteLine("MrR:\t<-\t" + str);
            if (str != null) {
                JSONResponse response = gson.fromJson(str, JSONResponse.class);
                if (response != null) {
                    // Only "0000" counts as success. Any other code goes to onError with the
                    // server's header unchanged.
                    Boolean flag = response.responseHeader.getReturnCode().equals("0000");
                    if (flag) {
                        if (mListener != null) {
                            ResponseListener responseListener;
                            Object obj;
                            if (response.responseBody != null) {
                                responseListener = mListener;
                                // The body's data field is itself a JSON string, so it is decoded
                                // a second time into the requested class.
                                obj = gson.fromJson(response.responseBody.data, mResClassType);
                            } else {
                                responseListener = mListener;
                                obj = response.responseHeader;
                            }
                            responseListener.onResponse(obj);
                        }
                    } else {
                        mListener.onError(response.responseHeader);
                    }
                }
            }
        } catch (Exception e) {
            Debug.WriteLine("Gson Error", e.toString());
            mListener.onError(createErrorHeader());
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        JSONRequest request = new JSONRequest();
        CommonBody body = new CommonBody();

        // Passing an empty string as the content leaves requestBody null. Gson omits null fields,
        // so the request is then sent with no body key.
        if (!mReqContent.equals("")) {
            body.data = gson.toJson(mReqContent);
            request.requestBody = body;
        }

        try {
            // If the header cannot be built, the trace is printed and the request goes out without
            // a header.
            request.requestHeader = createHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonString = gson.toJson(request);
        Debug.WriteLine("MrR:\t->\t", jsonString);

        try {
            return HttpUtil.sendPost(mAct, mUrl, jsonString);
        } catch (Exception e) {
            Debug.WriteLine("MrR:\t" + e.toString());
            ((MainTitle) mAct).sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, mCxt.getResources().getString(R.string.connection_error));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String str) {
        parseResult(str);
        super.onPostExecute(str);
    }
}
