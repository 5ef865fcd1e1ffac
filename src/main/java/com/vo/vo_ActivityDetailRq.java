/*
 * Builds the ActivityDetailRq body with PhonePixel then ActivityId elements, storing both values
 * in public fields first.
 */
package com.vo;

public class vo_ActivityDetailRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ActivityDetailRq";
	//推廣代碼
	public String PhonePixel;
	//活動代號
	public String ActivityId;

	//設定資訊
	public String setInfo( String PhonePixel,String ActivityId )
	{
		this.PhonePixel = PhonePixel;
		this.ActivityId = ActivityId;
	    return super.SetXmlSendData(channelName,"<PhonePixel>" + this.PhonePixel + "</PhonePixel>" +
	    											 "<ActivityId>" + this.ActivityId + "</ActivityId>");
	}
}
