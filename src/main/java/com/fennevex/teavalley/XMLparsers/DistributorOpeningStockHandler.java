/*
 * Parses a SAX response listing distributors and their opening stock into two flat lists. A Sts
 * element sets the response code and, when that code is 0, creates both lists. Each later DstLst
 * element adds one order record and remembers its dstId. Each StkLst element adds an item record
 * tagged with that remembered id. After the parse, callers read getStatus and the two list
 * getters.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.OrderOfParticularCategoryBean;
import com.fennevex.teavalley.dao.OrderTempDAO;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistributorOpeningStockHandler extends DefaultHandler {
	private ResponseStatus status;
	private List<OrderTempDAO> mOrderHistoryList;
	private List<OrderOfParticularCategoryBean> mOrderDetailsHistoryList;
	/**
	 * Holds the distributor id from the most recent DstLst, and every StkLst row takes it, so item
	 * rows must come after their DstLst in document order. It is not cleared in startDocument, so
	 * it starts as null only on a fresh handler.
	 */
	String disId;

	@Override
	public void startDocument() throws SAXException {
		status = new ResponseStatus();
		super.startDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Tag names are matched ignoring case. A missing, empty or non-numeric Code leaves i at 0;
		// for example, Code="abc" throws inside the try and is treated as code 0.
		if (localName.equalsIgnoreCase("Sts")) {
			String s = atts.getValue("Code");
			int i = 0;
			try {
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);

			// Lists are created only for code 0, so with Code="5" both list getters return null.
			if (i == 0) {
				mOrderHistoryList = new ArrayList<OrderTempDAO>();
				mOrderDetailsHistoryList = new ArrayList<OrderOfParticularCategoryBean>();
			}
		}

		else if (localName.equalsIgnoreCase("DstLst")) {
			OrderTempDAO tempDAO = new OrderTempDAO();
			disId = atts.getValue("dstId");
			// The dstId is stored as the retailer id, the status is "send", and the other order
			// fields are blank strings rather than null.
			tempDAO.setRetailerId(atts.getValue("dstId"));
			tempDAO.setDateOfOrder("");
			tempDAO.setTimeOfOrder("");
			
			tempDAO.setStartTimeOfOrder("");
			tempDAO.setLatitude("");
			tempDAO.setLongitude("");
			tempDAO.setAccuracyLevel("");
			tempDAO.setStatus("send");
			tempDAO.setLocationProvider("");
			mOrderHistoryList.add(tempDAO);
		}
		else if (localName.equalsIgnoreCase("StkLst")) {
			OrderOfParticularCategoryBean particularCategoryBean = new OrderOfParticularCategoryBean();
			particularCategoryBean.setDistributorId(disId);

			particularCategoryBean.setItemId(atts.getValue("itmId"));
			particularCategoryBean.setItemQuantity(atts.getValue("opQty"));
			particularCategoryBean.setItemPrimaryStock(atts.getValue("priQty"));
			particularCategoryBean.setItemSoSecondaryVolume(atts.getValue("soQty"));
			particularCategoryBean.setItemDistSecondaryVolume(atts.getValue("distQty"));
			mOrderDetailsHistoryList.add(particularCategoryBean);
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

	public List<OrderOfParticularCategoryBean> getOrderDetailsHistoryList() {
		return mOrderDetailsHistoryList;
	}

	public List<OrderTempDAO> getOrderHistoryList() {
		return mOrderHistoryList;
	}

}
