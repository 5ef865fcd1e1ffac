package mma.security.component.certificate.obj;

/**
 * The TLS protocol versions a socket of this component may use.
 */
public enum ServerEnabledProtocol {
	TLSv11_TLSv12(new String[] { "TLSv1.1", "TLSv1.2" });

	private final String[] mTypeCode;

	ServerEnabledProtocol(String[] typeCode) {
		mTypeCode = typeCode;
	}

	/**
	 * The protocol names as SSLSocket.setEnabledProtocols takes them.
	 */
	public String[] GetTypeCode() {
		return mTypeCode.clone();
	}
}
