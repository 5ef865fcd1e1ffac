/*
 * Holds one activity row of the GInternetInq reply. Text fields start empty, LogoData as an empty
 * stream, and dates are kept as strings.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_GInternetInqRs  extends vo_XMLRequest
{
	/**
	 * 活動代號
	 */
	public String ActivityId = "";
	public String StartDate = "";
	public String EndDate = "";
	/**
	 * 小類別編號
	 */
	public String SubTypeId = "";
	/**
	 * 標題
	 */
	public String ActivityName = "";
	/**
	 * 商店logo
	 */
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
}
