package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.LoginBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the Code of Sts and the salesman and session of the Login element; the bean stays null
 * when the answer has no Login element.
 */
public class LoginHandler extends DistributorOrderHandler {
	private LoginBean loginBean;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("Login")) {
			loginBean = new LoginBean();
			loginBean.setSalesmanId(atts.getValue("srId"));
			loginBean.setSalesmanName(atts.getValue("srNm"));
			loginBean.setSalesmanPhoneNumber(atts.getValue("srPh"));
			loginBean.setSessionId(atts.getValue("sessId"));
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	public LoginBean getLoginList() {
		return loginBean;
	}
}
