/*
 * Public-field holder whose data buffer starts empty and whose name, path, url and hash start
 * null.
 */
package com.raldeza.UBOT.net.request;

import java.io.ByteArrayOutputStream;

public class UploadRecord {
	public String name;
	public String path;
	public String url;
	public String hash;
	public ByteArrayOutputStream data;
	
	public UploadRecord() {
		data = new ByteArrayOutputStream();
	}

}
