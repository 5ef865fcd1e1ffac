/*
 * Builds vo_OverDueInqRs objects from RECORD elements with ActivityId, EndDate, SubTypeId,
 * ActivityName and LogoData tags, and collects them in the inherited dataSet. A start tag raises
 * that tag's flag, characters concatenates chunks into flagged text fields and writes LogoData
 * chunks as bytes from ConvertToBytes, and the end tag lowers the flag. startDocument creates the
 * first object, and each closing RECORD stores it and begins a new one.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_OverDueInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OverDueInqRsHandler extends SaxRequestHeaderHandler {
	private boolean get_ActivityId ; 
	private boolean get_EndDate ; 
	private boolean get_SubTypeId ; 
	private boolean get_ActivityName ; 
	private boolean get_LogoData ; 
	public  vo_OverDueInqRs dataText ; 
	
	/**
	 * Every flagged field gets the chunk: text "ab" then "cd" inside EndDate leaves EndDate as
	 * "abcd".
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_ActivityId) {
			dataText.ActivityId = dataText.ActivityId + new String(ch, start, length);
		}
		if(get_EndDate) {
			dataText.EndDate = dataText.EndDate + new String(ch, start, length);
		}
		if(get_SubTypeId) {
			dataText.SubTypeId = dataText.SubTypeId + new String(ch, start, length);
		}
		if(get_ActivityName) {
			dataText.ActivityName = dataText.ActivityName + new String(ch, start, length);
		}
		if(get_LogoData) {
			try {
				// The logo is kept as bytes, not text; a chunk whose conversion or write throws is
				// skipped and parsing continues.
				dataText.LogoData.write( ConvertToBytes(ch, start, length) );
			} catch (Exception e) {
			}
		}
	}
	
	public void endDocument() {
		super.endDocument();
		
	}
	
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("ActivityId")) {
			get_ActivityId = false ; 
		}
		else
			if(localName.equals("EndDate")) {
				get_EndDate = false ; 
			}
			else
				if(localName.equals("SubTypeId")) {
					get_SubTypeId = false ; 
				}
				else
					if(localName.equals("ActivityName")) {
						get_ActivityName = false ; 
					}
					else
						if(localName.equals("LogoData")) {
							get_LogoData = false ; 
						}
						else
							if(localName.equals("RECORD")) {
								// Field tags met after the last RECORD closes fill dataText but
								// are never added to dataSet.
								dataSet.add(dataText);
								dataText = new vo_OverDueInqRs() ; 
							}
		
	}
	
	public void startDocument() {
		dataText = new vo_OverDueInqRs() ; 
		super.startDocument();
		
	}
	
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// The base handler sees every start tag first; only the five field names change a flag
		// here.
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("ActivityId")) {
			get_ActivityId = true ; 
		}
		else
			if(localName.equals("EndDate")) {
				get_EndDate = true ; 
			}
			else
				if(localName.equals("SubTypeId")) {
					get_SubTypeId = true ; 
				}
				else
					if(localName.equals("ActivityName")) {
						get_ActivityName = true ; 
					}
					else
						if(localName.equals("LogoData")) {
							get_LogoData = true ; 
						}
	}
}
