package com.vo;

public class vo_TWDIntRateRq extends vo_XMLRequest {
	private String channelName = "TWDIntRateRq";
	public vo_TWDIntRateRq(){
		
	}
	
	/**
	 * Takes no input; the request is the channel name with a null body.
	 */
	public String setInfo(){
		return SetXmlSendData(channelName,null);
	}
}
