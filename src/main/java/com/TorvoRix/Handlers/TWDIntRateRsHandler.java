/*
 * Collects one vo_TWDIntRateRs per RECORD element into the inherited dataSet and fills nine string
 * fields. The element names use hyphens (SEND-DATE) while the Java fields use underscores
 * (SEND_DATE). startElement sets the flag for a matching element, characters appends each chunk to
 * the fields whose flags are set, and endElement clears the flag. When RECORD closes, the filled
 * object is stored and a fresh one takes its place; startDocument supplies the first.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_TWDIntRateRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TWDIntRateRsHandler extends SaxRequestHeaderHandler {

	public vo_TWDIntRateRs dataText;
	private boolean get_SEND_BIG_FIX_INT = false;
	private boolean get_SEND_BIG_FLO_INT = false;
	private boolean get_SEND_DATE = false;
	private boolean get_SEND_FIX_INT = false;
	private boolean get_SEND_FLO_INT = false;
	private boolean get_SEND_INT_TYPE = false;
	private boolean get_SEND_PERIOD = false;
	private boolean get_SEND_PERIOD_DESC = false;
	private boolean get_SEND_TIME = false;

	/**
	 * Each field is extended by plain string concatenation and none is reset on an opening tag. A
	 * field's text is therefore everything that arrived for it since the object was created. For
	 * example, two SEND-PERIOD elements holding "1" and "2" in one RECORD leave SEND_PERIOD ending
	 * in "12".
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_SEND_DATE == true)
			dataText.SEND_DATE = dataText.SEND_DATE
					+ new String(ch, start, length);
		if (get_SEND_TIME == true)
			dataText.SEND_TIME = dataText.SEND_TIME
					+ new String(ch, start, length);
		if (get_SEND_INT_TYPE == true)
			dataText.SEND_INT_TYPE = dataText.SEND_INT_TYPE
					+ new String(ch, start, length);
		if (get_SEND_PERIOD == true)
			dataText.SEND_PERIOD = dataText.SEND_PERIOD
					+ new String(ch, start, length);
		if (get_SEND_PERIOD_DESC == true)
			dataText.SEND_PERIOD_DESC = dataText.SEND_PERIOD_DESC
					+ new String(ch, start, length);
		if (get_SEND_FIX_INT == true)
			dataText.SEND_FIX_INT = dataText.SEND_FIX_INT
					+ new String(ch, start, length);
		if (get_SEND_FLO_INT == true)
			dataText.SEND_FLO_INT = dataText.SEND_FLO_INT
					+ new String(ch, start, length);
		if (get_SEND_BIG_FIX_INT == true)
			dataText.SEND_BIG_FIX_INT = dataText.SEND_BIG_FIX_INT
					+ new String(ch, start, length);
		if (get_SEND_BIG_FLO_INT == true)
			dataText.SEND_BIG_FLO_INT = dataText.SEND_BIG_FLO_INT
					+ new String(ch, start, length);
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		// Matching uses the local name only, so an element's namespace or prefix makes no
		// difference. An element not listed here leaves every flag unchanged.
		if (localname.equals("SEND-DATE"))
			get_SEND_DATE = false;
		else if (localname.equals("SEND-TIME"))
			get_SEND_TIME = false;
		else if (localname.equals("SEND-INT-TYPE"))
			get_SEND_INT_TYPE = false;
		else if (localname.equals("SEND-PERIOD"))
			get_SEND_PERIOD = false;
		else if (localname.equals("SEND-PERIOD-DESC"))
			get_SEND_PERIOD_DESC = false;
		else if (localname.equals("SEND-FIX-INT"))
			get_SEND_FIX_INT = false;
		else if (localname.equals("SEND-FLO-INT"))
			get_SEND_FLO_INT = false;
		else if (localname.equals("SEND-BIG-FIX-INT"))
			get_SEND_BIG_FIX_INT = false;
		else if (localname.equals("SEND-BIG-FLO-INT"))
			get_SEND_BIG_FLO_INT = false;
		// è³‡æ–™è¡Œåˆ?
		else if (localname.equals("RECORD")) {
			// Only the RECORD end tag stores an object, so any fields read after the last RECORD
			// stay in dataText and are not added.
			dataSet.add(dataText);
			dataText = new vo_TWDIntRateRs();
		}
	}

	public void startDocument() {
		// The object is created before super is called, so dataText is ready before any element
		// event. The fully qualified name refers to the same class as the import.
		dataText = new com.vo.vo_TWDIntRateRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		// Tag names are case-sensitive and must match these hyphenated forms exactly, such as
		// SEND-BIG-FIX-INT.
		if (localname.equals("SEND-DATE"))
			get_SEND_DATE = true;
		else if (localname.equals("SEND-TIME"))
			get_SEND_TIME = true;
		else if (localname.equals("SEND-INT-TYPE"))
			get_SEND_INT_TYPE = true;
		else if (localname.equals("SEND-PERIOD"))
			get_SEND_PERIOD = true;
		else if (localname.equals("SEND-PERIOD-DESC"))
			get_SEND_PERIOD_DESC = true;
		else if (localname.equals("SEND-FIX-INT"))
			get_SEND_FIX_INT = true;
		else if (localname.equals("SEND-FLO-INT"))
			get_SEND_FLO_INT = true;
		else if (localname.equals("SEND-BIG-FIX-INT"))
			get_SEND_BIG_FIX_INT = true;
		else if (localname.equals("SEND-BIG-FLO-INT"))
			get_SEND_BIG_FLO_INT = true;
	}
}
