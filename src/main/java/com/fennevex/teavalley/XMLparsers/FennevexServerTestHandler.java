package com.fennevex.teavalley.XMLparsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the Code and the Fennevex attributes of Sts, the answer to the server test.
 */
public class FennevexServerTestHandler extends DistributorOrderHandler {

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("Sts")) {
			getStatus().setStatusCodeFennevex(atts.getValue("Fennevex"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}
}
