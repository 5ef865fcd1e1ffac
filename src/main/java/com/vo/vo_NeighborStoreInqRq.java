package com.vo;

public class vo_NeighborStoreInqRq extends vo_XMLRequest {
	private String channelName = "NeighborStoreInqRq";
	
	public String longitudes;
	public String latitude;
	public String MainTypeId;
	public vo_NeighborStoreInqRq(){
		
	}
	
	public String setInfo(String longitudes,String latitude,String MainTypeId){
		this.longitudes = longitudes;
		this.latitude = latitude;
		this.MainTypeId = MainTypeId;
		// Coordinates travel as strings, so their format is whatever the caller passed. Element
		// order is longitudes, then latitude, then MainTypeId.
		return SetXmlSendData(channelName,
				"<longitudes>"+this.longitudes+"</longitudes>" +
				"<latitude>"+this.latitude+"</latitude>" +
				"<MainTypeId>"+this.MainTypeId+"</MainTypeId>");
	}
}
