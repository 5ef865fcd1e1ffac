package com.vo;

public class vo_ServicePhoneInqRq extends vo_XMLRequest {
	private String channelName = "ServicePhoneInqRq";
	
	public vo_ServicePhoneInqRq(){
	}
	
	/**
	 * Sends only the channel; the body argument is null.
	 */
	public String setInfo(){
		return SetXmlSendData(channelName,null);
	}
}
