package com.vo;

/**
 * Fields start empty. Price and TotalTime stay as unparsed text.
 */
public class vo_TWHSInqRs extends vo_XMLResponse {
	public String Price = "";
	public String Train = "";
	public String SEStation = "";
	public String SETime = "";
	public String TotalTime = "";
	
	public vo_TWHSInqRs(){
		
	}
}
