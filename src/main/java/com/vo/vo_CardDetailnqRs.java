/*
 * Holds one card of a card detail reply. ImageData starts as an empty stream and CardUrl as empty,
 * while id and name start null.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_CardDetailnqRs extends vo_XMLResponse
{
	//卡片代碼
	public String CardId;
	//卡片名稱
	public String CardName;
	//圖片
	public ByteArrayOutputStream ImageData = new ByteArrayOutputStream();
	//卡別來源
	public String CardUrl = "";
}
