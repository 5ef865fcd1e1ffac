/*
 * Builds the GInternetInqRq body with MainTypeId then SubType, the same body
 * GInternetInqRq.setInfo sends, but without a card channel.
 */
package com.vo;

public class vo_GInternetInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "GInternetInqRq";
	//大類別編號
	public String MainTypeId;
	//查詢類型
	//1:熱門
	//2: 搜尋
	public String SubType;

	//設定資訊
	public String setInfo( String MainTypeId,String SubType )
	{
		this.MainTypeId = MainTypeId;
		this.SubType = SubType;
	    return super.SetXmlSendData(channelName,"<MainTypeId>" + this.MainTypeId + "</MainTypeId>" +
	    											 "<SubType>" + this.SubType + "</SubType>");
	}
}
