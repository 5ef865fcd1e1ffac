package mma.security.component.certificate.obj;

/**
 * How much of the handshake a root pinning check verifies. Default: the bundled root, the HTTPS
 * leaf CN, the handshake chain, the handshake leaf CN and the peer host. Simple: the root and the
 * HTTPS leaf CN only.
 */
public enum CertificatePinningLevel {
	Default, Simple
}
