/*
 * Reads a Maven POM and returns its project description. createXmlReader binds the XPath prefix m
 * to the POM 4.0.0 namespace, and parseDescription tries the namespaced path before the unprefixed
 * one.
 */
package edu.belriza.sei.robot.pom;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class POMParser {
    private SAXReader createXmlReader() {
	Map<String, String> uris = new HashMap<String, String>();
	uris.put("m","http://maven.apache.org/POM/4.0.0");

	DocumentFactory factory = new DocumentFactory();
	factory.setXPathNamespaceURIs(uris);

	SAXReader xmlReader = new SAXReader();
	xmlReader.setDocumentFactory(factory);

	// Do not resolve external entities or DTDs of fetched documents
	try {
	    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (SAXException e) {
	    // A reader that rejects one of these features only logs the error and is still returned.
	    System.err.println(e);
	}

	return xmlReader;
    }
    
    public String parseDescription(InputStream stream) throws DocumentException {
	SAXReader xmlReader = createXmlReader();
	Document doc = xmlReader.read(stream);
	String s1 = doc.valueOf("/m:project/m:description");
	// dom4j's valueOf yields an empty string when nothing matches, so an empty s1 means no
	// namespaced description and the plain path, which fits POMs declared without a namespace, is
	// tried.
	if (s1 != null && s1.length() != 0) return s1;
	return doc.valueOf("/project/description");
    }

    public static void main(String[] args) throws IOException, DocumentException {
	System.out.println(new POMParser().parseDescription(new FileInputStream(args[0])));
    }
}
