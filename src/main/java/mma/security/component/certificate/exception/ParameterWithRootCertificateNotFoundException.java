/*
 * Checked exception for a call made without the root certificate parameter; it holds no state.
 */
package mma.security.component.certificate.exception;

/**
 * 根证书丢失异常（根证书未指定）
 * @see {@link #getMessage()}
 */
public class ParameterWithRootCertificateNotFoundException extends Exception {
	private static final long serialVersionUID = 1182627810351406603L;
	/**
	 * 根证书丢失异常构造函数
	 */
	public ParameterWithRootCertificateNotFoundException(){
	}
	@Override
	public String getMessage() {
		// The key is constant, because the empty constructor leaves nothing to add to it.
		return "mtk.exception.PARAMETER_ROOT_CERTIFICATE_NOT_FOUND";
	}
}
