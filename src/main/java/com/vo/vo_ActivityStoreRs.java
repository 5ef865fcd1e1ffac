/*
 * Holds one store row of an activity store reply. Unlike the list row, its text fields start null,
 * only LogoData is pre-created, and Distance is added.
 */
package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_ActivityStoreRs extends vo_XMLRequest
{
	public String StoreId;
	public String StoreName;
	public String MainTypeId;
	public String SubTypeId;
	public String Subject;
	public String ActivityId;
	public String Coordx;
	public String Coordy;
	public String Address;
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	public String More;
	public String Distance;
}
