/*
 * Checked exception for an expired certificate; it holds no state of its own.
 */
package mma.security.component.certificate.exception;

/**
 * 证书过期异常
 * @see {@link #getMessage()}
 */
public class CertificateExpiredException extends Exception {
	private static final long serialVersionUID = 5094811929388747524L;
	/**
	 * 证书过期异常构造函数
	 */
	public CertificateExpiredException(){
	}
	@Override
	public String getMessage() {
		// Every instance returns this same key, because the no-argument constructor stores nothing
		// that could vary it.
		return "mtk.exception.CERTIFICATE_EXPIRED";
	}
}
