/*
 * Holds one card from a card list reply; both fields start empty.
 */
package com.vo;

public class ActCardListRs
{
	//卡片代碼
	public String CardId = "";
	//卡片名稱
	public String CardName = "";
}
