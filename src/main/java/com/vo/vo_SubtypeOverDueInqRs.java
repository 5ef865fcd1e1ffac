package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Same shape as OverDueInqRs, but the text fields start null.
 */
public class vo_SubtypeOverDueInqRs extends vo_XMLResponse {
	public String ActivityId;
	public String EndDate;
	public String SubTypeId;
	public String ActivityName;
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();

	public vo_SubtypeOverDueInqRs(){
	}
}
