package com.vo;

import com.raldeza.UBOT.net.XmlRequest;

import java.io.IOException;

/**
 * Base of the request builders: wraps a body of XML elements in the DataXML envelope that
 * net.XmlRequest writes, with the channel as TxnName and the body inside Text.
 */
public class vo_XMLRequest {

	public vo_XMLRequest() {
	}

	// A null body gives an empty Text element.
	public String SetXmlSendData(String channelName, String body) {
		try {
			return new Envelope(channelName).write(body == null ? "" : body);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class Envelope extends XmlRequest {
		Envelope(String channelName) {
			super(channelName);
		}

		String write(String body) throws IOException {
			return toXmlString().replace("<Text />", "<Text>" + body + "</Text>");
		}
	}
}
