/*
 * Holds one bulletin: Contents starts empty, BulletinId null.
 */
package com.vo;

public class vo_BulletinInqRs extends vo_XMLResponse
{
	
	public String Contents = "";
	public String BulletinId;
}
