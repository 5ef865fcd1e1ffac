package com.vo;

public class vo_TWHSInqRq extends vo_XMLRequest {
	private String channelName = "TWHSInqRq";
	
	public String StartStation;
	public String EndStation;
	public String StartDate;
	public String StartHour;
	
	public vo_TWHSInqRq(){
		
	}
	
	public String setInfo(String StartStation,String EndStation,String StartDate,String StartHour){
		this.StartStation = StartStation;
		this.EndStation = EndStation;
		this.StartDate = StartDate;
		this.StartHour = StartHour;
		// The closing empty string adds nothing. Values appear exactly as passed, and null is
		// written as the text null.
		return SetXmlSendData(channelName,
				"<StartStation>"+this.StartStation+"</StartStation>"+
				"<EndStation>"+this.EndStation+"</EndStation>"+
				"<StartDate>"+this.StartDate+"</StartDate>"+
				"<StartHour>"+this.StartHour+"</StartHour>"+
				"");
	}
}
