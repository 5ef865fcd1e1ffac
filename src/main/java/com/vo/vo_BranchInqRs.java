package com.vo;

/**
 * Branch entry; every field starts null, and Distance is text in metres.
 */
public class vo_BranchInqRs  extends vo_XMLResponse
{
	/**
	 * 分行名稱
	 */
	public String BranchName;
	/**
	 * x座標 統一標準統一標準
	 */
	public String MapX;
	/**
	 * Y座標 統一標準統一標準
	 */
	public String MapY;
	/**
	 * 電話 
	 */
	public String Telephone;
	/**
	 * 郵遞區域代號
	 */
	public String ZipCode;
	/**
	 * 城市
	 */
	public String City;
	/**
	 * 地區
	 */
	public String Cantonof;
	/**
	 * 地址
	 */
	public String Address;
	/**
	 * 距離 單位:公尺
	 */
	public String Distance;
	
}
