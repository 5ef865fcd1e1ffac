/*
 * Builds vo_SuperMemberRs objects, one per RECORD element, and adds them to the inherited dataSet.
 * Element start and end events switch per-field flags on and off, and characters appends each text
 * chunk to whichever fields are flagged. Id, Contents and ActivityId are reset to an empty string
 * when their element opens and are then extended with +=. ActivityUrl goes through appendText, and
 * AdverLogoData chunks are converted by ConvertToBytes and written to a stream. startDocument must
 * create the first object before parsing reaches any field.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_SuperMemberRs;

import mma.security.component.diagnostics.Debug;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SuperMemberRsHandler extends SaxRequestHeaderHandler {

	public vo_SuperMemberRs dataText;
	private boolean get_ActivityId = false;
	private boolean get_ActivityUrl = false;
	private boolean get_AdverLogoData = false;
	private boolean get_Contents = false;
	private boolean get_Id = false;

	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
		if (get_Id == true)
			dataText.Id += new String(ch, start, length);
		if (get_Contents == true)
			dataText.Contents += new String(ch, start, length);
		if (get_ActivityId == true)
			dataText.ActivityId += new String(ch, start, length);
		if (get_ActivityUrl == true)
			dataText.ActivityUrl = appendText(dataText.ActivityUrl, ch, start, length);
		if (get_AdverLogoData == true)
			try {
				// A failure while converting or writing a chunk is reported through
				// Debug.WriteLine, and parsing goes on with the next event.
				dataText.AdverLogoData.write(ConvertToBytes(ch, start, length));
			} catch (Exception e) {
				Debug.WriteLine(e.toString());
			}
	}

	public void endDocument() {
		super.endDocument();
	}

	public void endElement(String namespaceUrl, String localname,
			String fullname) {
		super.endElement(namespaceUrl, localname, fullname);
		if (localname.equals("Id"))
			get_Id = false;
		else if (localname.equals("AdverLogoData"))
			get_AdverLogoData = false;
		else if (localname.equals("Contents"))
			get_Contents = false;
		else if (localname.equals("ActivityId"))
			get_ActivityId = false;
		else if (localname.equals("ActivityUrl"))
			get_ActivityUrl = false;
		// è³‡æ–™è¡Œåˆ?
		else if (localname.equals("RECORD")) {
			// A new object follows every add, so the next RECORD's text never lands in the object
			// that was just stored.
			dataSet.add(dataText);
			dataText = new vo_SuperMemberRs();
		}

	}

	public void startDocument() {
		dataText = new vo_SuperMemberRs();
		super.startDocument();
	}

	public void startElement(String namespaceUrl, String localname,
			String qualifiedName, Attributes atts) throws SAXException {
		super.startElement(namespaceUrl, localname, qualifiedName, atts);
		// Resetting to an empty string on each opening tag means += starts from nothing, so text
		// from an earlier Id in the same record is discarded.
		if (localname.equals("Id")) {
			get_Id = true;
			dataText.Id = "";
		} else if (localname.equals("AdverLogoData"))
			get_AdverLogoData = true;
		else if (localname.equals("Contents")) {
			get_Contents = true;
			dataText.Contents = "";
		} else if (localname.equals("ActivityId")) {
			get_ActivityId = true;
			dataText.ActivityId = "";
		} else if (localname.equals("ActivityUrl"))
			get_ActivityUrl = true;
	}
}
