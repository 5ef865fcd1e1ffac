/*
 * Collects each RECORD of a SAX response into a vo_SubtypeAreaInqRs for the inherited dataSet,
 * alongside the header that the base class reads. Flags raised in startElement and lowered in
 * endElement route the chunks in characters to StoreId, StoreName, SubTypeId, Subject, ActivityId,
 * Address and Telphone, or to LogoData as raw bytes. StoreName, Subject and Address are emptied at
 * their start tag and joined with +=, while the id fields and Telphone go through appendText
 * instead. startDocument creates the first record and must come before the element callbacks.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_SubtypeAreaInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubtypeAreaInqRsHandler extends SaxRequestHeaderHandler 
{
	/**
	 * The record in progress; it is null until startDocument runs.
	 */
	public vo_SubtypeAreaInqRs dataText = null;
	
	private boolean get_StoreId = false;
	private boolean get_StoreName = false;
	private boolean get_SubTypeId = false;
	private boolean get_Subject = false;
	private boolean get_ActivityId = false;
	private boolean get_LogoData = false;
	private boolean get_Address = false;
	private boolean get_Telphone = false;

	@Override
	public void characters(char[] ch, int start, int length) 
	{
		super.characters(ch, start, length);
		
		if (get_StoreId)
		{
			// appendText lets a null id take the first chunk as it is. The field is not cleared at
			// its start tag, so a repeated StoreId in one RECORD joins both texts.
			dataText.StoreId = appendText(dataText.StoreId, ch, start, length);
		}
		
		if (get_StoreName)
		{
			// StoreName is emptied at its start tag, so it holds only the current element's text.
			dataText.StoreName += new String(ch, start, length);
		}
		
		if (get_SubTypeId)
		{
			dataText.SubTypeId = appendText(dataText.SubTypeId, ch, start, length);
		}	
		
		if (get_Subject)
		{
			dataText.Subject += new String(ch, start, length);
		}		
		
		if (get_ActivityId)
		{
			dataText.ActivityId = appendText(dataText.ActivityId, ch, start, length);
		}	
		
		if (get_LogoData)
		{
			try 
			{
				// LogoData text is narrowed to one byte per char and appended to the stream, so
				// split chunks arrive in order. Write errors are dropped.
				dataText.LogoData.write(ConvertToBytes(ch, start, length));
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
			dataText.Telphone = appendText(dataText.Telphone, ch, start, length);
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
		else if (localName.equals("RECORD"))
		{
			// Closing RECORD stores the finished object and starts a fresh one, so the next
			// record's fields never reach the stored object.
			dataSet.add(dataText);
			dataText = new vo_SubtypeAreaInqRs();
		}
	}

	@Override
	public void startDocument() 
	{
		dataText = new vo_SubtypeAreaInqRs();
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
		}
		else if (localName.equals("StoreName"))
		{
			get_StoreName = true;
			// Emptied here because += would otherwise add onto the field's current value.
			dataText.StoreName = "";
		}
		else if (localName.equals("SubTypeId"))
		{
			get_SubTypeId = true;
		}
		else if (localName.equals("Subject"))
		{
			get_Subject = true;
			dataText.Subject = "";
		}
		else if (localName.equals("ActivityId"))
		{
			get_ActivityId = true;
		}		
		else if (localName.equals("LogoData"))
		{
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
		}			
	}
}
