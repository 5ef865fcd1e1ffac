/*
 * Builds one vo_CardMemberRs per RECORD element from a SAX stream. Flags raised in startElement
 * and lowered in endElement choose which field the characters callback extends. Id, Contents and
 * ActivityId grow by string concatenation, and AdverLogoData is written with the bytes that
 * ConvertToBytes returns. At the end of each RECORD the object joins the inherited dataSet, and a
 * new one is created for the next record.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_CardMemberRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CardMemberRsHandler extends SaxRequestHeaderHandler {
    public vo_CardMemberRs dataText;

    private boolean get_Id;
    private boolean get_AdverLogoData;
    private boolean get_Contents;
    private boolean get_ActivityId;


    /**
     * If tags nest, several flags can be true together, and each flagged field then receives the
     * same chunk.
     */
    public void characters(char[] ch, int start, int length) {
        if (get_Id) {
            dataText.Id += new String(ch, start, length);
        }

        if (get_Contents) {
            dataText.Contents += new String(ch, start, length);
        }
        if (get_ActivityId) {
            dataText.ActivityId += new String(ch, start, length);
        }
        if (get_AdverLogoData) {

            // Any exception from converting or writing the chunk is caught, so the rest of the
            // document is still parsed.
            try {
                dataText.AdverLogoData.write(ConvertToBytes(ch, start, length));
            } catch (Exception e) {
            }
        }
    }

    
    public void endDocument() {
        super.endDocument();
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        super.endElement(namespaceURI, localName, qName);


        if (localName.equals("Id")) {
            get_Id = false;
        } else if (localName.equals("AdverLogoData")) {
            get_AdverLogoData = false;
        } else if (localName.equals("Contents")) {
            get_Contents = false;
        } else if (localName.equals("ActivityId")) {
            get_ActivityId = false;
        } else if (localName.equals("RECORD")) {
            dataSet.add(dataText);
            dataText = new vo_CardMemberRs();
        }
    }

    /**
     * Created here so characters has a target before the first RECORD ends.
     */
    public void startDocument() {
        dataText = new vo_CardMemberRs();
        super.startDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);

        if (localName.equals("Id")) {
            get_Id = true;
        } else if (localName.equals("AdverLogoData")) {
            get_AdverLogoData = true;
        } else if (localName.equals("Contents")) {
            get_Contents = true;
        } else if (localName.equals("ActivityId")) {
            get_ActivityId = true;
        }
    }
}
