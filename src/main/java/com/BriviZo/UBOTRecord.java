/*
 * Public-field holder for one TableMyFavoriteStore2 row; SQLite.insert copies each field into the
 * same-named column, except ImageData, which is stored as ImageDate.
 */
package com.BriviZo;

public class UBOTRecord {
	
	public String ActivityId;
	public String StoreId;
	public byte[] BannerImageData;
	public byte[] LogoData;
	public String StoreName;
	public String Subject;
	public String SubTypeId;
	public String Contents;
	public byte[] ImageData;
	public String StartDate;
	public String EndDate;
	public String Address;
	public String Telphone;
	public int DataType;
	public String Remark;
	public String RefLink;
	public int ClassType;
	
	public String IsWarning;
	public String WarningContents;
}
