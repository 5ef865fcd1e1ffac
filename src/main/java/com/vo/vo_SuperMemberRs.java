package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_SuperMemberRs extends vo_XMLResponse {
	public String Id;
	public String Contents;
	public String ActivityUrl;
	public String ActivityId;
	public ByteArrayOutputStream AdverLogoData = new ByteArrayOutputStream();
	public vo_SuperMemberRs(){}
	
	@Override
	public String getActivityId(){
		return this.ActivityId;
	}
	@Override
	public String getContent(){
		return this.Contents;
	}
	@Override
	public byte[] getIconData(){
		// Returns a copy of the buffered bytes, and needs AdverLogoData to be non-null.
		return this.AdverLogoData.toByteArray();
	}
	public vo_SuperMemberRs setInfo(String Id,ByteArrayOutputStream AdverLogoData,String Contents,String ActivityId,String ActivityUrl){
		this.Id = Id;
		this.AdverLogoData = AdverLogoData;
		this.Contents = Contents;
		this.ActivityId = ActivityId;
		this.ActivityUrl = ActivityUrl;
		return this;
	}
	
	@Override
	public String toString(){
		// The string fields start null and print as null until they are set.
		StringBuilder sb = new StringBuilder();
		sb.append("Id");
		sb.append(" \t\t\t = ");
		sb.append(this.Id);
		sb.append("\n");
		
		sb.append("AdverLogoData");
		sb.append("   = ");
		// The logo bytes are decoded as text in the platform default charset, so image data prints
		// as unreadable characters.
		sb.append(new String(this.AdverLogoData.toByteArray()));
		sb.append("\n");
		
		sb.append("Contents");
		sb.append(" \t\t = ");
		sb.append(this.Contents);
		sb.append("\n");
		
		
		sb.append("ActivityId");
		sb.append(" \t = ");
		sb.append(this.ActivityId);
		sb.append("\n");
		
		sb.append("ActivityUrl");
		sb.append(" \t = ");
		sb.append(this.ActivityUrl);
		sb.append("\n");
		
		return sb.toString();
	}
}
