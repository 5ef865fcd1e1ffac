/*
 * Builds the AreaInqRq body with ZipCode then MainTypeId, the same body as AreaInqRq.setInfo but
 * without its card channel.
 */
package com.vo;

public class vo_AreaInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "AreaInqRq";
	//郵遞區號
	public String ZipCode;
	//大類別編號
	public String MainTypeId;

	//設定資訊
	public String setInfo( String ZipCode,String MainTypeId )
	{
		this.ZipCode = ZipCode;
		this.MainTypeId = MainTypeId;
		
	    return super.SetXmlSendData(channelName,"<ZipCode>" + this.ZipCode + "</ZipCode>" +
	    											 "<MainTypeId>" + this.MainTypeId + "</MainTypeId>");
	}
}
