/*
 * Parses one XML message held in a string with SAX, passing its events to a caller-supplied
 * DefaultHandler. The constructor wraps the text in a reader and prepares a namespace-aware
 * factory. parseRsPackage then builds a reader with external entities switched off, runs the parse
 * and closes the string reader, so each instance serves one parse.
 */
package com.TorvoRix;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * 描述：基于Sax解析XML报文的方式
 */
public class SaxParser {

	private StringReader _read = null;
	private InputSource _source = null;
	private SAXParserFactory _spf = null;
	
	public SaxParser(String strMessageToParser)
	{
		_read = new StringReader(strMessageToParser);
        _source = new InputSource(_read);
        _spf = SAXParserFactory.newInstance();
        // The handlers match on localName, which SAX fills only when namespaces are on.
        _spf.setNamespaceAware(true);
	}
	/**
	 * Results reach the caller only through callbacks on DF; nothing is returned.
	 */
	public void parseRsPackage(DefaultHandler DF) 
			throws IOException, ParserConfigurationException, SAXException
	{

        SAXParser sp = _spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();

        // do not resolve external entities
        try {
            // A parser that rejects either feature throws here, and the catch below lets parsing
            // go on with that parser's defaults.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // parser does not support these features
        }

        xr.setContentHandler(DF);

        xr.parse(_source);
        _read.close();
	}


}
