package mma.security.component.http.obj;

/**
 * The host name check of a pinned request. Default: the standard strict check. Custom: the
 * domain, requested host and peer host must agree, then the strict check, else a peer certificate
 * with the bundled key. StrictCustom: as Custom without the strict check.
 */
public enum HostnameVerifierLevel {
	Default, Custom, StrictCustom
}
