/*
 * Turns a SAX stream of RECORD elements into vo_InteractAreaRs objects, one per RECORD, held in
 * the inherited dataSet. startElement raises the flag for whichever of No, LinkType, ActivityId,
 * LinkURL, Content or ImageData opens, characters appends text to the matching field while that
 * flag is up, and endElement lowers it. A closing RECORD stores the current object and starts a
 * fresh one, so startDocument must create the first object before any text arrives.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_InteractAreaRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InteractAreaRsHandler extends SaxRequestHeaderHandler {
	/**
	 * Each flag is true only between its element's start and end tag, so whitespace between tags
	 * is never stored.
	 */
	private boolean get_No ; 
	private boolean get_LinkType ; 
	private boolean get_ActivityId ; 
	private boolean get_LinkURL ; 
	private boolean get_Content ; 
	private boolean get_ImageData ; 
	public  vo_InteractAreaRs dataText ; 
	/**
	 * Each flag is tested on its own, so a value split over two calls, "ab" then "cd", ends as
	 * "abcd".
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_No) {
			dataText.No = dataText.No + new String(ch, start, length);
		}
		if(get_LinkType) {
			dataText.LinkType = dataText.LinkType + new String(ch, start, length);
		}
		if(get_ActivityId) {
			dataText.ActivityId = dataText.ActivityId + new String(ch, start, length);
		}
		if(get_LinkURL) {
			dataText.LinkURL = dataText.LinkURL + new String(ch, start, length);
		}
		if(get_Content) {
			dataText.Content = dataText.Content + new String(ch, start, length);
		}
		if(get_ImageData) {
			try {
				// ImageData text is not kept as a string; ConvertToBytes turns each chunk into
				// bytes for ImageData's write method, and any exception is dropped so parsing goes
				// on.
				dataText.ImageData.write( ConvertToBytes(ch, start, length) );
			} catch (Exception e) {
			}
		}
	}
	public void endDocument() {
		super.endDocument();
		
	}
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		if(localName.equals("No")) {
			get_No = false ; 
		}
		else
			if(localName.equals("LinkType")) {
				get_LinkType = false ; 
			}
			else
				if(localName.equals("ActivityId")) {
					get_ActivityId = false ; 
				}
				else
					if(localName.equals("LinkURL")) {
						get_LinkURL = false ; 
					}
					else
						if(localName.equals("Content")) {
							get_Content = false ; 
						}
						else
							if(localName.equals("ImageData")) {
								get_ImageData = false ; 
							}
							else
								if(localName.equals("RECORD")) {
									// Fields read after the last closing RECORD stay in dataText
									// and do not reach dataSet.
									dataSet.add(dataText);
									dataText = new vo_InteractAreaRs() ; 
								}
		
	}
	public void startDocument() {
		dataText  = new vo_InteractAreaRs() ; 
		super.startDocument();
		
	}
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		if(localName.equals("No")) {
			get_No  = true ; 
		}
		else
			if(localName.equals("LinkType")) {
				get_LinkType  = true ; 
			}
			else
				if(localName.equals("ActivityId")) {
					get_ActivityId  = true ; 
				}
				else
					if(localName.equals("LinkURL")) {
						get_LinkURL  = true ; 
					}
					else
						if(localName.equals("Content")) {
							get_Content  = true ; 
						}
						else
							if(localName.equals("ImageData")) {
								get_ImageData  = true ; 
							}
	}
}
