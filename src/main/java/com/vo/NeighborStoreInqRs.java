/*
 * Holds one store row of a coordinate search reply. Every text field starts as an empty string and
 * LogoData as an empty byte stream, so unset fields read as empty rather than null. Distance is
 * kept as text.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class NeighborStoreInqRs extends vo_XMLResponse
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
	public String Tel = "";
	/**
	 * 經度
	 */
	public String longitudes = "";
	/**
	 * 緯度
	 */
	public String latitude = "";
	/**
	 * 距離
	 */
	public String Distance = "";
	

}
