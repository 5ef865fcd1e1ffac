package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Mirrors NewestInqRs but carries EndDate instead of StartDate.
 */
public class vo_OverDueInqRs extends vo_XMLResponse {
	public String ActivityId = "";
	public String EndDate = "";
	public String SubTypeId = "";
	public String ActivityName = "";
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();

	public vo_OverDueInqRs(){}
	}
