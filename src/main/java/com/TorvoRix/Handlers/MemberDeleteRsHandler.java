/*
 * Reads DeleteCount and RsMeaaage from a reply into one vo_MemberDeleteRs per document. Start and
 * end tags toggle one flag per element, and characters appends the chunk through appendText and
 * calls dataSet.add in that same call. There is no RECORD handling; startDocument supplies the
 * only object.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_MemberDeleteRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MemberDeleteRsHandler extends SaxRequestHeaderHandler {
	private boolean DeleteCount = false ;
	private boolean RsMeaaage = false ;
	public vo_MemberDeleteRs dataText ; 
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(DeleteCount) {
			// DeleteCount is appended. dataText is added to dataSet on every call
			// made while inside DeleteCount.
			dataText.DeleteCount = appendText(dataText.DeleteCount, ch, start, length);
			dataSet.add(dataText) ; 
		}
		// Example: one chunk of DeleteCount text and one of RsMeaaage text call dataSet.add twice
		// with the same object.
		if(RsMeaaage) {
			dataText.RsMeaaage = appendText(dataText.RsMeaaage, ch, start, length);
			dataSet.add(dataText) ; 
		}
	}
	public void endDocument() {
		super.endDocument();
		
	}
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("DeleteCount")) {
			DeleteCount = false ; 
		}
		if(localName.equals("RsMeaaage")) {
			RsMeaaage = false ; 
		}
	}
	public void startDocument() {
		dataText = new vo_MemberDeleteRs() ; 
		super.startDocument();
		
	}
	/**
	 * Two separate ifs, not an else chain; the names differ, so at most one matches.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("DeleteCount")) {
			DeleteCount = true ; 
		}
		if(localName.equals("RsMeaaage")) {
			RsMeaaage = true ; 
		}
	}
	
}
