/*
 * Sends LoginADBClickRq with ADId and ClickType in Text. The public fields can still be changed
 * after construction, up to the call to send, which reads them.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class LoginAdClickRequest extends XmlRequest {
	public String adId;
	public String clickType;
	
	public LoginAdClickRequest(String ad_Id, String cType) {
		super("LoginADBClickRq");
		adId = ad_Id;
		clickType = cType;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "ADId", adId);
		MiscUtils.setChildText(text, "ClickType", clickType);	
		return super.send();
	}
	
}
