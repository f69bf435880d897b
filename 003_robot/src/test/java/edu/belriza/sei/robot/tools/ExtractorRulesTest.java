/*
 * Checks extraction rules on tiny HTML pages parsed by DomParser: how DescriptionExtractor2 scores
 * and orders candidate sentences, which license names LicenseExtractor returns, which keys
 * ReferenceExtractor gives links, and how ComponentInfoModel joins descriptions.
 */
package edu.belriza.sei.robot.tools;

import static org.junit.Assert.assertEquals;

import edu.belriza.sei.robot.DomParser;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Node;

public class ExtractorRulesTest {

	private static Node page(String body) throws Exception {
		return DomParser.parse("<html><body>" + body + "</body></html>");
	}

	private DescriptionExtractor2 extractor2() {
		return new DescriptionExtractor2(null, new LicenseExtractor(), new ReferenceExtractor());
	}

	@Test
	public void descriptionsRankedByHowTheyNameTheComponent() throws Exception {
		String makes = "foo makes charts of many kinds, and it is used by a lot of people.";
		String is = "foo is a small library for drawing charts, written in plain java.";
		String ed = "foo created a new way to draw charts, used by a lot of other tools.";
		Description[] found = extractor2().extractDescription("foo",
				page("<p>" + makes + "</p><ul><li>" + ed + "</li></ul><p>" + is + "</p><p>" + makes + "</p>"));
		// Four text blocks give three results: the repeated makes paragraph appears once, and
		// results come ordered by score 6, 4, 3, so the later is sentence outranks the earlier
		// makes one; the third's text is not checked.
		assertEquals(3, found.length);
		assertEquals(is, found[0].getText());
		assertEquals(6, found[0].getScore());
		assertEquals(makes, found[1].getText());
		assertEquals(4, found[1].getScore());
		assertEquals(3, found[2].getScore());
	}

	@Test
	public void firstParagraphIsTheFallback() throws Exception {
		String plain = "a small library for drawing charts, written in plain java by few.";
		Description[] found = extractor2().extractDescription("foo",
				page("<p>too short.</p><p>" + plain + "</p><p>" + plain.replace("small", "big") + "</p>"));
		// No paragraph names foo; the only result is the first long-enough paragraph, scored 2,
		// while too short. is passed over and the later big variant is not returned.
		assertEquals(1, found.length);
		assertEquals(plain, found[0].getText());
		assertEquals(2, found[0].getScore());
	}

	@Test
	public void licenseFromPhraseOrList() throws Exception {
		LicenseExtractor le = new LicenseExtractor();
		// The leading the is kept but the version number dropped, while the gnu case below loses
		// its gnu prefix; the name commons-io alone yields a capitalised license on an empty page,
		// and no license term gives null.
		assertEquals("the apache license",
				le.extractLicense("x", page("<p>released under the apache license 2.0 today</p>")));
		assertEquals("lgpl", le.extractLicense("x", page("<p>licensed as lgpl, see the license file.</p>")));
		assertEquals("lesser general public license",
				le.extractLicense("x", page("<p>the gnu lesser general public license applies.</p>")));
		assertEquals("Apache License", le.extractLicense("commons-io", page("<p>nothing</p>")));
		assertEquals(null, le.extractLicense("x", page("<p>no terms here</p>")));
	}

	@Test
	public void referenceKeysFollowAnchorText() throws Exception {
		Map<String, URL> refs = new ReferenceExtractor().extract(page(
				"<a href=\"doc/\">Javadoc</a><a href=\"/api\">The API</a>"
				+ "<a href=\"about.html\">More Info</a><a href=\"LICENSE\">License</a><a>API</a>"),
				new URL("http://h/p/index.html"));
		assertEquals("http://h/p/index.html", refs.get("root").toString());
		assertEquals("http://h/p/doc/", refs.get("javadoc").toString());
		assertEquals("http://h/api", refs.get("api").toString());
		assertEquals("http://h/p/about.html", refs.get("info").toString());
		assertEquals("http://h/p/LICENSE", refs.get("license").toString());
	}

	@Test
	public void descriptionLinksCloseEachUrlRun() {
		ComponentInfoModel cim = new ComponentInfoModel("x");
		cim.addDescription("t1", "A");
		cim.addDescription("t2", "A");
		cim.addDescription("t1", "C");
		cim.addDescription("t3", "B");
		cim.addDescription("t4", "B");
		cim.addDescription("t5", "B");
		// Lines end in \r\n and a run of entries sharing a second argument ends in one <a>…</a>
		// <br /> after its last printed text; the second t1, with C, leaves no trace.
		assertEquals("t1\r\nt2 <a>A</a> <br /> \r\nt3\r\nt4 <a>B</a> <br /> \r\n", cim.getDescription());
	}
}
