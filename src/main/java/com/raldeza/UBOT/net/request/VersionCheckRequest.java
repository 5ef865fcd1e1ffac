/*
 * Sends ChkVersionRq with Type and Version elements in Text, written by send just before the
 * inherited socket exchange.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class VersionCheckRequest extends XmlRequest {
	/**
	 * Type is the same "G" for every request and has no setter, so only the version varies.
	 */
	private String type = "G";;
	private String version;
	
	public VersionCheckRequest(String version) {
		super("ChkVersionRq");
		this.version = version;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "Type", type);
		MiscUtils.setChildText(text, "Version", version);	
		return super.send();
	}
}
