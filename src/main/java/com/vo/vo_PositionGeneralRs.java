package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * All fields start empty. IsWarning is text, not a boolean, so callers compare strings.
 */
public class vo_PositionGeneralRs extends vo_XMLResponse {
	public ByteArrayOutputStream ImageData = new ByteArrayOutputStream();
	public String Subject = "";
	public String Content = "";
	public String ActivitiesStartDate = "";
	public String ActivitiesEndDate = "";
	public String ActivitiesRemark = "";
	public String Address = "";
	public String Tel = "";
	public String ActivitiesRefLink = "";
	public String IsWarning = "";
	public String WarningContents = "";
	public vo_PositionGeneralRs(){}
}
