package com.vo;

public class vo_ManagerLinkRq extends vo_XMLRequest {
	private String channelName = "ManagerLinkRq";
	
	public vo_ManagerLinkRq(){
	}
	
	/**
	 * No body elements. null is passed as the body, not an empty string.
	 */
	public String setInfo(){
		return SetXmlSendData(channelName,null);
	}
}
