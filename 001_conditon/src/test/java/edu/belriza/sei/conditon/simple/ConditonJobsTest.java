/*
 * Runs the conditon jobs (Main, FeatureGenerator, the inheritance and variable visitors) on a tiny
 * Defects4J-style checkout, which checkout() writes into a fresh temporary folder before each
 * test. Each test checks exact rows of the tab-separated tables or of the captured console output.
 * Main.DEFECTS4J_ROOT, Main.subjectSrcPath and the visitors' state are static, so each test sets
 * or resets what it needs before calling a job. The helpers write text in the platform charset and
 * read it back the same way, and out() captures what a job prints.
 */
package edu.belriza.sei.conditon.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.belriza.sei.conditon.inhert.InheritanceVisitor;
import edu.belriza.sei.conditon.simple.ab.VariableVisitor;
import edu.belriza.sei.conditon.util.SubjectsUtil;
import edu.belriza.sei.conditon.util.config.Subject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generators' jobs on a Defects4J checkout written in a temporary DEFECTS4J_ROOT.
 */
public class ConditonJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String DEMO = String.join("\n",
			"package org.jfree.data;",
			"",
			"public class Demo extends Base {",
			"    public int find(String s, int k) {",
			"        if (s == null && k > 0) {",
			"            throw new IllegalArgumentException(\"s\");",
			"        }",
			"        return count;",
			"    }",
			"}", "");
	/**
	 * Folder of the buggy Chart 1 checkout under the temporary root, where the tests expect the
	 * jobs to find Subject("Chart", 1, "/source").
	 */
	static final String SOURCE = "Chart/Chart_1_buggy/source/";
	static final String DATA = "org/jfree/data/";
	/**
	 * Fifteen columns of the variable table; the expression table below has eight, with the
	 * variable replaced by $ in expr.
	 */
	static final String VAR_TITLE = "id\tline\tcolumn\tfilename\tmethodname\tvarname\tvartype\tlastassign\tdis0\tpreassnum\tisparam\tinfor\tincondnum\tbodyuse\tif";
	static final String EXPR_TITLE = "id\tline\tcolumn\tfilename\tmethodname\tvarname\tvartype\texpr";

	/**
	 * Missing parent folders are created first, and getBytes() uses the platform charset, matching
	 * lines().
	 */
	static File write(File dir, String path, String text) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	static List<String> lines(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath(), Charset.defaultCharset());
	}

	/**
	 * System.out is restored in finally, so a job that throws does not leave later tests printing
	 * into the buffer.
	 */
	static String out(Runnable job) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Before
	public void checkout() throws Exception {
		// Points the Defects4J root at the temporary folder, given as a prefix ending in "/".
		Main.DEFECTS4J_ROOT = tmp.getRoot().getPath() + "/";
		write(tmp.getRoot(), SOURCE + DATA + "Demo.java", DEMO);
		// Base declares the field count that Demo returns, and Other is Demo under another name,
		// so the checkout holds two ifs and one file without any.
		write(tmp.getRoot(), SOURCE + DATA + "Base.java", "package org.jfree.data;\npublic class Base {\n    protected int count;\n}\n");
		write(tmp.getRoot(), SOURCE + DATA + "Other.java", DEMO.replace("Demo", "Other"));
		// The tables of the "other" run are read from this folder further down.
		new File(Main.OUTPUT_ROOT, "github").mkdirs();
	}

	@Test
	public void mainWritesFirstDefects4JSubject() throws Exception {
		// Ids 0 and 1 number the ifs of Demo and Other. Each if gives three variable rows (s, k
		// and this), so row 6 is Other's this row, and it gives two expression rows, one per name
		// in the condition.
		Main.main(new String[0]);
		List<String> var = lines(Main.OUTPUT_ROOT + "Chart_1.var.csv");
		assertEquals(VAR_TITLE, var.get(0));
		assertEquals("0\t5\t8\tDemo.java\tfind\ts\tString\tPARAM_AS\t1\t0\t1\t0\t0\tNO_USE\t1", var.get(1));
		assertEquals("1\t5\t8\tOther.java\tfind\tthis\tOther\tUNKNOWN_AS\t-1\t0\t0\t0\t0\tNO_USE\t0", var.get(6));
		assertEquals(Arrays.asList(EXPR_TITLE, "0\t5\t8\tDemo.java\tfind\ts\tString\t$ == null && k > 0",
				"0\t5\t8\tDemo.java\tfind\tk\tint\ts == null && $ > 0",
				"1\t5\t8\tOther.java\tfind\ts\tString\t$ == null && k > 0",
				"1\t5\t8\tOther.java\tfind\tk\tint\ts == null && $ > 0"), lines(Main.OUTPUT_ROOT + "Chart_1"));
	}

	@Test
	public void mainOtherWritesEachOtherSubject() throws Exception {
		// other_subjects.txt of the tests names "demo other-project /src", under the working directory
		write(new File("."), "other-project/src/a/Demo.java", DEMO);
		Main.main(new String[] { "other" });
		// The title plus three variable rows, and the title plus two expression rows, for the one
		// if in other-project.
		assertEquals(4, lines(Main.OUTPUT_ROOT + "github/demo.var.csv").size());
		assertEquals(3, lines(Main.OUTPUT_ROOT + "github/demo").size());
	}

	@Test
	public void processTestDefects4JTakesListedFilesOnly() throws Exception {
		String varOutput = tmp.getRoot() + "/test.var.csv";
		// The rows below are expected to start again at id 0 after resetVisitors.
		Main.resetVisitors();
		Main.processTestDefects4J(new Subject("Chart", 1, "/source"), new String[] { DATA + "Other.java" }, varOutput);
		List<String> var = lines(varOutput);
		// Only Other.java is listed, so the table holds the title and that file's three rows,
		// although Demo.java sits in the same folder.
		assertEquals(4, var.size());
		assertTrue(var.get(1).startsWith("0\t5\t8\tOther.java\tfind\ts\t"));
		// a second call writes the stored if again, still with one this row
		Main.processTestDefects4J(new Subject("Chart", 1, "/source"), new String[] { DATA + "Demo.java" }, varOutput);
		assertEquals(7, lines(varOutput).size());
	}

	@Test
	public void featureGeneratorMainPrintsLineFeatures() throws Exception {
		StringBuilder src = new StringBuilder("package org.jfree.data;\npublic class DefaultKeyedValues {\n");
		for (int i = 3; i < 361; i++)
			src.append("\n");
		src.append("    public int getIndex(Comparable key) {\n        int result = -1;\n        return result;\n    }\n}\n");
		write(tmp.getRoot(), SOURCE + DATA + "DefaultKeyedValues.java", src.toString());
		String printed = out(() -> FeatureGenerator.main(new String[0]));
		String at = "363\t8\tDefaultKeyedValues.java\tgetIndex\t";
		// Printed rows carry no id column, and the EXPR section lists only location, name and
		// type.
		assertEquals(at + "result\tint\tPREFIX_EXPR\t1\t1\t0\t0\t0\tReturnStatement\n"
				+ at + "key\tComparable\tPARAM_AS\t2\t0\t1\t0\t0\tNO_USE\n"
				+ at + "this\tDefaultKeyedValues\tUNKNOWN_AS\t-1\t0\t0\t0\t0\tNO_USE\n"
				+ "EXPR:\n" + at + "result\tint\n" + at + "key\tComparable\n", printed);
	}

	@Test
	public void generateTrainFeatureWritesBothTables() throws Exception {
		String src = tmp.getRoot() + "/" + SOURCE;
		// Both tables are written into the source folder but are not .java files. The 7 lines are
		// the title and three rows each for Demo and Other, the 5 lines are the title and two rows
		// each, and Base adds none.
		FeatureGenerator.generateTrainFeature(src, src + "t.var", src + "t.expr");
		assertEquals(7, lines(src + "t.var").size());
		assertEquals(5, lines(src + "t.expr").size());
	}

	@Test
	public void inheritanceVisitorPrintsSuperclassLinks() throws Exception {
		write(tmp.getRoot(), "plain/A.java", "public class A extends B {\n}\n");
		write(tmp.getRoot(), "plain/B.java", "public class B {\n}\n");
		ArrayList<File> files = new ArrayList<>();
		// The file list covers the whole temporary root, so the checkout's classes are printed
		// along with A and B; classes in a package appear qualified, default-package ones bare.
		SubjectsUtil.getFileList(tmp.getRoot().getPath(), files);
		Main.subjectSrcPath = tmp.getRoot().getPath();
		String printed = out(() -> Main.forEachJavaFile(files, InheritanceVisitor.class, null));
		assertTrue(printed, printed.contains("---- org.jfree.data.Base\n"));
		assertTrue(printed, printed.contains("org.jfree.data.Demo\n=>\torg.jfree.data.Base\n"));
		assertTrue(printed, printed.contains("\nA\n=>\tB\n"));
	}

	@Test
	public void variableVisitorWritesOccurrenceTable() throws Exception {
		String src = tmp.getRoot() + "/" + SOURCE + DATA;
		write(tmp.getRoot(), SOURCE + DATA + "Loop.java", String.join("\n", "package org.jfree.data;",
				"public class Loop {", "    int sum(int[] xs) {", "        int t = 0;",
				"        for (int i = 0; i < xs.length; i++) {", "            t += xs[i];", "        }",
				"        return t;", "    }", "}", ""));
		Main.subjectSrcPath = tmp.getRoot() + "/" + SOURCE;
		VariableVisitor.reset();
		String output = tmp.getRoot() + "/vars.csv";
		Main.forEachJavaFile(new ArrayList<>(Arrays.asList(new File(src, "Demo.java"), new File(src, "Loop.java"))),
				VariableVisitor.class, output);
		List<String> table = lines(output);
		assertEquals(34, table.get(0).split("\t").length);
		assertTrue(table.get(1).startsWith("5\t12\tDemo.java\tfind\ts\tString\tPARAM\ts\tk\t0\t"));
		assertTrue(table.get(1).endsWith("\t1"));
		assertTrue(table.get(3).startsWith("8\t15\tDemo.java\tfind\tcount\tint\tFIELD\ts\tk\t0\t0\t0\t0\t0\t0\t0"));
		assertTrue(table.get(3).endsWith("\t0"));
		String inLoop = table.stream().filter(row -> row.startsWith("6\t12\tLoop.java")).findFirst().get();
		assertTrue(inLoop.startsWith("6\t12\tLoop.java\tsum\tt\tint\tARRAY_ACCESS\txs\t0\t0\t0\t0\t0\tt\ti\t0\t"));
		assertTrue(inLoop.endsWith("\t1"));
		assertTrue(table.get(table.size() - 1).startsWith("8\t15\tLoop.java\tsum\tt\t"));
		assertTrue(table.get(table.size() - 1).endsWith("\t0"));
	}
}
