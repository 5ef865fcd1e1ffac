/*
 * Turns a SAX stream of RECORD elements into vo_SubtypeOverDueInqRs objects and collects them in
 * the inherited dataSet. startElement raises the flag for ActivityId, EndDate, SubTypeId,
 * ActivityName or LogoData, and characters appends each text chunk to the field whose flag is up.
 * endElement lowers that flag again. The end of each RECORD stores the current object and starts a
 * new one, and startDocument creates the first one, so an object exists before any element event
 * arrives. LogoData text goes through ConvertToBytes into the LogoData stream instead of into a
 * string.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_SubtypeOverDueInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubtypeOverDueInqRsHandler extends SaxRequestHeaderHandler {

	public vo_SubtypeOverDueInqRs dataText;
	private boolean get_ActivityId = false;
	private boolean get_ActivityName = false;
	private boolean get_EndDate = false;
	private boolean get_LogoData = false;
	private boolean get_SubTypeId = false;

	/**
	 * The parser may deliver one element's text over several calls, so each field is built up by
	 * appending rather than by assignment. The flags are checked one by one, so a chunk is written
	 * to every field whose flag is up.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_ActivityId == true)
			dataText.ActivityId = appendText(dataText.ActivityId, ch, start, length);
		if (get_EndDate == true)
			dataText.EndDate = appendText(dataText.EndDate, ch, start, length);
		if (get_SubTypeId == true)
			dataText.SubTypeId = appendText(dataText.SubTypeId, ch, start, length);
		// ActivityName is joined by plain string concatenation; startElement sets it to an empty
		// string first, so each ActivityName element starts from nothing.
		if (get_ActivityName == true)
			dataText.ActivityName = dataText.ActivityName + new String(ch, start, length);
		if (get_LogoData == true)
			try {
				// Any exception from converting or writing a chunk is caught and ignored, so
				// parsing goes on with the next event.
				dataText.LogoData.write(ConvertToBytes(ch, start, length));
                System.gc();
			} catch (Exception e) {
			}
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("ActivityId")) {
			get_ActivityId = false;
		} else if (localname.equals("EndDate")) {
			get_EndDate = false;
		} else if (localname.equals("SubTypeId")) {
			get_SubTypeId = false;
		} else if (localname.equals("ActivityName")) {
			get_ActivityName = false;
		} else if (localname.equals("LogoData")) {
			get_LogoData = false;
		}
		// è³‡æ–™è¡Œåˆ?
		else if (localname.equals("RECORD")) {
			// The stored object is replaced, not cleared, so text read for the next record goes
			// into a different object.
			dataSet.add(dataText);
			dataText = new vo_SubtypeOverDueInqRs();
		}
	}

	public void startDocument() {
		dataText = new vo_SubtypeOverDueInqRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		if (localname.equals("ActivityId"))
			get_ActivityId = true;
		else if (localname.equals("EndDate"))
			get_EndDate = true;
		else if (localname.equals("SubTypeId"))
			get_SubTypeId = true;
		else if (localname.equals("ActivityName")) {
			get_ActivityName = true;
			dataText.ActivityName = "";
		}
		else if (localname.equals("LogoData"))
			get_LogoData = true;
	}
}
