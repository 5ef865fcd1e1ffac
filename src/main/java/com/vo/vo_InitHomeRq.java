package com.vo;

public class vo_InitHomeRq extends vo_XMLRequest {
	private String channelName = "InitHomeRq";
	public vo_InitHomeRq(){
		
	}
	
	/**
	 * UidFromApp is only sent, not stored; a null would go out as "null".
	 */
	public String setInfo(String UidFromApp){
		return SetXmlSendData(channelName,"<UidFromApp>"+UidFromApp+"</UidFromApp>");
	}
}
