package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Activity detail holder. Both image buffers start empty and every text field starts as an empty
 * string, so unset values read as empty.
 */
public class vo_ActivityDetailRs extends vo_XMLRequest
{
	/**
	 * 商店logo 因攜帶有圖 所以在此無宣告 需要圖檔的地方 用此圖的路徑設定二進制 
	 */	
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	
	/**
	 * 圖片 
	 */
	public ByteArrayOutputStream ImageData = new ByteArrayOutputStream();
	/**
	 * 大類別編號
	 */
	public String MainTypeId = "";
	/**
	 * 小類別編號
	 */
	public String SubTypeId = "";
	/**
	 * 檔頭 
	 */
	public String Subject = "";
	/**
	 * 內文
	 */
	public String Contents = "";
	/**
	 * 起始日
	 */
	public String StartDate = "";
	/**
	 * 結束日
	 */
	public String EndDate = "";
	/**
	 * 備註
	 */
	public String Remark = "";
	/**
	 * 聯結網址
	 */
	public String RefLink = "";
	/**
	 * 是否警告
	 */
	public String IsWarning = "";
	/**
	 * 警告內容
	 */
	public String WarningContents = "";
}
