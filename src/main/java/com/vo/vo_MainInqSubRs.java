package com.vo;

/**
 * Plain holder. All three fields, including DisplayOrder, are strings that start null.
 */
public class vo_MainInqSubRs extends vo_XMLResponse {
	public String SubTypeId;
	public String TypeName;
	public String DisplayOrder;
	public vo_MainInqSubRs(){
		
	}
}
