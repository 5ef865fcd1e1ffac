package mma.security.component.http.exception;

/**
 * The task was given a null or empty URL.
 * @see {@link #getMessage()}
 */
public class UrlIsEmptyException extends Exception {
	private static final long serialVersionUID = 1L;
	public UrlIsEmptyException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.URL_IS_EMPTY";
	}
}
