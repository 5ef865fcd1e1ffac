/*
 * Collects Contents and UrlLink pairs from each RECORD element into vo_ManagerLinkRs objects in
 * the inherited dataSet. Tag starts and ends toggle one flag per field, and characters
 * concatenates text into the flagged field, so split text is joined again.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_ManagerLinkRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ManagerLinkRsHandler extends SaxRequestHeaderHandler {
	private boolean get_Contents = false ; 
	private boolean get_UrlLink = false ; 
	/**
	 * Set by startDocument before any element callback, and replaced after each closing RECORD.
	 */
	public  vo_ManagerLinkRs dataText ; 
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_Contents) {
			dataText.Contents = dataText.Contents + new String(ch, start, length);
		}
		if(get_UrlLink) {
			dataText.UrlLink = dataText.UrlLink + new String(ch, start, length);
		}
	}
	
	public void endDocument() {
		super.endDocument();
		
	}
	
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("Contents")) {
			get_Contents = false ; 
		}
		else
			if(localName.equals("UrlLink")) {
				get_UrlLink = false ; 
			}
			else
				if(localName.equals("RECORD")) {
					// dataSet receives this instance itself, so the new object below keeps the
					// next record's text out of the one just stored.
					dataSet.add(dataText);
					dataText = new vo_ManagerLinkRs() ; 
				}
		
	}
	
	public void startDocument() {
		dataText = new vo_ManagerLinkRs() ; 
		super.startDocument();
		
	}
	
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("Contents")) {
			get_Contents = true ; 
		}
		else
			if(localName.equals("UrlLink")) {
				get_UrlLink = true ; 
			}
	}
}
