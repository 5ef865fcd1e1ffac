package com.vo;

public class vo_OverDueInqRq extends vo_XMLRequest {
	private String channelName = "OverDueInqRq";
	
	public String MainTypeId;
	public vo_OverDueInqRq(){
		
	}
	
	/**
	 * Same body as NewestInqRq; only the channel name differs.
	 */
	public String setInfo(String MainTypeId){
		this.MainTypeId = MainTypeId;
		return SetXmlSendData(channelName,"<MainTypeId>"+this.MainTypeId+"</MainTypeId>");
	}
}
