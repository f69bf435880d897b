/*
 * Exercises the model jobs end to end: WsdlInfoWriter and BacklinkBdbWriter build stores in
 * temporary folders from text files, then the readers, WsdlManager, DumpPageLoader and
 * WsdlBacklinkFacade are checked against those stores. Each main runs with System.out captured as
 * UTF-8 and restored afterwards, and wsdlStore and backlinkStore are the shared setup the later
 * tests build on.
 */
package edu.belriza.sei.ws.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.belriza.sei.ws.model.app.BacklinkBdbReader;
import edu.belriza.sei.ws.model.app.BacklinkBdbWriter;
import edu.belriza.sei.ws.model.app.DumpPageLoader;
import edu.belriza.sei.ws.model.app.WsdlInfoReader;
import edu.belriza.sei.ws.model.app.WsdlInfoWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Four records of url, metadata and content lines; the image record lacks EndOfContent, so its
	 * content runs on through the next record's url and metadata lines, and the last page is cut
	 * off with no EndOfContent at all.
	 */
	static final String DUMP = "url: http://a/page1\nmetadata: Content-Type=text/html\nBeginOfContent\n"
			+ "<html>page one</html>\nEndOfContent\n"
			+ "url: http://a/img\nmetadata: Content-Type=image/png\nBeginOfContent\nxx\n"
			+ "url: http://a/x?WSDL\nmetadata: Content-Type=text/html\nEndOfContent\n"
			+ "url: http://a/page2\nmetadata: Content-Type=text/html\nBeginOfContent\n<html>cut off\n";

	interface Program {
		void main(String[] args) throws Exception;
	}

	private String run(Program program, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			program.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	private String file(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		FileUtils.writeStringToFile(file, text, "UTF-8");
		return file.getPath();
	}

	private String wsdlStore() throws Exception {
		// Fields split on |#| as id, wsdl, name, provider and an optional url, as the reader's
		// expected output shows; the bad line makes no record.
		String wsdls = file("wsdl.txt", "0|#|http://h/ws0?wsdl|#|Weather|#|acme|#|http://h/ws0\n"
				+ "1|#|http://h/ws1?wsdl|#|Stock|#|beta\nbad\n");
		// Relations are id, query and backlink url: page1 repeats under q2, q4 and q4 again to
		// test merging, while the ftp link and id 5 leave no backlink in the expected output.
		String relations = file("rel.txt", "0\tq2\thttp://a/page1\n0\tq4\thttp://a/page1\n0\tq4\thttp://a/page1\n"
				+ "0\tq5\thttp://a/page2\n1\tq2\tftp://x\n5\tq2\thttp://unknown\n");
		String store = tmp.newFolder("wdb").getPath();
		run(WsdlInfoWriter::main, wsdls, relations, store);
		return store;
	}

	private String backlinkStore() throws Exception {
		String store = tmp.newFolder("bdb").getPath();
		run(BacklinkBdbWriter::main, file("dump.txt", DUMP), store);
		return store;
	}

	@Test
	public void wsdlInfoWriterAndReader() throws Exception {
		assertEquals("wsdlId: 0, wsdl: http://h/ws0?wsdl, provider: acme, wsName: Weather, "
				+ "backlinks: [http://a/page1, http://a/page2], queryTypes: [q2,q4,, q5,]\n"
				+ "wsdlId: 1, wsdl: http://h/ws1?wsdl, provider: beta, wsName: Stock, backlinks: [], queryTypes: []\n",
				run(WsdlInfoReader::main, wsdlStore()));
	}

	@Test
	public void repeatedBacklinkMergesItsQueryTypes() throws Exception {
		WsdlManager wm = new WsdlManager(new File(wsdlStore()));
		WsdlInfo first = wm.getIterator().next();
		assertEquals(Arrays.asList("http://a/page1", "http://a/page2"), first.getBacklinks());
		// The three page1 relations merge into one backlink whose query types read q2,q4, with the
		// repeated q4 kept once.
		assertEquals(Arrays.asList("q2,q4,", "q5,"), first.getQueryTypes());
		wm.shutdown();
	}

	@Test
	public void backlinkWriterAndReader() throws Exception {
		// Only page1 shows up in the store, not the image record or the unfinished page2, and the
		// reader then prints its own closing line.
		assertEquals("url: http://a/page1\npage: <html>page one</html>\n\nHello World! Finished\n",
				run(BacklinkBdbReader::main, backlinkStore()));
	}

	@Test
	public void dumpRecordRules() throws Exception {
		DumpPageLoader loader = new DumpPageLoader(new File(file("dump.txt", DUMP)));
		loader.load();
		DumpPageLoader.Page page = loader.next();
		assertEquals("http://a/page1", page.getUrl());
		assertEquals("<html>page one</html>\n", page.getPage());
		assertTrue(page.isHtml());
		page = loader.next();
		assertEquals("http://a/img", page.getUrl());
		assertEquals("xx\nurl: http://a/x?WSDL\nmetadata: Content-Type=text/html\n", page.getPage());
		assertFalse(page.isHtml());
		assertNull(loader.next());
		loader.close();
	}

	@Test
	public void facadeJoinsPagesToBacklinks() throws Exception {
		String wsdls = wsdlStore();
		String backlinks = backlinkStore();
		WsdlBacklinkFacade facade = new WsdlBacklinkFacade(new File(wsdls), new File(backlinks));
		// Pages run parallel to the WSDL's backlinks; page2 has no entry in the backlink store, so
		// its slot is null.
		assertEquals(Arrays.asList("<html>page one</html>\n", null), facade.next().getPages());
		facade.shutdown();
		String out = run(WsdlBacklinkFacade::main, wsdls, backlinks);
		assertTrue(out, out.startsWith("0\thttp://h/ws0?wsdl\n1\thttp://h/ws1?wsdl\nFinished, count = 2\n"));
	}

	@Test
	public void wsdlManagerSavesItsSample() throws Exception {
		// The test folder in the working directory is deleted and recreated before WsdlManager's
		// no-argument main runs, and only the printed sample with id 1 is checked.
		FileUtils.deleteDirectory(new File("test"));
		new File("test").mkdirs();
		assertTrue(run(WsdlManager::main).contains("wsdlId: 1, wsdl: http://www.baidu.com"));
	}
}
