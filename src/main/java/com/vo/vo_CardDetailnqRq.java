/*
 * Builds the CardDetailnqRq body: Type, Stype and GroupId come from the caller, and the method
 * itself appends a PhonePixel element. For example ("2","1","G7") yields those three elements
 * followed by PhonePixel 10.
 */
package com.vo;

public class vo_CardDetailnqRq extends vo_XMLRequest
{
	//上層識別碼
	private String channelName = "CardDetailnqRq";
	//類型  1-折價券；2-卡片、加值
	public String Type;
	//此型後，活動類型
	public String Stype;
	//群組代碼
	public String GroupId;
	//設定資訊
	public String setInfo( String Type,String Stype,String GroupId )
	{
		this.Type = Type;
		this.Stype= Stype;
		this.GroupId = GroupId;
		//PhonePixel 固定帶 10
	    return super.SetXmlSendData(channelName,"<Type>" + this.Type + "</Type>" +
				 "<Stype>" + this.Stype + "</Stype>" +
				 "<GroupId>" + this.GroupId + "</GroupId><PhonePixel>10</PhonePixel>");
	}
}
