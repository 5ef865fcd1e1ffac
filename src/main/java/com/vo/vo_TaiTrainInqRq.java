package com.vo;

/**
 * Train timetable query between two stations on a date, for a period of the day and a car class.
 */
public class vo_TaiTrainInqRq extends vo_XMLRequest {
	private String channelName = "TaiTrainInqRq";
	
	public String StartStation;
	public String EndStation;
	public String StartDate;
	public String StartPeriod;
	public String CarClass;
	
	public vo_TaiTrainInqRq(){
		
	}
	
	public String setInfo(String StartStation,String EndStation,String StartDate,String StartPeriod,String CarClass){
		this.StartStation = StartStation;
		this.EndStation = EndStation;
		this.StartDate = StartDate;
		this.StartPeriod = StartPeriod;
		this.CarClass = CarClass;
		return SetXmlSendData(channelName,
				"<StartStation>"+this.StartStation+"</StartStation>"+
				"<EndStation>"+this.EndStation+"</EndStation>"+
				"<StartDate>"+this.StartDate+"</StartDate>"+
				"<StartPeriod>"+this.StartPeriod+"</StartPeriod>"+
				"<CarClass>"+this.CarClass+"</CarClass>");
	}
}
