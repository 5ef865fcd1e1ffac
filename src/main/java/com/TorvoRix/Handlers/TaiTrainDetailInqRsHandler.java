/*
 * Builds vo_TaiTrainDetailInqRs rows where each closing StartTime element, not a RECORD tag,
 * finishes a row. characters adds StationName text by string concatenation and StartTime text
 * through appendText while the matching flag is up. A closing StartTime with a non-null StartTime
 * stores the object in dataSet and begins a new one.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_TaiTrainDetailInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TaiTrainDetailInqRsHandler extends SaxRequestHeaderHandler {

	public vo_TaiTrainDetailInqRs dataText;
	private boolean get_StartTime = false;
	private boolean get_StationName = false;

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		// StationName is never reset on its opening tag, so two StationName elements before one
		// StartTime are joined into a single string.
		if (get_StationName)
			dataText.StationName = dataText.StationName
					+ new String(ch, start, length);
		// StartTime is appended; its end tag stores the row and replaces the object.
		if (get_StartTime)
			dataText.StartTime = appendText(dataText.StartTime, ch, start, length);
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("StationName"))
			get_StationName = false;
		else if (localname.equals("StartTime")) {
			get_StartTime = false;
			// A null StartTime keeps the current object, so its StationName text carries into the
			// next row.
			if (dataText.StartTime != null) {
				dataSet.add(dataText);
				dataText = new vo_TaiTrainDetailInqRs();
			}
		}
	}

	public void startDocument() {
		dataText = new vo_TaiTrainDetailInqRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		if (localname.equals("StationName"))
			get_StationName = true;
		else if (localname.equals("StartTime"))
			get_StartTime = true;
	}
}
