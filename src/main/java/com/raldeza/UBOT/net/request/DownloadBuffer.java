/*
 * Mutable holder with public fields. The constructor creates the data buffer empty, while the
 * string fields stay null until set.
 */
package com.raldeza.UBOT.net.request;

import java.io.ByteArrayOutputStream;

public class DownloadBuffer {
	public String fileName;
	public String url;
	public String hash;
	public String sign;
	public ByteArrayOutputStream data;
	
	public DownloadBuffer() {
		data = new ByteArrayOutputStream();
	}

}
