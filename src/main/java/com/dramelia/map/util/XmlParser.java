package com.dramelia.map.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the portal's XML answers.
 */
public class XmlParser {

	public static Document parseDocument(String xml) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The text inside the node, or an empty string for a missing node.
	 */
	public static String getNodeValue(Node node) {
		if (node == null)
			return "";
		return node.getTextContent().trim();
	}
}
