/*
 * Adds ATM, CDM and PEM flags and UBcategory3, all strings, to the branch reply.
 */
package com.vo;

public class BranchInqRs extends vo_BranchInqRs
{
	/**
	 * 是否有ATM
	 */
	public String isATM;
	/**
	 * 是否有have CDM
	 */
	public String isCDM;
	/**
	 * 是否有PEM
	 */
	public String isPEM;
	public String UBcategory3;
}
