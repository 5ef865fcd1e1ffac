/*
 * Checked exception for a handshake whose server certificate chain is missing; it holds no state
 * of its own.
 */
package mma.security.component.certificate.exception;

/**
 * 服务器证书链丢失异常
 * @see {@link #getMessage()}
 */
public class HandshakeCertificateChainNotFoundException extends Exception {
	private static final long serialVersionUID = 865316718849819884L;
	/**
	 * 服务器证书链丢失异常构造函数
	 */
	public HandshakeCertificateChainNotFoundException(){
	}
	@Override
	public String getMessage() {
		// This key is returned wherever the exception is thrown, so callers can compare on it.
		return "mtk.exception.HANDSHAKE_CERTIFICATE_CHAIN_NOT_FOUND";
	}
}
