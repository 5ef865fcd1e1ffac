/*
 * Parses branch records, including the isATM, UBcategory3, isCDM and isPEM fields, into
 * BranchInqRs objects, one per RECORD element. A start tag for a known field empties textBuffer
 * and raises that field's flag. Each characters call copies the whole buffer into every flagged
 * field, and the matching end tag lowers the flag. Closing RECORD moves the current object into
 * the inherited dataSet and starts a new one; startDocument creates the first, so it has to run
 * before any text is delivered.
 */
package com.TorvoRix.Handlers;

import com.vo.BranchInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BranchInqRsHandlerMtk extends SaxRequestHeaderHandler {
    /**
     * The object under construction; each RECORD end hands it to dataSet and swaps in a new
     * instance.
     */
    public BranchInqRs dataText;

    /**
     * A flag stays true from its start tag to its end tag; startElement and endElement are the
     * only places that change these flags.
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
    private boolean get_IsATM;
    private boolean get_UBcategory3;
    private boolean get_IsCDM;
    private boolean get_IsPEM;
    /**
     * Emptied at every start tag, so it holds only the text of the most recently opened element.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Every flag is checked on each call, so text goes to all fields whose flag is set. Each
     * assignment holds all text gathered since the element started.
     */
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        textBuffer.append(ch, start, length);
        // Built once per call and shared by all flagged fields. For City text split into "ab" and
        // "cd", City becomes "ab" and then "abcd".
        String text = textBuffer.toString();

        if (get_BranchName) {
            dataText.BranchName = text;
        }

        if (get_MapX) {
            dataText.MapX = text;
        }
        if (get_MapY) {
            dataText.MapY = text;
        }
        if (get_ZipCode) {
            dataText.ZipCode = text;
        }

        if (get_City) {
            dataText.City = text;
        }
        if (get_Address) {
            dataText.Address = text;
        }

        if (get_Cantonof) {
            dataText.Cantonof = text;
        }
        if (get_Telephone) {
            dataText.Telephone = text;
        }
        if (get_Distance) {
            dataText.Distance = text;
        }
        if (get_IsATM) {
            dataText.isATM = text;
        }
        if (get_UBcategory3) {
            dataText.UBcategory3 = text;
        }
        if (get_IsCDM) {
            dataText.isCDM = text;
        }
        if (get_IsPEM) {
            dataText.isPEM = text;
        }


    }

    public void endDocument() {
        super.endDocument();
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("BranchName")) {
            get_BranchName = false;
        } else if (localName.equals("MapX")) {
            get_MapX = false;
        } else if (localName.equals("MapY")) {
            get_MapY = false;
        } else if (localName.equals("ZipCode")) {
            get_ZipCode = false;
        } else if (localName.equals("City")) {
            get_City = false;
        } else if (localName.equals("Address")) {
            get_Address = false;
        } else if (localName.equals("Cantonof")) {
            get_Cantonof = false;
        } else if (localName.equals("Telephone")) {
            get_Telephone = false;
        } else if (localName.equals("Distance")) {
            get_Distance = false;
        } else if (localName.equals("isATM")) {
            get_IsATM = false;
        } else if (localName.equals("UBcategory3")) {
            get_UBcategory3 = false;
        } else if (localName.equals("isCDM")) {
            get_IsCDM = false;
        } else if (localName.equals("isPEM")) {
            get_IsPEM = false;
        } else if (localName.equals("RECORD")) {
            // The record is added first and then replaced, so the stored object keeps its values
            // while the next record fills a new one.
            dataSet.add(dataText);
            dataText = new BranchInqRs();
        }

    }

    public void startDocument() {
        dataText = new BranchInqRs();
        dataText.toString();
        super.startDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        // Reset for every start tag, including RECORD and unknown tags, before any flag is chosen.
        textBuffer.setLength(0);
        if (localName.equals("BranchName")) {
            get_BranchName = true;
        } else if (localName.equals("MapX")) {
            get_MapX = true;
        } else if (localName.equals("MapY")) {
            get_MapY = true;
        } else if (localName.equals("ZipCode")) {
            get_ZipCode = true;
        } else if (localName.equals("City")) {
            get_City = true;
        } else if (localName.equals("Address")) {
            get_Address = true;
        } else if (localName.equals("Cantonof")) {
            get_Cantonof = true;
        } else if (localName.equals("Telephone")) {
            get_Telephone = true;
        } else if (localName.equals("Distance")) {
            get_Distance = true;
        } else if (localName.equals("isATM")) {
            get_IsATM = true;
        } else if (localName.equals("UBcategory3")) {
            get_UBcategory3 = true;
        } else if (localName.equals("isCDM")) {
            get_IsCDM = true;
        } else if (localName.equals("isPEM")) {
            get_IsPEM = true;
        }
    }
}
