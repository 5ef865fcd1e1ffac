package mma.security.component.certificate.obj;

/**
 * Where the bundled root must be matched. Default: in both the handshake chain and the HTTPS
 * connection chain. Simple: in the handshake chain only.
 */
public enum CertificateVerifyIntegrity {
	Default, Simple
}
