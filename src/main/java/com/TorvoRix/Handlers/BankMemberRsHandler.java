/*
 * Builds vo_BankMemberRs records from SAX events, one per RECORD element. Start tags for Id,
 * Contents, ActivityId and AdverLogoData set a flag that characters checks. Text is appended to
 * the string fields, while AdverLogoData chunks are converted and written as bytes. End tags clear
 * the flags, and the closing RECORD tag stores dataText in the inherited dataSet and replaces it.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_BankMemberRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BankMemberRsHandler extends SaxRequestHeaderHandler {
    /**
     * Each flag marks that the parser is inside that element, and routes character data to the
     * matching field.
     */
    private boolean get_Id;
    private boolean get_Contents;
    private boolean get_ActivityId;
    private boolean get_AdverLogoData;
    
    public vo_BankMemberRs dataText;

    public void characters(char[] ch, int start, int length) {
        
        super.characters(ch,start,length);
        
        // Appending joins text delivered in several calls. For example, "10" and "25" add "1025"
        // to Id.
        if (get_Id) {
            dataText.Id += new String(ch, start, length);
        }
        
        if (get_Contents) {
        	dataText.Contents += new String(ch, start, length);
        }
        
        if (get_ActivityId) {
        	dataText.ActivityId += new String(ch, start, length);
        }
        
        // AdverLogoData text is turned into bytes by ConvertToBytes and written to the record's
        // sink. Exceptions are caught, and the parse continues.
        if (get_AdverLogoData) {
            try {
                dataText.AdverLogoData.write(ConvertToBytes(ch, start, length));
            } catch (Exception e) {
            }
        } 
    }

    public void endDocument() {
        super.endDocument();

    }

    public void endElement(String uri, String localName, String qName) {

        super.endElement(uri,localName,qName);
        
        if (localName.equals("Id"))
            get_Id = false;

        else if (localName.equals("AdverLogoData"))
        	get_AdverLogoData = false;
        
        else if (localName.equals("Contents"))
        	get_Contents = false;
        
        else if (localName.equals("ActivityId"))
        	get_ActivityId = false;
        
        else if (localName.equals("RECORD")) {
            // Storing before replacing keeps the finished record, and the new object collects the
            // next RECORD.
            dataSet.add(dataText);
            dataText = new vo_BankMemberRs();
        }

    }
    
    
    public void startDocument() {
        dataText = new vo_BankMemberRs();
        super.startDocument();

    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName,qName,attributes);
        
        // The start tag only sets the flag. Field values are never cleared between repeated
        // elements in one record.
        if (localName.equals("Id"))
            get_Id = true;

        else if (localName.equals("AdverLogoData"))
            get_AdverLogoData=true;
        
        else if (localName.equals("Contents"))
            get_Contents=true;
        
        else if (localName.equals("ActivityId"))
            get_ActivityId=true;
    }
}
