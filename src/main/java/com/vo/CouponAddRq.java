/*
 * Builds the CouponAddRq body from a PhonePixel and an Id kept in private fields; SendCouponAdd
 * builds one with PhonePixel "00".
 */
package com.vo;

public class CouponAddRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "CouponAddRq";
	//推廣代碼
	private String PhonePixel;
	//推廣單位主建
	private String Id;

	//設定資訊
	public String setInfo( String PhonePixel,String Id )
	{
		this.PhonePixel = PhonePixel;
		this.Id = Id;
		
	    return super.SetXmlSendData(channelName,
	    							"<PhonePixel>" + this.PhonePixel + "</PhonePixel>" +
										"<Id>" + this.Id + "</Id>");
	}
}
