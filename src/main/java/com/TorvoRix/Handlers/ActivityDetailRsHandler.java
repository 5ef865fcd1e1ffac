/*
 * Builds vo_ActivityDetailRs records from SAX events, using twelve element flags to route text.
 * Ten flags send character text into string fields by appending. LogoData and ImageData instead
 * convert each chunk with ConvertToBytes and write it into the record's sink. A start tag sets its
 * flag and the matching end tag clears it, so text is captured only inside that element. A closing
 * Text element, not RECORD, ends a record: it is added to the inherited dataSet and a new one is
 * created for the next.
 */
package com.TorvoRix.Handlers;

import com.vo.vo_ActivityDetailRs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActivityDetailRsHandler extends SaxRequestHeaderHandler {
    /**
     * There is one flag per captured element. characters reads the flags in order and writes to
     * every field whose flag is set.
     */
    private boolean get_LogoData = false;
    private boolean get_ImageData = false;
    private boolean get_MainTypeId = false;
    private boolean get_SubTypeId = false;
    private boolean get_Subject = false;
    private boolean get_Contents = false;
    private boolean get_StartDate = false;
    private boolean get_EndDate = false;
    private boolean get_Remark = false;
    private boolean get_RefLink = false;
    private boolean get_IsWarning = false;
    private boolean get_WarningContents = false;
    
    /**
     * Record currently being filled. startDocument creates it and each closing Text tag replaces
     * it.
     */
    public vo_ActivityDetailRs dataText;
    
    @Override
    public void characters(char[] ch, int start, int length) {
    	super.characters(ch,start,length);
        
        // Fields are appended rather than assigned because the parser may deliver one element's
        // content in several chunks. For example, "Sum" then "mer" adds "Summer".
        if (get_MainTypeId) {
            dataText.MainTypeId += new String(ch, start, length);
        }
        
        if (get_SubTypeId) {
            dataText.SubTypeId += new String(ch, start, length);
        }
        
        if (get_Subject) {
            dataText.Subject += new String(ch, start, length);
        }
        
        if (get_Contents) {
            dataText.Contents += new String(ch, start, length);
        }
        
        if (get_StartDate) {
            dataText.StartDate += new String(ch, start, length);
        }
        
        if (get_EndDate) {
            dataText.EndDate += new String(ch, start, length);
        }
        
        if (get_Remark) {
            dataText.Remark += new String(ch, start, length);
        }
        
        if (get_RefLink) {
            dataText.RefLink += new String(ch, start, length);
        }
        
        if (get_IsWarning) {
            dataText.IsWarning += new String(ch, start, length);
        }
        
        if (get_WarningContents) {
            dataText.WarningContents += new String(ch, start, length);
        }
        
        // Binary elements are converted and written chunk by chunk. Exceptions from conversion or
        // writing are caught, so the parse continues with the next event.
        if (get_LogoData) {
        	try {
        		dataText.LogoData.write(ConvertToBytes(ch, start, length));
			} catch (Exception e) {
			}
        }
        
        if (get_ImageData) {
        	try {
        		dataText.ImageData.write(ConvertToBytes(ch, start, length));
			} catch (Exception e) {
			}
        }
    }
    
    @Override
    public void endDocument() {
    	super.endDocument();
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
    	super.endElement(uri,localName,qName);
        
    	// Tag names are compared with localName. A SAX parser that is not namespace-aware may
    	// leave localName empty, and then no branch here matches.
    	if( localName.equals("LogoData") ) {
    		get_LogoData = false;
    	} else if( localName.equals("ImageData") ) {
    		get_ImageData = false;
    	} else if( localName.equals("MainTypeId") ) {
    		get_MainTypeId = false;
    	} else if (localName.equals("SubTypeId")) {
            get_SubTypeId = false;
        }else if (localName.equals("Subject")) {
        	get_Subject = false;
        }else if (localName.equals("Contents")) {
        	get_Contents = false;
        }else if (localName.equals("StartDate")) {
        	get_StartDate = false;
        }else if (localName.equals("EndDate")) {
        	get_EndDate = false;
        }else if (localName.equals("Remark")) {
        	get_Remark = false;
        }else if (localName.equals("RefLink")) {
        	get_RefLink = false;
        }else if (localName.equals("IsWarning")) {
        	get_IsWarning = false;
        }else if (localName.equals("WarningContents")) {
        	get_WarningContents = false;
        }else if (localName.equals("Text")) {
        	dataSet.add(dataText);
        	dataText = new vo_ActivityDetailRs();
        }
    }
    
    @Override
    public void startDocument() {
        // dataText is created before the base startDocument runs, so the first record exists
        // before any element event.
        dataText = new vo_ActivityDetailRs();
        super.startDocument();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName,qName,attributes);
        
    	// Only one branch of this else-if chain can fire, because the names differ. Tags not
    	// listed leave every flag unchanged.
    	if( localName.equals("LogoData") ) {
    		get_LogoData = true;
    	} else if( localName.equals("ImageData") ) {
    		get_ImageData = true;
    	} else if( localName.equals("MainTypeId") ) {
            get_MainTypeId = true;
        } else if (localName.equals("SubTypeId")) {
            get_SubTypeId = true;
        }else if (localName.equals("Subject")) {
        	get_Subject = true;
        }else if (localName.equals("Contents")) {
        	get_Contents = true;
        }else if (localName.equals("StartDate")) {
        	get_StartDate = true;
        }else if (localName.equals("EndDate")) {
        	get_EndDate = true;
        }else if (localName.equals("Remark")) {
        	get_Remark = true;
        }else if (localName.equals("RefLink")) {
        	get_RefLink = true;
        }else if (localName.equals("IsWarning")) {
        	get_IsWarning = true;
        }else if (localName.equals("WarningContents")) {
        	get_WarningContents = true;
        }
    }
}
