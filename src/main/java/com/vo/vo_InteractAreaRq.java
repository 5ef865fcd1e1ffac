package com.vo;

public class vo_InteractAreaRq extends vo_XMLRequest {
	private String channelName = "InteractAreaRq";

	public vo_InteractAreaRq() {

	}

	/**
	 * Sends an empty body. Here the entry point is getXmlData, not setInfo.
	 */
	public String getXmlData() {
		return this.SetXmlSendData(this.channelName, "");
	}
}
