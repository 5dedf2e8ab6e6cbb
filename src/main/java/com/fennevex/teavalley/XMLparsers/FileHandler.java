/*
 * Parses a SAX file listing into a list of FileDAO. A Sts element records the response code and
 * creates the list when that code is 0. Each Files element then adds one record holding ids, name,
 * description, extension, URL, status and last-update values. getStatus and getFileList expose the
 * results after parsing.
 */
package com.fennevex.teavalley.XMLparsers;

import android.text.Html;

import com.fennevex.teavalley.dao.FileDAO;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FileHandler extends DefaultHandler {
	private ResponseStatus status;
	private List<FileDAO> mFileList;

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
				// A null or empty Code gives 0 without parsing; a non-numeric one prints a stack
				// trace and also gives 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			status.setStatusCode(i);

			// The list is created only for code 0, so code 4, for example, leaves getFileList
			// returning null.
			if (i == 0)
				mFileList = new ArrayList<FileDAO>();
		}

		else if (localName.equalsIgnoreCase("Files")) {
			// There is one FileDAO per Files element, built entirely from attributes at the start
			// tag; element text is never read.
			FileDAO fileDAO = new FileDAO();
			fileDAO.setFileId(atts.getValue("fileId"));
			fileDAO.setfCatId(atts.getValue("fcatId"));
			// Description, name and URL pass through Html.fromHtml, which turns entities into
			// plain text, e.g. "a&amp;b" into "a&b". The ids and extension are stored as sent.
			fileDAO.setFileDesc(Html.fromHtml(atts
					.getValue("fileDesc")).toString());
			fileDAO.setFileName(Html.fromHtml(atts
					.getValue("fileName")).toString());
			fileDAO.setFileExt(atts
					.getValue("fileExt"));
			fileDAO.setFileUrl(Html.fromHtml(atts
					.getValue("fileUrl")).toString());
			fileDAO.setSts(atts.getValue("sts"));
			fileDAO.setLstUpdtSts(atts.getValue("lstUpdtSts"));
			mFileList.add(fileDAO);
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

	public List<FileDAO> getFileList() {
		return mFileList;
	}

}
