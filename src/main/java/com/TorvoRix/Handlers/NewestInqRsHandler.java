/*
 * Turns RECORD elements carrying ActivityId, StartDate, SubTypeId, ActivityName and LogoData into
 * vo_NewestInqRs objects in the inherited dataSet. startElement sets one flag per tag. characters
 * appends chunks to the flagged string fields and sends LogoData chunks through ConvertToBytes to
 * that field's write method, and endElement clears the flag. A closing RECORD stores the current
 * object and replaces it, so startDocument must run first to create the initial instance.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_NewestInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewestInqRsHandler extends SaxRequestHeaderHandler {
	private boolean get_ActivityId ; 
	private boolean get_StartDate ; 
	private boolean get_SubTypeId ; 
	private boolean get_ActivityName ; 
	private boolean get_LogoData ; 
	public  vo_NewestInqRs dataText ; 
	/**
	 * A string field split into the chunks "ab" and "cd" ends as "abcd"; nothing trims whitespace
	 * inside a flagged element.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_ActivityId) {
			dataText.ActivityId = dataText.ActivityId + new String(ch, start, length);
		}
		if(get_StartDate) {
			dataText.StartDate = dataText.StartDate + new String(ch, start, length);
		}
		if(get_SubTypeId) {
			dataText.SubTypeId = dataText.SubTypeId + new String(ch, start, length);
		}
		if(get_ActivityName) {
			dataText.ActivityName = dataText.ActivityName + new String(ch, start, length);
		}
		if(get_LogoData) {
			try {
				// Exceptions from converting or writing logo bytes are dropped, so one bad chunk
				// does not stop the parse.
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
			if(localName.equals("StartDate")) {
				get_StartDate = false ; 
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
								// Only a closing RECORD commits a record; field tags outside any
								// RECORD still fill dataText, and that text joins the next stored
								// record.
								dataSet.add(dataText);
								dataText = new vo_NewestInqRs() ; 
							}
		
	}
	/**
	 * Flags are not reset here; they return to false only when each opened tag is closed.
	 */
	public void startDocument() {
		dataText = new vo_NewestInqRs() ; 
		super.startDocument();
		
	}
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("ActivityId")) {
			get_ActivityId = true ; 
		}
		else
			if(localName.equals("StartDate")) {
				get_StartDate = true ; 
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
