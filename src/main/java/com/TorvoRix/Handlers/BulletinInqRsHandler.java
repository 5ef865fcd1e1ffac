package com.TorvoRix.Handlers;

import com.vo.vo_BulletinInqRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads into a vo_BulletinInqRs per bulletin. dataText is created in startDocument and again after
 * each Contents element ends, once the finished object has been added to dataSet.
 */
public class BulletinInqRsHandler extends SaxRequestHeaderHandler {
    public vo_BulletinInqRs dataText;

    private boolean get_BulletinId;
    private boolean get_Contents;


    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);

        if (get_BulletinId) 
            dataText.BulletinId = appendText(dataText.BulletinId, ch, start, length);

        if (get_Contents) {
            // Contents is appended with += because a SAX parser may split one element's text over
            // several calls.
            dataText.Contents += new String(ch, start, length);
        }
    }

    public void endDocument() {
        super.endDocument();
    }

    public void endElement(String namespaceURI, String localName, String qName) {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("BulletinId")) {
            get_BulletinId = false;
        } else if (localName.equals("Contents")) {
            get_Contents = false;
            dataSet.add(dataText);
            dataText = new vo_BulletinInqRs();
        }
    }

    public void startDocument() {
        dataText = new vo_BulletinInqRs();
        super.startDocument();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        if (localName.equals("BulletinId")) {
            get_BulletinId = true;
        } else if (localName.equals("Contents")) {
            get_Contents = true;
        }

    }

}
