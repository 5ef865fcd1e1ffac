/*
 * Turns each RECORD of a SAX response into a vo_ServicePhoneInqRs and adds it to the inherited
 * dataSet, while the base class fills the header. A start tag for ServiceDept, PhoneArea,
 * PhoneNumber or CreaterDeptId empties the matching field and raises its flag. characters appends
 * chunks to each flagged field, and the end tag lowers the flag. startDocument makes the first
 * object and has to run before the element callbacks.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_ServicePhoneInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServicePhoneInqRsHandler extends SaxRequestHeaderHandler {
	
	/**
	 * The record in progress; it is null until startDocument runs.
	 */
	public vo_ServicePhoneInqRs dataText = null;
	
	private boolean get_ServiceDept = false;
	private boolean get_PhoneArea = false;
	private boolean get_PhoneNumber = false;
	/**
	 * Driven by elements named CreaterDeptId, while the object field it fills is CreateDeptId.
	 */
	private boolean get_CreateDeptId = false;	

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		
		if (get_ServiceDept)
		{
			// Each field was emptied at its start tag, so += rebuilds this element's value from
			// its chunks. For example, the chunks "02" and "-1234" give "02-1234".
			dataText.ServiceDept += new String(ch, start, length);
		}
		
		if (get_PhoneArea)
		{
			dataText.PhoneArea += new String(ch, start, length);
		}
		
		if (get_PhoneNumber)
		{
			dataText.PhoneNumber += new String(ch, start, length);
		}	
		
		if (get_CreateDeptId)
		{
			dataText.CreateDeptId += new String(ch, start, length);
		}		
	}

	@Override
	public void endDocument() {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);
		
		if (localName.equals("ServiceDept"))
		{
			get_ServiceDept = false;
		}
		else if (localName.equals("PhoneArea"))
		{
			get_PhoneArea = false;
		}
		else if (localName.equals("PhoneNumber"))
		{
			get_PhoneNumber = false;
		}
		else if (localName.equals("CreaterDeptId"))
		{
			get_CreateDeptId = false;
		}		
		else if (localName.equals("RECORD"))
		{
			// Closing RECORD stores the finished object in document order and starts a new one for
			// the next record.
			dataSet.add(dataText);
			dataText = new vo_ServicePhoneInqRs();
		}
	}

	@Override
	public void startDocument() {
		dataText = new vo_ServicePhoneInqRs();
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if (localName.equals("ServiceDept"))
		{
			// Emptied before the flag goes up, so the first chunk is not appended to text left by
			// an earlier element of the same name.
			dataText.ServiceDept = "";
			get_ServiceDept = true;
		}
		else if (localName.equals("PhoneArea"))
		{
			dataText.PhoneArea = "";
			get_PhoneArea = true;
		}
		else if (localName.equals("PhoneNumber"))
		{
			dataText.PhoneNumber = "";
			get_PhoneNumber = true;
		}
		else if (localName.equals("CreaterDeptId"))
		{
			dataText.CreateDeptId = "";
			get_CreateDeptId = true;
		}		
	}
}
