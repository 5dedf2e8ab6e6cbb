/*
 * Parses a SAX response that maps distributors to retailers and categories. A Sts element records
 * the response code and, when it is 0, creates the list. Each DstRetCat element then adds one bean
 * holding its dstId, retId and catId attribute values. After parsing, getStatus and
 * getDistributorRetailerCategoryList return the results.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.DistributorRetailerCategoryBean;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistributorRetailerCategoryHandler extends DefaultHandler {
	private ResponseStatus status;
	private List<DistributorRetailerCategoryBean> mDistributorRetailerCategoryList;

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
				// A Code that is null, empty or not a number is read as 0, because the parse error
				// is caught and ignored.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);

			// With a non-zero code, for example 2, no list is created and
			// getDistributorRetailerCategoryList returns null.
			if (i == 0) {
				mDistributorRetailerCategoryList = new ArrayList<DistributorRetailerCategoryBean>();
			}
		}

		else if (localName.equalsIgnoreCase("DstRetCat")) {
			DistributorRetailerCategoryBean dstRetCatBean = new DistributorRetailerCategoryBean();
			dstRetCatBean.setDistributorId(atts.getValue("dstId"));
			dstRetCatBean.setRetailerId(atts.getValue("retId"));
			dstRetCatBean.setCategoryId(atts.getValue("catId"));
			mDistributorRetailerCategoryList.add(dstRetCatBean);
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

	public List<DistributorRetailerCategoryBean> getDistributorRetailerCategoryList() {
		return mDistributorRetailerCategoryList;
	}

}
