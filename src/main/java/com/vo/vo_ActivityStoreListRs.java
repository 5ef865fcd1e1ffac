/*
 * Holds one store row of an activity store list. Text fields start empty and LogoData as an empty
 * stream, so none reads null until reassigned.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_ActivityStoreListRs extends vo_XMLRequest
{

	
	public String StoreId = "";
	public String StoreName = "";
	public String MainTypeId = "";
	public String SubTypeId = "";
	public String Subject = "";
	public String ActivityId = "";
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	public String Coordx = "";
	public String Coordy = "";
	public String Address = "";
	public String More = "";
}
