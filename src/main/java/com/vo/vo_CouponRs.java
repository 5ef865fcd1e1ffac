/*
 * Holds one coupon reply. Its image is read only through getImageData, which copies CouponData.
 * The shared getContent, getIconData and getActivityId all return null, even when Remark or
 * ActivityId is set.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_CouponRs extends vo_XMLResponse
{
	/**
	 * 推廣單位主鍵
	 */
	public String Id = "";
	/**
	 * 優惠券圖片 因攜帶有圖 所以在此無宣告 需要圖檔的地方 用此圖的路徑設定二進制 
	 */
	public ByteArrayOutputStream CouponData = new ByteArrayOutputStream();
	/**
	 * 備註
	 */
	public String Remark = "";
	/**
	 * 活動主鍵
	 */
	public String ActivityId = "";
	
	@Override
	public String getContent() {
		
		return null;
	}

	@Override
	public byte[] getIconData() {
		
		return null;
	}
	//取得優惠卷(圖檔)
	public byte[] getImageData()
	{
		return CouponData.toByteArray();
	}
	@Override
	public String getActivityId() {
		
		return null;
	}

}
