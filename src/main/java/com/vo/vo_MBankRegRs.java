package com.vo;

/**
 * Both fields start null; nothing in this class fills them.
 */
public class vo_MBankRegRs extends vo_XMLResponse {
	public String RsMeaaage;
	public String MemberId;
	
	public vo_MBankRegRs(){}
}
