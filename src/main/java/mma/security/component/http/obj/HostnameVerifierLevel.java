package mma.security.component.http.obj;

/**
 * The host name check of a pinned request. Default: the standard strict check. Custom: the
 * domain, requested host and peer host must agree, and the strict check must pass. StrictCustom:
 * as Custom, and a peer certificate must also have the bundled key.
 */
public enum HostnameVerifierLevel {
	Default, Custom, StrictCustom
}
