package edu.belriza.sei.robot.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.belriza.sei.robot.ToolTestBase;
import edu.belriza.sei.robot.pom.POMParser;

import java.io.File;

import jxl.Workbook;

import org.junit.Test;

public class ToolsJobsTest extends ToolTestBase {

	static final String DEFINE = "JFreeChart is a free chart library for the java platform, it draws charts and plots.";
	/**
	 * PAGE holds one defining sentence, one license sentence, and links whose text names the API,
	 * the license and an unrelated home page.
	 */
	static final String PAGE = "<html><body>\n<p>" + DEFINE + "</p>\n"
			+ "<p>the library is distributed under the gnu lesser general public license, so anyone may use it.</p>\n"
			+ "<a href=\"api/index.html\">API docs</a> <a href=\"license.html\">License</a> <a href=\"/x\">home</a>\n"
			+ "</body></html>";

	private void writeSite() throws Exception {
		write("list.txt", "jfreechart\n");
		// Relative links on the page resolve against this hit; nothing is fetched.
		write("query/0.html", results("http://localhost/jfreechart/"));
		write("result/0.html", PAGE);
	}

	@Test
	public void pomParserPrintsDescription() throws Exception {
		// A POM is read both with and without the Maven namespace.
		write("pom.xml", "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><description>A chart library</description></project>");
		write("bare.xml", "<project><description>No namespace</description></project>");
		assertEquals("A chart library", run(POMParser::main, path("pom.xml")).trim());
		assertEquals("No namespace", run(POMParser::main, path("bare.xml")).trim());
	}

	@Test
	public void paragraphExtractorBothForms() throws Exception {
		writeSite();
		String listForm = run(ParagraphExtractor::main, path("result"), path("list.txt"));
		assertTrue(listForm, listForm.contains("P:\n" + DEFINE + "\n"));
		// The -file form reads one page and prints only the paragraphs that contain the word.
		String fileForm = run(ParagraphExtractor::main, "-file", path("result/0.html"), "lesser");
		assertTrue(fileForm, fileForm.contains("P:\nthe library is distributed"));
		assertTrue(fileForm, !fileForm.contains(DEFINE));
	}

	@Test
	public void licenseExtractorReportsEachPage() throws Exception {
		writeSite();
		String out = run(LicenseExtractor::main, path("list.txt"), path("result"), path("site"));
		assertTrue(out, out.contains("name: jfreechart\nthe gnu lesser general public license\n"));
		// The counts are over the one listed name: found 1, a share of 1.0.
		assertTrue(out, out.contains("findLicense = 1, 1.0"));
	}

	@Test
	public void descriptionExtractorFindsDefinition() throws Exception {
		writeSite();
		write("result/0.html.r", PAGE.replace("JFreeChart is", "JFreeChart draws"));
		String out = run(DescriptionExtractor::main, path("list.txt"), path("result"), path("site"));
		// The Define line comes from the .r page and is lowercased.
		assertTrue(out, out.contains("0.html.r\nDefine: jfreechart draws a free chart"));
		assertTrue(out, out.contains("findDefine = 1, 1.0"));
	}

	@Test
	public void descriptionExtractor2WritesWorkbook() throws Exception {
		writeSite();
		write("result/0.html.r.1", "<html><body><p>jfreechart renders pie charts, bar charts and many other kinds.</p></body></html>");
		write("map.txt", "http://localhost/jfreechart/pie.html\t0.html.r.1\n");
		write("tags.txt", "the library is a free thing\nthe java platform\n");
		write("jars.txt", "jfreechart 1.0\nother 2.0\n");
		File xls = new File("jar-info.xls");
		// The workbook is written in the working directory, so it is deleted first so that an old
		// file cannot pass the test.
		xls.delete();
		// a name whose query page has no hits is skipped
		write("list.txt", "jfreechart\nnohits\n");
		write("query/1.html", results());
		write("result/1.html", PAGE);
		String out = run(DescriptionExtractor2::main, path("list.txt"), path("query"), path("result"),
				path("tags.txt"), path("jars.txt"), path("map.txt"));
		assertTrue(out, out.contains("apiLoc: http://localhost/jfreechart/api/index.html\n"));
		assertTrue(out, out.contains("license: the gnu lesser general public license\n"));
		// Both names count toward all, but only one has a description, so the share is 1/2 = 0.5.
		assertTrue(out, out.contains("all = 2\ndesCount = 1, 0.5\n"));
		assertTrue(out, out.contains("<a>http://localhost/jfreechart/pie.html</a>"));
		Workbook book = Workbook.getWorkbook(xls);
		// jxl's getCell takes the column and then the row, so this is column 2 of row 3.
		assertTrue(book.getSheet(0).getCell(2, 3).getContents().startsWith(DEFINE + " <a>http://localhost/jfreechart/</a>"));
		assertEquals("open", book.getSheet(0).getCell(6, 3).getContents());
		book.close();
	}

	@Test
	public void crawlResultSitePrintsKeywordLinks() throws Exception {
		writeSite();
		String out = run(CrawlResultSite::main, path("query"), path("result"));
		assertTrue(out, out.contains("api/index.html\tapi docs\nlicense.html\tlicense\n"));
		// The home link /x names no keyword and is not printed.
		assertTrue(out, !out.contains("/x\t"));
	}

	@Test
	public void jxlWriterWritesDemoRow() throws Exception {
		// JxlWriter writes into data/, which has to exist first.
		new File("data").mkdirs();
		run(JxlWriter::main);
		Workbook book = Workbook.getWorkbook(new File("data/jar-componts.xls"));
		assertEquals("a \r\nb <a>location</a> <br /> \r\n", book.getSheet(0).getCell(2, 3).getContents());
		book.close();
	}
}
