/*
 * Builds the AddCountRq body with CountType then CustType; both values are sent as passed, so the
 * caller supplies the codes listed on the fields.
 */
package com.vo;

public class vo_AddCountRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "AddCountRq";
	//記數類型1:一般活動2:手機直接領券
	public String CountType;
	//使用者類型Ⅰ為到便利商店,Ⅱ為APP領取優惠券
	public String CustType;
	//設定資訊
	public String setInfo( String CountType,String CustType )
	{
		this.CountType= CountType;
		this.CustType= CustType;
		
	    return super.SetXmlSendData(channelName,"<CountType>" + this.CountType + "</CountType>" +
	    											 "<CustType>" + this.CustType + "</CustType>");
	}
}
