/*
 * Runs the GoogleParserTool2, StatOutput and StatOutput2 mains over files in the temporary folder,
 * or over standard input, and compares what they print.
 */
package edu.belriza.sei.robot.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.belriza.sei.robot.ToolTestBase;
import edu.belriza.sei.robot.util.GoogleParserTool2;

import org.junit.Test;

public class WsToolsTest extends ToolTestBase {

	static final String CRAWL = "Crawler: http://x\n0\tq1\thttp://a\n0\tq3\thttp://b\n0\tq3\thttp://c\nFinished\n1\tq2\thttp://d\n";
	/**
	 * The expected tail of StatOutput's report for CRAWL; the tests match it with endsWith, so
	 * lines printed before it are not pinned.
	 */
	static final String STAT = "0\t1\t0\t2\t0\t3\t0.75\n1\t0\t1\t0\t0\t1\t0.25\n";

	@Test
	public void googleParserTool2PrintsRelations() throws Exception {
		write("q/12-q1.txt", results("http://a/1", "http://a/2"));
		write("q/3-q2.txt", "<html><body><div class=\"e\">none</div></body></html>");
		write("q/note.html", results("http://skip"));
		// Id and query come from each file name, 12-q1.txt giving 12 and q1; the page with the
		// class e block prints nothing, and so does note.html.
		assertEquals("12\tq1\thttp://a/1\n12\tq1\thttp://a/2\n", run(GoogleParserTool2::main, path("q")));
	}

	@Test
	public void statOutputFromFileAndStandardInput() throws Exception {
		write("crawl.txt", CRAWL);
		assertTrue(run(StatOutput::main, path("crawl.txt")).endsWith(STAT));
		assertTrue(runWithInput(CRAWL, StatOutput::main).endsWith(STAT));
	}

	@Test
	public void statOutput2CountsResultsPerQuery() throws Exception {
		write("q/0-q1.txt", results("http://a/1", "http://a/2"));
		write("q/0-q3.txt", results("http://a/3"));
		write("q/0-q4.txt", "<html><body><img src=\"/images/yellow_warning.gif\">" + results("http://a/4"));
		write("q/1-q5.txt", "<html><body><div class=\"e\">none</div>" + results("http://a/5"));
		// Pages holding the warning image or the class e block add no url lines even though they
		// contain results, so only q1 and q3 are listed.
		String out = run(StatOutput2::main, path("q"));
		assertTrue(out, out.startsWith("q1\t0\thttp://a/1\nq1\t0\thttp://a/2\nq3\t0\thttp://a/3\n0\t2\t0\t1\t0\t0\n1\t0\t0\t0\t0\t0\n"));
		assertTrue(out, out.endsWith("1000\t0\t0\t0\t0\t0\n"));
	}
}
