package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * Like NeighborStoreInqRs, but fields start null and the phone field is named Telphone.
 */
public class vo_SubtypeNeighborStoreInqRs extends vo_XMLResponse {
	public String StoreId;
	public String StoreName;
	public String SubTypeId;
	public String Subject;
	public String ActivityId;
	public String Address;
	public String Telphone;
	public String longitudes;
	public String latitude;
	public String Distance;
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
	
	public vo_SubtypeNeighborStoreInqRs(){
		
	}
}
