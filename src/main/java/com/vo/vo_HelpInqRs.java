package com.vo;

/**
 * Adds only Contents, which defaults to empty. The base accessors are not overridden here.
 */
public class vo_HelpInqRs extends vo_XMLResponse {
	public String Contents = "";
	public vo_HelpInqRs(){}
}
