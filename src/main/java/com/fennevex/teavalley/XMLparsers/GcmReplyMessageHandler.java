/*
 * Reads only the status code from a SAX reply response. startDocument creates a fresh
 * ResponseStatus, and each Sts element stores its Code attribute in it as an int. Callers read the
 * result through getStatus after parsing; every other element goes to DefaultHandler unchanged.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.ResponseStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GcmReplyMessageHandler extends DefaultHandler {
	ResponseStatus status;


	@Override
	public void startDocument() throws SAXException {
		status = new ResponseStatus();
		super.startDocument();
	}


	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {


		if (localName.equalsIgnoreCase("Sts")) {
			String s = atts.getValue("Code");
			int i = 0;
			try {
				// A null, empty or non-numeric Code leaves the status at 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);

		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public ResponseStatus getStatus() {
		return status;
	}

}
