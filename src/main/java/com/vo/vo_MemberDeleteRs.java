package com.vo;

/**
 * Both fields start null, and DeleteCount is kept as text.
 */
public class vo_MemberDeleteRs extends vo_XMLResponse {
	public String RsMeaaage;
	public String DeleteCount;
	public vo_MemberDeleteRs(){}
}
