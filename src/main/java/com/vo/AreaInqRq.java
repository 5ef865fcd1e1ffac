/*
 * Builds zip-code query bodies on one of two channels. The constructor's cardFlag picks AreaInqRq
 * or CardAreaInqRq, then setInfo sends ZipCode and MainTypeId. The constructor body runs after the
 * field initializer, so a true flag's channel name wins.
 */
package com.vo;

public class AreaInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "AreaInqRq";
	//郵遞區號
	public String ZipCode;
	//大類別編號
	public String MainTypeId;
	//卡片類型則需此參數
	public  String deviceId;

	//設定資訊
	public String setInfo( String ZipCode,String MainTypeId )
	{
		this.ZipCode = ZipCode;
		this.MainTypeId = MainTypeId;
	    return super.SetXmlSendData(channelName,"<ZipCode>" + this.ZipCode + "</ZipCode>" +
	    											 "<MainTypeId>" + this.MainTypeId + "</MainTypeId>");
	}
	//設定資訊(快速查詢卡片功能專用)
	public String setInfoCard( String ZipCode,String deviceId)
	{
		// The card variant sends a DeviceId element where setInfo sends MainTypeId; nothing ties
		// it to the card channel, so the caller must pair them.
		this.ZipCode = ZipCode;
		this.deviceId = deviceId;
	    return super.SetXmlSendData(channelName,"<ZipCode>" + this.ZipCode + "</ZipCode>" +
	    											 "<DeviceId>" + this.deviceId + "</DeviceId>");
	}
	
	//建構
	public AreaInqRq(boolean cardFlag)
	{
		//true:加值特約商家
		if(cardFlag)
			this.channelName = "CardAreaInqRq";
	}
}
