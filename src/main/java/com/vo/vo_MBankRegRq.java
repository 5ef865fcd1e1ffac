package com.vo;

public class vo_MBankRegRq extends vo_XMLRequest {
	private String channelName = "MBankRegRq";
	
	public String Sex;
	public String Email;
	public String CellPhone;
	public String Birthday;
	public String Version;
	public String RegisterId;
	
	public vo_MBankRegRq(){
		
	}
	public String setInfo(String Sex,String Email,String CellPhone,String Birthday,String Version,String RegisterId){
		this.Sex = Sex;
		this.Email = Email;
		this.CellPhone = CellPhone;
		this.Birthday = Birthday;
		this.Version = Version;
		this.RegisterId = RegisterId;
		// Checked is always sent as checked and MobileType as G. A null argument becomes the text
		// null inside its element.
		return SetXmlSendData(channelName,
				"<Sex>"+this.Sex+"</Sex>" +
				"<Email>"+this.Email+"</Email>" +
				"<CellPhone>"+this.CellPhone+"</CellPhone>" +
				"<Birthday>"+this.Birthday+"</Birthday>" +
				"<Checked>checked</Checked>" +
				"<Version>"+this.Version+"</Version>" +
				"<MobileType>G</MobileType>" +
				"<RegisterId>"+this.RegisterId+"</RegisterId>");
	}
}
