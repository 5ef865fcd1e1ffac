package mma.security.component.http.exception;

/**
 * The URL's scheme does not match the bundle's TransferProtocolLevel.
 * @see {@link #getMessage()}
 */
public class UrlProtocalException extends Exception {
	private static final long serialVersionUID = 1L;
	public UrlProtocalException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.URL_PROTOCAL";
	}
}
