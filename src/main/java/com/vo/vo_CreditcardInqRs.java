/*
 * Holds one card group of a list reply: id and name.
 */
package com.vo;

public class vo_CreditcardInqRs extends vo_XMLResponse{
	//群組代碼
	public String GroupId;
	//群組名稱
	public String GroupName;
}
