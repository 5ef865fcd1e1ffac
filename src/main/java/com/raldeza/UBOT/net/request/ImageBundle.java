/*
 * Holds a name and ten separate byte buffers, image1 to image10. The constructor creates each
 * buffer empty, so callers can write into any of them without a null check. There is no indexed
 * access; each slot is its own field.
 */
package com.raldeza.UBOT.net.request;

import java.io.ByteArrayOutputStream;

public class ImageBundle {
	public String name;
	public ByteArrayOutputStream image1;
	public ByteArrayOutputStream image2;
	public ByteArrayOutputStream image3;
	public ByteArrayOutputStream image4;
	public ByteArrayOutputStream image5;
	public ByteArrayOutputStream image6;
	public ByteArrayOutputStream image7;
	public ByteArrayOutputStream image8;
	public ByteArrayOutputStream image9;
	public ByteArrayOutputStream image10;
	
	public ImageBundle() {
		image1	= new ByteArrayOutputStream();
		image2	= new ByteArrayOutputStream();
		image3	= new ByteArrayOutputStream();
		image4	= new ByteArrayOutputStream();
		image5	= new ByteArrayOutputStream();
		image6	= new ByteArrayOutputStream();
		image7	= new ByteArrayOutputStream();
		image8	= new ByteArrayOutputStream();
		image9	= new ByteArrayOutputStream();
		image10	= new ByteArrayOutputStream();
	}
}
