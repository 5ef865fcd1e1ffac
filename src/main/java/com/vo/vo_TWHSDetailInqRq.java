package com.vo;

public class vo_TWHSDetailInqRq extends vo_XMLRequest {
	private String channelName = "TWHSDetailInqRq";

	public String Train;
	public String StartDate;
	public vo_TWHSDetailInqRq(){
	}
	
	public String setInfo(String Train,String StartDate){
		this.Train = Train;
		this.StartDate = StartDate;
		// The leading and trailing empty strings add nothing, so the body is just the two
		// elements.
		return SetXmlSendData(channelName,
				"" +
				"<Train>"+this.Train+"</Train>"+
				"<StartDate>"+this.StartDate+"</StartDate>"+
				"");
	}
}
