package com.vo;

/**
 * Stops of one railway train on a date, as vo_TWHSDetailInqRq asks them for the high-speed train.
 */
public class vo_TaiTrainDetailInqRq extends vo_XMLRequest {
	private String channelName = "TaiTrainDetailInqRq";

	public String setInfo(String Train,String StartDate){
		return SetXmlSendData(channelName,
				"<Train>"+Train+"</Train>"+
				"<StartDate>"+StartDate+"</StartDate>");
	}
}
