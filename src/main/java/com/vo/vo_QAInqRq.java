package com.vo;

public class vo_QAInqRq extends vo_XMLRequest {
	private String channelName = "QAInqRq";
	
	public vo_QAInqRq(){
	}
	
	/**
	 * No body elements; null is passed as the body.
	 */
	public String setInfo(){
		return SetXmlSendData(channelName,null);
	}
}
