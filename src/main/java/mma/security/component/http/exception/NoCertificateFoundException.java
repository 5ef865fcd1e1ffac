package mma.security.component.http.exception;

/**
 * Certificate binding is on, but the task was given no bundled certificate stream.
 * @see {@link #getMessage()}
 */
public class NoCertificateFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	public NoCertificateFoundException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.NO_CERTIFICATE_FOUND";
	}
}
