package com.vo;

public class vo_PositionGeneralRq extends vo_XMLRequest {
	private String channelName = "PositionGeneralRq";
	
	public String StoreId;
	public String ActivityId;
	public vo_PositionGeneralRq(){
		
	}
	
	/**
	 * PhonePixel is written into the XML but not kept on the object, unlike StoreId and
	 * ActivityId.
	 */
	public String setInfo(String StoreId,String ActivityId,String PhonePixel){
		this.StoreId = StoreId;
		this.ActivityId = ActivityId;
		return SetXmlSendData(channelName,
				"<StoreId>"+this.StoreId+"</StoreId>" +
				"<ActivityId>"+this.ActivityId+"</ActivityId>" +
				"<PhonePixel>"+PhonePixel+"</PhonePixel>");
	}
}
