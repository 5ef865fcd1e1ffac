/*
 * Collects coupon entries as vo_CouponRs objects. Each entry closes when a Text element ends and
 * is stored in the inherited dataSet before a fresh object is created. startElement marks which of
 * Id, CouponData, Remark or ActivityId is open, characters extends that field with each chunk, and
 * endElement clears the mark. Text fields are joined by string concatenation, and CouponData
 * receives the bytes that ConvertToBytes produces.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_CouponRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CouponRsHandler_Ex extends SaxRequestHeaderHandler {
    public vo_CouponRs dataText;

    private boolean get_Id;
    private boolean get_CouponData;
    private boolean get_Remark;
    private boolean get_ActivityId;

    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);

        // The text of one element may come in several chunks, so each chunk is appended rather
        // than assigned.
        if (get_Id) {
            dataText.Id += new String(ch, start, length);
        }

        if (get_Remark) {
            dataText.Remark += new String(ch, start, length);
        }
        if (get_ActivityId) {
            dataText.ActivityId += new String(ch, start, length);
        }


        if (get_CouponData) {
            try {
                // The bytes for each chunk are written straight away; a failing conversion or
                // write is caught and parsing continues.
                dataText.CouponData.write(ConvertToBytes(ch, start, length));
               System.gc(); //指導JVM釋放資源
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
            dataSet.add(dataText);
            dataText = new vo_CouponRs();
        }
    }

    /**
     * Must exist before the first characters call, which writes into it.
     */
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
