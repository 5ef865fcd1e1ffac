/*
 * Builds the ActivityStoreListRq body with only ActivityId, unlike ActivityStoreListRq, which also
 * sends a Zipcode.
 */
package com.vo;

public class vo_ActivityStoreListRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ActivityStoreListRq";
	//活動代號
	public String ActivityId;

	//設定資訊
	public String setInfo( String ActivityId )
	{
		this.ActivityId = ActivityId;
		
	    return super.SetXmlSendData(channelName,"<ActivityId>" + this.ActivityId + "</ActivityId>");
	}
}
