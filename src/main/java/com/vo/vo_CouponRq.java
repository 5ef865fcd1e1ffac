/*
 * Builds the CouponRq body with PhonePixel then Id, the same two elements CouponAddRq sends under
 * its own channel.
 */
package com.vo;

public class vo_CouponRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "CouponRq";
	//推廣代碼
	public String PhonePixel;
	//推廣單位主鍵
	public String Id;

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
