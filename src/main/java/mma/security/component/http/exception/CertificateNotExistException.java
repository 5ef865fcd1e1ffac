package mma.security.component.http.exception;

/**
 * The issuer of the bundled certificate is not among the device's system CAs.
 * @see {@link #getMessage()}
 */
public class CertificateNotExistException extends Exception {
	private static final long serialVersionUID = 1L;
	public CertificateNotExistException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.CERTIFICATE_NOT_EXIST";
	}
}
