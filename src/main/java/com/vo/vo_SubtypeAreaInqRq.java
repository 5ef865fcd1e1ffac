package com.vo;

public class vo_SubtypeAreaInqRq extends vo_XMLRequest {
	private String channelName = "SubtypeAreaInqRq";
	
	public String ZipCode;
	public String MainTypeId;
	public String SubType;
	public vo_SubtypeAreaInqRq(){
		
	}
	
	public String setInfo(String ZipCode,String MainTypeId,String SubType){
		this.ZipCode = ZipCode;
		this.MainTypeId = MainTypeId;
		this.SubType = SubType;
		// A null argument is written as the text null inside its element.
		return SetXmlSendData(channelName,
				"<ZipCode>"+this.ZipCode+"</ZipCode>" +
				"<MainTypeId>"+this.MainTypeId+"</MainTypeId>" +
				"<SubType>"+this.SubType+"</SubType>");
	}
}
