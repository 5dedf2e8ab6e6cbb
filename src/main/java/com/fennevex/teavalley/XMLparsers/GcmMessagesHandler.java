/*
 * Parses a SAX message list response into GcmMessageDAO records. A Sts element sets the response
 * code and, when it is 0, creates the list. Each Message element then adds one record built from
 * its attributes: id, srId, date, time, subject, text, Img, status and reply. getStatus and
 * getGcmMessagesList return the result after parsing.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.GcmMessageDAO;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GcmMessagesHandler extends DefaultHandler {
	private ResponseStatus status;
	private List<GcmMessageDAO> mGcmMessagesList;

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
				// A Code that is null, empty or not numeric is read as 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);

			// For a non-zero code, for example 9, the list stays null.
			if(i==0){
				mGcmMessagesList = new ArrayList<GcmMessageDAO> ();
			}
		}

		else if (localName.equalsIgnoreCase("Message")) {
			GcmMessageDAO gcmMessageDAO = new GcmMessageDAO();
			gcmMessageDAO.setMessageId(atts.getValue("msgId"));
			gcmMessageDAO.setSalesmanId(atts.getValue("srId"));
			gcmMessageDAO.setDate(atts.getValue("dt"));
			gcmMessageDAO.setTime(atts.getValue("tym"));
			// Subject and message text are unescaped from HTML entities, e.g. "Hi &amp; bye"
			// becomes "Hi & bye". The other attributes are stored as sent.
			gcmMessageDAO.setSubject(StringEscapeUtils.unescapeHtml(atts.getValue("sub")).toString());
			gcmMessageDAO.setMessage(StringEscapeUtils.unescapeHtml(atts.getValue("msg")).toString());

			gcmMessageDAO.setTakePhotoOfSampleBagStatus(atts.getValue("Img"));
			gcmMessageDAO.setStatus(atts.getValue("sts"));
			gcmMessageDAO.setReplyMessage(atts.getValue("rply"));

			// Messages are appended in the order they appear in the document.
			mGcmMessagesList.add(gcmMessageDAO);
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

	public List<GcmMessageDAO> getGcmMessagesList() {
		return mGcmMessagesList;
	}

}
