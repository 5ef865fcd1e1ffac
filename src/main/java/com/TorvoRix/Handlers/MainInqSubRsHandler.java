/*
 * Builds vo_MainInqSubRs objects from RECORD elements holding SubTypeId, TypeName and
 * DisplayOrder. Opening one of these tags sets its flag, characters passes each chunk to the
 * inherited appendText for the flagged field, and the closing tag clears the flag. A closing
 * RECORD hands the object to dataSet and starts a new one; startDocument creates the first.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_MainInqSubRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MainInqSubRsHandler extends SaxRequestHeaderHandler {
	private boolean get_SubTypeId ; 
	private boolean get_TypeName ; 
	private boolean get_DisplayOrder ; 
	/**
	 * Object being filled; whatever is read after the last closing RECORD stays here and never
	 * reaches dataSet.
	 */
	public  vo_MainInqSubRs dataText ; 
	/**
	 * Fields are appended, so an element's text delivered in several calls is kept whole.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_SubTypeId) {
			dataText.SubTypeId = appendText(dataText.SubTypeId, ch, start, length);
		}
		if(get_TypeName) {
			dataText.TypeName = appendText(dataText.TypeName, ch, start, length);
		}
		if(get_DisplayOrder) {
			dataText.DisplayOrder = appendText(dataText.DisplayOrder, ch, start, length);
		}
	}
	public void endDocument() {
		super.endDocument();
		
	}
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("SubTypeId")) {
			get_SubTypeId = false ; 
		}
		else
			if(localName.equals("TypeName")) {
				get_TypeName = false ; 
			}
			else
				if(localName.equals("DisplayOrder")) {
					get_DisplayOrder = false ; 
				}
				else
					if(localName.equals("RECORD")) {
						dataSet.add(dataText);
						dataText = new vo_MainInqSubRs() ; 
					}
		
	}
	public void startDocument() {
		dataText = new vo_MainInqSubRs() ; 
		super.startDocument();
		
	}
	/**
	 * Tags outside the three names, RECORD included, set no flag, so text directly inside RECORD
	 * is dropped.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("SubTypeId")) {
			get_SubTypeId = true ; 
		}
		else
			if(localName.equals("TypeName")) {
				get_TypeName = true ; 
			}
			else
				if(localName.equals("DisplayOrder")) {
					get_DisplayOrder = true ; 
				}
	}
}
