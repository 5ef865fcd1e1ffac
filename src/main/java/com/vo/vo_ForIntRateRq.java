/*
 * Builds the ForIntRateRq body from the public REVE_CURRENCY field, which starts empty; it must be
 * assigned before setInfo or an empty element is sent.
 */
package com.vo;

public class vo_ForIntRateRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ForIntRateRq";
	//主類別
	public String REVE_CURRENCY = "";

	//設定資訊
	public String setInfo()
	{
		return super.SetXmlSendData(channelName,"<REVE_CURRENCY>" + this.REVE_CURRENCY + "</REVE_CURRENCY>");
	}
}
