package mma.security.component.http.exception;

/**
 * The requested host name, the bundle's domain name and the peer host do not agree.
 * @see {@link #getMessage()}
 */
public class HostnameVerifierWithHostNameErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	public HostnameVerifierWithHostNameErrorException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.HOSTNAME_VERIFIER_WITH_HOSTNAME_ERROR";
	}
}
