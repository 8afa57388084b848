package com.sydedor.AdPublisher;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlUtils {
	public static Document parseXml(String xml){
		if(xml == null){
			return null;
		}
		try{
			// Returns null on any parse error, the same as for null input.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}catch(Exception ex){
			Logger.error("XYZ.AdPublisher", "error on parse xml:" + ex.getMessage());
			return null;
		}
	}

	public static String getNodeText(NodeList nodes){
		if(nodes == null || nodes.getLength() == 0){
			return null;
		}
		// Returns only the first node's text; later matches are ignored.
		return nodes.item(0).getTextContent();
	}
}
