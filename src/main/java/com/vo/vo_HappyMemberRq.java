/*
 * Produces the HappyMemberRq send data by wrapping the phone pixel value in a PhonePixel element
 * and returning what the inherited SetXmlSendData builds from it.
 */
package com.vo;

public class vo_HappyMemberRq extends vo_XMLRequest {
	private String channelName = "HappyMemberRq";
	
	public String PhonePixel;
	public vo_HappyMemberRq(){
		
	}
	
	public String setInfo(String PhonePixel){
		this.PhonePixel = PhonePixel;
		return SetXmlSendData(channelName,"<PhonePixel>"+this.PhonePixel+"</PhonePixel>");
	}
}
