/*
 * Public-field holder of a name, a path and a byte buffer created empty.
 */
package com.raldeza.UBOT.net.request;

import java.io.ByteArrayOutputStream;

public class FileRecord {
	public String name;
	public String path;
	public ByteArrayOutputStream data;
	
	public FileRecord() {
		data = new ByteArrayOutputStream();
	}

}
