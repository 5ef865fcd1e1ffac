/*
 * Gathers vo_AreaInqRs records from SAX events, one per RECORD element. Start tags for eight
 * element names set a flag, and characters appends text to each flagged field. For LogoData it
 * writes converted bytes instead. End tags clear the flags, and the closing RECORD tag places
 * dataText in the inherited dataSet and creates a fresh record. Every callback hands the event to
 * the base handler before doing its own work.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_AreaInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AreaInqRsHandler extends SaxRequestHeaderHandler {
    /**
     * The flags are false until their start tag is seen. Each flag stays true until its end tag,
     * which bounds the text captured for that field.
     */
    private boolean get_StoreId;
    private boolean get_StoreName;
    private boolean get_SubTypeId;
    private boolean get_Subject;
    private boolean get_ActivityId;
    private boolean get_LogoData;
    private boolean get_Address;
    private boolean get_Telphone;
    
    /**
     * Target of all text captured for the current record. It is set in startDocument and after
     * every closing RECORD tag.
     */
    public vo_AreaInqRs dataText;
    

    public void characters(char[] ch, int start, int length) {
        
        super.characters(ch,start,length);
        
        // Text is appended because SAX can split it. Fields are not reset, so two StoreName
        // elements in one record, "A" and "B", leave "AB" added to the initial value.
        if (get_StoreId) {
            dataText.StoreId += new String(ch, start, length);
        }
        
        if (get_StoreName) {
            dataText.StoreName += new String(ch, start, length);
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
        
        // Bytes from ConvertToBytes are written into the LogoData sink for each chunk. Exceptions
        // are caught and parsing continues.
        if (get_LogoData) {
            try {
				dataText.LogoData.write(ConvertToBytes(ch, start, length));
            } catch (Exception e) {
            }
        } 
        
        if (get_Address) {
        	dataText.Address += new String(ch, start, length);
        }
        
        if (get_Telphone) {
        	dataText.Telphone += new String(ch, start, length);
        }

        
    }

    public void endDocument() {
        super.endDocument();

    }

    public void endElement(String uri, String localName, String qName) {

        super.endElement(uri,localName,qName);
        
        // Element names are matched on localName, which a SAX parser fills reliably only when
        // namespace-aware.
        if (localName.equals("StoreId"))
            get_StoreId = false;

        else if (localName.equals("StoreName"))
            get_StoreName = false;
        
        else if (localName.equals("SubTypeId"))
            get_SubTypeId = false;
        
        else if (localName.equals("Subject"))
            get_Subject = false;
        
        else if (localName.equals("ActivityId"))
            get_ActivityId = false;
        
        else if (localName.equals("LogoData"))
            get_LogoData = false;
        
        else if (localName.equals("Address"))
            get_Address= false;
        
        else if (localName.equals("Telphone"))
            get_Telphone = false;
        
        else if (localName.equals("RECORD")) {
            // The record is added before a new one is made, so each RECORD produces exactly one
            // entry in dataSet.
            dataSet.add(dataText);
            dataText = new vo_AreaInqRs();
        }

    }
    
    
    public void startDocument() {
        // The first record is created before the base startDocument runs.
        dataText = new vo_AreaInqRs();
        super.startDocument();

    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName,qName,attributes);
        
        // Names outside this chain set no flag, so their text is ignored.
        if (localName.equals("StoreId"))
            get_StoreId = true;

        else if (localName.equals("StoreName"))
            get_StoreName = true;
        
        else if (localName.equals("SubTypeId"))
            get_SubTypeId=true;
        
        else if (localName.equals("Subject"))
            get_Subject=true;
        
        else if (localName.equals("ActivityId"))
            get_ActivityId=true;
        
        else if (localName.equals("LogoData"))
            get_LogoData=true;
        
        else if (localName.equals("Address"))
            get_Address=true;
        
        else if (localName.equals("Telphone"))
            get_Telphone=true;


    }
    
    
    

}
