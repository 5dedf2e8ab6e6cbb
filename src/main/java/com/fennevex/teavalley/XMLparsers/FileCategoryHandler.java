/*
 * Parses a SAX file category response into a list of FileCategoryDAO. A Sts element sets the
 * response code and, for code 0, creates the list. Each FileCat element then adds one entry with
 * its id, description, sts and lstUpdtSts attributes. getStatus and getFileCategoryList return the
 * outcome once parsing ends.
 */
package com.fennevex.teavalley.XMLparsers;

import android.text.Html;

import com.fennevex.teavalley.dao.FileCategoryDAO;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FileCategoryHandler extends DefaultHandler {
	private ResponseStatus status;
	private List<FileCategoryDAO> mFileCategoryList;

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
				// A missing or empty Code silently gives 0, while a non-numeric Code prints a
				// stack trace and then also falls back to 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			status.setStatusCode(i);

			// With a non-zero code, for example 1, no list is made and getFileCategoryList returns
			// null.
			if (i == 0)
				mFileCategoryList = new ArrayList<FileCategoryDAO>();
		}

		else if (localName.equalsIgnoreCase("FileCat")) {
			FileCategoryDAO fileCategoryDAO = new FileCategoryDAO();
			fileCategoryDAO.setfCatId(atts.getValue("fcatId"));
			// The description goes through Html.fromHtml so entities are stored as plain text,
			// e.g. "Tea &amp; Snacks" becomes "Tea & Snacks".
			fileCategoryDAO.setfCatDesc(Html.fromHtml(atts
					.getValue("fcatdesc")).toString());
			// Status and last-update values are stored as raw attribute strings.
			fileCategoryDAO.setSts(atts.getValue("sts"));
			fileCategoryDAO.setLstUpdtSts(atts.getValue("lstUpdtSts"));
			mFileCategoryList.add(fileCategoryDAO);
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

	public List<FileCategoryDAO> getFileCategoryList() {
		return mFileCategoryList;
	}

}
