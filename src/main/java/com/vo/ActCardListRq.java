/*
 * Builds the ActivityId-only ActCardListRq body and returns whatever the inherited SetXmlSendData
 * makes of it.
 */
package com.vo;

public class ActCardListRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ActCardListRq";
	//活動代號
	public String ActivityId;

	//設定資訊
	public String setInfo( String ActivityId )
	{
		this.ActivityId = ActivityId;
	    return super.SetXmlSendData(channelName,"<ActivityId>" + this.ActivityId + "</ActivityId>");
	}
}
