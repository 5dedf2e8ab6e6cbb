/*
 * Collects feature flags from a SAX response into one list. The list is created in the
 * constructor, not in startDocument, so parsing twice with the same instance appends to the same
 * list. A Feature start tag builds a FeatureConfigurationDAO from the featureid and status
 * attributes, and the matching end tag adds that object to the list. The Sts code is recorded
 * separately and does not control whether the list exists.
 */
package com.fennevex.teavalley.XMLparsers;

import com.fennevex.teavalley.dao.FeatureConfigurationDAO;
import com.fennevex.teavalley.dao.ResponseStatus;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to parse Features_XML
 *
 */
public class FeaturesParser extends DefaultHandler {

	final String TAG_FEATURE = "Feature";
	final String ATT_FEATURE_ID= "featureid";
	final String ATT_FEATURE_NAME="featureName";
	final String ATT_LAST_UPDATE_DATE="LasteUpdateDate";
	final String ATT_STATUS = "status";
	
	private ResponseStatus status;
	ArrayList<FeatureConfigurationDAO> featureList;
	/**
	 * Holds the feature being built; it is set at a Feature start tag and added to the list at the
	 * matching end tag.
	 */
	FeatureConfigurationDAO dao;

	public FeaturesParser(){
		featureList = new ArrayList<FeatureConfigurationDAO> ();

	}




	@Override
	public void startDocument() throws SAXException {
		status = new ResponseStatus();
		super.startDocument();	
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	    throws SAXException {
	super.endElement(uri, localName, qName);

	if (localName.equalsIgnoreCase(TAG_FEATURE)) {
		featureList.add(dao);
	}

}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase("Sts")) {
			String s = attributes.getValue("Code");
			int i = 0;
			try {
				// A null, empty or non-numeric Code gives 0.
				if (s != null && !s.equals(""))
					i = Integer.parseInt(s);
			} catch (Exception e) {
			}
			status.setStatusCode(i);
		} 
		
		else if (localName.equalsIgnoreCase(TAG_FEATURE)) {
			dao=new FeatureConfigurationDAO();
			dao.setFeatureLogicalId(attributes.getValue(ATT_FEATURE_ID));
			dao.setViewVisibilityStatus(attributes.getValue(ATT_STATUS));
		}
		
		super.startElement(uri, localName, qName, attributes);
	}


	public ArrayList<FeatureConfigurationDAO> getFeatureList() {
		return featureList;
	}



	public ResponseStatus getStatus() {
		return status;
	}







}
