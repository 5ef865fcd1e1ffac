package com.vo;

public class vo_HelpInqRq extends vo_XMLRequest {
	private String channelName = "HelpInqRq";
	
	public String MenuId;
	public vo_HelpInqRq(){
		
	}
	
	/**
	 * MenuId is placed in the element as given; null becomes the text "null".
	 */
	public String setInfo(String MenuId){
		this.MenuId = MenuId;
		return SetXmlSendData(channelName,"<MenuId>"+this.MenuId+"</MenuId>");
	}
}
