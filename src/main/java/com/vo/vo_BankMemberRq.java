/*
 * Builds the BankMemberRq body from a single PhonePixel kept in a private field.
 */
package com.vo;

public class vo_BankMemberRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "BankMemberRq";
	//推廣代碼
	private String PhonePixel;
	//設定資訊
	public String setInfo(String PhonePixel)
	{
		this.PhonePixel = PhonePixel;
		return super.SetXmlSendData(channelName,"<PhonePixel>" + this.PhonePixel + "</PhonePixel>");
	}
}
