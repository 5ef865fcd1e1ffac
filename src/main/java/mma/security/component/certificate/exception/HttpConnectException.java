package mma.security.component.certificate.exception;

/**
 * HTTP连接异常，携带错误代码
 * @see {@link #getResponseCode()}
 */
public class HttpConnectException extends Exception {
	private static final long serialVersionUID = -3964955122452175389L;
	/**
	 * -1 is only a default; the sole constructor always replaces it.
	 */
	private int _errorCode = -1;
	/**
	 * HTTP连接异常构造函数
	 * @param responseCode 错误代码
	 */
	public HttpConnectException(int responseCode){
		this._errorCode = responseCode;
	}
	/**
	 * Fixed key only; the HTTP code is reachable solely through getResponseCode.
	 */
	@Override
	public String getMessage() {
		return "mtk.exception.HTTP_CONNECT";
	}
	/**
	 * 返回错误代码
	 * @return 错误代码
	 */
	public int getResponseCode() {
		return _errorCode;
	}
}
