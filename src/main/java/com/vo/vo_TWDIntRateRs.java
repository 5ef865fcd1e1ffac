package com.vo;

public class vo_TWDIntRateRs extends vo_XMLResponse {
	public String SEND_DATE = "";
	public String SEND_TIME = "";
	public String SEND_INT_TYPE = "";
	public String SEND_PERIOD = "";
	public String SEND_PERIOD_DESC = "";
	public String SEND_FIX_INT = "";
	public String SEND_FLO_INT = "";
	public String SEND_BIG_FIX_INT = "";
	public String SEND_BIG_FLO_INT = "";
	public vo_TWDIntRateRs(){
		
	}
	
	
	/**
	 * SEND_PERIOD_DESC, SEND_BIG_FIX_INT and SEND_BIG_FLO_INT are not parameters, so they keep the
	 * empty string unless assigned directly.
	 */
	public vo_TWDIntRateRs setInfo(String SEND_DATE,String SEND_TIME,String SEND_INT_TYPE,
			String SEND_PERIOD,
			String SEND_FIX_INT,
			String SEND_FLO_INT){
		this.SEND_DATE = SEND_DATE;
		this.SEND_TIME = SEND_TIME;
		this.SEND_INT_TYPE = SEND_INT_TYPE;
		this.SEND_PERIOD = SEND_PERIOD;
		this.SEND_FIX_INT = SEND_FIX_INT;
		this.SEND_FLO_INT = SEND_FLO_INT;
		return this;
	}
	@Override
	public String toString(){
		// The two SEND_BIG fields are left out of this output. A field that setInfo was given as
		// null prints as null.
		StringBuilder sb = new StringBuilder();
		sb.append("SEND_DATE");
		// Short labels get two tabs so that their equals signs line up with those of the longer
		// labels.
		sb.append(" \t\t= ");
		sb.append(this.SEND_DATE);
		sb.append("\n");
		
		sb.append("SEND_TIME");
		sb.append(" \t\t= ");
		sb.append(this.SEND_TIME);
		sb.append("\n");
		
		sb.append("SEND_INT_TYPE");
		sb.append(" \t= ");
		sb.append(this.SEND_INT_TYPE);
		sb.append("\n");
		
		sb.append("SEND_PERIOD");
		sb.append(" \t= ");
		sb.append(this.SEND_PERIOD);
		sb.append("\n");
		
		sb.append("SEND_PERIOD_DESC");
		sb.append(" \t= ");
		sb.append(this.SEND_PERIOD_DESC);
		sb.append("\n");
		
		sb.append("SEND_FIX_INT");
		sb.append(" \t= ");
		sb.append(this.SEND_FIX_INT);
		sb.append("\n");
		
		sb.append("SEND_FLO_INT");
		sb.append(" \t= ");
		sb.append(this.SEND_FLO_INT);
		sb.append("\n");
		
		return sb.toString();
	}
	
}
