/*
 * Five flags, one per child element, decide where SAX text goes. StoreId, StoreName, SubTypeId and
 * Desc are reset to an empty string when their element opens and are then extended with +=.
 * LogoData chunks pass through ConvertToBytes and are written to the LogoData stream. Closing tags
 * clear the flags, and the close of RECORD hands the filled object on and starts another.
 * startDocument must run first, so dataText exists when the first element arrives.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_TypeOtherStoreRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects one vo_TypeOtherStoreRs per RECORD into dataSet.
 */
public class TypeOtherStoreRsHandler extends SaxRequestHeaderHandler {

	public vo_TypeOtherStoreRs dataText;
	private boolean get_Desc = false;
	private boolean get_LogoData = false;
	private boolean get_StoreId = false;
	private boolean get_StoreName = false;
	private boolean get_SubTypeId = false;

	/**
	 * The parser may deliver one element's text over several calls, so appending is needed. If
	 * flags overlap, the same chunk is added to each flagged field.
	 */
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_StoreId)
			dataText.StoreId += new String(ch, start, length);
		if (get_StoreName)
			dataText.StoreName += new String(ch, start, length);
		if (get_SubTypeId)
			dataText.SubTypeId += new String(ch, start, length);
		if (get_Desc)
			dataText.Desc += new String(ch, start, length);
		if (get_LogoData)
			try {
				// Exceptions from converting or writing LogoData chunks are caught and ignored, so
				// parsing continues with the next event.
				dataText.LogoData.write(ConvertToBytes(ch, start, length));
			} catch (Exception e) {
			}
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("StoreId")) {
			get_StoreId = false;
		} else if (localname.equals("StoreName")) {
			get_StoreName = false;
		} else if (localname.equals("SubTypeId")) {
			get_SubTypeId = false;
		} else if (localname.equals("Desc")) {
			get_Desc = false;
		} else if (localname.equals("LogoData")) {
			get_LogoData = false;
		}
		// æ”¹è³‡æ–™è¡Œåˆ?
		else if (localname.equals("RECORD")) {
			dataSet.add(dataText);
			dataText = new vo_TypeOtherStoreRs();
		}

	}

	public void startDocument() {
		dataText = new vo_TypeOtherStoreRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		if (localname.equals("StoreId")) {
			get_StoreId = true;
			// Emptying the field on each opening tag stops a second StoreId inside one RECORD from
			// being joined onto the first; the later value replaces it.
			dataText.StoreId = "";
		} else if (localname.equals("StoreName")) {
			get_StoreName = true;
			dataText.StoreName = "";
		} else if (localname.equals("SubTypeId")) {
			get_SubTypeId = true;
			dataText.SubTypeId = "";
		} else if (localname.equals("Desc")) {
			get_Desc = true;
			dataText.Desc = "";
		}
		else if (localname.equals("LogoData"))
			get_LogoData = true;
	}
}
