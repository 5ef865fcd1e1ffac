package com.vo;

import java.io.ByteArrayOutputStream;

/**
 * One other store of a type. Fields start null except LogoData, which starts as an empty stream.
 */
public class vo_TypeOtherStoreRs extends vo_XMLResponse {
	public String StoreId;
	public String StoreName;
	public String SubTypeId;
	public String Desc;
	public ByteArrayOutputStream LogoData = new ByteArrayOutputStream();
}
