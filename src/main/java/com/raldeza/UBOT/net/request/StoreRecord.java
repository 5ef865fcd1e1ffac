package com.raldeza.UBOT.net.request;

import java.io.ByteArrayOutputStream;

/**
 * One store of a keyword search reply, with the activity it offers and its logo bytes.
 */
public class StoreRecord {
	public String activityId;
	public String distance;
	public String storeId;
	public String subject;
	public String subTypeId;
	public String storeName;
	public ByteArrayOutputStream logoData;
	
	public StoreRecord() {
		logoData = new ByteArrayOutputStream();
	}

}
