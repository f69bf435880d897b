/*
 * Checks GoogleParser on hand-written result pages parsed with DomParser.
 */
package edu.belriza.sei.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Node;

public class GoogleParserTest {

	@Test
	public void parseTakesResultHeadingsInOrder() throws Exception {
		// Only h3 headings of class r, in any letter case, whose link comes first are expected.
		// The one opening with text and the one of class other are passed over, while the one
		// nested in a div is still found.
		Node root = DomParser.parse("<html><body>"
				+ "<h3 class=\"R\"><a href=\"http://a/1\">one</a></h3>"
				+ "<h3 class=\"r\">text <a href=\"http://a/skip\">not first</a></h3>"
				+ "<h3 class=\"other\"><a href=\"http://a/skip2\">other</a></h3>"
				+ "<div><h3 class=\"r\"><a href=\"http://a/2\">two</a></h3></div>"
				+ "</body></html>");
		assertEquals(Arrays.asList("http://a/1", "http://a/2"), new GoogleParser().parse(root));
	}

	@Test
	public void hasNoResultLooksForTheErrorDiv() throws Exception {
		GoogleParser parser = new GoogleParser();
		// A div of class e marks a page without results; a page built by results() has no such
		// div.
		assertTrue(parser.hasNoResult(DomParser.parse(
				"<html><body><div><div class=\"e\">no match</div></div></body></html>")));
		assertFalse(parser.hasNoResult(DomParser.parse(ToolTestBase.results("http://a/1"))));
	}
}
