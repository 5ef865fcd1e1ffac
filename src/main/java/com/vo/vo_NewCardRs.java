package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_NewCardRs extends vo_XMLResponse {
	public String Id = "";
	public ByteArrayOutputStream AdverLogoData = new ByteArrayOutputStream();
	public String Contents = "";
	public String ActivityId = "";
	public vo_NewCardRs(){}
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
		// Needs a non-null AdverLogoData, because setInfo may replace it and this call has no null
		// check.
		return this.AdverLogoData.toByteArray();
	}
	public vo_NewCardRs setInfo(String Id,ByteArrayOutputStream AdverLogoData,String Contents,String ActivityId){
		this.Id = Id;
		this.AdverLogoData = AdverLogoData;
		this.Contents = Contents;
		this.ActivityId = ActivityId;
		return this;
	}
}
