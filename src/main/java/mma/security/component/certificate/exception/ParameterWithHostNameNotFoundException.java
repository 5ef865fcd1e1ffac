/*
 * Checked exception for a call made without the host name parameter; it holds no state.
 */
package mma.security.component.certificate.exception;

/**
 * 主机名未指定异常
 * @see {@link #getMessage()}
 */
public class ParameterWithHostNameNotFoundException extends Exception {
	private static final long serialVersionUID = 8815996954895081639L;
	/**
	 * 主机名丢失异常构造函数
	 */
	public ParameterWithHostNameNotFoundException(){
	}
	@Override
	public String getMessage() {
		// Every instance shares this constant key.
		return "mtk.exception.PARAMETER_HOSTNAME_NOT_FOUND";
	}
}
