/*
 * Sends MessageBoardRq with contact details and a message. The header carries ISO-8859-1 as its
 * Encoding text, while send writes UTF-8 bytes.
 */
package com.raldeza.UBOT.net.request;

import java.io.IOException;

import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.net.XmlRequest;
import com.raldeza.UBOT.net.XmlResponse;

import org.jdom.Element;
import org.jdom.input.JDOMParseException;

public class MessageBoardRequest extends XmlRequest {
	private String name;
	private String sex;
	private String age;
	private String tel;
	private String email;
	private String address;
	private String message;
	private String service;
	
	/**
	 * In this constructor service comes before msg, while send writes Message before Service. The
	 * name argument is sent as the CName element.
	 */
	public MessageBoardRequest(String name, String sex, String age, String tel, String email, String address, String service, String msg) {
		super("MessageBoardRq", "ISO-8859-1");
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.tel = tel;
		this.email = email;
		this.address = address;
		message = msg;
		this.service = service;
	}
	
	@Override
	public XmlResponse send() throws IOException, JDOMParseException {
		Element text = getText();		
		MiscUtils.setChildText(text, "CName", name);
		MiscUtils.setChildText(text, "Sex", sex);
		MiscUtils.setChildText(text, "Age", age);
		MiscUtils.setChildText(text, "Tel", tel);
		MiscUtils.setChildText(text, "Email", email);
		MiscUtils.setChildText(text, "Address", address);
		MiscUtils.setChildText(text, "Message", message);
		MiscUtils.setChildText(text, "Service", service);
		return super.send();
	}
}
