/*
 * Fills one vo_NewCardRs per RECORD element from Id, AdverLogoData, Contents and ActivityId tags
 * and adds each to the inherited dataSet. Element starts and ends toggle one flag per tag.
 * characters concatenates text into Id, Contents and ActivityId, and passes AdverLogoData chunks
 * through ConvertToBytes to that field's write method. startDocument creates the first object, and
 * each closing RECORD stores it and starts a new one.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_NewCardRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewCardRsHandler extends SaxRequestHeaderHandler {
	private boolean get_Id ; 
	private boolean get_AdverLogoData ; 
	private boolean get_Contents ; 
	private boolean get_ActivityId ; 
	public  vo_NewCardRs dataText ; 
	/**
	 * The flags are checked independently, so the order of these ifs does not change which fields
	 * a chunk reaches.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_Id) {
			dataText.Id = dataText.Id + new String(ch, start, length);
		}
		if(get_Contents) {
			dataText.Contents = dataText.Contents + new String(ch, start, length);
		}
		if(get_ActivityId) {
			dataText.ActivityId = dataText.ActivityId + new String(ch, start, length);
		}
		if(get_AdverLogoData) {
			try {
				// A chunk whose conversion or write throws is skipped without notice, and parsing
				// continues.
				dataText.AdverLogoData.write( ConvertToBytes(ch, start, length) );
			} catch (Exception e) {
			}
		}
	}
	public void endDocument() {
		super.endDocument();
		
	}
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("Id")) {
			get_Id = false ; 
		}
		else
			if(localName.equals("AdverLogoData")) {
				get_AdverLogoData = false ; 
			}
			else
				if(localName.equals("Contents")) {
					get_Contents = false ; 
				}
				else
					if(localName.equals("ActivityId")) {
						get_ActivityId = false ; 
					}
					else
						if(localName.equals("RECORD")) {
							// The stored object is this same instance, so it must be replaced
							// before the next record's text arrives.
							dataSet.add(dataText);
							dataText = new vo_NewCardRs() ; 
						}
		
	}
	public void startDocument() {
		dataText = new vo_NewCardRs() ; 
		super.startDocument();
		
	}
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("Id")) {
			get_Id = true ; 
		}
		else
			if(localName.equals("AdverLogoData")) {
				get_AdverLogoData = true ; 
			}
			else
				if(localName.equals("Contents")) {
					get_Contents = true ; 
				}
				else
					if(localName.equals("ActivityId")) {
						get_ActivityId = true ; 
					}
	}
}
