package com.vo;

/**
 * One train of a TaiTrainInqRq reply. Fields start empty, as the handler appends to them.
 */
public class vo_TaiTrainInqRs extends vo_XMLResponse {
	public String Price = "";
	public String Train = "";
	public String CarClass = "";
	public String DEPTime = "";
	public String ARRTime = "";
	public String TotalTime = "";
	public String DEPStation = "";
	public String ARRStation = "";
}
