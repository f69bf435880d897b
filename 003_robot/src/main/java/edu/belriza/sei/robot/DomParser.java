/*
 * Parses HTML text or a byte stream into a DOM with the NekoHTML parser. Both public entry points
 * wrap their input in an InputSource and share the private parse, which builds a new parser on
 * each call.
 */
package edu.belriza.sei.robot;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses an HTML page leniently into its DOM document.
 */
public class DomParser {

	public static Node parse(String html) throws SAXException, IOException {
		return parse(new InputSource(new StringReader(html)));
	}

	/**
	 * Parses the stream and closes it.
	 */
	public static Node parse(InputStream in, String encoding)
			throws SAXException, IOException {
		// The try-with-resources closes the caller's stream even when parsing throws.
		try (InputStream stream = in) {
			InputSource source = new InputSource(stream);
			source.setEncoding(encoding);
			return parse(source);
		}
	}

	private static Node parse(InputSource source) throws SAXException,
			IOException {
		DOMParser parser = new DOMParser();
		parser.parse(source);
		return parser.getDocument();
	}
}
