/*
 * Reads each RECORD of a SAX response into a vo_SubtypeNewestInqRs and appends it to the inherited
 * dataSet, with the base class handling the header elements. startElement only raises the flag for
 * ActivityId, StartDate, SubTypeId, ActivityName or LogoData. characters appends chunks to the
 * flagged field, writing LogoData as narrowed bytes to the object's stream, and endElement lowers
 * the flag. A closing RECORD stores the object and creates the next, and startDocument makes the
 * first one, so it must precede the element callbacks.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_SubtypeNewestInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubtypeNewestInqRsHandler extends SaxRequestHeaderHandler 
{
	/**
	 * The record in progress; it is null until startDocument runs.
	 */
	public vo_SubtypeNewestInqRs dataText = null;
	
	private boolean get_ActivityId = false;
	private boolean get_StartDate = false;
	private boolean get_SubTypeId = false;
	private boolean get_ActivityName = false;
	private boolean get_LogoData = false;

	@Override
	public void characters(char[] ch, int start, int length) 
	{
		super.characters(ch, start, length);
		
		if (get_ActivityId)
		{
			// No field is cleared at its start tag, so chunks are added onto the field's current
			// content, and a repeated element in one RECORD joins both texts.
			dataText.ActivityId += new String(ch, start, length);
		}
		
		if (get_StartDate)
		{
			dataText.StartDate += new String(ch, start, length);
		}
		
		if (get_SubTypeId)
		{
			dataText.SubTypeId += new String(ch, start, length);
		}	
		
		if (get_ActivityName)
		{
			dataText.ActivityName += new String(ch, start, length);
		}		
		
		if (get_LogoData)
		{
			try 
			{
				// Each char is narrowed to one byte and appended to the stream in order; any
				// exception from the write is dropped.
				dataText.LogoData.write(ConvertToBytes(ch, start, length));
			} 
			catch (Exception e) 
			{
			}
		}		
	}

	@Override
	public void endDocument() 
	{
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	{
		super.endElement(uri, localName, qName);
		
		if (localName.equals("ActivityId"))
		{
			get_ActivityId = false;
		}
		else if (localName.equals("StartDate"))
		{
			get_StartDate = false;
		}
		else if (localName.equals("SubTypeId"))
		{
			get_SubTypeId = false;
		}
		else if (localName.equals("ActivityName"))
		{
			get_ActivityName = false;
		}		
		else if (localName.equals("LogoData"))
		{
			get_LogoData = false;
		}		
		else if (localName.equals("RECORD"))
		{
			// Closing RECORD stores the finished object and creates the next, so dataSet keeps the
			// records in document order.
			dataSet.add(dataText);
			dataText = new vo_SubtypeNewestInqRs();
		}
	}

	@Override
	public void startDocument() 
	{
		dataText = new vo_SubtypeNewestInqRs();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);

		
		// Only flags are set here; other elements, including RECORD itself, pass through with no
		// effect beyond the base call.
		if (localName.equals("ActivityId"))
		{
			get_ActivityId = true;
		}
		else if (localName.equals("StartDate"))
		{
			get_StartDate = true;
		}
		else if (localName.equals("SubTypeId"))
		{
			get_SubTypeId = true;
		}
		else if (localName.equals("ActivityName"))
		{
			get_ActivityName = true;
		}
		else if (localName.equals("LogoData"))
		{
			get_LogoData = true;
		}
	}
}
