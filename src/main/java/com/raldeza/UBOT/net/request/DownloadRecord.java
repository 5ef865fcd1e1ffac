/*
 * Public-field holder whose data buffer starts empty and whose name, code and version start null.
 */
package com.raldeza.UBOT.net.request;

import java.io.ByteArrayOutputStream;

public class DownloadRecord {
	public String name;
	public String code;
	public String version;
	public ByteArrayOutputStream data;
	
	public DownloadRecord() {
		data = new ByteArrayOutputStream();
	}

}
