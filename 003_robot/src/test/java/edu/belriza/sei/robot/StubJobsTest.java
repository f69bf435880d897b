/*
 * Runs the page-fetching programs end to end against SearchStub, an HTTP server started once for
 * the class. It listens on a free port and serves files from the class-wide temporary folder site.
 * startStub writes every page the tests fetch and points the search.url property at the stub's
 * search path; stopStub stops the server and clears the property. Each test feeds a program its
 * arguments or input through the ToolTestBase helpers and checks what it printed or saved.
 */
package edu.belriza.sei.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import edu.belriza.sei.robot.crawler.POMCrawler;
import edu.belriza.sei.robot.pom.SamplePOMParser;
import edu.belriza.sei.robot.tools.CrawlRedirectPage;
import edu.belriza.sei.robot.tools.FirstLinkPrinter;
import edu.belriza.sei.robot.tools.SequenceMainPageFinder;
import edu.belriza.sei.robot.tools.Tool;
import edu.belriza.sei.robot.util.GoogleParserTool;
import edu.belriza.sei.robot.ws.Crawler2;
import edu.belriza.sei.robot.ws.CrawlerWsdlParam2;

import java.io.File;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

import stubs.SearchStub;

/**
 * The programs that fetch pages, run against the search stub on a site written here.
 */
public class StubJobsTest extends ToolTestBase {

	@ClassRule
	public static TemporaryFolder site = new TemporaryFolder();
	static HttpServer server;
	static String base;
	/**
	 * Three links: a relative page on the same host, one on another host and a stylesheet, so only
	 * doc.html is expected where same-host pages are followed.
	 */
	static final String REAL = "<html><body><p>zebrafish is the real page.</p><a href=\"doc.html\">doc</a>"
			+ "<a href=\"http://elsewhere/x\">x</a><a href=\"s.css\">css</a></body></html>";

	static void put(String path, String text) throws Exception {
		FileUtils.writeStringToFile(new File(site.getRoot(), path), text, "UTF-8");
	}

	@BeforeClass
	public static void startStub() throws Exception {
		// Port 0 lets the system choose a port, and base is built from the port actually bound.
		server = SearchStub.start(0, site.getRoot());
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		System.setProperty("search.url", base + "search");
		put("animals/okapi.html", "<html><body>the okapi lives in forests</body></html>");
		put("neko.html", "<html><body>nekohtml parses pages</body></html>");
		// index.html redirects at once to real.html through a meta refresh inside the page rather
		// than an HTTP redirect.
		put("proj/index.html", "<html>\n<head>\n<meta http-equiv=\"refresh\" content=\"0; url=real.html\">\n"
				+ "</head><body>moved zebrafish</body></html>\n");
		put("proj/real.html", REAL);
		put("proj/doc.html", "<html><body>doc page</body></html>");
		// The about page names the weather WSDL address, so queries for that address can find it.
		put("ws/about.html", "<html><body>service at " + base + "ws/weather?wsdl</body></html>");
		put("ws/weather", "weather endpoint");
		// top.pom sits above repo/a/ and x-1.pom below it.
		put("repo/top.pom", "<project/>");
		put("repo/a/b/x-1.pom", "<project><description>from the stub</description></project>");
		// a file served at repo/z/loop/, linking back to itself and above the start
		put("repo/z/loop", "<a href=\"/repo/z/loop/\">self</a><a href=\"/\">root</a><a href=\"x-2.pom\">p</a>");
	}

	@AfterClass
	public static void stopStub() {
		server.stop(0);
		System.clearProperty("search.url");
	}

	@Test
	public void robotSavesTopHitOfEachName() throws Exception {
		// Robot reads the names from standard input and saves each hit as <name>.html and
		// <name>.txt in the working directory, which the test then deletes.
		runWithInput("okapi\n", Robot::main);
		assertTrue(FileUtils.readFileToString(new File("okapi.txt"), "UTF8").contains("the okapi lives in forests"));
		assertTrue(new File("okapi.html").delete() && new File("okapi.txt").delete());
		assertEquals("the okapi lives in forests", new Robot().retriveInfo("okapi"));
	}

	@Test
	public void toolPrintsPageAndItsText() throws Exception {
		assertTrue(run(Tool::main).endsWith("<html><body>nekohtml parses pages</body></html>\nnekohtml parses pages\n"));
	}

	@Test
	public void sequenceMainPageFinderFollowsRefreshInsidePage() throws Exception {
		write("list.txt", "zebrafish\n");
		// r/0.html holds REAL rather than index.html because the refresh found in the page was
		// followed; a refresh to a missing page is returned unchanged.
		run(SequenceMainPageFinder::main, path("list.txt"), path("q"), path("r"));
		assertTrue(new File(path("q/0.html")).exists());
		assertEquals(REAL, FileUtils.readFileToString(new File(path("r/0.html")), "UTF-8"));
		String dead = "<meta http-equiv=\"refresh\" content=\"0; url=gone.html\">";
		assertEquals(dead, SequenceMainPageFinder.dealRedirectPage(dead, base + "proj/index.html"));
	}

