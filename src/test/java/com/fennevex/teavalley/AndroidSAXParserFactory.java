package com.fennevex.teavalley;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The test host's SAXParserFactory (set by the system property javax.xml.parsers.SAXParserFactory
 * in the pom): the JDK's parser with namespace processing on, as Android's parser has it, so that
 * handlers are given local names as on a device.
 */
public class AndroidSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory jdk = SAXParserFactory
			.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

	public AndroidSAXParserFactory() {
		jdk.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
