package com.vo;

public class vo_NewCardRq extends vo_XMLRequest {
	private String channelName = "NewCardRq";
	
	private String PhonePixel;
	
	public vo_NewCardRq(){
		
	}
	/**
	 * PhonePixel is private, so it can be set only through this call.
	 */
	public String setInfo(String PhonePixel){
		this.PhonePixel = PhonePixel;
		return SetXmlSendData(channelName,"<PhonePixel>"+this.PhonePixel+"</PhonePixel>");
	}
}
