package mma.security.component.certificate.obj;

/**
 * How the bundled root is matched against a server chain. Default: a key of the chain verifies the
 * root's signature. Equal: a key of the chain equals the root's public key.
 */
public enum CertificateVerifyType {
	Default, Equal
}
