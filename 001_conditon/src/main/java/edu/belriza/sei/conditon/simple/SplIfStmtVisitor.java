package edu.belriza.sei.conditon.simple;

import edu.belriza.sei.conditon.inhert.MethodInfo;
import edu.belriza.sei.conditon.inhert.VariableInfo;
import edu.belriza.sei.conditon.simple.ast.ASTLocator;
import edu.belriza.sei.conditon.util.csv.CSVChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.SimpleName;

/**
 * Writes the expression file that goes with SplIfAndVariablePairVisitor's variable file: it
 * samples and numbers the same ifs, and for each local or parameter a condition names gives the
 * condition with that variable's names replaced by $.
 */
public class SplIfStmtVisitor extends SplIfAndVariablePairVisitor {

	/**
	 * Shared by every instance, so ids keep counting across files until reset(). An if gets an id
	 * even when it writes no row.
	 */
	public static long IF_NUM = 0L;

	/**
	 * Rows from every visited file collect here until writeIfVector writes them or reset() clears
	 * them.
	 */
	private static List<String> rows = new ArrayList<>();

	public SplIfStmtVisitor(CompilationUnit cu, File f, char[] rawSource) {
		super(cu, f, rawSource);
	}

	public static void reset() {
		rows.clear();
		IF_NUM = 0L;
	}

	@Override
	public boolean visit(IfStatement node) {
		Expression conditionExpr = node.getExpression();
		// A literal condition such as if (true) takes no id and gives no rows.
		if (conditionExpr instanceof BooleanLiteral)
			return true;
		long id = IF_NUM++;
		MethodInfo methodInfo = new MethodInfo(currentMtdDecl);
		List<VariableInfo> vars = new ArrayList<>();
		ASTLocator.getLocalVariables(node, vars);
		List<VariableInfo> params = methodInfo.getParamsList();
		conditionExpr.accept(new IfConditionVisitor(params, vars, methodInfo.getThisPointer()));
		vars.addAll(params);
		for (VariableInfo var : vars) {
			// Only variables with a nonzero special value give a row. An if whose variables all
			// have zero keeps its id but writes nothing.
			if (var.getSpecialVal() == 0)
				continue;
			rows.add(id + "\t" + cu.getLineNumber(node.getStartPosition()) + "\t"
					+ cu.getColumnNumber(node.getStartPosition()) + "\t" + file.getName() + "\t"
					+ methodInfo.getName() + "\t" + var.getNameLiteral() + "\t" + var.getType() + "\t"
					+ label(conditionExpr, var.getUses()));
		}
		return true;
	}

	/**
	 * The condition's text with the given names replaced by $ and white space folded.
	 */
	private String label(Expression conditionExpr, List<SimpleName> uses) {
		int start = conditionExpr.getStartPosition();
		StringBuilder text = new StringBuilder(new String(rawSource, start, conditionExpr.getLength()));
		// from the last name back, so the earlier offsets stay valid
		for (int i = uses.size() - 1; i >= 0; i--) {
			SimpleName use = uses.get(i);
			// Offsets are relative to the condition's start and assume uses are in source order.
			// For example, replacing "count" (5 chars) with "$" would shift every later offset by
			// 4.
			text.replace(use.getStartPosition() - start, use.getStartPosition() - start + use.getLength(), "$");
		}
		// Folding white space keeps a condition that spans lines on one row of the tab-separated
		// table.
		return text.toString().replaceAll("\\s+", " ").trim();
	}

	public static void writeIfVector(String outputFile) {
		try (FileOutputStream out = new FileOutputStream(outputFile, false)) {
			// The file is overwritten, and the column order must match the fields joined in visit.
			StringBuilder table = new StringBuilder("id\tline\tcolumn\tfilename\tmethodname\tvarname\tvartype\texpr\n");
			for (String row : rows) {
				table.append(row).append("\n");
			}
			// Bytes are written in the platform default charset, which is the charset CSVChecker
			// reads with.
			out.write(table.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even after a failed write; CSVChecker then only logs an error.
		CSVChecker.checkAllCSV(outputFile);
	}
}
