package com.vo;

public class vo_SubtypeNeighborStoreInqRq extends vo_XMLRequest {
	private String channelName = "SubtypeNeighborStoreInqRq";
	
	public String longitudes;
	public String latitude;
	public String MainTypeId;
	public String SubType;
	public vo_SubtypeNeighborStoreInqRq(){
		
	}
	
	public String setInfo(String longitudes,String latitude,String MainTypeId,String SubType){
		this.longitudes = longitudes;
		this.latitude = latitude;
		this.MainTypeId = MainTypeId;
		this.SubType = SubType;
		// Elements are written as longitudes, latitude, MainTypeId, then SubType. The coordinates
		// are passed through as the caller's strings.
		return SetXmlSendData(channelName,
				"<longitudes>"+this.longitudes+"</longitudes>" +
				"<latitude>"+this.latitude+"</latitude>" +
				"<MainTypeId>"+this.MainTypeId+"</MainTypeId>" +
				"<SubType>"+this.SubType+"</SubType>");
	}
}
