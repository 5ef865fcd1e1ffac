/*
 * Collects one vo_TWHSInqRs per RECORD element into the inherited dataSet, using the Price, Train,
 * SEStation, SETime and TotalTime elements. An opening tag sets that field's flag, characters
 * appends text chunks to every flagged field, and the closing tag clears the flag. The end of
 * RECORD stores the object and replaces it. startDocument creates the first object, so the handler
 * can accept elements at once.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_TWHSInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TWHSInqRsHandler extends SaxRequestHeaderHandler {

	public vo_TWHSInqRs dataText;
	private boolean get_Price = false;
	private boolean get_SEStation = false;
	private boolean get_SETime = false;
	private boolean get_TotalTime = false;
	private boolean get_Train = false;

	/**
	 * None of the five fields is reset when its element opens, so each record gets clean values
	 * only from the fresh object made when the previous RECORD ended. A repeated element inside
	 * one RECORD adds its text to the earlier one.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_Price)
			dataText.Price = dataText.Price + new String(ch, start, length);
		if (get_Train)
			dataText.Train = dataText.Train + new String(ch, start, length);
		if (get_SEStation)
			dataText.SEStation = dataText.SEStation
					+ new String(ch, start, length);
		if (get_SETime)
			dataText.SETime = dataText.SETime + new String(ch, start, length);
		if (get_TotalTime)
			dataText.TotalTime = dataText.TotalTime
					+ new String(ch, start, length);
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("Price")) {
			get_Price = false;
		} else if (localname.equals("Train")) {
			get_Train = false;
		} else if (localname.equals("SEStation")) {
			get_SEStation = false;
		} else if (localname.equals("SETime")) {
			get_SETime = false;
		} else if (localname.equals("TotalTime")) {
			get_TotalTime = false;
		}
		// 資料行別
		else if (localname.equals("RECORD")) {
			// A new object follows every add, so the next record's text goes into a different
			// object.
			dataSet.add(dataText);
			dataText = new vo_TWHSInqRs();
		}
	}

	public void startDocument() {
		dataText = new vo_TWHSInqRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		if (localname.equals("Price")) {
			get_Price = true;
		} else if (localname.equals("Train")) {
			get_Train = true;
		} else if (localname.equals("SEStation")) {
			get_SEStation = true;
		} else if (localname.equals("SETime")) {
			get_SETime = true;
		} else if (localname.equals("TotalTime")) {
			get_TotalTime = true;
		}
	}
}
