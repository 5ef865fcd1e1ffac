package com.vo;

public class vo_QAInqRs extends vo_XMLResponse {
	public String Id;
	public String Question;
	public String Answer;
	public vo_QAInqRs(){
	}
	
	public vo_QAInqRs setInfo(String Id,String Question,String Answer){
		this.Id = Id;
		this.Question = Question;
		this.Answer = Answer;
		return this;
	}
	@Override
	public String toString(){		
		StringBuilder sb = new StringBuilder();
		sb.append("Id");
		// Id gets an extra tab because its label is shorter. Fields that were never set print as
		// null.
		sb.append(" \t\t= ");
		sb.append(this.Id);
		sb.append("\n");
		
		sb.append("Question");
		sb.append(" \t= ");
		sb.append(this.Question);
		sb.append("\n");
		
		sb.append("Answer");
		sb.append(" \t= ");
		sb.append(this.Answer);
		sb.append("\n");
		
		return sb.toString();
	}
}
