package mma.security.component.certificate.exception;

/**
 * The bundled certificate could not be stored in SQLite (CertificateInitial.SavePreloadCertificate gave false).
 * @see {@link #getMessage()}
 */
public class SaveCertificateException extends Exception {
	private static final long serialVersionUID = 1L;
	public SaveCertificateException(){
	}
	@Override
	public String getMessage() {
		return "mtk.exception.SAVE_CERTIFICATE";
	}
}
