package com.vo;

/**
 * Reply header that SaxRequestHeaderHandler fills, and the base of the reply records. The
 * XMLResponse accessors give null unless a record overrides them.
 */
public class vo_XMLResponse implements XMLResponse {
	public String RsTime;
	public String ProcTime;
	public String ProcIP;
	public String FrnMsgID;
	public String TxnName;
	public String StatusCode;
	public String Encoding;
	public String Language;
	public String ErrorDesc;

	public String getContent() {
		return null;
	}

	public byte[] getIconData() {
		return null;
	}

	public String getActivityId() {
		return null;
	}
}
