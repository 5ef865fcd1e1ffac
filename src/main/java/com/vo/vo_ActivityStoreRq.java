/*
 * Builds the ActivityStoreRq body from coordinates and an activity id, sent as longitudes,
 * latitude and ActivityId in that order.
 */
package com.vo;

public class vo_ActivityStoreRq extends vo_XMLRequest
{

	//上層識別碼
	private String channelName = "ActivityStoreRq";
	//經度
	public String longitudes;
	//緯度
	public String latitude;
	//活動代碼
	public String ActivityId;

	//設定資訊
	public String setInfo( String longitudes ,String latitude,String ActivityId,String isMember )
	{
		this.longitudes = longitudes;
		this.latitude = latitude;
		this.ActivityId = ActivityId;
		// Only null-ness of isMember counts: a non-null value with any content appends an isMember
		// element fixed at 1, so passing "0" still appends it.
		if(isMember==null)
			return super.SetXmlSendData(channelName,"<longitudes>" + this.longitudes + "</longitudes><latitude>" 
											+ this.latitude + "</latitude><ActivityId>"+ this.ActivityId + "</ActivityId>" );
		else
			return super.SetXmlSendData(channelName,"<longitudes>" + this.longitudes + "</longitudes><latitude>" 
					+ this.latitude + "</latitude><ActivityId>"+ this.ActivityId + "</ActivityId><isMember>1</isMember>" );
	}

}
