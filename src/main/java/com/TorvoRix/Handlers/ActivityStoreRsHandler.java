/*
 * Converts SAX events into vo_ActivityStoreRs records, one per RECORD element. Each of eleven
 * known start tags sets a flag. For every text element except LogoData, the start tag also clears
 * that field to an empty string. characters appends text to flagged fields or writes converted
 * bytes for LogoData, and end tags clear the flags. The closing RECORD tag adds dataText to the
 * inherited dataSet and starts a new record.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_ActivityStoreRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActivityStoreRsHandler extends SaxRequestHeaderHandler {

    /**
     * There is one flag per element. It is raised by the start tag and lowered by the end tag, and
     * characters checks it before writing.
     */
    private boolean get_StoreId = false;
    private boolean get_StoreName = false;
    private boolean get_MainTypeId = false;
    private boolean get_SubTypeId = false;
    private boolean get_Subject = false;
    private boolean get_ActivityId = false;
    private boolean get_LogoData = false;
    private boolean get_Coordx = false;
    private boolean get_Coordy = false;
    private boolean get_Address = false;
    private boolean get_Distance = false;
    
    /**
     * Record being filled. It is created in startDocument and replaced after each closing RECORD
     * tag.
     */
    public vo_ActivityStoreRs dataText;
    
    
   
    

    public void characters(char[] ch, int start, int length) {
    	super.characters(ch,start,length);

        // Appending joins the chunks SAX may split one element's text into. Because startElement
        // cleared the field, the result starts from empty.
        if (get_StoreId) {
        	dataText.StoreId += new String(ch, start, length);
        }
        
        if (get_StoreName) {
        	dataText.StoreName += new String(ch, start, length);
        }
        
        if (get_MainTypeId) {
        	dataText.MainTypeId += new String(ch, start, length);
        }
        
        if (get_SubTypeId) {
        	dataText.SubTypeId += new String(ch, start, length);
        }
        
        if (get_Subject) {
        	dataText.Subject += new String(ch, start, length);
        }
        
        if (get_ActivityId) {
        	dataText.ActivityId += new String(ch, start, length);
        }
        
        // LogoData chunks go through ConvertToBytes into the record's LogoData sink. Any exception
        // is caught, and parsing carries on.
        if (get_LogoData) {
        	try {
        		dataText.LogoData.write(ConvertToBytes(ch, start, length));
			} catch (Exception e) {
			}
        }
        
        if (get_Coordx) {
        	dataText.Coordx += new String(ch, start, length);
        }
        
        if (get_Coordy) {
        	dataText.Coordy += new String(ch, start, length);
        }
        
        if (get_Address) {
        	dataText.Address += new String(ch, start, length);
        }
        
        if (get_Distance) {
        	dataText.Distance += new String(ch, start, length);
        }
       
    }

    public void endDocument() {
        super.endDocument();

    }

    public void endElement(String uri, String localName, String qName) {

    	super.endElement(uri,localName,qName);
        
        if (localName.equals("StoreId")) {
            get_StoreId = false;
        }else if (localName.equals("StoreName")) {
        	get_StoreName = false;
        }else if (localName.equals("MainTypeId")) {
            get_MainTypeId = false;
        }else if (localName.equals("SubTypeId")) {
        	get_SubTypeId = false;
        }else if (localName.equals("Subject")) {
        	get_Subject = false;
        }else if (localName.equals("ActivityId")) {
        	get_ActivityId = false;
        }else if (localName.equals("LogoData")) {
        	get_LogoData = false;
        }else if (localName.equals("Coordx")) {
        	get_Coordx = false;
        }else if (localName.equals("Coordy")) {
        	get_Coordy = false;
        }else if (localName.equals("Address")) {
        	get_Address = false;
        }else if (localName.equals("Distance")) {
        	get_Distance = false;
        }else if (localName.equals("RECORD")) {
        	dataSet.add(dataText);
        	dataText = new vo_ActivityStoreRs();
        }

    }
    
    public void startDocument() {
        // Creating the record before the base startDocument means it exists before the first
        // element event.
        dataText = new vo_ActivityStoreRs();
        super.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName,qName,attributes);
        
        if (localName.equals("StoreId")) {
            get_StoreId = true;
            // Clearing on each start tag means a repeated element keeps only its last value. For
            // example, StoreId "7" then StoreId "8" leaves "8", while chunks "1" and "2" of one
            // element still give "12".
            dataText.StoreId = "";
        }else if (localName.equals("StoreName")) {
        	get_StoreName = true;
        	dataText.StoreName = "";
        }else if (localName.equals("MainTypeId")) {
            get_MainTypeId = true;
            dataText.MainTypeId = "";
        }else if (localName.equals("SubTypeId")) {
        	get_SubTypeId = true;
        	dataText.SubTypeId = "";
        }else if (localName.equals("Subject")) {
        	get_Subject = true;
        	dataText.Subject = "";
        }else if (localName.equals("ActivityId")) {
        	get_ActivityId = true;
        	dataText.ActivityId = "";
        }else if (localName.equals("LogoData")) {
        	// LogoData is not cleared, so bytes from repeated LogoData elements within one record
        	// are written one after another into the same sink.
        	get_LogoData = true;
        }else if (localName.equals("Coordx")) {
        	get_Coordx = true;
        	dataText.Coordx = "";
        }else if (localName.equals("Coordy")) {
        	get_Coordy = true;
        	dataText.Coordy = "";
        }else if (localName.equals("Address")) {
        	get_Address = true;
        	dataText.Address = "";
        }else if (localName.equals("Distance")) {
        	get_Distance = true;
        	dataText.Distance = "";
        }
    }
    
    
    

}
