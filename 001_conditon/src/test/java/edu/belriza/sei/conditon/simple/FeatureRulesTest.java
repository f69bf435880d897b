/*
 * Checks the feature rules behind the training tables on the hand-written class KINDS. train()
 * writes that class to a fresh source folder and runs FeatureGenerator.generateTrainFeature, and
 * the first two tests read the .var and .expr tables back. The third test parses a separate
 * snippet with JDT and asks ASTLocator which local declarations are visible at a return statement.
 */
package edu.belriza.sei.conditon.simple;

import static org.junit.Assert.assertEquals;

import edu.belriza.sei.conditon.simple.ast.ASTLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the training tables rest on, on a hand-made method.
 */
public class FeatureRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String KINDS = String.join("\n",
			"package p;",
			"public class Kinds {",
			"    int f;",
			"    int[] arr = new int[2];",
			"",
			"    int run(int p, String q) {",
			"        int[] a = new int[3];",
			"        int b = arr[0];",
			"        String c = \"x\";",
			"        Object d = new Object();",
			"        int e = this.f;",
			"        int g = p * 2;",
			"        int h = q.length();",
			"        String k = null;",
			"        int m = g;",
			"        int n = m++;",
			"        int o = -n;",
			"        long r = (long) o;",
			"        int s = 42;",
			"        boolean t = c instanceof String;",
			"        int u;",
			"        g = g + 1;",
			"        for (int i = 0; i < s; i++) {",
			"            if (i > g) {",
			"                f = i;",
			"            }",
			"        }",
			"        if (g > 0 && k == null) {",
			"            return h + e;",
			"        }",
			"        return 0;",
			"    }",
			"",
			"    boolean same(int a, int b) {",
			"        if (true) {",
			"            return false;",
			"        }",
			"        if (a  ==",
			"                b || a > 0) {",
			"            return true;",
			"        }",
			"        return false;",
			"    }",
			"",
			"    int len(int[] xs, Kinds o) {",
			"        if (xs.length > (o).f) {",
			"            o.f = 1;",
			"        }",
			"        if (o.f > 0) {",
			"            return 1;",
			"        }",
			"        return 0;",
			"    }",
			"}", "");

	/** Writes the training tables of KINDS and gives their common path. */
	private String train() throws Exception {
		String src = tmp.newFolder("src").getPath();
		ConditonJobsTest.write(new File(src), "p/Kinds.java", KINDS);
		FeatureGenerator.generateTrainFeature(src, tmp.getRoot() + "/k.var", tmp.getRoot() + "/k.expr");
		// The tables sit beside the source folder, not inside it, and share the prefix k.
		return tmp.getRoot() + "/k";
	}

	@Test
	public void varFileFeaturesOfEachVariable() throws Exception {
		List<String> var = ConditonJobsTest.lines(train() + ".var");
		List<String> lastIf = new ArrayList<>();
		for (String row : var) {
			if (row.startsWith("1\t28\t8\tKinds.java\trun\t"))
				lastIf.add(row.substring("1\t28\t8\tKinds.java\trun\t".length()));
		}
		// Rows run through the locals in declaration order, then the parameters, then this. The
		// lastassign column names the kind of the last assigned value, or its operator, method or
		// number (+, length(), 42), and gives UNKNOWN_AS for u, which is never assigned. this gets
		// NAME and 28 - 25 = 3 from the field write f = i.
		assertEquals(Arrays.asList(
				"a\tint[]\tARRAY_CREATION\t21\t1\t0\t0\t0\tNO_USE\t0",
				"b\tint\tARRAY_ACCESS\t20\t1\t0\t0\t0\tNO_USE\t0",
				"c\tString\tLITERAL\t19\t1\t0\t0\t0\tNO_USE\t0",
				"d\tObject\tCLASS_INSTANCE_CREATION\t18\t1\t0\t0\t0\tNO_USE\t0",
				"e\tint\tFIELD_ACCESS\t17\t1\t0\t0\t0\tInfixExpression\t0",
				"g\tint\t+\t6\t2\t0\t0\t1\tNO_USE\t1",
				"h\tint\tlength()\t15\t1\t0\t0\t0\tInfixExpression\t0",
				"k\tString\tNULL\t14\t1\t0\t0\t0\tNO_USE\t1",
				"m\tint\tNAME\t13\t1\t0\t0\t0\tNO_USE\t0",
				"n\tint\tPOSTFIX_EXPR\t12\t1\t0\t0\t0\tNO_USE\t0",
				"o\tint\tPREFIX_EXPR\t11\t1\t0\t0\t0\tNO_USE\t0",
				"r\tlong\tCAST\t10\t1\t0\t0\t0\tNO_USE\t0",
				"s\tint\t42\t9\t1\t0\t0\t0\tNO_USE\t0",
				"t\tboolean\tOTHERS\t8\t1\t0\t0\t0\tNO_USE\t0",
				"u\tint\tUNKNOWN_AS\t-1\t0\t0\t0\t0\tNO_USE\t0",
				"p\tint\tPARAM_AS\t22\t0\t1\t0\t0\tNO_USE\t0",
				"q\tString\tPARAM_AS\t22\t0\t1\t0\t0\tNO_USE\t0",
				"this\tKinds\tNAME\t3\t1\t0\t0\t0\tNO_USE\t0"), lastIf);
		String inLoop = "0\t24\t12\tKinds.java\trun\t";
		assertEquals(inLoop + "i\tint\t0\t1\t1\t0\t1\t0\tAssignment\t1", var.get(16));
		assertEquals(inLoop + "this\tKinds\tUNKNOWN_AS\t-1\t0\t0\t1\t0\tAssignment\t0", var.get(19));
		// xs.length and (o).f in a condition, and o.f in another if and in the body, are no uses of this
		assertEquals("3\t46\t8\tKinds.java\tlen\tthis\tKinds\tUNKNOWN_AS\t-1\t0\t0\t0\t0\tNO_USE\t0", var.get(43));
	}

	@Test
	public void exprLabelMarksEachUseOfTheVariable() throws Exception {
		List<String> expr = ConditonJobsTest.lines(train() + ".expr");
		// Rows 5 and 6 belong to if 2 in same(), since if (true) adds no rows. The two-line
		// condition is written on one line with single spaces, and $ stands for each use of the
		// named variable.
		assertEquals(Arrays.asList("2\t38\t8\tKinds.java\tsame\ta\tint\t$ == b || $ > 0",
				"2\t38\t8\tKinds.java\tsame\tb\tint\ta == $ || a > 0"), expr.subList(5, 7));
	}

	@Test
	public void visibleLocalsAcrossBlocksForSwitchTryAndCatch() {
		ASTParser parser = ASTParser.newParser(AST.JLS8);
		parser.setSource(String.join("\n", "class X {", "  void m(int p, java.util.List<String> list) {",
				"    int a = 0;", "    try {", "      int b = 1;", "    } catch (Exception ex) {", "      int c = 2;",
				"      for (int i = 0, j = 1; i < 2; i++) {", "        for (String s : list) {",
				"          int d = 3;", "          switch (p) {", "          case 1:", "            int e = 5;",
				"            try (java.io.StringReader r = null) {", "              return;", "            }",
				"          }", "        }", "        int late = 4;", "      }", "    }",
				"  }", "}").toCharArray());
		CompilationUnit cu = (CompilationUnit) parser.createAST(null);
		List<SimpleName> names = new ArrayList<>();
		cu.accept(new ASTVisitor() {
			@Override
			public boolean visit(ReturnStatement node) {
				ASTLocator.getAvailableVariableDeclStmts(node, names);
				return false;
			}
		});
		// The list leaves out the parameters, b from the closed try block and late, declared after
		// the return. It includes ex from the catch, both for initializers, the loop variable s,
		// the switch-case local e and the try resource r.
		assertEquals("[a, ex, c, i, j, s, d, e, r]", names.toString());
	}
}
