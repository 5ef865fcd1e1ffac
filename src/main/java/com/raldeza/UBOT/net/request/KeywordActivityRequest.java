/*
 * Sends KeywordActivityRq with MainTypeId, Keyword and a fixed PhonePixel value in Text. The
 * header names ISO-8859-1 as its Encoding, while XmlRequest.send still writes UTF-8 bytes.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class KeywordActivityRequest extends XmlRequest {
	public String mainTypeId;
	public String keyword;
	
	/**
	 * The fields are public and are read only when send runs, so changes made before then are what
	 * gets sent.
	 */
	public KeywordActivityRequest(String mainTypeId, String keyword) {
		super("KeywordActivityRq", "ISO-8859-1");
		this.mainTypeId = mainTypeId;
		this.keyword = keyword;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "MainTypeId", mainTypeId);
		MiscUtils.setChildText(text, "Keyword", keyword);	
		MiscUtils.setChildText(text, "PhonePixel", "00");	
		return super.send();
	}
}
