package mma.security.component.http.obj;

import android.os.Handler;

import java.io.InputStream;

import mma.security.component.certificate.obj.ServerEnabledProtocol;

/**
 * What a caller gives CertificateChecker.StartHttpsWithCertificatePinningTask: the bundled CA
 * (asset name, or the stream CertificateChecker sets), the domain it is stored under, the checks,
 * the request (property and data) and the Handler that gets the result (what 0 + obj
 * HttpsTaskResult, or an error code).
 */
public class HttpsTaskBundle {
	private TransferProtocolLevel mTransferProtocolLevel = TransferProtocolLevel.HTTPS;
	private boolean mNeedCertificateBindingWithHttps = true;
	private String mDomainName = null;
	private String mLocalRootCertificateName = "";
	private InputStream mCaInputStream = null;
	private boolean mIsSave2SQLite = true;
	private Handler mReturnHandler = null;
	private boolean mNeedCheckCertificateExistAndroid = true;
	private HostnameVerifierLevel mUseHostnameVerifierLevel = HostnameVerifierLevel.Default;
	private ServerEnabledProtocol mServerEnabledProtocol = ServerEnabledProtocol.TLSv11_TLSv12;
	private HttpsURLConnectionProperty mHttpsURLConnectionProperty = null;
	private String mGetData = "";
	private String mPostData = "";
	private String mPutData = "";

	public TransferProtocolLevel get_mTransferProtocolLevel() {
		return mTransferProtocolLevel;
	}

	public void set_mTransferProtocolLevel(TransferProtocolLevel value) {
		mTransferProtocolLevel = value;
	}

	public boolean is_mNeedCertificateBindingWithHttps() {
		return mNeedCertificateBindingWithHttps;
	}

	public void set_mNeedCertificateBindingWithHttps(boolean value) {
		mNeedCertificateBindingWithHttps = value;
	}

	public String get_mDomainName() {
		return mDomainName;
	}

	public void set_mDomainName(String value) {
		mDomainName = value;
	}

	public String get_mLocalRootCertificateName() {
		return mLocalRootCertificateName;
	}

	public void set_mLocalRootCertificateName(String value) {
		mLocalRootCertificateName = value;
	}

	public InputStream get_mCaInputStream() {
		return mCaInputStream;
	}

	public void set_mCaInputStream(InputStream value) {
		mCaInputStream = value;
	}

	public boolean is_mIsSave2SQLite() {
		return mIsSave2SQLite;
	}

	public void set_mIsSave2SQLite(boolean value) {
		mIsSave2SQLite = value;
	}

	public Handler get_mReturnHandler() {
		return mReturnHandler;
	}

	public void set_mReturnHandler(Handler value) {
		mReturnHandler = value;
	}

	public boolean is_mNeedCheckCertificateExistAndroid() {
		return mNeedCheckCertificateExistAndroid;
	}

	public void set_mNeedCheckCertificateExistAndroid(boolean value) {
		mNeedCheckCertificateExistAndroid = value;
	}

	public HostnameVerifierLevel get_mUseHostnameVerifierLevel() {
		return mUseHostnameVerifierLevel;
	}

	public void set_mUseHostnameVerifierLevel(HostnameVerifierLevel value) {
		mUseHostnameVerifierLevel = value;
	}

	public ServerEnabledProtocol get_mServerEnabledProtocol() {
		return mServerEnabledProtocol;
	}

	public void set_mServerEnabledProtocol(ServerEnabledProtocol value) {
		mServerEnabledProtocol = value;
	}

	public HttpsURLConnectionProperty get_mHttpsURLConnectionProperty() {
		return mHttpsURLConnectionProperty;
	}

	public void set_mHttpsURLConnectionProperty(HttpsURLConnectionProperty value) {
		mHttpsURLConnectionProperty = value;
	}

	public String get_mGetData() {
		return mGetData;
	}

	public void set_mGetData(String value) {
		mGetData = value;
	}

	public String get_mPostData() {
		return mPostData;
	}

	public void set_mPostData(String value) {
		mPostData = value;
	}

	public String get_mPutData() {
		return mPutData;
	}

	public void set_mPutData(String value) {
		mPutData = value;
	}
}
