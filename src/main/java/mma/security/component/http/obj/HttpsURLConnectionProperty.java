package mma.security.component.http.obj;

import android.content.ContentValues;

/**
 * The request settings of HttpsTaskWithCertificate: method, timeouts in seconds, cache and
 * input/output flags (a POST or PUT needs doOutput), and the request headers (null: the default
 * XML headers).
 */
public class HttpsURLConnectionProperty {
	private RequestMethod mRequestMethod = RequestMethod.GET;
	private int mReadTimeout = 30;
	private int mConnectTimeout = 30;
	private boolean mUseCaches = false;
	private boolean mDoInput = true;
	private boolean mDoOutput = false;
	private ContentValues mRequestProperty = null;

	public RequestMethod get_mRequestMethod() {
		return mRequestMethod;
	}

	public void set_mRequestMethod(RequestMethod value) {
		mRequestMethod = value;
	}

	public int get_mReadTimeout() {
		return mReadTimeout;
	}

	public void set_mReadTimeout(int value) {
		mReadTimeout = value;
	}

	public int get_mConnectTimeout() {
		return mConnectTimeout;
	}

	public void set_mConnectTimeout(int value) {
		mConnectTimeout = value;
	}

	public boolean is_mUseCaches() {
		return mUseCaches;
	}

	public void set_mUseCaches(boolean value) {
		mUseCaches = value;
	}

	public boolean is_mDoInput() {
		return mDoInput;
	}

	public void set_mDoInput(boolean value) {
		mDoInput = value;
	}

	public boolean is_mDoOutput() {
		return mDoOutput;
	}

	public void set_mDoOutput(boolean value) {
		mDoOutput = value;
	}

	public ContentValues get_mRequestProperty() {
		return mRequestProperty;
	}

	public void set_mRequestProperty(ContentValues value) {
		mRequestProperty = value;
	}
}
