/*
 * Sends LoginADRq with ADId and ModifyTime in Text. The values are held privately from
 * construction and written only when send runs, just before the socket exchange.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class LoginAdRequest extends XmlRequest {
	private String adId;
	private String modifyTime;
	
	public LoginAdRequest(String ad_id, String modify_time) {
		super("LoginADRq");
		adId = ad_id;
		modifyTime = modify_time;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "ADId", adId);
		MiscUtils.setChildText(text, "ModifyTime", modifyTime);	
		return super.send();
	}
}
