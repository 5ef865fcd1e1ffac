/*
 * Collects vo_TWHSDetailInqRs rows with no RECORD wrapper; each closing StartTime element ends a
 * row. StationName and StartTime text is gathered through appendText while the matching flag is
 * set. A closing StartTime stores the current object in dataSet and starts a new one when
 * StartTime holds a value.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_TWHSDetailInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TWHSDetailInqRsHandler extends SaxRequestHeaderHandler {

	public vo_TWHSDetailInqRs dataText;
	private boolean get_StartTime = false;
	private boolean get_StationName = false;

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_StationName) {
			dataText.StationName = appendText(dataText.StationName, ch, start, length);
		}
		// StartTime is appended; its end tag ends a row, so StationName must come before StartTime
		// in each row.
		if (get_StartTime) {
			dataText.StartTime = appendText(dataText.StartTime, ch, start, length);
		}
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("StationName")) {
			get_StationName = false;
		} else if (localname.equals("StartTime")) {
			get_StartTime = false;
			// When StartTime is still null, no row is stored and the same object carries on,
			// keeping its StationName.
			if (dataText.StartTime != null) {
				dataSet.add(dataText);
				dataText = new vo_TWHSDetailInqRs();
			}
		}
	}

	public void startDocument() {
		dataText = new vo_TWHSDetailInqRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		if (localname.equals("StationName")) {
			get_StationName = true;
			// StationName is set to null on each opening tag, so text from an earlier StationName
			// in the same object is dropped before appendText receives the new chunks.
			dataText.StationName = null;
		} else if (localname.equals("StartTime")) {
			get_StartTime = true;
		}
	}
}
