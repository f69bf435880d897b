/*
 * Test helpers that run a program's static main with standard output captured in a UTF-8 buffer
 * and standard input fed from a string (empty for run), returning everything printed. Files for
 * the program go under a per-test temporary folder through write and are addressed through path,
 * while results builds a small HTML result page to feed the parsers.
 */
package edu.belriza.sei.robot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the programs' mains on files written in a temporary folder and gives what they print.
 */
public abstract class ToolTestBase {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so write and path
	 * only work inside a running test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public interface Program {
		void main(String[] args) throws Exception;
	}

	protected String run(Program program, String... args) throws Exception {
		return runWithInput("", program, args);
	}

	/**
	 * The original streams are put back in finally, so a main that throws still leaves System.out
	 * and System.in restored; the exception then propagates and no output is returned.
	 */
	protected String runWithInput(String input, Program program, String... args) throws Exception {
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
		try {
			program.main(args);
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		return buffer.toString("UTF-8");
	}

	/**
	 * Commons IO creates missing parent folders, so write("q/a.txt", ...) also makes the folder q.
	 */
	protected File write(String path, String text) throws IOException {
		File file = new File(tmp.getRoot(), path);
		FileUtils.writeStringToFile(file, text, "UTF-8");
		return file;
	}

	protected String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/** A saved result page in the form GoogleParser reads. */
	public static String results(String... urls) {
		StringBuilder sb = new StringBuilder("<html><body><div>");
		for (String url : urls) {
			sb.append("<h3 class=\"r\"><a href=\"").append(url).append("\">hit</a></h3>\n");
		}
		return sb.append("</div></body></html>").toString();
	}
}
