/*
 * Collects ActCardListRs records from SAX events, one per RECORD element. CardId and CardName
 * start tags switch on a flag, text that arrives while a flag is on is appended to that field of
 * dataText, and the matching end tag switches the flag off. The closing RECORD tag stores dataText
 * in dataSet and replaces it with a fresh object.
 */
package com.TorvoRix.Handlers;

import com.vo.ActCardListRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActCardListRsHandler extends SaxRequestHeaderHandler {
    private boolean get_CardId;
    private boolean get_CardName;

    @SuppressWarnings("unused")
    private String CardId, CardName;
    
    public ActCardListRs dataText;
    
    @Override
    public void characters(char[] ch, int start, int length) {
    	super.characters(ch,start,length);
        
        if (get_CardId) {
            // Appending with += handles text split over several calls. For example, chunks "12"
            // and "34" add "1234" to whatever the field already held.
            dataText.CardId += new String(ch, start, length);
        }
        
        if (get_CardName) {
            dataText.CardName += new String(ch, start, length);
        }
    }
    
    @Override
    public void endDocument() {
    	super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
    	super.endElement(uri,localName,qName);
        
        if (localName.equals("CardId")) {
            get_CardId = false;
        }else if (localName.equals("CardName")) {
        	get_CardName = false;
        }else if (localName.equals("RECORD")) {
        	// The record is added before it is replaced, so the finished record is kept and the
        	// new object receives the next RECORD's text.
        	dataSet.add(dataText);
        	dataText = new ActCardListRs();
        }
    }
    
    @Override
    public void startDocument() {
        dataText = new ActCardListRs();
        dataText.toString();
        super.startDocument();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName,qName,attributes);
        
        if (localName.equals("CardId")) {
            get_CardId = true;
        } else if (localName.equals("CardName")) {
            get_CardName = true;
        }
    }
}
