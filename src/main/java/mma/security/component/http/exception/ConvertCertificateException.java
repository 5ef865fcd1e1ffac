package mma.security.component.http.exception;

/**
 * The stream holds no X.509 certificate that could be read.
 * @see {@link #getMessage()}
 */
public class ConvertCertificateException extends Exception {
	private static final long serialVersionUID = 1L;
	public ConvertCertificateException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.CONVERT_CERTIFICATE";
	}
}
