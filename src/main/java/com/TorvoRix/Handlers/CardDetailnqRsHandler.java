/*
 * Collects card records from a SAX stream into vo_CardDetailnqRs objects. Each finished object is
 * stored in the inherited dataSet when its RECORD element closes. startElement raises a flag for
 * each known tag, characters appends each chunk to the flagged field, and endElement lowers the
 * flag. CardId and CardName grow through the inherited appendText, CardUrl grows by string
 * concatenation, and ImageData receives the bytes that ConvertToBytes makes from each chunk.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_CardDetailnqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CardDetailnqRsHandler extends SaxRequestHeaderHandler {
    public vo_CardDetailnqRs dataText;
    public boolean get_CardId;
    public boolean get_CardName;
    public boolean get_ImageData;
    public boolean get_CardUrl;

    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        if (get_CardId) {
            dataText.CardId = appendText(dataText.CardId, ch, start, length);
        }
        if (get_CardName) {
            dataText.CardName = appendText(dataText.CardName, ch, start, length);
        }
        if (get_ImageData) {
            // An exception from the conversion or the write is caught here, so parsing continues
            // with the next callback.
            try {
                dataText.ImageData.write(ConvertToBytes(ch, start, length));
            } catch (Exception e) {
            }
        }
        if (get_CardUrl) {
            dataText.CardUrl += new String(ch, start, length);
        }
    }



    public void endDocument() {
        super.endDocument();
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        super.endElement(namespaceURI, localName, qName);

        if (localName.equals("CardId")) {
            get_CardId = false;
        } else if (localName.equals("CardName")) {
            get_CardName = false;
        } else if (localName.equals("ImageData")) {
            get_ImageData = false;

        } else if (localName.equals("CardUrl")) {
            get_CardUrl = false;
        } else if (localName.equals("RECORD")) {
            // The record is added before it is replaced, so the stored object is left as is while
            // the next one is filled.
            dataSet.add(dataText);
            dataText = new vo_CardDetailnqRs();
        }
    }

    public void startDocument() {
        dataText = new vo_CardDetailnqRs();
        super.startDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);

        if (localName.equals("CardId")) {
            get_CardId = true;
        } else if (localName.equals("CardName")) {
            get_CardName = true;
        } else if (localName.equals("ImageData")) {
            get_ImageData = true;
        } else if (localName.equals("CardUrl")) {
            get_CardUrl = true;
        }
    }

}
