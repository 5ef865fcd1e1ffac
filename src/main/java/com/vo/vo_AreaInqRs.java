/*
 * Holds one store row of a zip-code query reply. Text fields start empty and LogoData as an empty
 * stream, and the phone number sits in Telphone.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_AreaInqRs extends vo_XMLResponse
{
	/**
	 * 特約商店代碼
	 */
	public String StoreId = "";
	/**
	 * 特約商店名稱
	 */
	public String StoreName = "";
	/**
	 * 小類別編號
	 */
	public String SubTypeId = "";
	/**
	 * 標題
	 */
	public String Subject = "";
	/**
	 * 活動代號
	 */
	public String ActivityId = "";
	/**
	 * 商店logo
	 */
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	/**
	 * 商店地址
	 */
	public String Address = "";
	/**
	 * 電話
	 */
	public String Telphone = "";
}
