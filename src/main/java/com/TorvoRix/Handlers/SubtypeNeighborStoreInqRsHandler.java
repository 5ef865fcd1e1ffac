/*
 * Gathers each RECORD of a SAX response into a vo_SubtypeNeighborStoreInqRs and adds it to the
 * inherited dataSet, while the base class reads the header. Every text field has its flag raised
 * and its value emptied at its start tag, gets chunks appended in characters, and has its flag
 * lowered at its end tag. LogoData is instead written as narrowed bytes into the object's stream.
 * A closing RECORD stores the object and starts a new one, and startDocument creates the first
 * object, so it must run before the element callbacks.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_SubtypeNeighborStoreInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubtypeNeighborStoreInqRsHandler extends SaxRequestHeaderHandler 
{
	/**
	 * The record in progress; it is null until startDocument runs.
	 */
	public vo_SubtypeNeighborStoreInqRs dataText = null;
	
	/**
	 * One flag per child element, each true only between its own start and end tags.
	 */
	private boolean get_StoreId = false;
	private boolean get_StoreName = false;
	private boolean get_SubTypeId = false;
	private boolean get_Subject = false;
	private boolean get_ActivityId = false;
	private boolean get_LogoData = false;
	private boolean get_Address = false;
	private boolean get_Telphone = false;
	private boolean get_longitudes = false;
	private boolean get_latitude = false;
	private boolean get_Distance = false;
	@Override
	public void characters(char[] ch, int start, int length) 
	{
		super.characters(ch, start, length);
		
		if (get_StoreId)
		{
			// The start tag emptied this field, so the chunks build only this element's value. For
			// example, "10" followed by "42" gives "1042".
			dataText.StoreId += new String(ch, start, length);
		}
		
		if (get_StoreName)
		{
			dataText.StoreName += new String(ch, start, length);
		}
		
		if (get_SubTypeId)
		{
			dataText.SubTypeId += new String(ch, start, length);
		}	
		
		if (get_Subject)
		{
			dataText.Subject += new String(ch, start, length);
		}		
		
		if (get_ActivityId)
		{
			dataText.ActivityId += new String(ch, start, length);
		}	
		
		if (get_LogoData)
		{
			try 
			{
				dataText.LogoData.write(ConvertToBytes(ch, start, length));
				// Requests a garbage collection after each LogoData chunk is written; this is only
				// a hint to the JVM.
				System.gc();
			} 
			catch (Exception e) 
			{
			}
		}	
		
		if (get_Address)
		{
			dataText.Address += new String(ch, start, length);
		}	
		
		if (get_Telphone)
		{
			dataText.Telphone += new String(ch, start, length);
		}
		
		if (get_longitudes)
		{
			// Coordinates and Distance are kept as text exactly as received; no number parsing
			// happens here.
			dataText.longitudes += new String(ch, start, length);
		}	
		
		if (get_latitude)
		{
			dataText.latitude += new String(ch, start, length);
		}	
		
		if (get_Distance)
		{
			dataText.Distance += new String(ch, start, length);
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
		
		if (localName.equals("StoreId"))
		{
			get_StoreId = false;
		}
		else if (localName.equals("StoreName"))
		{
			get_StoreName = false;
		}
		else if (localName.equals("SubTypeId"))
		{
			get_SubTypeId = false;
		}
		else if (localName.equals("Subject"))
		{
			get_Subject = false;
		}		
		else if (localName.equals("ActivityId"))
		{
			get_ActivityId = false;
		}
		else if (localName.equals("LogoData"))
		{
			get_LogoData = false;
		}		
		else if (localName.equals("Address"))
		{
			get_Address = false;
		}
		else if (localName.equals("Telphone"))
		{
			get_Telphone = false;
		}		
		else if (localName.equals("longitudes"))
		{
			get_longitudes = false;
		}
		else if (localName.equals("latitude"))
		{
			get_latitude = false;
		}		
		else if (localName.equals("Distance"))
		{
			get_Distance = false;
		}		
		else if (localName.equals("RECORD"))
		{
			// Closing RECORD stores the filled object in document order and replaces it with a new
			// one.
			dataSet.add(dataText);
			dataText = new vo_SubtypeNeighborStoreInqRs();
		}
	}

	@Override
	public void startDocument() 
	{
		dataText = new vo_SubtypeNeighborStoreInqRs();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals("StoreId"))
		{
			get_StoreId = true;
			dataText.StoreId = "";
		}
		else if (localName.equals("StoreName"))
		{
			get_StoreName = true;
			dataText.StoreName = "";
		}
		else if (localName.equals("SubTypeId"))
		{
			get_SubTypeId = true;
			dataText.SubTypeId = "";
		}
		else if (localName.equals("Subject"))
		{
			get_Subject = true;
			dataText.Subject = "";
		}
		else if (localName.equals("ActivityId"))
		{
			get_ActivityId = true;
			dataText.ActivityId = "";
		}		
		else if (localName.equals("LogoData"))
		{
			// LogoData is not reset here, so the bytes go into whatever stream the current object
			// holds.
			get_LogoData = true;
		}	
		else if (localName.equals("Address"))
		{
			get_Address = true;
			dataText.Address = "";
		}
		else if (localName.equals("Telphone"))
		{
			get_Telphone = true;
			dataText.Telphone = "";
		}			
		else if (localName.equals("longitudes"))
		{
			get_longitudes = true;
			dataText.longitudes = "";
		}
		else if (localName.equals("latitude"))
		{
			get_latitude = true;
			dataText.latitude = "";
		}			
		else if (localName.equals("Distance"))
		{
			get_Distance = true;
			dataText.Distance = "";
		}			
	}
}
