/*
 * Mutable key and value strings, both public and null until assigned.
 */
package com.raldeza.UBOT.net.request;

public class NamePair {
	public String key;
	public String value;
}
