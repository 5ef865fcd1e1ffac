package com.vo;

public class vo_ServicePhoneInqRs extends vo_XMLResponse {
	public String ServiceDept;
	public String PhoneArea;
	public String PhoneNumber;
	public String CreateDeptId;
	public vo_ServicePhoneInqRs(){
		
	}
	
	public vo_ServicePhoneInqRs setInfo(String ServiceDept,String PhoneArea,String PhoneNumber,String CreateDeptId){
		this.ServiceDept = ServiceDept;
		this.PhoneArea = PhoneArea;
		this.PhoneNumber = PhoneNumber;
		this.CreateDeptId = CreateDeptId;
		return this;
	}
	@Override
	public String toString(){		
		StringBuilder sb = new StringBuilder();
		sb.append("ServiceDept");
		sb.append(" \t= ");
		sb.append(this.ServiceDept);
		sb.append("\n");
		
		sb.append("PhoneArea");
		// PhoneArea has a shorter label, so it gets a second tab to line its equals sign up with
		// the others.
		sb.append(" \t\t= ");
		sb.append(this.PhoneArea);
		sb.append("\n");
		
		sb.append("PhoneNumber");
		sb.append(" \t= ");
		sb.append(this.PhoneNumber);
		sb.append("\n");
		
		sb.append("CreateDeptId");
		sb.append(" \t= ");
		sb.append(this.CreateDeptId);
		sb.append("\n");
		
		return sb.toString();
	}
}
