package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Same fields as NewestInqRs, each starting empty.
 */
public class vo_SubtypeNewestInqRs extends vo_XMLResponse {
	public String ActivityId = "";
    public String StartDate = "";
    public String SubTypeId = "";
    public String ActivityName = "";
    public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
    
	public vo_SubtypeNewestInqRs(){
		
	}
}
