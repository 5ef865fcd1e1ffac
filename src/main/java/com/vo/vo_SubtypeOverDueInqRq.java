package com.vo;

public class vo_SubtypeOverDueInqRq extends vo_XMLRequest {
	private String channelName = "SubtypeOverDueInqRq";
	
	public String MainTypeId;
	public String SubType;
	
	public vo_SubtypeOverDueInqRq(){
	}
	/**
	 * The body is MainTypeId then SubType, each inserted verbatim; nulls become "null".
	 */
	public String setInfo(String MainTypeId,String SubType){
		this.MainTypeId = MainTypeId;
		this.SubType = SubType;
		return SetXmlSendData(channelName,
				"<MainTypeId>"+this.MainTypeId+"</MainTypeId>" +
				"<SubType>"+this.SubType+"</SubType>");
	}
}
