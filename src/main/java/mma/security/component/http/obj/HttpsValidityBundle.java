package mma.security.component.http.obj;

import java.security.cert.Certificate;

/**
 * The result of HttpsUtil.CertificateCheckValidity: whether the certificate is inside its
 * validity dates, the certificate when it is, and the exception when it is not.
 */
public class HttpsValidityBundle {
	private boolean _isVaildity = false;
	private Certificate _certificate = null;
	private Exception _exception = null;

	public boolean is_isVaildity() {
		return _isVaildity;
	}

	public void set_isVaildity(boolean value) {
		_isVaildity = value;
	}

	public Certificate get_certificate() {
		return _certificate;
	}

	public void set_certificate(Certificate value) {
		_certificate = value;
	}

	public Exception get_exception() {
		return _exception;
	}

	public void set_exception(Exception value) {
		_exception = value;
	}
}
