/*
 * Sends DownActDetailRq. Its send writes MainMenuCode, Id and a fixed PhonePixel value into the
 * Text element, then hands off to XmlRequest.send for the socket exchange.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class ActDetailRequest extends XmlRequest {
	private String mainMenuCode;
	private String id;
	
	public ActDetailRequest(String mainMenuCode, String id) {
		super("DownActDetailRq");
		this.mainMenuCode = mainMenuCode;
		this.id = id;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "MainMenuCode", mainMenuCode);
		MiscUtils.setChildText(text, "Id", id);
		MiscUtils.setChildText(text, "PhonePixel", "00");	
		return super.send();
	}
}
