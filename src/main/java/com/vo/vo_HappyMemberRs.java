package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_HappyMemberRs extends vo_XMLResponse {
	public String Id = "";
	public ByteArrayOutputStream BannerImageData = new ByteArrayOutputStream();
	public String Contents = "" ;
	public String DownloadLimit = "";
	public String CurrentCount = "";
	public vo_HappyMemberRs(){}
	
	@Override
	public String getActivityId(){
		return this.Id;
	}
	@Override
	public String getContent(){
		return this.Contents;
	}
	
	@Override
	public byte[] getIconData(){
		// Returns a fresh copy of the buffered bytes. BannerImageData must be non-null, because
		// setInfo can replace it and, unlike vo_InteractAreaRs, this call has no null check.
		return this.BannerImageData.toByteArray();
	}
	public vo_HappyMemberRs setInfo(String Id,ByteArrayOutputStream BannerImageData,String Contents,String DownloadLimit,String CurrentCount){
		this.Id = Id;
		this.BannerImageData = BannerImageData;
		this.Contents = Contents;
		this.DownloadLimit = DownloadLimit;
		this.CurrentCount = CurrentCount;
		return this;
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("Id ");
		sb.append("\t\t\t\t\t                ");
		sb.append("= ");
		sb.append(this.Id);
		sb.append("\n");
		
		sb.append("BannerImageData ");
		sb.append("\t");
		sb.append("= ");
		// Appending the stream calls its toString, which decodes the image bytes as text in the
		// platform default charset.
		sb.append(this.BannerImageData);
		sb.append("\n");
		
		sb.append("Contents ");
		sb.append("\t\t\t        ");
		sb.append("= ");
		sb.append(this.Contents);
		sb.append("\n");
		
		sb.append("DownloadLimit ");
		sb.append("\t\t    ");
		sb.append("= ");
		sb.append(this.DownloadLimit);
		sb.append("\n");
		
		sb.append("CurrentCount ");
		sb.append("\t\t    ");
		sb.append("= ");
		// This last line has no trailing newline, unlike the lines above it.
		sb.append(this.CurrentCount);
		
		return sb.toString();
	}
}
