/*
 * Collects the repeated RECORD elements of a SAX-parsed response into vo_PositionGeneralRs
 * objects, while the base handler gathers the header fields. startElement raises one flag per
 * known child element, characters appends each text chunk to the matching field while its flag is
 * up, and endElement lowers the flag. A closing RECORD moves the current object into the inherited
 * dataSet and starts a fresh one. ImageData text is narrowed to bytes and written into the
 * object's ImageData stream rather than kept as a string. startDocument must run before any
 * element, because it creates the first object that characters writes to.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_PositionGeneralRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PositionGeneralRsHandler extends SaxRequestHeaderHandler {
	
	/**
	 * The record being filled. It is null until startDocument and is replaced by a new object
	 * after each closing RECORD, so once parsing has begun it holds the record still in progress.
	 */
	public vo_PositionGeneralRs dataText = null;
	
	/**
	 * Each flag is true between the start and end tag of its element and selects which field
	 * characters feeds.
	 */
	private boolean get_ImageData = false;
	private boolean get_Subject = false;
	private boolean get_Content = false;
	private boolean get_ActivitiesStartDate = false;
	private boolean get_ActivitiesEndDate = false;
	private boolean get_ActivitiesRemark = false;
	private boolean get_Address = false;
	private boolean get_Tel = false;
	private boolean get_ActivitiesRefLink = false;
	private boolean get_IsWarning = false;
	private boolean get_WarningContents = false;

	@Override
	public void characters(char[] ch, int start, int length) {
		// The base call runs first so that header elements are also collected. It also updates the
		// first-chunk tracking that textSinceStartTag relies on.
		super.characters(ch, start, length);
		
		if (get_ImageData)
		{
			try 
			{
				// Text is narrowed char by char into bytes and appended to the stream, so a value
				// split over several calls is joined in order. Any exception from the write is
				// dropped and parsing goes on.
				dataText.ImageData.write(ConvertToBytes(ch, start, length));
			} 
			catch (Exception e) 
			{
			}
		}		
		
		if (get_Subject)
		{
			// Chunks are joined with +=, so a value split across calls ends up whole. These fields
			// are not cleared at their start tag, so the text is added onto the field's current
			// content.
			dataText.Subject += new String(ch, start, length);
		}
		
		if (get_Content)
		{
			dataText.Content += new String(ch, start, length);
		}
		
		if (get_ActivitiesStartDate)
		{
			dataText.ActivitiesStartDate += new String(ch, start, length);
		}
		
		if (get_ActivitiesEndDate)
		{
			dataText.ActivitiesEndDate += new String(ch, start, length);
		}
		
		if (get_ActivitiesRemark)
		{
			dataText.ActivitiesRemark += new String(ch, start, length);
		}
		
		if (get_Address)
		{
			dataText.Address += new String(ch, start, length);
		}		
		
		if (get_Tel)
		{
			dataText.Tel += new String(ch, start, length);
		}
		
		if (get_ActivitiesRefLink)
		{
			dataText.ActivitiesRefLink += new String(ch, start, length);
		}	
		
		if (get_IsWarning)
		{
			dataText.IsWarning += new String(ch, start, length);
		}
		
		if (get_WarningContents)
		{
			dataText.WarningContents += new String(ch, start, length);
		}		
	}

	@Override
	public void endDocument() {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The base call lowers any header flag first. The chain below then matches only this
		// record's element names, and each name reaches one branch at most.
		super.endElement(uri, localName, qName);
		
		if (localName.equals("ImageData"))
		{
			get_ImageData = false;
		}
		else if (localName.equals("Subject"))
		{
			get_Subject = false;
		}
		else if (localName.equals("Content"))
		{
			get_Content = false;
		}
		else if (localName.equals("ActivitiesStartDate"))
		{
			get_ActivitiesStartDate = false;
		}
		else if (localName.equals("ActivitiesEndDate"))
		{
			get_ActivitiesEndDate = false;
		}
		else if (localName.equals("ActivitiesRemark"))
		{
			get_ActivitiesRemark = false;
		}
		else if (localName.equals("Address"))
		{
			get_Address = false;
		}
		else if (localName.equals("Tel"))
		{
			get_Tel = false;
		}
		else if (localName.equals("ActivitiesRefLink"))
		{
			get_ActivitiesRefLink = false;
		}
		else if (localName.equals("IsWarning"))
		{
			get_IsWarning = false;
		}		
		else if (localName.equals("WarningContents"))
		{
			get_WarningContents = false;
		}
		else if (localName.equals("RECORD"))
		{
			// A closing RECORD completes one entry. The filled object goes into dataSet in
			// document order and a new one takes its place, so fields of the next RECORD never
			// land on the stored object.
			dataSet.add(dataText);
			dataText = new vo_PositionGeneralRs();
		}
	}

	@Override
	public void startDocument() {
		// The object is created before the base call, so it exists before any startElement or
		// characters call can touch it.
		dataText = new vo_PositionGeneralRs();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Opening a child only raises its flag and keeps the field's prior value, so if the same
		// element appears twice in one RECORD, both texts are concatenated.
		if (localName.equals("ImageData"))
		{
			get_ImageData = true;
		}
		else if (localName.equals("Subject"))
		{
			get_Subject = true;
		}
		else if (localName.equals("Content"))
		{
			get_Content = true;
		}
		else if (localName.equals("ActivitiesStartDate"))
		{
			get_ActivitiesStartDate = true;
		}
		else if (localName.equals("ActivitiesEndDate"))
		{
			get_ActivitiesEndDate = true;
		}
		else if (localName.equals("ActivitiesRemark"))
		{
			get_ActivitiesRemark = true;
		}
		else if (localName.equals("Address"))
		{
			get_Address = true;
		}
		else if (localName.equals("Tel"))
		{
			get_Tel = true;
		}
		else if (localName.equals("ActivitiesRefLink"))
		{
			get_ActivitiesRefLink = true;
		}
		else if (localName.equals("IsWarning"))
		{
			get_IsWarning = true;
		}
		else if (localName.equals("WarningContents"))
		{
			get_WarningContents = true;
		}
	}
}
