/*
 * Reads a reply with MemberId and RsMeaaage, and no RECORD wrapper, into one vo_MBankRegRs per
 * document. characters appends text to the flagged field and hands dataText to dataSet the first
 * time either element yields text. startDocument resets both the object and recordAdded, so a
 * reused handler adds one new object per document.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_MBankRegRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MBankRegRsHandler extends SaxRequestHeaderHandler {
	private boolean get_MemberId =  false ;
	private boolean RsMeaaage =  false ;
	/**
	 * Stops a second add when several chunks, or both elements, deliver text.
	 */
	private boolean recordAdded =  false ;
	public  vo_MBankRegRs dataText  ; 
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_MemberId) {
			// Each call appends to MemberId. dataText is added to dataSet once, when its first
			// text arrives.
			dataText.MemberId += new String(ch, start, length);
			if(!recordAdded) {
				dataSet.add(dataText);
				recordAdded = true ;
			}
		}
		if(RsMeaaage) {
			dataText.RsMeaaage = appendText(dataText.RsMeaaage, ch, start, length);
			if(!recordAdded) {
				dataSet.add(dataText);
				recordAdded = true ;
			}
		}
	}
	public void endDocument() {
		super.endDocument();
		
	}
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("MemberId")) {
			get_MemberId = false ; 
		}
		if(localName.equals("RsMeaaage")) {
			RsMeaaage = false ; 
		}
	}
	public void startDocument() {
		dataText = new vo_MBankRegRs() ; 
		recordAdded = false ;
		super.startDocument();
		
	}
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("MemberId")) {
			// Clearing on each opening tag means a second MemberId element replaces the first
			// value instead of extending it.
			dataText.MemberId = "" ;
			get_MemberId = true ; 
		}
		if(localName.equals("RsMeaaage")) {
			RsMeaaage = true ; 
		}
	}
	 
}
