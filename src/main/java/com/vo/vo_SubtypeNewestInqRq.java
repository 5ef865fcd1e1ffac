package com.vo;

public class vo_SubtypeNewestInqRq extends vo_XMLRequest {
	private String channelName = "SubtypeNewestInqRq";
	
	public String MainTypeId;
	public String SubType;
	public vo_SubtypeNewestInqRq(){
		
	}
	
	public String setInfo(String MainTypeId,String SubType){
		this.MainTypeId = MainTypeId;
		this.SubType = SubType;
		// The trailing empty string adds nothing to the body.
		return SetXmlSendData(channelName,
				"<MainTypeId>"+this.MainTypeId+"</MainTypeId>" +
				"<SubType>"+this.SubType+"</SubType>" +
				"");
	}
}
