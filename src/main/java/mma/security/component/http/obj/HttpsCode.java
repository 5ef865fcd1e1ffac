/*
 * Defines integer result codes for HTTPS and certificate work: zero for success, one catch-all
 * exception code, and specific codes for missing network, missing parameters, certificate save and
 * expiry failures, and network I/O errors.
 */
package mma.security.component.http.obj;

public class HttpsCode {
	
	public static final int SUCCESSCODE = 0x00;
	/**
	 * CertificateChecker.handleErrorStatus falls back to this code for any exception it does not
	 * map to a more specific one.
	 */
	public static final int EXCEPTIONCODE = 0x7FFFFFFF;
	public static final int EXCEPTIONCODE_NO_INTERNET = 0x2329;
	public static final int EXCEPTIONCODE_PARAMETER_HOSTNAME_NOT_FOUND = 0x232A;
	public static final int EXCEPTIONCODE_PARAMETER_ROOT_CERTIFICATE_NOT_FOUND = 0x232B;
	public static final int EXCEPTIONCODE_HANDSHAKE_CERTIFICATE_CHAIN_NOT_FOUND = 0x232C;
  
	public static final int EXCEPTIONCODE_CERTIFICATE_EXPIRED = 0x232E;
	public static final int EXCEPTIONCODE_SAVE_CERTIFICATE = 0x232D;

 
	public static final int EXCEPTIONCODE_UNKNOWN_HOST_EXCEPTION = 0x235B;
	public static final int EXCEPTIONCODE_SOCKET_TIMEOUT_EXCEPTION = 0x235C;
	public static final int EXCEPTIONCODE_CONNECT_TIMEOUT_EXCEPTION = 0x235D;
	public static final int EXCEPTIONCODE_IO_EXCEPTION = 0x235E;
}
