/*
 * Builds the CurExchangeRateRq body from one currency code; the element name uses a hyphen,
 * REVE-CURRENCY, unlike the field.
 */
package com.vo;

public class vo_CurExchangeRateRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "CurExchangeRateRq";
	//主類別
	public String REVE_CURRENCY;

	//設定資訊
	public String setInfo( String REVE_CURRENCY)
	{
		this.REVE_CURRENCY = REVE_CURRENCY;
		
	    return super.SetXmlSendData(channelName,"<REVE-CURRENCY>" + this.REVE_CURRENCY + "</REVE-CURRENCY>");
	}
}
