/*
 * Builds a list of vo_QAInqRs objects, one per RECORD element, from a SAX response, with the
 * header handled by the base class. Flags set in startElement and cleared in endElement route the
 * text chunks in characters to Id, Question or Answer. A closing RECORD stores the current object
 * in dataSet and starts a new one. startDocument creates the first object and must come before the
 * element callbacks.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_QAInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QAInqRsHandler extends SaxRequestHeaderHandler {
	
	/**
	 * The record in progress; it is null until startDocument runs.
	 */
	public vo_QAInqRs dataText = null;
	
	private boolean get_Id = false;
	private boolean get_Question = false;
	private boolean get_Answer = false;

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		
		if (get_Id)
		{
			// Id goes through appendText, so a field that is still null takes the first chunk
			// alone and later chunks are appended. Id is not cleared at its start tag, so a
			// repeated Id in one RECORD joins both texts.
			dataText.Id = appendText(dataText.Id, ch, start, length);
		}
		
		if (get_Question)
		{
			dataText.Question += new String(ch, start, length);
		}
		
		if (get_Answer)
		{
			dataText.Answer += new String(ch, start, length);
		}		
	}

	@Override
	public void endDocument() {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		
		if (localName.equals("Id"))
		{
			get_Id = false;
		}
		else if (localName.equals("Question"))
		{
			get_Question = false;
		}
		else if (localName.equals("Answer"))
		{
			get_Answer = false;
		}		
		else if (localName.equals("RECORD"))
		{
			dataSet.add(dataText);
			dataText = new vo_QAInqRs();
		}
	}

	@Override
	public void startDocument() {
		dataText = new vo_QAInqRs();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equals("Id"))
		{
			get_Id = true;
		}
		else if (localName.equals("Question"))
		{
			get_Question = true;
			// Question is reset to empty at each start tag so that += builds only this element's
			// text. For example, a second Question in the same RECORD replaces the first rather
			// than extending it.
			dataText.Question = "";
		}
		else if (localName.equals("Answer"))
		{
			get_Answer = true;
			dataText.Answer = "";
		}		
	}
}
