package com.vo;

public class vo_TWHSDetailInqRs extends vo_XMLResponse {
	public String StationName;
	public String StartTime;
	public vo_TWHSDetailInqRs(){
		
	}
	
	public vo_TWHSDetailInqRs setInfo(String StationName,String StartTime){
		this.StationName = StationName;
		this.StartTime = StartTime;
		return this;
	}
	@Override
	public String toString(){		
		StringBuilder sb = new StringBuilder();
		sb.append("StationName");
		sb.append(" \t= ");
		sb.append(this.StationName);
		sb.append("\n");
		
		sb.append("StartTime");
		// StartTime gets a second tab to line up with the longer StationName label.
		sb.append(" \t\t= ");
		sb.append(this.StartTime);
		sb.append("\n");
		
		return sb.toString();
	}
	
}
