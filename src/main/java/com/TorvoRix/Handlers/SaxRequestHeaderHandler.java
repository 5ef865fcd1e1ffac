/*
 * Fills a vo_XMLResponse header from named elements anywhere in the document, and provides the
 * shared dataSet list and text helpers used by the record handlers built on this class.
 * startElement raises the flag for a header element and nulls its field, characters appends each
 * chunk to every flagged field, and endElement lowers the flag. startDocument replaces dataHeader
 * with a new object, while dataSet is not cleared by this class, so records from successive parses
 * with one handler accumulate. Subclasses call each super method so that header capture and
 * first-chunk tracking keep working.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_XMLResponse;

import java.util.ArrayList;

import mma.security.component.diagnostics.Debug;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxRequestHeaderHandler extends DefaultHandler {
	
	/**
	 * One flag per header element, true only between its start and end tags.
	 */
	private boolean get_RsTime = false;
	private boolean get_ProcTime = false;
	private boolean get_ProcIP = false;
	private boolean get_FrnMsgID = false;
	private boolean get_TxnName = false;
	private boolean get_StatusCode = false;
	private boolean get_Encoding = false;
	private boolean get_Language = false;
	private boolean get_ErrorDesc = false;	
	
	/**
	 * Public so that callers can read the parsed header after parsing; it is replaced at each
	 * startDocument.
	 */
	public vo_XMLResponse dataHeader = new vo_XMLResponse();
	
	/**
	 * The shared record list. Subclasses add one object per closing RECORD, and toString prints
	 * the entries in insertion order.
	 */
	public ArrayList<Object> dataSet = new ArrayList<Object>();
	
	// textStarted is true from a start tag to the next characters call; firstChunk tells that call's
	// textSinceStartTag that its chunk is the element's first.
	private boolean textStarted = false;
	private boolean firstChunk = false;

	/**
	 * The field's text with this chunk added, as a parser may split an element's text over several
	 * characters calls. A field still null takes the chunk alone.
	 */
	protected static String appendText(String current, char[] ch, int start, int length)
	{
		String chunk = new String(ch, start, length);
		return current == null ? chunk : current + chunk;
	}

	/**
	 * As appendText, but the first chunk after a start tag replaces what the field held, such as a
	 * default value.
	 */
	protected String textSinceStartTag(String current, char[] ch, int start, int length)
	{
		return firstChunk ? new String(ch, start, length) : appendText(current, ch, start, length);
	}

	// Narrows each char of the given range to a single byte
	protected byte[] ConvertToBytes(char[] ca, int start, int length)
	{
		// The array length equals the chunk's char count. For example, the chars 'A' and 'B' give
		// the bytes 65 and 66, and a char above 255 keeps only its low eight bits.
		byte[] ba = new byte[length];
		for (int i = 0; i < ba.length; i++)
		{
			ba[i] = (byte)(ca[start + i]);
		}
		return ba;
	}
	
	public  void characters(char[] ch, int start, int length) 
	{
		// The flag is read and cleared before any field is written, so a second chunk of the same
		// element sees firstChunk as false and appends. Whitespace between tags that arrives here
		// also uses up the flag.
		firstChunk = textStarted;
		textStarted = false;

		if (get_RsTime)
		{
			// The field was nulled at its start tag, so appendText makes the first chunk the value
			// and joins later ones. For example, the chunks "12" and ":30" give "12:30".
			dataHeader.RsTime = appendText(dataHeader.RsTime, ch, start, length);
		}
		
		if (get_ProcTime)
		{
			dataHeader.ProcTime = appendText(dataHeader.ProcTime, ch, start, length);
		}
		
		if (get_ProcIP)
		{
			dataHeader.ProcIP = appendText(dataHeader.ProcIP, ch, start, length);
		}
		
		if (get_FrnMsgID)
		{
			dataHeader.FrnMsgID = appendText(dataHeader.FrnMsgID, ch, start, length);
		}
		
		if (get_TxnName)
		{
			dataHeader.TxnName = appendText(dataHeader.TxnName, ch, start, length);
		}
		
		if (get_StatusCode)
		{
			dataHeader.StatusCode = appendText(dataHeader.StatusCode, ch, start, length);
		}
		
		if (get_Encoding)
		{
			dataHeader.Encoding = appendText(dataHeader.Encoding, ch, start, length);
		}
		
		if (get_Language)
		{
			dataHeader.Language = appendText(dataHeader.Language, ch, start, length);
		}
		
		if (get_ErrorDesc)
		{
			dataHeader.ErrorDesc = appendText(dataHeader.ErrorDesc, ch, start, length);
		}
	}

	public  void endDocument() 
	{
	    // Only logs; no header or record state is touched at the end of the document.
	    Debug.WriteLine("Test", "endDocument");
	}

	public  void endElement(String uri, String localName, String qName) 
	{
	    // Each closing header tag lowers its own flag; tags with other names leave all flags
	    // unchanged.
	    if (localName.equals("RsTime")) 
	    {
	    	get_RsTime = false;
	    } 
	    else if (localName.equals("ProcTime")) 
	    {
	    	get_ProcTime = false;
	    } 
	    else if (localName.equals("ProcIP")) 
	    {
	    	get_ProcIP = false;
	    } 
	    else if (localName.equals("FrnMsgID")) 
	    {
	    	get_FrnMsgID = false;
	    } 
	    else if (localName.equals("TxnName")) 
	    {
	    	get_TxnName = false;
	    } 
	    else if (localName.equals("StatusCode")) 
	    {
	    	get_StatusCode = false;
	    } 
	    else if (localName.equals("Encoding")) 
	    {
	    	get_Encoding = false;
	    } 
	    else if (localName.equals("Language")) 
	    {
	    	get_Language = false;
	    } 
	    else if (localName.equals("ErrorDesc")) 
	    {
	    	get_ErrorDesc = false;
	    }
	}

	public  void startDocument() 
	{
	    Debug.WriteLine("Test", "startDocument");
	    // A fresh header for each document, so values from an earlier parse with the same handler
	    // do not carry over.
	    dataHeader = new vo_XMLResponse();
	}

	public  void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
	    // DefaultHandler's version does nothing. textStarted is then set for every element, header
	    // or not, so the next characters call counts as a first chunk.
	    super.startElement(uri, localName, qName, attributes);
	    textStarted = true;
	    
	    // Matching uses localName, which SAX fills only for a namespace-aware parser, as
	    // SaxParser builds it.
	    if (localName.equals("RsTime")) 
	    {
	    	get_RsTime = true;
	    	// Nulled so that appendText starts from this element's first chunk; if the element has
	    	// no text, the field stays null.
	    	dataHeader.RsTime = null;
	    }
	    else if (localName.equals("ProcTime")) 
	    {
	    	get_ProcTime = true;
	    	dataHeader.ProcTime = null;
	    }
	    else if (localName.equals("ProcIP")) 
	    {
	    	get_ProcIP = true;
	    	dataHeader.ProcIP = null;
	    }
	    else if (localName.equals("FrnMsgID")) 
	    {
	    	get_FrnMsgID = true;
	    	dataHeader.FrnMsgID = null;
	    }
	    else if (localName.equals("TxnName")) 
	    {
	    	get_TxnName = true;
	    	dataHeader.TxnName = null;
	    }
	    else if (localName.equals("StatusCode")) 
	    {
	    	get_StatusCode = true;
	    	dataHeader.StatusCode = null;
	    }
	    else if (localName.equals("Encoding")) 
	    {
	    	get_Encoding = true;
	    	dataHeader.Encoding = null;
	    }
	    else if (localName.equals("Language")) 
	    {
	    	get_Language = true;
	    	dataHeader.Language = null;
	    }	    
	    else if (localName.equals("ErrorDesc")) 
	    {
	    	get_ErrorDesc = true;
	    	dataHeader.ErrorDesc = null;
	    }	    
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// The output is the header, a blank line, then one line per record in dataSet order, each
		// taken from that object's own toString.
		sb.append(dataHeader.toString());
		sb.append("\n\n");
		for (int i = 0; i < dataSet.size(); i++)
		{
			sb.append(dataSet.get(i).toString());
			sb.append("\n");
		}
		return new String(sb.toString());
	}
}
