/*
 * Walks JDT syntax trees one method at a time and records one row for each variable name that
 * appears in a method body. Each row holds the name's position, file, method, type, a label for
 * its last preceding assignment, the locals in scope and an if/loop context flag. Rows collect in
 * the static map under the method's binding key, shared by every visitor instance. Callers visit
 * compilation units first, then call writeallVarsWithinCU to dump the sorted rows as a
 * tab-separated table, and reset to clear the map before the next run.
 */
package edu.belriza.sei.conditon.simple.ab;

import edu.belriza.sei.conditon.IfBodyVisitor;
import edu.belriza.sei.conditon.inhert.VarDecl;
import edu.belriza.sei.conditon.simple.ast.ASTLocator;
import edu.belriza.sei.conditon.simple.auxiliary.AssignmentCollector;
import edu.belriza.sei.conditon.simple.vec.VariableVisitorItem;
import edu.belriza.sei.conditon.util.csv.CSVChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.WhileStatement;

public class VariableVisitor extends ASTVisitor {

	/**
	 * Method binding key to rows collected in that method; a key stays null when binding
	 * resolution threw, and HashMap accepts that null key.
	 */
	public static Map<String, List<VariableVisitorItem>> allVarsWithinCU = new HashMap<String, List<VariableVisitorItem>>();

	/**
	 * Returns {largest parameter count, largest local count} over every collected row, e.g. rows
	 * with 2 and 5 params and 3 and 1 locals give {5, 3}.
	 */
	@SuppressWarnings("unchecked")
	private static int[] alignVector() {
		int maxParaNum = 0;
		int maxLocalVarNum = 0;
		for (Map.Entry e : allVarsWithinCU.entrySet()) {
			List<VariableVisitorItem> list = (List<VariableVisitorItem>) e
					.getValue();
			for (VariableVisitorItem info : list) {
				List<VarDecl> params = info.getParams();
				assert params != null;
				if (params.size() > maxParaNum) {
					maxParaNum = params.size();
				}
				List<VarDecl> vars = info.getLocals();
				assert vars != null;
				if (vars.size() > maxLocalVarNum) {
					maxLocalVarNum = vars.size();
				}
			}
		}
		int[] res = { maxParaNum, maxLocalVarNum };
		return res;
	}

	public static void reset() {
		allVarsWithinCU.clear();
	}

