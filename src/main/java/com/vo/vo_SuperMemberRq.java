package com.vo;

public class vo_SuperMemberRq extends vo_XMLRequest {
	private String channelName = "SuperMemberRq";
	
	private String PhonePixel;
	private String RegisterId;
	public vo_SuperMemberRq(){}
	
	public String setInfo(String PhonePixel,String RegisterId){
		this.PhonePixel = PhonePixel;
		this.RegisterId = RegisterId;
		return SetXmlSendData(channelName,"<PhonePixel>"+this.PhonePixel+"</PhonePixel>"+
				"<RegisterId>"+this.RegisterId+"</RegisterId>");
	}
	
	@Override
	public String toString(){
		// Prints both fields on one line with a single trailing newline. Before setInfo runs, each
		// field prints as null.
		StringBuilder docSb = new StringBuilder();
		docSb.append("PhonePixel \t= ");
		docSb.append(this.PhonePixel);
		docSb.append(" RegisterId \t= ");
		docSb.append(this.RegisterId);
		docSb.append("\n");

		return docSb.toString();
	}
}
