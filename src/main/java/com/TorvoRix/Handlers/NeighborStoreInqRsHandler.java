/*
 * Parses a reply into one vo_NeighborStoreInqRs per RECORD element. startElement sets the flag for
 * the field tag just opened, characters appends each text chunk to every field whose flag is set,
 * and endElement clears that flag. LogoData is handled apart: its chunks go through ConvertToBytes
 * to that field's write method instead of being concatenated. A closing RECORD moves the object
 * into dataSet and starts a new one, and startDocument creates the first.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_NeighborStoreInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NeighborStoreInqRsHandler extends SaxRequestHeaderHandler {
	private boolean get_StoreId ; 
	private boolean get_StoreName ; 
	private boolean get_SubTypeId ; 
	private boolean get_Subject ; 
	private boolean get_ActivityId ; 
	private boolean get_LogoData ; 
	private boolean get_Address ; 
	private boolean get_Tel ; 
	private boolean get_longitudes ; 
	private boolean get_latitude ; 
	/**
	 * Eleven flags, one per field tag; each is true only between that tag's start and end.
	 */
	private boolean get_Distance ;
	public  vo_NeighborStoreInqRs dataText ; 
	/**
	 * Values are built by string concatenation, so "12" then ".5" becomes "12.5"; coordinates and
	 * distance stay strings here and are not parsed.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if(get_StoreId) {
			dataText.StoreId = dataText.StoreId + new String(ch, start, length);
		}
		if(get_StoreName) {
			dataText.StoreName = dataText.StoreName + new String(ch, start, length);
		}
		if(get_SubTypeId) {
			dataText.SubTypeId = dataText.SubTypeId + new String(ch, start, length);
		}
		if(get_Subject) {
			dataText.Subject = dataText.Subject + new String(ch, start, length);
		}
		if(get_ActivityId) {
			dataText.ActivityId = dataText.ActivityId + new String(ch, start, length);
		}
		if(get_LogoData) {
			try {
				// Any exception from conversion or writing is dropped, so the rest of the document
				// still parses.
				dataText.LogoData.write( ConvertToBytes(ch, start, length) );
			} catch (Exception e) {
			}
		}
		if(get_Address) {
			dataText.Address = dataText.Address + new String(ch, start, length);
		}
		if(get_Tel) {
			dataText.Tel = dataText.Tel + new String(ch, start, length);
		}
		if(get_longitudes) {
			dataText.longitudes = dataText.longitudes + new String(ch, start, length);
		}
		if(get_latitude) {
			dataText.latitude = dataText.latitude + new String(ch, start, length);
		}
		if(get_Distance) {
			dataText.Distance = dataText.Distance + new String(ch, start, length);
		}
	}
	public void endDocument() {
		super.endDocument();
		
	}
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		// Matching compares localName, so the parser must report local names; with namespace
		// processing off, SAX may pass an empty localName and no field is captured.
		if(localName.equals("StoreId")) {
			get_StoreId = false ; 
		}
		else
			if(localName.equals("StoreName")) {
				get_StoreName = false ; 
			}
			else
				if(localName.equals("SubTypeId")) {
					get_SubTypeId = false ; 
				}
				else
					if(localName.equals("Subject")) {
						get_Subject = false ; 
					}
					else
						if(localName.equals("ActivityId")) {
							get_ActivityId = false ; 
						}
						else
							if(localName.equals("LogoData")) {
								get_LogoData = false ; 
							}
							else
								if(localName.equals("Address")) {
									get_Address = false ; 
								}
								else
									if(localName.equals("Tel")) {
										get_Tel = false ; 
									}
									else
										if(localName.equals("longitudes")) {
											get_longitudes = false ; 
										}
										else
											if(localName.equals("latitude")) {
												get_latitude = false ; 
											}
											else
												if(localName.equals("Distance")) {
													get_Distance = false ; 
												}
												else
													if(localName.equals("RECORD")) {
														// Text after the last closing RECORD stays in
														// dataText and is not added to dataSet.
														dataSet.add(dataText);
														dataText = new vo_NeighborStoreInqRs() ; 
													}
		
	}
	public void startDocument() {
		dataText = new vo_NeighborStoreInqRs() ; 
		super.startDocument();
		
	}
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(uri, localName, qName, atts);
		// Names are compared case-sensitively: longitudes and latitude begin in lowercase while
		// the other field tags begin in uppercase, so the XML must match them exactly.
		if(localName.equals("StoreId")) {
			get_StoreId = true ; 
		}
		else
			if(localName.equals("StoreName")) {
				get_StoreName = true ; 
			}
			else
				if(localName.equals("SubTypeId")) {
					get_SubTypeId = true ; 
				}
				else
					if(localName.equals("Subject")) {
						get_Subject = true ; 
					}
					else
						if(localName.equals("ActivityId")) {
							get_ActivityId = true ; 
						}
						else
							if(localName.equals("LogoData")) {
								get_LogoData = true ; 
							}
							else
								if(localName.equals("Address")) {
									get_Address = true ; 
								}
								else
									if(localName.equals("Tel")) {
										get_Tel = true ; 
									}
									else
										if(localName.equals("longitudes")) {
											get_longitudes = true ; 
										}
										else
											if(localName.equals("latitude")) {
												get_latitude = true ; 
											}
											else
												if(localName.equals("Distance")) {
													get_Distance = true ; 
												}
	}
}
