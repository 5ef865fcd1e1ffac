package mma.security.component.certificate.obj;

import android.os.Handler;

import java.io.InputStream;

/**
 * What a caller gives CertificateChecker.StartCheckRootCertificatePinningTask: the bundled root
 * (asset name, or the stream CertificateChecker sets), the expected leaf CN, the checks to run and
 * the Handler that gets the result (what 0 + obj true, or an error code; data "mExtraData").
 */
public class RootCertificatePinningBundle {
	private CertificatePinningLevel mCertificatePinningLevel = CertificatePinningLevel.Default;
	private String mLocalRootCertificateName = "";
	private String mCN = "";
	private InputStream mRootCaInputStream = null;
	private ServerEnabledProtocol mServerEnabledProtocol = ServerEnabledProtocol.TLSv11_TLSv12;
	private CertificateVerifyType mCertificateVerifyType = CertificateVerifyType.Default;
	private CertificateVerifyIntegrity mCertificateVerifyIntegrity = CertificateVerifyIntegrity.Default;
	private String mExtraData = "";
	private boolean mIsSave2SQLite = true;
	private Handler mReturnHandler = null;

	public CertificatePinningLevel get_mCertificatePinningLevel() {
		return mCertificatePinningLevel;
	}

	public void set_mCertificatePinningLevel(CertificatePinningLevel value) {
		mCertificatePinningLevel = value;
	}

	public String get_mLocalRootCertificateName() {
		return mLocalRootCertificateName;
	}

	public void set_mLocalRootCertificateName(String value) {
		mLocalRootCertificateName = value;
	}

	public String get_mCN() {
		return mCN;
	}

	public void set_mCN(String value) {
		mCN = value;
	}

	public InputStream get_mRootCaInputStream() {
		return mRootCaInputStream;
	}

	public void set_mRootCaInputStream(InputStream value) {
		mRootCaInputStream = value;
	}

	public ServerEnabledProtocol get_mServerEnabledProtocol() {
		return mServerEnabledProtocol;
	}

	public void set_mServerEnabledProtocol(ServerEnabledProtocol value) {
		mServerEnabledProtocol = value;
	}

	public CertificateVerifyType get_mCertificateVerifyType() {
		return mCertificateVerifyType;
	}

	public void set_mCertificateVerifyType(CertificateVerifyType value) {
		mCertificateVerifyType = value;
	}

	public CertificateVerifyIntegrity get_mCertificateVerifyIntegrity() {
		return mCertificateVerifyIntegrity;
	}

	public void set_mCertificateVerifyIntegrity(CertificateVerifyIntegrity value) {
		mCertificateVerifyIntegrity = value;
	}

	public String get_mExtraData() {
		return mExtraData;
	}

	public void set_mExtraData(String value) {
		mExtraData = value;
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
}
