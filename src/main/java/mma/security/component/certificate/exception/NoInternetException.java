/*
 * Checked exception for when no network connection is available; it holds no state.
 */
package mma.security.component.certificate.exception;

/**
 * 网络连接异常（没有网络连接）
 * @see {@link #getMessage()}
 */
public class NoInternetException extends Exception {
	private static final long serialVersionUID = 6503381163695162487L;
	/**
	 * 网络连接异常构造函数
	 */
	public NoInternetException(){
	}
	@Override
	public String getMessage() {
		// The key is constant, and the constructor records no cause or detail.
		return "mtk.exception.NO_INTERNET";
	}
}
