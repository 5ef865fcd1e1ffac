/*
 * Builds and sends an XML request named PaymentForBarcodeRq that carries an ID value and a birth
 * value.
 */
package com.raldeza.UBOT.creditcard;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import java.io.IOException;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class PaymentBarcodeRequest extends XmlRequest {
	public String reveId;
	public String reveBirth;
	
	public PaymentBarcodeRequest(String reveId, String reveBirth) {
		super("PaymentForBarcodeRq");
		this.reveId = reveId;
		this.reveBirth = reveBirth;
	}

	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		// The children are written just before the base send, so changes to the public fields
		// after construction are still included.
		Element parent = getText();
		
		MiscUtils.setChildText(parent, "REVE-ID", reveId);
		MiscUtils.setChildText(parent, "REVE-BIRTH", reveBirth);
		
		return super.send();
	}
}
