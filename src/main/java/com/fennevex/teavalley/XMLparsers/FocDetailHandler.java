/*
 * Parses a SAX response into a list of FocDetailData. A status element, matched as sts in any
 * letter case, records the response code and creates the list for code 0. Each disItm element then
 * adds one entry with its focId, frItmId and frItmQty values. getStatus and getFocDetailList
 * return the results after parsing.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.FocDetailData;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FocDetailHandler extends DefaultHandler {
	private ResponseStatus status;
	private List<FocDetailData> mFocDetailList;

	@Override
	public void startDocument() throws SAXException {
		status = new ResponseStatus();
		super.startDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("sts")) {
			String s = atts.getValue("Code");
			int i = 0;
			try {
				// A missing, empty or unparsable Code counts as 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);

			// Any non-zero code, for example 7, leaves getFocDetailList returning null.
			if (i == 0) {
				mFocDetailList = new ArrayList<FocDetailData>();
			}
		}

		else if (localName.equalsIgnoreCase("disItm")) {
			FocDetailData focDetailData = new FocDetailData();
			focDetailData.setFocId(atts.getValue("focId"));
			focDetailData.setFreeItemId(atts.getValue("frItmId"));
			// The quantity is kept as the attribute string and is not parsed as a number.
			focDetailData.setFreeQty(atts.getValue("frItmQty"));
			mFocDetailList.add(focDetailData);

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

	public List<FocDetailData> getFocDetailList() {
		return mFocDetailList;
	}

}
