package edu.belriza.sei.conditon.simple;

import edu.belriza.sei.conditon.inhert.MethodInfo;
import edu.belriza.sei.conditon.inhert.VariableInfo;
import edu.belriza.sei.conditon.simple.ast.ASTLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Takes the first statement inside a method that starts on the line as the place of a would-be
 * if, and gives for each variable its condition could use the feature rows of the training files,
 * without id and label.
 */
public class LineToFeatureVisitor extends SplIfAndVariablePairVisitor {

	private int line;

	private boolean found;

	private List<String> varResult = new ArrayList<>();

	private List<String> exprResult = new ArrayList<>();

	public LineToFeatureVisitor(CompilationUnit cu, File file, int line) {
		// No raw source is passed, so the superclass holds null.
		super(cu, file, null);
		this.line = line;
	}

	public File getFile() {
		return file;
	}

	public int getLine() {
		return line;
	}

	/**
	 * The variable file's columns, line to bodyuse, for the locals, the parameters and this.
	 */
	public List<String> getVarResult() {
		return varResult;
	}

	/**
	 * The expression file's columns, line to vartype, for the locals and the parameters.
	 */
	public List<String> getExprResult() {
		return exprResult;
	}

	@Override
	public boolean visit(IfStatement node) {
		// no training vector: only the statement on the line is featured
		return true;
	}

	@Override
	public boolean preVisit2(ASTNode node) {
		// Only the first statement that starts on the line is used. The method body is skipped
		// because a Block is a Statement too, and nodes outside a method are passed over.
		if (found || currentMtdDecl == null || !(node instanceof Statement)
				|| node == currentMtdDecl.getBody()
				|| cu.getLineNumber(node.getStartPosition()) != line)
			return true;
		found = true;
		Statement stmt = (Statement) node;
		MethodInfo methodInfo = new MethodInfo(currentMtdDecl);
		List<VariableInfo> vars = new ArrayList<>();
		// Locals come first, then parameters, in the same order visit(IfStatement) uses.
		ASTLocator.getLocalVariables(stmt, vars);
		vars.addAll(methodInfo.getParamsList());
		VariableInfo thisPointer = methodInfo.getThisPointer();
		// The statement stands for both the if and its then branch, and there is no else branch,
		// so body use is looked up inside the statement itself.
		setFeatures(stmt, vars, thisPointer, stmt, null);

		// JDT columns are zero-based, while lines are one-based.
		int column = cu.getColumnNumber(stmt.getStartPosition());
		boolean inFor = ASTLocator.inForStmt(stmt);
		for (VariableInfo var : vars) {
			exprResult.add(line + "\t" + column + "\t" + file.getName() + "\t" + methodInfo.getName()
					+ "\t" + var.getNameLiteral() + "\t" + var.getType());
		}
		// The this pointer is added only after the expression rows, so it appears only in the
		// variable rows.
		vars.add(thisPointer);
		for (VariableInfo var : vars) {
			StringBuffer row = new StringBuffer();
			appendFeatures(row, line, column, file.getName(), methodInfo.getName(), var, inFor);
			// Drops the trailing tab that appendFeatures leaves.
			varResult.add(row.substring(0, row.length() - 1));
		}
		return true;
	}
}
