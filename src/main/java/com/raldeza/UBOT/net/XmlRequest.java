/*
 * Builds a request tree with a DataXML root holding a Header and an empty Text element, and
 * exchanges it with AppUtils.host and AppUtils.port over a plain socket. Subclasses pass a
 * transaction name to the constructor, then fill getText() inside their own send override before
 * calling send or sendWithProgress. Both methods serialize the tree, write it as UTF-8, read the
 * whole reply, trim its last two characters and parse it. The reply root is then wrapped by
 * parseResponse into an XmlResponse.
 */
package com.raldeza.UBOT.net;

import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.util.ProgressOutputStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import mma.security.component.diagnostics.Debug;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.JDOMParseException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlRequest {
	/**
	 * Prefix put before each transaction name written to the debug log.
	 */
	private static String logTag = "a";
	
	/**
	 * Children appear in the order the constructors add them: Header first, then Text.
	 */
	protected final Element dataXml;

	protected XmlRequest(String id) {		
		dataXml = new Element("DataXML");
		addHeader(id);
		addTextElement();
	}
	
	protected XmlRequest(String id, String encoding) {		
		dataXml = new Element("DataXML");
		addHeader(id, encoding);
		addTextElement();
	}
	
	/**
	 * Both send methods return through this hook, so an override changes what each of them
	 * returns.
	 */
	protected XmlResponse parseResponse(Element root) {
		return new XmlResponse(root);
	}

	/**
	 * new Document attaches dataXml as its root, and JDOM rejects an element that already has a
	 * parent. So a request object can be serialized, and thus sent, only once.
	 */
	protected String toXmlString() throws IOException {
		Document doc = new Document(dataXml);
	    StringWriter writer = new StringWriter();
	    XMLOutputter serializer = new XMLOutputter(Format.getPrettyFormat());
	    serializer.output(doc, writer);
	    return writer.toString();
	}
		
	protected void addHeader(String name) {
		Debug.WriteLine(logTag + ":\t" + name);
		
		Element header = new Element("Header");
		// ClientTime is a 14-digit timestamp running from year down to seconds, in the device's
		// default time zone.
		String clientTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());		
		header.addContent((new Element("ClientTime")).setText(clientTime));
		header.addContent((new Element("ClientID")).setText("192.168.1.1"));
		header.addContent((new Element("FrnIP")).setText("192.168.1.1"));
		header.addContent((new Element("FrnMsgID")).setText("111.333.333.333"));
		header.addContent((new Element("TxnName")).setText(name));
		header.addContent((new Element("Encoding")).setText("UTF-8"));
		header.addContent((new Element("Language")).setText("zh_TW"));
		
		dataXml.addContent(header);

	}
	
	/**
	 * Builds the same header as addHeader(String) except for the Encoding text. The bytes written
	 * by send and sendWithProgress are UTF-8 whichever label is given.
	 */
	protected void addHeader(String name, String encoding) {
		Debug.WriteLine(logTag + ":\t" + name);
		
		Element header = new Element("Header");
		String clientTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());		
		header.addContent((new Element("ClientTime")).setText(clientTime));
		header.addContent((new Element("ClientID")).setText("192.168.1.1"));
		header.addContent((new Element("FrnIP")).setText("192.168.1.1"));
		header.addContent((new Element("FrnMsgID")).setText("111.333.333.333"));
		header.addContent((new Element("TxnName")).setText(name));
		header.addContent((new Element("Encoding")).setText(encoding));
		header.addContent((new Element("Language")).setText("zh_TW"));
		
		dataXml.addContent(header);

	}

	protected void addTextElement() {
		Element textElement = new Element("Text");
		dataXml.addContent(textElement);
	}
	
	/**
	 * Returns the request's own Text element, which subclasses fill before sending.
	 */
	public Element getText() {
		return dataXml.getChild("Text");
	}
	
	/**
	 * Performs the same exchange as send, but the bytes pass through a BufferedOutputStream over a
	 * ProgressOutputStream, so the listener gets percentages as the request goes out.
	 */
	public XmlResponse sendWithProgress(final ProgressOutputStream.ProgressListener progressListener) throws IOException, JDOMParseException {		
		final String request = toXmlString();
				
		Socket socket = new Socket(AppUtils.host, AppUtils.port);
		Element root;
		try {
		// The read timeout comes from AppUtils.maxChunkSize; a read that waits longer throws
		// SocketTimeoutException out of this method.
		socket.setSoTimeout(AppUtils.maxChunkSize);
		OutputStream out = socket.getOutputStream();
		// The total given to ProgressOutputStream is request.length(), the number of characters in
		// the XML string.
		OutputStream monitoredOut = new ProgressOutputStream(request.length(), out, new ProgressOutputStream.ProgressListener() {
			@Override
			public void onProgress(int percentage) {
				progressListener.onProgress(percentage);
			}
		});
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(monitoredOut);			
		byte[] bytes = request.getBytes("UTF-8");
		
		for(byte b : bytes) {
			bufferedOutputStream.write(b);
		}
        
		bufferedOutputStream.flush();
		
		InputStream in = socket.getInputStream();
		String responseText = MiscUtils.readStreamToString(in, "UTF-8");
		// Drop the last two characters of the reply before parsing
		responseText = responseText.substring(0, responseText.length() - 2);
		Document doc = MiscUtils.parseXml(responseText);
		root = doc.getRootElement();
		bufferedOutputStream.close();
		in.close();
		} finally {
			// Closing the socket also closes its streams, so a failed write, read or parse still
			// releases the connection.
			socket.close();
		}
		
		return parseResponse(root);
	}
	
	public XmlResponse send() throws IOException, JDOMParseException {		
		final String request = toXmlString();
		
		Socket socket = new Socket(AppUtils.host, AppUtils.port);
		Element root;
		try {
		socket.setSoTimeout(AppUtils.maxChunkSize);
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		// The whole request goes out in one write, with no progress reporting.
		out.write(request.getBytes("UTF-8"));
		out.flush();
		// A reply shorter than two characters makes the trim below throw
		// StringIndexOutOfBoundsException.
		String responseText = MiscUtils.readStreamToString(in, "UTF-8");
		// Drop the last two characters of the reply before parsing
		responseText = responseText.substring(0, responseText.length() - 2);
		Document doc = MiscUtils.parseXml(responseText);
		root = doc.getRootElement();
		out.close();
		in.close();
		} finally {
			socket.close();
		}
		
		return parseResponse(root);
	}
}
