/*
 * Builds the ActivityStoreRq body: setInfo stores the coordinates and activity id, then sends
 * longitudes, latitude and ActivityId in that order. Each call overwrites the stored fields, so
 * the object holds only the last request built.
 */
package com.vo;

public class ActivityStoreRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ActivityStoreRq";
	//經度
	public String longitudes;
	//緯度
	public String latitude;
	//郵遞區號
	public String ZipCode;
	//活動代號
	public String ActivityId;

	//設定資訊
	public String setInfo( String longitudes ,String latitude,String ActivityId )
	{
		this.longitudes = longitudes;
		this.latitude = latitude;
		this.ActivityId = ActivityId;
		
	    return super.SetXmlSendData(channelName,"<longitudes>" + this.longitudes + "</longitudes>" +
	    									    "<latitude>" + this.latitude + "</latitude><ActivityId>" + this.ActivityId + "</ActivityId>" );
	}
}
