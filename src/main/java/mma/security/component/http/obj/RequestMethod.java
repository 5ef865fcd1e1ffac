package mma.security.component.http.obj;

/**
 * The HTTP methods HttpsTaskWithCertificate sends.
 */
public enum RequestMethod {
	GET, POST, PUT
}
