package mma.security.component.http.obj;

/**
 * The scheme a task's URL must have: HTTP (plain, no pinning) or HTTPS.
 */
public enum TransferProtocolLevel {
	HTTP, HTTPS
}
