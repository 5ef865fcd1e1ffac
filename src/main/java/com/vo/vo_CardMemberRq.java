/*
 * Builds the CardMemberRq body from one PhonePixel, stored in a public field first.
 */
package com.vo;

public class vo_CardMemberRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "CardMemberRq";
	//推廣代碼
	public String PhonePixel;

	//設定資訊
	public String setInfo( String PhonePixel )
	{
		this.PhonePixel = PhonePixel;
	    return super.SetXmlSendData(channelName,"<PhonePixel>" + this.PhonePixel + "</PhonePixel>");
	}
}
