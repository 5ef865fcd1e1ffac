package com.vo;

public class vo_NewestInqRq extends vo_XMLRequest {
	private String channelName = "NewestInqRq";
	
	public String MainTypeId;
	public vo_NewestInqRq(){
		
	}
	
	/**
	 * The body carries only MainTypeId, inserted verbatim; null becomes "null".
	 */
	public String setInfo(String MainTypeId){
		this.MainTypeId = MainTypeId;
		return SetXmlSendData(channelName,"<MainTypeId>"+this.MainTypeId+"</MainTypeId>");
	}
}
