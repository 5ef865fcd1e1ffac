/*
 * Serializable bean for a name, address, phone, email, remark, image URL, tag and image bytes.
 * Apart from the image, every field starts null until its setter runs.
 */
package com.raldeza.UBOT.net.request;

import java.io.Serializable;

public class RecordData implements Serializable {
	private String name;
	private String address;
	private String phone;
	private String email;
	private String remark;
	private String imageUrl;
	private String tag;
	private byte[] image;
	
	/**
	 * The image starts as an empty array, so getImage returns null only after setImage(null).
	 */
	public RecordData() {
		this.image = new byte[0];
	}
	
	public void setName(String inName) {
		this.name = inName;
	}
	
	/**
	 * Stores the caller's array itself, so later changes to that array show through getImage.
	 */
	public void setImage(byte[] inByte) {
		this.image = inByte;
	}
	
	public void setPhone(String inPhone) {
		this.phone = inPhone;
	}
	
	public String getName() {
		return this.name;
	}
	
	public byte[] getImage() {
		return this.image;
	}
	
	public String getPhone() {
		return this.phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
}
