package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Fields start null except LogoData, which starts as an empty stream.
 */
public class vo_SubtypeAreaInqRs extends vo_XMLResponse {
	public String StoreId;
	public String StoreName;
	public String SubTypeId;
	public String Subject;
	public String ActivityId;
	public String Address;
	public String Telphone;
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	
	public vo_SubtypeAreaInqRs(){
		
	}
}
