package com.vo;

import java.io.ByteArrayOutputStream;

public class vo_InteractAreaRs extends vo_XMLResponse {
	public String No = "";
	public String LinkType = "";
	public String ActivityId = "";
	public String LinkURL = "";
	public String Content = "";
	public ByteArrayOutputStream ImageData = new ByteArrayOutputStream();

	public vo_InteractAreaRs() {
	}

	@Override
	public String getActivityId() {
		return this.ActivityId;
	}

	@Override
	public String getContent() {
		return this.Content;
	}

	@Override
	public byte[] getIconData() {
		// The check is needed because setInfo can replace the stream with null. toByteArray
		// returns a copy, so callers cannot change the buffer through it.
		if (this.ImageData != null) {
			return this.ImageData.toByteArray();
		} else {
			return null;
		}

	}

	public String getLinkType() {
		return this.LinkType;
	}

	public String getLinkURL() {
		return this.LinkURL;
	}

	public String getNo() {
		return this.No;
	}

	/**
	 * Keeps the caller's stream by reference, so later writes to that stream show up here.
	 */
	public vo_InteractAreaRs setInfo(String No, String LinkType,
			String ActivityId, String LinkURL, String Content,
			ByteArrayOutputStream ImageData) {
		this.No = No;
		this.LinkType = LinkType;
		this.ActivityId = ActivityId;
		this.LinkURL = LinkURL;
		this.Content = Content;
		this.ImageData = ImageData;
		return this;
	}
}
