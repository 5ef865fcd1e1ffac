package com.vo;

/**
 * One stop of a train: StationName starts empty, as the handler appends to it.
 */
public class vo_TaiTrainDetailInqRs extends vo_XMLResponse {
	public String StationName = "";
	public String StartTime;
}
