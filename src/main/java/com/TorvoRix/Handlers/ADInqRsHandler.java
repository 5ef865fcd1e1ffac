/*
 * Turns a stream of SAX events into a list of ADInqRs records. startElement raises a flag for
 * BannerId, BannerActivitiesId or ImagePath, characters feeds text into the matching field of the
 * record being built while that flag is up, and endElement lowers it again. The closing RECORD tag
 * moves the current record into the inherited dataSet and starts a new one, so one object is made
 * per RECORD element. Each callback first passes the event to the base handler.
 */
package com.TorvoRix.Handlers;

import com.vo.ADInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ADInqRsHandler extends SaxRequestHeaderHandler {
    /**
     * Each flag is true only between the start tag and end tag of its element, and characters
     * checks it to decide where text goes.
     */
    private boolean get_BannerId;
    private boolean get_BannerActivitiesId;
    private boolean get_ImagePath;
    
    /**
     * Record currently being filled. startDocument creates it, so element events must not arrive
     * before startDocument has run.
     */
    public ADInqRs dataText;
    

    public void characters(char[] ch, int start, int length) {
        
        super.characters(ch,start,length);
        
        // SAX may split one element's text across several calls, so the text is added through
        // appendText rather than assigned.
        if (get_BannerId) {
            dataText.BannerId = appendText(dataText.BannerId, ch, start, length);
        }
        
        if (get_BannerActivitiesId) {
            dataText.BannerActivitiesId = appendText(dataText.BannerActivitiesId, ch, start, length);
        }
        
        if (get_ImagePath) {
            // ImagePath text is passed through ConvertToBytes and written to the record's
            // ImagePath sink. Any exception from either step is caught here, and parsing goes on.
            try {
                dataText.ImagePath.write(ConvertToBytes(ch, start, length));
                System.gc();
            } catch (Exception e) {
            }
        }


        
    }

    public void endDocument() {
        super.endDocument();

    }

    public void endElement(String uri, String localName, String qName) {

        super.endElement(uri,localName,qName);
        
        if (localName.equals("BannerId"))
            get_BannerId = false;

        else if (localName.equals("BannerActivitiesId"))
            get_BannerActivitiesId = false;
        
        else if (localName.equals("ImagePath"))
            get_ImagePath = false;
        
        else if (localName.equals("RECORD")) {
            dataSet.add(dataText);
            dataText = new ADInqRs();
        }

    }
    
    
    public void startDocument() {
        dataText = new ADInqRs();
        super.startDocument();

    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName,qName,attributes);
        
        if (localName.equals("BannerId"))
            get_BannerId = true;

        else if (localName.equals("BannerActivitiesId"))
            get_BannerActivitiesId=true;
        
        else if (localName.equals("ImagePath"))
            get_ImagePath=true;


    }
    
    
    

}
