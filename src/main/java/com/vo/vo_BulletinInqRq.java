/*
 * Builds the BulletinInqRq body with one Dept element; the Dept code is passed through unchecked.
 */
package com.vo;

public class vo_BulletinInqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "BulletinInqRq";
	//公告種類
	//1 熱門事件
    //98 機房移轉公告
    //99 斷電公告
	public String Dept;
	//設定資訊
	public String setInfo( String Dept )
	{
		this.Dept = Dept;
	    return super.SetXmlSendData(channelName,"<Dept>" + this.Dept + "</Dept>");
	}
}
