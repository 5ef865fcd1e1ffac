/*
 * Builds the ActivityStoreListRq body from an activity id and a zip code; the zip code goes out in
 * a Zipcode element.
 */
package com.vo;

public class ActivityStoreListRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ActivityStoreListRq";
	//活動代號
	public String ActivityId;
	//郵遞區號
	public String zipCode;

	//設定資訊
	public String setInfo( String ActivityId,String zipCode,String isMember )
	{
		this.ActivityId = ActivityId;
		this.zipCode=zipCode;
		// Only whether isMember is null matters: any non-null value, even "0", appends an isMember
		// element fixed at 1. For example ("A1","100",null) gives ActivityId A1 then Zipcode 100.
		if(isMember==null)
			return super.SetXmlSendData(channelName,"<ActivityId>" + this.ActivityId + "</ActivityId><Zipcode>" + this.zipCode + "</Zipcode>" );
		else
			return super.SetXmlSendData(channelName,"<ActivityId>" + this.ActivityId + "</ActivityId><Zipcode>" + this.zipCode + "</Zipcode><isMember>1</isMember>" );
	}
}
