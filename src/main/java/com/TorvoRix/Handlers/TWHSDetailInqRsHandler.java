package com.TorvoRix.Handlers;

import com.vo.vo_TWHSDetailInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unlike the RECORD-based handlers, this one completes a row on the StartTime text itself.
 */
public class TWHSDetailInqRsHandler extends SaxRequestHeaderHandler {

	public vo_TWHSDetailInqRs dataText;
	private boolean get_StartTime = false;
	private boolean get_StationName = false;

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_StationName) {
			if (dataText.StationName == null) {
				dataText.StationName = new String(ch, start, length);
			} else {
				dataText.StationName += new String(ch, start, length);
			}
		}
		// StartTime text ends a row: the object is stored and replaced at once. So StationName
		// must come before StartTime in each row, and every characters call for StartTime adds its
		// own row.
		if (get_StartTime) {
			dataText.StartTime = new String(ch, start, length);
			dataSet.add(dataText);
			dataText = new vo_TWHSDetailInqRs();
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
			dataText.StationName = null;
		} else if (localname.equals("StartTime")) {
			get_StartTime = true;
		}
	}
}
