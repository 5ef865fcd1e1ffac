/*
 * Sends DownMenuRq with the header only, since send is not overridden and Text stays empty.
 */
package com.raldeza.UBOT.net.request;

import com.raldeza.UBOT.net.XmlRequest;

public class MenuRequest extends XmlRequest {

	public MenuRequest() {
		super("DownMenuRq");		
	}
		
}
