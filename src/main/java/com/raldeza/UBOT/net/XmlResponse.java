/*
 * Wraps a parsed reply root and gives access to its Header and Text children; each is null when
 * absent.
 */
package com.raldeza.UBOT.net;

import org.jdom.Element;

public class XmlResponse {
	protected final Element root;
	
	protected XmlResponse(Element root) {
		this.root = root;
	}
	
	public Element getHeader() {
		return root.getChild("Header");
	}
	
	public Element getText() {
		return root.getChild("Text");
	}
}
