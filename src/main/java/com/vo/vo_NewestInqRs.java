package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Fields start empty. StartDate is kept as unparsed text.
 */
public class vo_NewestInqRs extends vo_XMLResponse {
	public String ActivityId = "";
	public String StartDate = "";
	public String SubTypeId = "";
	public String ActivityName = "";
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	public vo_NewestInqRs(){}
}
