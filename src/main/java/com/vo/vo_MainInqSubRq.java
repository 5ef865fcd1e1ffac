package com.vo;

public class vo_MainInqSubRq extends vo_XMLRequest {
	private String channelName = "MainInqSubRq";
	public String MainTypeId;
	public vo_MainInqSubRq(){
		
	}
	
	/**
	 * The only body element is MainTypeId, inserted verbatim; null becomes "null".
	 */
	public String setInfo(String MainTypeId){
		this.MainTypeId = MainTypeId;
		return SetXmlSendData(channelName,"<MainTypeId>"+this.MainTypeId+"</MainTypeId>");
	}
}
