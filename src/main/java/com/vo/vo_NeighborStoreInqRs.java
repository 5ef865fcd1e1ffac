package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Every field starts empty, so unfilled values read as empty strings rather than null.
 */
public class vo_NeighborStoreInqRs extends vo_XMLResponse {
	public String StoreId = "";
	public String StoreName = "";
	public String SubTypeId = "";
	public String Subject = "";
	public String ActivityId = "";
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	public String Address = "";
	public String Tel = "";
	public String longitudes = "";
	public String latitude = "";
	public String Distance = "";
	public vo_NeighborStoreInqRs(){}
	}
