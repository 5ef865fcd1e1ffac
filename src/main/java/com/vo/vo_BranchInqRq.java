/*
 * Builds the BranchInqRq body from coordinates, a zip code and a Type code, sending longitudes,
 * latitude, ZipCode and Type in that order. Each value is stored in a public field first, and
 * string concatenation writes any null argument as the text null.
 */
package com.vo;

public class vo_BranchInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "BranchInqRq";
	//經度
	public String longitudes;
	//緯度
	public String latitude;
	
	//郵遞區號
	public String ZipCode;
	
	//ATM:自動櫃員機; 
	//CDM:快速存款機;
	//PEM:臨櫃
	public String Type;
	
	//設定資訊
	public String setInfo( String  longitudes,String  latitude,String  ZipCode,String  Type )
	{
		this.longitudes =  longitudes;
		this.latitude =  latitude;
		this.ZipCode =  ZipCode;
		this.Type =  Type;
		
	    return super.SetXmlSendData(channelName,"<longitudes>" + this.longitudes + "</longitudes>" +
	    									    "<latitude>" + this.latitude + "</latitude>" +
	    									    "<ZipCode>" + this.ZipCode + "</ZipCode>" +
	    									    "<Type>" + this.Type + "</Type>");
	}
}