	@Test
	public void crawlRedirectPageSavesTarget() throws Exception {
		write("q/0.html", results(base + "proj/x.html"));
		write("r/0.html", "<html>\n<meta http-equiv=\"refresh\" content=\"0; url=real.html\">\n</html>");
		write("q/1.html", results(base + "proj/x.html"));
		write("r/1.html", "<html>\n<meta http-equiv=\"refresh\" content=\"0; url=gone.html\">\n</html>");
		// Only r/0.html points to a page that exists, so r/1.html gets no .r file.
		run(CrawlRedirectPage::main, path("q"), path("r"));
		assertEquals(REAL, FileUtils.readFileToString(new File(path("r/0.html.r")), "UTF-8"));
		assertFalse(new File(path("r/1.html.r")).exists());
	}

	@Test
	public void firstLinkPrinterFetchesSameHostLinks() throws Exception {
		write("list.txt", "zebrafish\n");
		write("q/0.html", results(base + "proj/real.html"));
		write("d/0.html", REAL);
		// Of REAL's three links, only the same-host HTML page is recorded in meta.txt and saved.
		run(FirstLinkPrinter::main, path("list.txt"), path("q"), path("d"), path("s"));
		assertEquals(Collections.singletonList("0.html\t" + base + "proj/doc.html"),
				FileUtils.readLines(new File(path("s/0/meta.txt")), "UTF-8"));
		assertTrue(FileUtils.readFileToString(new File(path("s/0/0.html")), "UTF-8").contains("doc page"));
	}

	@Test
	public void googleParserToolFetchesOnePagePerHost() throws Exception {
		write("q/4.html", results(base + "proj/doc.html", base + "proj/real.html"));
		// Both hits are on the stub's host, so one page is fetched and the output folder ends up
		// with a single file.
		String out = run(GoogleParserTool::main, path("q"), tmp.newFolder("o").getPath(), "0");
		assertTrue(out, out.contains("map\t" + base + "proj/doc.html\t4.html.r.1"));
		assertEquals(1, new File(path("o")).list().length);
	}

	@Test
	public void crawler2RunsEndpointQueries() throws Exception {
		Crawler2.timeInterval = 0;
		// The second entry's endpoint field is the word null, and its WSDL has no page on the
		// site. The checks below concern id 0 only, and three files are saved.
		write("wsdl.txt", "0|#|" + base + "ws/weather?wsdl|#|Weather|#|acme|#|" + base + "ws/weather\n"
				+ "1|#|" + base + "ws/other?wsdl|#|Other|#|acme|#|null\n");
		String out = run(Crawler2::main, path("wsdl.txt"), path("save"), "0", "5");
		assertTrue(out, out.contains("0\tq2\t" + base + "ws/about.html\n0\tq2\t" + base + "ws/weather\n"));
		assertTrue(out, out.contains("0\tq4\t" + base + "ws/about.html\n"));
		assertTrue(out, out.contains("0\tq5\t" + base + "ws/weather\n"));
		assertEquals(3, new File(path("save")).list().length);
	}

	@Test
	public void crawlerWsdlParam2RunsWsdlQueries() throws Exception {
		CrawlerWsdlParam2.timeInterval = 0;
		// An entry with only an id and a WSDL address; queries q1 and q3 are each expected to be
		// saved as <id>-<query>.txt.
		write("wsdl.txt", "7|#|" + base + "ws/weather?wsdl\n");
		String out = run(CrawlerWsdlParam2::main, path("wsdl.txt"), path("save"), "0", "1");
		assertTrue(out, out.contains("7\tq1\t" + base + "ws/about.html\n"));
		assertTrue(out, out.contains("7\tq3\t" + base + "ws/about.html\n"));
		assertTrue(new File(path("save/7-q1.txt")).exists() && new File(path("save/7-q3.txt")).exists());
	}

	/**
	 * The timeout stops the test if the crawl never ends. repo/z/loop links to itself and to the
	 * root, yet only x-2.pom, below the start, is reported.
	 */
	@Test(timeout = 20000)
	public void pomCrawlerStaysBelowItsStart() throws Exception {
		String out = run(POMCrawler::main, base + "repo/a/");
		assertTrue(out, out.contains("POM: " + base + "repo/a/b/x-1.pom\n"));
		assertFalse(out, out.contains("top.pom"));
		out = run(POMCrawler::main, base + "repo/z/loop/");
		assertEquals("POM: " + base + "repo/z/loop/x-2.pom\n", out.replaceAll("Crawler: .*\n", ""));
	}

	@Test
	public void samplePOMParserReadsSampledDescriptions() throws Exception {
		// 2000 copies of one POM address; the summary counts all 2000 and the description is
		// printed.
		write("poms.txt", String.join("\n", Collections.nCopies(2000, base + "repo/a/b/x-1.pom")));
		String out = run(SamplePOMParser::main, path("poms.txt"));
		assertTrue(out, out.contains("from the stub\n"));
		assertTrue(out, out.contains("all:2000, hasDes:"));
	}

	@Test
	public void stubAnswersForTheRules() throws Exception {
		// A missing page gives null, and a query matching nothing gives a page that GoogleParser
		// reads as having no results and no links.
		assertNull(new Crawler().retrieve(base + "missing.html"));
		Node none = DomParser.parse(new Crawler().query("no-such-word-anywhere"));
		assertTrue(new GoogleParser().hasNoResult(none));
		assertTrue(new GoogleParser().parse(none).isEmpty());
	}
}
