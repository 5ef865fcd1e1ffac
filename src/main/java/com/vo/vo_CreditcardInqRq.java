/*
 * Builds the CreditcardInqRq body; Type and SubType are both sent every time, in that order, and
 * SubType is not dropped when Type is 1.
 */
package com.vo;

public class vo_CreditcardInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "CreditcardInqRq";
	//類型  1-折價券；2-卡片、加值
	public String Type;
	//Type 若為２，則待２個子類別的選項： 1-一般卡；2-其他卡 Type若為１，則不具此子類別，預設空白
	public String SubType;
	//設定資訊
	public String setInfo( String Type,String SubType )
	{
		this.Type = Type;
		this.SubType= SubType;
	    return super.SetXmlSendData(channelName,"<Type>" + this.Type + "</Type>" +
	    											 "<SubType>" + this.SubType + "</SubType>");
	}
}
