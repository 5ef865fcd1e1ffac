/*
 * Reads SAX events into vo_ActivityStoreListRs records, one per RECORD element. Start tags for ten
 * known elements set a flag. characters appends text to each flagged string field, or writes
 * converted bytes for LogoData. End tags clear the flag. The closing RECORD tag adds dataText to
 * the inherited dataSet and replaces it. Fields are never reset within a record, so text from a
 * repeated element is appended to the earlier value.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_ActivityStoreListRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActivityStoreListRsHandler extends SaxRequestHeaderHandler {

    /**
     * A flag is true only while the parser is inside that element, and characters uses it to pick
     * the target field.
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
    
    /**
     * Record under construction. It is created in startDocument and swapped for a new one at each
     * closing RECORD tag.
     */
    public vo_ActivityStoreListRs dataText;
    
    
   
    

    public void characters(char[] ch, int start, int length) {
    	super.characters(ch,start,length);

        // Text is appended because one element's content can come in several calls. For example,
        // "Store " then "A" adds "Store A" to StoreId's current value.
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
        
        if (get_Coordx) {
        	dataText.Coordx += new String(ch, start, length);
        }
        
        if (get_Coordy) {
        	dataText.Coordy += new String(ch, start, length);
        }
        
        if (get_Address) {
        	dataText.Address += new String(ch, start, length);
        }
        
        
        // Each LogoData chunk is turned into bytes by ConvertToBytes and written to the record's
        // LogoData sink. Exceptions are caught so parsing continues.
        if (get_LogoData) {
        	try {
        		dataText.LogoData.write(ConvertToBytes(ch, start, length));
			} catch (Exception e) {
			}
        }
       
    }

    public void endDocument() {
        super.endDocument();

    }

    public void endElement(String uri, String localName, String qName) {

    	super.endElement(uri,localName,qName);
        
        // The else-if chain lowers at most one flag per end tag. Unknown tags change nothing.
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
        }else if (localName.equals("RECORD")) {
        	dataSet.add(dataText);
        	dataText = new vo_ActivityStoreListRs();
        }

    }
    
    public void startDocument() {
        // The record exists before the base startDocument and any element events run.
        dataText = new vo_ActivityStoreListRs();
        super.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName,qName,attributes);
        
        // No field is cleared here. A second StoreId inside one record therefore appends, so "7"
        // then "8" gives "78".
        if (localName.equals("StoreId")) {
            get_StoreId = true;
        }else if (localName.equals("StoreName")) {
        	get_StoreName = true;
        }else if (localName.equals("MainTypeId")) {
            get_MainTypeId = true;
        }else if (localName.equals("SubTypeId")) {
        	get_SubTypeId = true;
        }else if (localName.equals("Subject")) {
        	get_Subject = true;
        }else if (localName.equals("ActivityId")) {
        	get_ActivityId = true;
        }else if (localName.equals("LogoData")) {
        	get_LogoData = true;
        }else if (localName.equals("Coordx")) {
        	get_Coordx = true;
        }else if (localName.equals("Coordy")) {
        	get_Coordy = true;
        }else if (localName.equals("Address")) {
        	get_Address = true;
        }
    }
    
    
    

}
