package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_InitHomeRs extends vo_XMLResponse {
	public String BannerId;
	public String ImagePath;
	public String BannerActivitiesId;
	public String RedundantId;
	public String Timeout;
	public String RedundantActivitiesId;
	public String RedundantContent;
	public ByteArrayOutputStream Image = new ByteArrayOutputStream();
	public String UidFromDB;
	public vo_InitHomeRs(){
		
	}
	
	/**
	 * All three accessor overrides return null whatever the fields hold, so generic callers must
	 * handle null.
	 */
	@Override
	public String getActivityId(){
		return null;
	}
	@Override
	public String getContent(){
		return null;
	}
	@Override
	public byte[] getIconData(){
		return null;
	}
}
