/*
 * Builds the ADInqRq request body: setInfo stores PhonePixel and ADType, wraps each in its own
 * element, and passes that string with the channel name to SetXmlSendData.
 */
package com.vo;

public class ADInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "ADInqRq";
	//推廣點位置
	public String PhonePixel;
	//類型 1- 贊助 2-廣告
	public String ADType;
	
	//設定資訊
	public String setInfo( String PhonePixel,String ADType )
	{
		this.PhonePixel = PhonePixel;
		this.ADType = ADType;
	    return super.SetXmlSendData(channelName,"<PhonePixel>" + this.PhonePixel + "</PhonePixel>" +
	    											 "<ADType>" + this.ADType + "</ADType>");
	}
}
