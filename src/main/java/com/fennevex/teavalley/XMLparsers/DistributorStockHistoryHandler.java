/*
 * Parses a SAX distributor stock history response into header rows and detail rows. A Sts element
 * stores the response code and, for code 0, creates both lists. Each stockLst element adds a
 * header with its stock id, distributor, date and time, and each stockDtls element adds one item
 * row. The handler does not nest details under headers, so the two lists relate only through the
 * stockId value that each detail carries.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.DistributorStockHistoryDao;
import com.fennevex.teavalley.dao.DistributorStockHistoryDetailDao;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistributorStockHistoryHandler extends DefaultHandler {

	private ResponseStatus status;
	private List<DistributorStockHistoryDao> mOrderHistoryList;
	private List<DistributorStockHistoryDetailDao> mOrderDetailsHistoryList;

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
				// A missing, empty or unparsable Code is taken as 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);

			// Both lists exist only after a Sts element with code 0; otherwise both getters return
			// null.
			if (i == 0) {
				mOrderHistoryList = new ArrayList<DistributorStockHistoryDao>();
				mOrderDetailsHistoryList = new ArrayList<DistributorStockHistoryDetailDao>();
			}
		}

		else if (localName.equalsIgnoreCase("stockLst")) {
			DistributorStockHistoryDao tempDAO = new DistributorStockHistoryDao();
			tempDAO.setStockid(atts.getValue("stockId"));
			tempDAO.setDistributorid(atts.getValue("dstId"));
			// Date and time come from the dtOdr and tymOdr attributes and are kept as the strings
			// sent, with no parsing.
			tempDAO.setDate(atts.getValue("dtOdr"));
			tempDAO.setTime(atts.getValue("tymOdr"));	
			mOrderHistoryList.add(tempDAO);
		}

		else if (localName.equalsIgnoreCase("stockDtls")) {
			DistributorStockHistoryDetailDao stHistoryDetailsBean = new DistributorStockHistoryDetailDao();
			stHistoryDetailsBean.setStockdetailid(atts.getValue("stockdtlsId"));
			stHistoryDetailsBean.setItemid(atts.getValue("itmId"));
			stHistoryDetailsBean.setStockid(atts.getValue("stockId"));
			stHistoryDetailsBean.setItemname(atts.getValue("itmNm"));
			// The quantity is stored as the raw attribute string.
			stHistoryDetailsBean.setQty(atts.getValue("qty"));
			mOrderDetailsHistoryList.add(stHistoryDetailsBean);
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

	public List<DistributorStockHistoryDetailDao> getOrderDetailsHistoryList() {
		return mOrderDetailsHistoryList;
	}

	public List<DistributorStockHistoryDao> getOrderHistoryList() {
		return mOrderHistoryList;
	}

}
