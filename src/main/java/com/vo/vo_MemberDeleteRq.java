package com.vo;

public class vo_MemberDeleteRq extends vo_XMLRequest {
	private String channelName = "MemberDeleteRq";
	
	public String Sex;
	public String Email;
	public String CellPhone;
	public String Birthday;
	public String DeleteId;
	public vo_MemberDeleteRq(){
		
	}
	public String setInfo(String Sex,String Email,String CellPhone,String Birthday,String DeleteId){
		this.Sex = Sex;
		this.Email = Email;
		this.CellPhone = CellPhone;
		this.Birthday = Birthday;
		this.DeleteId = DeleteId;
		// MobileType is fixed to G and placed last, after DeleteId. Null arguments appear as the
		// text null.
		return SetXmlSendData(channelName,
				"<Sex>"+this.Sex+"</Sex>" +
				"<Email>"+this.Email+"</Email>" +
				"<CellPhone>"+this.CellPhone+"</CellPhone>" +
				"<Birthday>"+this.Birthday+"</Birthday>" +
				"<DeleteId>"+this.DeleteId+"</DeleteId>" +
				"<MobileType>G</MobileType>");
	}
}
