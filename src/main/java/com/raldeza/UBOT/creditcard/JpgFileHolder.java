/*
 * Holds one JPG file string in a static field shared by the whole process; each set replaces the
 * previous value.
 */
package com.raldeza.UBOT.creditcard;

public class JpgFileHolder {
	private static String jpgFile;

	public static String getJpgFile() {
		return jpgFile;
	}

	public static void setJpgFile(String jpgFile) {
		JpgFileHolder.jpgFile = jpgFile;
	}
	
}