	/**
	 * Flattens every list in the map into one list, sorts it by the items' natural order and
	 * writes the whole table in one write, replacing any existing file; I/O errors are only
	 * printed, and CSVChecker still runs on the path afterwards.
	 */
	@SuppressWarnings("unchecked")
	public static void writeallVarsWithinCU(String outputFile) {
		char del = '\t';
		List<VariableVisitorItem> allVarsList = new ArrayList<VariableVisitorItem>();
		for (Iterator iterator = allVarsWithinCU.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<String, List<VariableVisitorItem>> e = (Map.Entry<String, List<VariableVisitorItem>>) iterator
					.next();
			String key = e.getKey();
			List<VariableVisitorItem> list = allVarsWithinCU.get(key);
			for (VariableVisitorItem varInfo : list) {
				allVarsList.add(varInfo);
			}
		}
		Collections.sort(allVarsList);
		// Column counts are fixed, not taken from alignVector: a method with 2 parameters fills p0
		// and p1 with names and p2 to p5 with '0', and names past the 6th parameter or the 20th
		// local are dropped.
		int maxParam = 6;
		int maxLoc = 20;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputFile, false);
			StringBuffer table = new StringBuffer("line" + del + "column" + del
					+ "fileName" + del + "methodname" + del + "varname" + del
					+ "vartype" + del + "lastassign" + del);
			for (int i = 0; i < maxParam; i++) {
				table.append("p");
				table.append(i);
				table.append(del);
			}
			for (int i = 0; i < maxLoc; i++) {
				table.append("l");
				table.append(i);
				table.append(del);
			}
			table.append("if\n");
			for (VariableVisitorItem varInfo : allVarsList) {
				table.append(varInfo.getLineNumber() + "" + del
						+ varInfo.getColumnNumber() + del
						+ varInfo.getFileName() + del + varInfo.getMtdName()
						+ del + varInfo.getVarName() + del + varInfo.getType()
						+ del + varInfo.getLastAssign() + del);
				assert varInfo.getParams() != null;
				int paramNum = varInfo.getParams().size();
				for (int i = 0; i < maxParam; i++) {
					if (i < paramNum) {
						table.append(varInfo.getParams().get(i).getName());
						table.append(del);
					} else {
						table.append('0');
						table.append(del);
					}
				}
				assert varInfo.getLocals() != null;
				int locNum = varInfo.getLocals().size();
				for (int i = 0; i < maxLoc; i++) {
					if (i < locNum) {
						table.append(varInfo.getLocals().get(i).getName());
						table.append(del);
					} else {
						table.append('0');
						table.append(del);
					}
				}
				table.append(varInfo.getWithinIfExpr() + "\n");
			}
			// getBytes uses the platform default charset.
			out.write(table.toString().getBytes());
			out.flush();
			table.setLength(0);
			table = null;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		CSVChecker.checkAllCSV(outputFile);
	}

	/**
	 * Set once per visitor and used by the inner visitors to turn start offsets into line and
	 * column numbers.
	 */
	private CompilationUnit cu;

	private File file;

	private char[] rawSource;

	public VariableVisitor(CompilationUnit cu, File f, char[] rawSource) {
		this.cu = cu;
		this.file = f;
		this.rawSource = rawSource;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean visit(MethodDeclaration node) {
		String mtdName = node.getName().toString();
		String key = null;
		try {
			if (node.resolveBinding() == null)
				return super.visit(node);
			key = node.resolveBinding().getKey();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(file.getAbsolutePath());
			System.err.println(node.toString());
		}

		List<VarDecl> params = new ArrayList<VarDecl>();
		Iterator<SingleVariableDeclaration> it = node.parameters().iterator();
		while (it.hasNext()) {
			SingleVariableDeclaration decl = it.next();
			VarDecl arg = new VarDecl(decl.getType().toString(), decl.getName()
					.getIdentifier());
			params.add(arg);
		}
		List<VariableVisitorItem> vars = allVarsWithinCU.get(key);
		if (vars == null) {
			// A Vector is used as the per-method row list created on first sight of a key.
			vars = new Vector<VariableVisitorItem>();
			allVarsWithinCU.put(key, vars);
		}
		VarCollectorVisitor vcv = new VarCollectorVisitor(node, key, mtdName,
				vars);
		// Abstract and interface methods have no body and so add no rows, though they still get a
		// key entry.
		if (node.getBody() != null)
			node.getBody().accept(vcv);

		for (VariableVisitorItem varInfo : vars) {
			varInfo.setParams(params);
		}

		return super.visit(node);
	}

	@Override
	public boolean visit(AnonymousClassDeclaration node) {
		return false;
	}

	private class VarCollectorVisitor extends ASTVisitor {

		MethodDeclaration method;
		String key;
		String methodName;
		List<VariableVisitorItem> varInfoList;

		public VarCollectorVisitor(MethodDeclaration method, String key,
				String methodName, List<VariableVisitorItem> vars) {
			this.method = method;
			this.key = key;
			this.methodName = methodName;
			this.varInfoList = vars;
		}

		/**
		 * True when ASTLocator finds an enclosing for, while or do statement, tried in that order;
		 * it looks at enclosing statements, not only at their condition expressions.
		 */
		private boolean inNonIfStmtCondition(SimpleName node) {
			ForStatement forStmt = ASTLocator.getFatherForStmt(node);
			WhileStatement whileStmt = null;
			DoStatement doStmt = null;
			boolean isNonIfCondition = false;
			if (forStmt == null) {
				whileStmt = ASTLocator.getFatherWhileStmt(node);
				if (whileStmt == null) {
					doStmt = ASTLocator.getFatherDoStmt(node);
					if (doStmt != null) {
						isNonIfCondition = true;
					}
				} else {
					isNonIfCondition = true;
				}
			} else {
				isNonIfCondition = true;
			}
			return isNonIfCondition;
		}

		/**
		 * Appends one VarDecl per declaration ASTLocator reports as reachable from stmt, using
		 * "UNKNOW" as the type when the name has no binding.
		 */
		private void getLocalVariables(Statement stmt, List<VarDecl> varDeclList) {
			List<SimpleName> accessableLocals = new ArrayList<SimpleName>();
			ASTLocator.getAvailableVariableDeclStmts(stmt, accessableLocals);
			String tp;
			for (SimpleName sm : accessableLocals) {
				IVariableBinding localBinding = (IVariableBinding) sm
						.resolveBinding();
				tp = null;
				if (localBinding != null)
					tp = localBinding.getType().getName();
				else
					tp = "UNKNOW";
				VarDecl decl = new VarDecl(tp, sm.getIdentifier());
				varDeclList.add(decl);
			}
		}

		/**
		 * Runs AssignmentCollector over the whole enclosing method, not only the code before the
		 * node, to gather nodes tied to this variable's binding; an empty list comes back for
		 * names that are not variables.
		 */
		private List getAssignmentList(SimpleName node) {
			List<ASTNode> res = new ArrayList<ASTNode>();
			if (node.resolveBinding() instanceof IVariableBinding) {
				IVariableBinding variableBinding = (IVariableBinding) node
						.resolveBinding();
				AssignmentCollector assignCollector = new AssignmentCollector(
						res, variableBinding);
				this.method.accept(assignCollector);
			}
			return res;
		}

		private ASTNode getLastAssign(SimpleName node) {
			List<ASTNode> assignList = getAssignmentList(node);
			ASTNode last = null;
			int lastPosition = 0;
			int nodeLine = cu.getLineNumber(node.getStartPosition());
			for (ASTNode assign : assignList) {
				int assignLine = cu
						.getLineNumber(assign.getStartPosition());

				if (assignLine <= nodeLine)
					if (assign.getStartPosition() > lastPosition) {
						last = assign;
						lastPosition = assign.getStartPosition();
					}
			}

			return last;
		}

		/**
		 * With no earlier assignment the label comes from the binding (FIELD, PARAM, else
		 * UNKNOWN); otherwise the chosen node's AST type is mapped to a coarse label, with
		 * unlisted kinds giving OTHERS.
		 */
		private String getLastAssignType(SimpleName node) {
			IVariableBinding variableBinding = (IVariableBinding) node
					.resolveBinding();
			ASTNode lastAssignExpr = getLastAssign(node);
			if (lastAssignExpr == null) {
				if (variableBinding.isField())
					return "FIELD";
				if (variableBinding.isParameter())
					return "PARAM";
				return "UNKNOWN";
			}
			switch (lastAssignExpr.getNodeType()) {
			case ASTNode.METHOD_INVOCATION:
				return "METHOD_INVOCATION";
			case ASTNode.NULL_LITERAL:
				return "NULL";
			case ASTNode.STRING_LITERAL:
			case ASTNode.NUMBER_LITERAL:
			case ASTNode.BOOLEAN_LITERAL:
			case ASTNode.TYPE_LITERAL:
			case ASTNode.CHARACTER_LITERAL:
				return "LITERAL";
			case ASTNode.INFIX_EXPRESSION:
				return "INFIX_EXPRESSION";
			case ASTNode.SIMPLE_NAME:
			case ASTNode.QUALIFIED_NAME:
				return "NAME";
			case ASTNode.ARRAY_CREATION:
				return "ARRAY_CREATION";
			case ASTNode.ARRAY_ACCESS:
				return "ARRAY_ACCESS";
			case ASTNode.CONSTRUCTOR_INVOCATION:
				return "CONSTRUCTOR_INVOCATION";
			case ASTNode.FIELD_ACCESS:
				return "FIELD_ACCESS";
			}
			return "OTHERS";
		}

		/**
		 * Generic arguments are cut from the type, so "List<String>" is stored as "List".
		 * Parameters are not set here; the outer visit fills them in after the body walk.
		 */
		private void putVar(int line, int column, String tp, String name,
				List<VarDecl> localVars, int hasElse, String returnContent,
				String lastAssign, int inIfExpr) {

			if (tp.contains("<")) {
				tp = tp.substring(0, tp.indexOf("<"));
			}

			VariableVisitorItem varInfo = new VariableVisitorItem();
			varInfo.setFileName(file.getName());
			varInfo.setLineNumber(line);
			varInfo.setColumnNumber(column);
			varInfo.setMtdKey(key);
			varInfo.setMtdName(methodName);
			varInfo.setType(tp);
			varInfo.setVarName(name);
			varInfo.setLocals(localVars);
			varInfo.setHasElse(hasElse);
			varInfo.setReturnContent(returnContent);
			varInfo.setWithinIfExpr(inIfExpr);
			varInfo.setLastAssign(lastAssign);
			varInfoList.add(varInfo);
		}

		@Override
		public boolean visit(SwitchCase node) {
			return false;
		}

		@Override
		public boolean visit(SimpleName node) {
			IBinding binding = node.resolveBinding();
			if (binding != null && binding instanceof IVariableBinding) {
				IVariableBinding variableBinding = (IVariableBinding) binding;
				if (variableBinding == null)
					return false;
				int line = cu.getLineNumber(node.getStartPosition());
				int column = cu.getColumnNumber(node.getStartPosition());
				// Computed before the type check, so the assignment scan runs even for names later
				// skipped.
				String lastAssign = getLastAssignType(node);

				if (variableBinding.getType() == null)
					return false;
				String type = variableBinding.getType().getName();

				IfStatement ifStmt = ASTLocator.getFatherIfStmt(node);
				// Inside an if statement, locals are gathered from the if statement itself and the
				// then branch is summarised. Example: exceName set and hasReturn true gives
				// "<exceName>:RET", hasReturn alone gives "RET", and neither gives "DEFAULT";
				// hasElse is 1 only when an else branch exists.
				if (ifStmt != null) {
					List<VarDecl> varDeclList = new ArrayList<VarDecl>();
					getLocalVariables(ifStmt, varDeclList);
					Statement thenStmt = ifStmt.getThenStatement();
					IfBodyVisitor ifBodyVisitor = new IfBodyVisitor();
					thenStmt.accept(ifBodyVisitor);
					StringBuffer body = new StringBuffer();
					if (ifBodyVisitor.exceName != null) {
						body.append(ifBodyVisitor.exceName);
						if (ifBodyVisitor.hasReturn) {
							body.append(":RET");
						}
					} else {
						if (ifBodyVisitor.hasReturn) {
							body.append("RET");
						}
					}
					int hasElse = 0;
					if (ifStmt.getElseStatement() != null) {
						hasElse = 1;
					}

					String returnContent = body.length() > 0 ? body.toString()
							: "DEFAULT";
					putVar(line, column, type, node.toString(), varDeclList,
							hasElse, returnContent, lastAssign, 1);
				} else {
					// Outside any if, hasElse and returnContent are -1 and "-1", and the in-if
					// flag is 1 only when a for, while or do statement encloses the name.
					Statement stmt = ASTLocator
							.getSpecifiedTypeFather(node, Statement.class);
					assert (stmt != null);
					List<VarDecl> varDeclList = new ArrayList<VarDecl>();
					getLocalVariables(stmt, varDeclList);
					if (inNonIfStmtCondition(node)) {
						putVar(line, column, type, node.toString(),
								varDeclList, -1, "-1", lastAssign, 1);
					} else
						putVar(line, column, type, node.toString(),
								varDeclList, -1, "-1", lastAssign, 0);
				}
			}
			return false;
		}
	}

	/**
	 * Raises the in-if count of already stored rows whose method key, method name, type and
	 * variable name match a variable found in an if condition; matching depends on
	 * VariableVisitorItem.equals.
	 */
	private class ConditionVisitor extends ASTVisitor {
		String key;
		String methodName;
		List<VariableVisitorItem> vars;

		public ConditionVisitor(String key, String methodName,
				List<VariableVisitorItem> vars) {
			this.key = key;
			this.methodName = methodName;
			this.vars = vars;
		}

		private VariableVisitorItem inTheSet(VariableVisitorItem v) {
			for (VariableVisitorItem info : vars) {
				if (v.equals(info))
					return info;
			}
			return null;
		}

		@Override
		public boolean visit(IfStatement node) {
			Expression expr = node.getExpression();
			// Only the condition expression is scanned here; returning super.visit lets nested if
			// statements be reached as well.
			expr.accept(new ASTVisitor() {

				@Override
				public boolean visit(SimpleName node) {
					IBinding binding = node.resolveBinding();
					if (binding != null && binding instanceof IVariableBinding) {
						IVariableBinding vbd = (IVariableBinding) binding;
						VariableVisitorItem var = new VariableVisitorItem();
						var.setMtdKey(key);
						var.setMtdName(methodName);
						// The type here comes from toString, while VarCollectorVisitor stores
						// getName with generic arguments removed, so whether rows match rests on
						// equals.
						var.setType(vbd.getType().toString());
						var.setVarName(node.toString());
						VariableVisitorItem info = inTheSet(var);
						if (info != null) {
							info.setWithinIfExpr(info.getWithinIfExpr() + 1);
						}
					}
					return false;
				}
			});
			return super.visit(node);
		}
	}

}
