package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Response item for ADInqRq; ImagePath holds image bytes in a buffer, not a path.
 */
public class ADInqRs extends vo_XMLResponse
{

	//因攜帶有圖 所以在此無宣告 需要圖檔的地方 用此圖的路徑設定二進制 
	public ByteArrayOutputStream ImagePath = new ByteArrayOutputStream();
	
	/**
	 * 贊助單位商店代碼
	 */	
	public String BannerActivitiesId;
	
	/**
	 * 圖片編號
	 */
	public String BannerId;
}
