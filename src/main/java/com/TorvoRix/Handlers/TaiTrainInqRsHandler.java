/*
 * Collects one vo_TaiTrainInqRs per RECORD element into the inherited dataSet from eight child
 * elements. startElement turns on the flag for the element just opened, characters appends every
 * text chunk to the flagged fields, and endElement turns the flag off. At the end of RECORD the
 * object is added to dataSet and replaced. startDocument provides the first instance.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_TaiTrainInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TaiTrainInqRsHandler extends SaxRequestHeaderHandler {

	public vo_TaiTrainInqRs dataText;
	private boolean get_ARRStation = false;
	private boolean get_ARRTime = false;
	/**
	 * Text of the element named CarCalss is stored in the CarClass field; other spellings match no
	 * branch and are ignored.
	 */
	private boolean get_CarCalss = false;
	private boolean get_DEPStation = false;
	private boolean get_DEPTime = false;
	private boolean get_Price = false;
	private boolean get_TotalTime = false;
	private boolean get_Train = false;

	/**
	 * The fields are only extended, never reset, so each RECORD relies on the fresh object made
	 * when the previous one closed. Text split into chunks, e.g. "12" then "30", ends up in one
	 * value ending in "1230".
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_Price)
			dataText.Price = dataText.Price + new String(ch, start, length);
		if (get_Train)
			dataText.Train = dataText.Train + new String(ch, start, length);
		if (get_CarCalss)
			dataText.CarClass = dataText.CarClass
					+ new String(ch, start, length);
		if (get_DEPTime)
			dataText.DEPTime = dataText.DEPTime + new String(ch, start, length);
		if (get_ARRTime)
			dataText.ARRTime = dataText.ARRTime + new String(ch, start, length);
		if (get_TotalTime)
			dataText.TotalTime = dataText.TotalTime
					+ new String(ch, start, length);
		if (get_DEPStation)
			dataText.DEPStation = dataText.DEPStation
					+ new String(ch, start, length);
		if (get_ARRStation)
			dataText.ARRStation = dataText.ARRStation
					+ new String(ch, start, length);
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("Price"))
			get_Price = false;
		else if (localname.equals("Train"))
			get_Train = false;
		else if (localname.equals("CarCalss"))
			get_CarCalss = false;
		else if (localname.equals("DEPTime"))
			get_DEPTime = false;
		else if (localname.equals("ARRTime"))
			get_ARRTime = false;
		else if (localname.equals("TotalTime"))
			get_TotalTime = false;
		else if (localname.equals("DEPStation"))
			get_DEPStation = false;
		else if (localname.equals("ARRStation"))
			get_ARRStation = false;
		// è³‡æ–™è¡Œåˆ?
		else if (localname.equals("RECORD")) {
			// Only RECORD ends a record, so fields that close after the last RECORD stay in
			// dataText and are not added.
			dataSet.add(dataText);
			dataText = new vo_TaiTrainInqRs();
		}
	}

	public void startDocument() {
		dataText = new vo_TaiTrainInqRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		// The chain stops at the first matching name. Any unlisted element, RECORD included,
		// leaves all flags as they were.
		if (localname.equals("Price"))
			get_Price = true;
		else if (localname.equals("Train"))
			get_Train = true;
		else if (localname.equals("CarCalss"))
			get_CarCalss = true;
		else if (localname.equals("DEPTime"))
			get_DEPTime = true;
		else if (localname.equals("ARRTime"))
			get_ARRTime = true;
		else if (localname.equals("TotalTime"))
			get_TotalTime = true;
		else if (localname.equals("DEPStation"))
			get_DEPStation = true;
		else if (localname.equals("ARRStation"))
			get_ARRStation = true;
	}
}
