/*
 * Sends MemberCheckRq with a single RegisterId element in Text, written in send right before the
 * inherited socket exchange.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class MemberCheckRequest extends XmlRequest {

	private String registerId;

	public MemberCheckRequest(String registerId) {
		super("MemberCheckRq");
		this.registerId = registerId;
	}

	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();
		MiscUtils.setChildText(text, "RegisterId", registerId);
		return super.send();
	}
}
