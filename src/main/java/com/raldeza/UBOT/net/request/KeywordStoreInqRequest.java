/*
 * Sends KeywordStoreInqRq with a position, a main type id and a keyword. The header's Encoding
 * text is ISO-8859-1, while the bytes sent remain UTF-8.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class KeywordStoreInqRequest extends XmlRequest {
	public String longitude;
	public String latitude;
	public String mainTypeId;
	public String keyword;
	
	public KeywordStoreInqRequest(String long_num, String lati, String mainId, String key) {
		super("KeywordStoreInqRq", "ISO-8859-1");
		longitude = long_num;
		latitude = lati;
		mainTypeId = mainId;
		keyword= key;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		// The longitude value goes under the element name "longitudes" and latitude under a
		// lower-case "latitude", unlike the capitalised names of the other elements.
		MiscUtils.setChildText(text, "longitudes", longitude);
		MiscUtils.setChildText(text, "latitude", latitude);
		MiscUtils.setChildText(text, "MainTypeId", mainTypeId);
		MiscUtils.setChildText(text, "Keyword", keyword);	
		MiscUtils.setChildText(text, "PhonePixel", "00");	
		return super.send();
	}
	
}
