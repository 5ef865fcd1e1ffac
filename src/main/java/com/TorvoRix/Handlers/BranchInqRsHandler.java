/*
 * Turns a SAX stream of branch records into vo_BranchInqRs objects, one per RECORD element. A
 * start tag empties the shared text buffer and raises the flag for a known field tag. Each
 * characters call copies the buffer into every flagged field, and the matching end tag lowers the
 * flag. When RECORD closes, the filled object goes into the inherited dataSet and a fresh one
 * replaces it, so startDocument must run before any text arrives.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_BranchInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BranchInqRsHandler extends SaxRequestHeaderHandler {
    /**
     * The record being filled; after each RECORD end it is replaced by a new instance, so objects
     * already added to dataSet are not written again.
     */
    public vo_BranchInqRs dataText;

    /**
     * Each flag is raised by its element's start tag and lowered by its end tag; nothing else in
     * this class changes them.
     */
    private boolean get_BranchName;
    private boolean get_MapX;
    private boolean get_MapY;
    private boolean get_ZipCode;
    private boolean get_City;
    private boolean get_Address;
    private boolean get_Cantonof;
    private boolean get_Telephone;
    private boolean get_Distance;
    /**
     * Gathers text since the latest start tag; because startElement empties it, a field never
     * picks up text from an earlier element.
     */
    private final StringBuilder text = new StringBuilder();


    /**
     * The flags are tested separately, not with else-if, so text goes to every field whose flag is
     * set. Each call sets the field to all text read so far in the current element.
     */
    public void characters(char[] ch, int start, int length) 
   {
        super.characters(ch, start, length); 

        // Example: Address text arriving as "Main " then "St" sets Address to "Main " and then to
        // "Main St", since the whole buffer is copied each time.
        text.append(ch, start, length);
       if (get_BranchName)
        {
          dataText.BranchName = text.toString();
        }
        
        if (get_MapX)
        {
          dataText.MapX = text.toString();
        }
        if (get_MapY)
        {
          dataText.MapY = text.toString();
        }
        if (get_ZipCode)
        {
          dataText.ZipCode = text.toString();
        }
        
        if (get_City)
        {
          dataText.City =  text.toString();
        }
        if (get_Address)
        {
          dataText.Address = text.toString();
        }
        
        if (get_Cantonof)    
        {
          dataText.Cantonof = text.toString();
        }
        if (get_Telephone)
        {
          dataText.Telephone = text.toString();
        }
        if (get_Distance)
        {
          dataText.Distance = text.toString();	
        }
    }
    
    public void endDocument() 
    {
        super.endDocument(); 
    }
    
    public void endElement(String namespaceURI, String localName, String qName) 
    {
        super.endElement(namespaceURI,localName,qName);    
        if ( localName.equals("BranchName") )
        {
          get_BranchName = false;
        }
        else if ( localName.equals("MapX") )
        {
          get_MapX = false;
        }
        else if ( localName.equals("MapY") )
        {
          get_MapY = false;
        }
        else if ( localName.equals("ZipCode") )
        {
          get_ZipCode = false;
        }
        else if ( localName.equals("City") )
        {
          get_City = false;
        }
        else if ( localName.equals("Address") )
        {
          get_Address = false;
        }
        else if ( localName.equals("Cantonof") )
        {
          get_Cantonof = false;
        }
        else if ( localName.equals("Telephone") )
        {
          get_Telephone = false;
        }
        else if ( localName.equals("Distance") )	
        {
          get_Distance = false;	
        }
        else if ( localName.equals("RECORD") )
        {
          // The record ends here; the new object is made after add so the next RECORD fills a
          // separate instance instead of the stored one.
          dataSet.add(dataText);
          dataText = new vo_BranchInqRs();
        }
    }

    public void startDocument()
    {
        // Created before any callback so characters has an object to write into even before the
        // first RECORD closes.
        dataText = new vo_BranchInqRs();
        super.startDocument();
    }
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)  throws SAXException     
    {
        super.startElement(namespaceURI,localName,qName,atts);
        // Cleared on every start tag, known or not, so text from a previous element does not carry
        // into this one.
        text.setLength(0);
        if ( localName.equals("BranchName") )
        {
          get_BranchName = true;
        }
        else if ( localName.equals("MapX") )
        {
          get_MapX = true;
        }
        else if ( localName.equals("MapY") )
        {
          get_MapY = true;
        }
        else if ( localName.equals("ZipCode") )
        {
          get_ZipCode = true;
        }
        else if ( localName.equals("City") )
        {
          get_City = true;
        }
        else if ( localName.equals("Address") )
        {
          get_Address = true;
        }
        else if ( localName.equals("Cantonof") )
        {
          get_Cantonof = true;
        }
        else if ( localName.equals("Telephone") )
        {
          get_Telephone = true;
        }
        else if ( localName.equals("Distance") )	
        {
          get_Distance = true;	
        }
    }
}
