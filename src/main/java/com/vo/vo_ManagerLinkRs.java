package com.vo;

public class vo_ManagerLinkRs extends vo_XMLResponse {
	public String Contents = "";
	public String UrlLink = "";
	public vo_ManagerLinkRs(){}
	
	public vo_ManagerLinkRs setInfo(String Contents,String UrlLink){
		this.Contents = Contents;
		this.UrlLink = UrlLink;
		return this;
	}
	@Override
	public String toString(){		
		// Every field line ends with a newline, the last one included.
		StringBuilder sb = new StringBuilder();
		sb.append("Contents");
		sb.append(" \t= ");
		sb.append(this.Contents);
		sb.append("\n");
		
		sb.append("UrlLink");
		sb.append(" \t= ");
		sb.append(this.UrlLink);
		sb.append("\n");
		
		return sb.toString();
	}
}
