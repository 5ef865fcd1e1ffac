/*
 * Reads group records into vo_CreditcardInqRs objects, one per RECORD element, which then go into
 * the inherited dataSet. A GroupId or GroupName start tag sets its flag and resets that field to
 * null. characters builds the field from each chunk through the inherited appendText, and the end
 * tag clears the flag.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_CreditcardInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CreditcardInqRsHandler extends SaxRequestHeaderHandler {
    public vo_CreditcardInqRs dataText;

    private boolean get_GroupId;
    private boolean get_GroupName;


    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);

        // Each chunk of text is appended to the field of the current element.
        if (get_GroupId) {
            dataText.GroupId = appendText(dataText.GroupId, ch, start, length);
        }
        if (get_GroupName) {
            dataText.GroupName = appendText(dataText.GroupName, ch, start, length);
        }

    }

    public void endDocument() {
        super.endDocument();
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("GroupId")) {
            get_GroupId = false;
        } else if (localName.equals("GroupName")) {
            get_GroupName = false;
        } else if (localName.equals("RECORD")) {
            // The record is added before a new object is made, so the next record never writes
            // into the stored one.
            dataSet.add(dataText);
            dataText = new vo_CreditcardInqRs();
        }
    }

    public void startDocument() {
        dataText = new vo_CreditcardInqRs();
        super.startDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        if (localName.equals("GroupId")) {
            get_GroupId = true;
            // Dropping any earlier value here means a repeated GroupId within one record starts
            // over instead of extending the first.
            dataText.GroupId = null;
        } else if (localName.equals("GroupName")) {
            get_GroupName = true;
            dataText.GroupName = null;
        }
    }

}
