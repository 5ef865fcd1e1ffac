/*
 * Reads coupon entries from a SAX stream into vo_CouponRs objects; here an entry ends with a Text
 * element rather than RECORD. Start tags for Id, CouponData, Remark and ActivityId raise a flag,
 * characters appends each text chunk to the flagged field, and end tags lower the flag. CouponData
 * is written as bytes from ConvertToBytes, while the other fields grow by string concatenation.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_CouponRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CouponRsHandler extends SaxRequestHeaderHandler {
    public vo_CouponRs dataText;

    private boolean get_Id;
    private boolean get_CouponData;
    private boolean get_Remark;
    private boolean get_ActivityId;

    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);

        if (get_Id) 
            dataText.Id += new String(ch, start, length);

        if (get_Remark) 
            dataText.Remark += new String(ch, start, length);
        if (get_ActivityId) 
            dataText.ActivityId += new String(ch, start, length);

        if (get_CouponData) {
            try {
                // Each chunk is written as it arrives, so the bytes of one CouponData element
                // build up across calls; an exception is caught and parsing goes on.
                dataText.CouponData.write(ConvertToBytes(ch, start, length));
                System.gc(); // 指導JVM釋放資源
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
        } else if (localName.equals("CouponData")) {
            get_CouponData = false;
        } else if (localName.equals("Remark")) {
            get_Remark = false;
        } else if (localName.equals("ActivityId")) {
            get_ActivityId = false;
        } else if (localName.equals("Text")) {
            // Closing Text finishes the entry: it is added to the inherited dataSet, and then a
            // new object takes over.
            dataSet.add(dataText);
            dataText = new vo_CouponRs();
        }
    }

    public void startDocument() {
        dataText = new vo_CouponRs();
        super.startDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);

        if (localName.equals("Id")) {
            get_Id = true;
        } else if (localName.equals("CouponData")) {
            get_CouponData = true;
        } else if (localName.equals("Remark")) {
            get_Remark = true;
        } else if (localName.equals("ActivityId")) {
            get_ActivityId = true;
        }
    }

}
