/*
 * Walks a parsed Java compilation unit and turns each if statement found in methods of its
 * top-level types into one sample per if, with one output row per variable and a label telling
 * whether that variable appears in the condition. visit(IfStatement) gathers locals, parameters
 * and a this-pointer record, lets IfConditionVisitor count their uses in the condition, and
 * setFeatures fills last-assignment, condition-count and body-use features. The sample list, the
 * running if counter and the id map are static, so they accumulate across every visitor instance
 * and file until reset() clears them. writeIfVector then writes all collected samples as
 * tab-separated rows.
 */
package edu.belriza.sei.conditon.simple;

import edu.belriza.sei.conditon.inhert.MethodInfo;
import edu.belriza.sei.conditon.inhert.VariableInfo;
import edu.belriza.sei.conditon.simple.ast.ASTLocator;
import edu.belriza.sei.conditon.simple.auxiliary.AssignmentCollector;
import edu.belriza.sei.conditon.simple.auxiliary.IfCondNumberVisitor;
import edu.belriza.sei.conditon.simple.auxiliary.UsageVisitor;
import edu.belriza.sei.conditon.simple.vec.SimpleIfVarVector;
import edu.belriza.sei.conditon.util.csv.CSVChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.WhileStatement;

public class SplIfAndVariablePairVisitor extends ASTVisitor {
	private static Logger logger = Logger
			.getLogger(SplIfAndVariablePairVisitor.class);
	/**
	 * Locations already warned about, so each warning text is logged once per visitor instance.
	 */
	private Set<String> logWarnMsg = new HashSet<>();

	/**
	 * Next sample id; it is post-incremented per recorded if, so ids run 0, 1, 2 and on over all
	 * files until reset().
	 */
	public static long IF_STMT_NUM = 0L;
	/**
	 * Maps the absolute path:line:column key of each recorded if to the id it was given.
	 */
	public static Map<String, Long> ifIdMap = new HashMap<>();
	protected CompilationUnit cu;
	protected File file;
	protected char[] rawSource;

	/**
	 * The helpers read this for assignment collection, line distances and warnings, so they only
	 * work while a method is being visited.
	 */
	protected MethodDeclaration currentMtdDecl;

	public SplIfAndVariablePairVisitor(CompilationUnit cu, File f,
			char[] rawSource) {
		this.cu = cu;
		this.file = f;
		this.rawSource = rawSource;
	}

	public static List<SimpleIfVarVector> simpleIfVariableVectorList = new ArrayList<>(
			10000);

	/**
	 * Needed between runs because list, map and counter are static; without it ids keep counting
	 * and old samples are written again.
	 */
	public static void reset() {
		simpleIfVariableVectorList.clear();
		ifIdMap.clear();
		IF_STMT_NUM = 0L;
	}

	public static void dumpSimpleIfVarVector() {
		for (SimpleIfVarVector vec : simpleIfVariableVectorList) {
			System.out.println(vec);
		}
		System.out.println("IfVariableVectorList SIZE: "
				+ simpleIfVariableVectorList.size());
	}

	/**
	 * Header order of the output columns; the final label column "if" is appended separately.
	 */
	public static String[] allFeatures = { "id", "line", "column", "filename",
			"methodname", "varname", "vartype", "lastassign", "dis0",
			"preassnum", "isparam", "infor", "incondnum", "bodyuse" };
	/**
	 * Every name in allFeatures needs an entry here, because writeIfVector and appendFeatures
	 * unbox the value directly.
	 */
	public static TreeMap<String, Boolean> enabledFeaturesMap = new TreeMap<>();
	static {
		enabledFeaturesMap.put("id", true);
		enabledFeaturesMap.put("line", true);
		enabledFeaturesMap.put("column", true);
		enabledFeaturesMap.put("filename", true);
		enabledFeaturesMap.put("methodname", true);
		enabledFeaturesMap.put("varname", true);
		enabledFeaturesMap.put("vartype", true);
		enabledFeaturesMap.put("lastassign", true);
		enabledFeaturesMap.put("dis0", true);
		enabledFeaturesMap.put("preassnum", true);
		enabledFeaturesMap.put("isparam", true);
		enabledFeaturesMap.put("infor", true);
		enabledFeaturesMap.put("incondnum", true);
		enabledFeaturesMap.put("bodyuse", true);
	}

	/**
	 * Writes the header and then, per sample, one row per local or parameter plus one for the this
	 * pointer, overwriting outputFile. Each row is the sample id, the feature columns and the
	 * label. A sample with two locals yields three rows sharing one id. Bytes use the platform
	 * default charset. I/O errors are printed rather than thrown.
	 */
	public static void writeIfVector(String outputFile) {
		StringBuffer rows = null;
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(outputFile, false);
			char del = '\t';

			// title row
			rows = new StringBuffer();
			// Each enabled header name is followed by a tab, so the line ends with "if".
			for (String feature : allFeatures) {
				if (!enabledFeaturesMap.get(feature))
					continue;
				rows.append(feature);
				rows.append(del);
			}
			rows.append("if\n");
			out.write(rows.toString().getBytes());
			rows.setLength(0);

			// other rows
			for (SimpleIfVarVector vec : simpleIfVariableVectorList) {
				// The this pointer is written as one more row after the locals and parameters,
				// on a copy, so the stored list is left as it is.
				List<VariableInfo> variables = new ArrayList<>(vec.getLocalVariables());
				variables.add(vec.getThisPtr());
				for (VariableInfo varInfo : variables) {
					rows.append(vec.getIfStmtID()).append(del);
					appendFeatures(rows, vec.getLineNumber(), vec.getColumnNumber(),
							vec.getFileName(), vec.getMethodName(), varInfo, vec.isInForStmt());

					// The label is 1 when IfConditionVisitor counted the variable at least once in
					// the condition; x in x > 0 && x < n has count 2 and gets 1.
					String isIf = varInfo.getSpecialVal() > 0 ? "1" : "0";
					rows.append(isIf).append("\n");
				}

				// Flushing per sample puts rows on disk as they are built, and emptying the buffer
				// afterwards keeps only one sample in memory at a time.
				out.write(rows.toString().getBytes());
				out.flush();

				rows.setLength(0);
			}

			rows = null;

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Closing again in finally covers the exception paths; a second close on a
					// FileOutputStream has no effect.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs even after a write failure, since the exceptions above are caught.
		CSVChecker.checkAllCSV(outputFile);
	}

	/**
	 * Appends one variable's features from line up to bodyuse, each followed by a tab.
	 */
	static void appendFeatures(StringBuffer row, int line, int column, String fileName,
			String methodName, VariableInfo varInfo, boolean inFor) {
		char del = '\t';
		// The first seven columns are always written; only the columns from dis0 on
		// follow enabledFeaturesMap.
		row
				.append(line)
				.append(del)
				.append(column)
				.append(del)
				.append(fileName)
				.append(del)
				.append(methodName)
				.append(del)
				.append(varInfo.getNameLiteral())
				.append(del)
				.append(varInfo.getType())
				.append(del)
				.append(varInfo.getLastAssign())
				.append(del);
		if(enabledFeaturesMap.get("dis0"))
			row .append(varInfo.getLastAssignDis())
					.append(del);
		if(enabledFeaturesMap.get("preassnum"))
			row .append(varInfo.getPreAssNum())
					.append(del);
		if(enabledFeaturesMap.get("isparam")){
			// Booleans are written as 1 or 0 so the column stays numeric.
			String isParam = varInfo.isParam() ? "1" : "0";
			row.append(isParam).append(del);
		}
		
		if(enabledFeaturesMap.get("infor")){
			String inForStmt = inFor ? "1" : "0";
			row.append(inForStmt).append(del);
		}
		if(enabledFeaturesMap.get("incondnum"))
			row .append(varInfo.getIfCondNumber()).append(del);
		if(enabledFeaturesMap.get("bodyuse"))
			row .append(varInfo.getFirstUseInBody()).append(del);
	}

	/**
	 * Gathers, across the whole current method, what AssignmentCollector collects when given no
	 * variable binding; this is the candidate list for the this pointer.
	 */
	private List<ASTNode> getThisPtrAssignmentList() {
		List<ASTNode> res = new ArrayList<>();
		AssignmentCollector assignCollector = new AssignmentCollector(res);
		currentMtdDecl.accept(assignCollector);
		return res;
	}

	/**
	 * Only a name bound to a variable gets a search; an unresolved name yields an empty list, so
	 * getMostForwardLine finds nothing and preAssNum becomes 0.
	 */
	private List<ASTNode> getLocalAssignmentList(SimpleName node) {
		List<ASTNode> res = new ArrayList<>();
		if (node.resolveBinding() instanceof IVariableBinding) {
			IVariableBinding variableBinding = (IVariableBinding) node
					.resolveBinding();
			AssignmentCollector assignCollector = new AssignmentCollector(res,
					variableBinding);
			currentMtdDecl.accept(assignCollector);
		}
		return res;
	}

	/**
	 * True only when the node is itself the then or else branch of an if or the body of a for,
	 * enhanced for, while or do loop; null gives false.
	 */
	private boolean isBranchStatementBody(ASTNode node) {
		if (node == null)
			return false;

		if ((node.getLocationInParent() != IfStatement.THEN_STATEMENT_PROPERTY)
				&& (node.getLocationInParent() != IfStatement.ELSE_STATEMENT_PROPERTY)
				&& (node.getLocationInParent() != ForStatement.BODY_PROPERTY)
				&& (node.getLocationInParent() != WhileStatement.BODY_PROPERTY)
				&& (node.getLocationInParent() != DoStatement.BODY_PROPERTY)
				&& (node.getLocationInParent() != EnhancedForStatement.BODY_PROPERTY))
			return false;

		return true;
	}

	@SuppressWarnings("unused")
	private boolean inBranchStatementBlock(ASTNode node) {
		ASTNode parent = ASTLocator.getSpecifiedTypeFather(node, Block.class);
		return isBranchStatementBody(parent);
	}

	private ASTNode getMostForwardLine(VariableInfo varinfo,
			List<ASTNode> assignList, int line) {

		ASTNode last = null;
		int lastPosition = 0;
		int preAssNum = 0;
		for (ASTNode assign : assignList) {
			int assignLine = this.cu.getLineNumber(assign.getStartPosition());
			if (assignLine > line) {
				/* invalid position */
				continue;
			}
			if ((assign.getStartPosition() > lastPosition)) {
				last = assign;
				lastPosition = assign.getStartPosition();
				preAssNum++;
			}
		}
		varinfo.setPreAssNum(preAssNum);
		return last;
	}

	private ASTNode getThisPtrLastAssign(VariableInfo thisInfo, ASTNode startPoint) {
		List<ASTNode> assignList = getThisPtrAssignmentList();
		// The cut-off is the if's first line, so an assignment inside the condition or later on
		// that line is still counted.
		int nodeLine = cu.getLineNumber(startPoint.getStartPosition());
		return getMostForwardLine(thisInfo, assignList, nodeLine);
	}

	private ASTNode getLocalLastAssign(VariableInfo varinfo, SimpleName node,
			ASTNode startPoint) {
		List<ASTNode> assignList = getLocalAssignmentList(node);
		int nodeLine = cu.getLineNumber(startPoint.getStartPosition());
		return getMostForwardLine(varinfo, assignList, nodeLine);
	}

	private String getThisPtrLastAssignType(ASTNode lastAssignExpr) {
		// null means no assignment at or before the if's line was found.
		if (lastAssignExpr == null) {
			return "UNKNOWN_AS";
		}

		return assignToStr(lastAssignExpr);
	}

	private String getLocalLastAssignType(SimpleName node,
			ASTNode lastAssignExpr) {
		// Without a binding the kind cannot be told; the warning is logged once per location.
		if (node.resolveBinding() == null) {
			int line = cu.getLineNumber(node.getStartPosition());
			String location = new StringBuilder()
					.append(file.getName())
					.append(" @ ")
					.append(currentMtdDecl.getName().getIdentifier())
					.append("(), VAR: ").append(node.getIdentifier())
					.append(" : ").append(line).toString();
			if (!logWarnMsg.contains(location)) {
				logWarnMsg.add(location);
				logger.warn("Null Binding @ getLocalLastAssignType() : "
						+ location);
			}
			return "UNKNOWN_AS";
		}

		IVariableBinding variableBinding = (IVariableBinding) node
				.resolveBinding();

		// With no assignment found, a field or parameter is labelled by where its value came from;
		// a local gets UNKNOWN_AS.
		if (lastAssignExpr == null) {
			if (variableBinding.isField()) {
				return "FIELD_AS";
			} else if (variableBinding.isParameter()) {
				return "PARAM_AS";
			}
			return "UNKNOWN_AS";
		}

		return assignToStr(lastAssignExpr);
	}

	/**
	 * Maps the collected node to a coarse category. An infix expression yields its operator, so a
	 * + b gives +; a call yields its name, so list.size() gives size(); a number literal yields
	 * its own text, so 0 stays 0; a node type not listed gives OTHERS.
	 */
	private String assignToStr(ASTNode lastAssignExpr) {
		switch (lastAssignExpr.getNodeType()) {
		case ASTNode.ARRAY_ACCESS:
			return "ARRAY_ACCESS";
		case ASTNode.ARRAY_CREATION:
			return "ARRAY_CREATION";
		case ASTNode.BOOLEAN_LITERAL:
		case ASTNode.CHARACTER_LITERAL:
		case ASTNode.STRING_LITERAL:
		case ASTNode.TYPE_LITERAL:
			return "LITERAL";
		case ASTNode.CLASS_INSTANCE_CREATION:
		case ASTNode.CONSTRUCTOR_INVOCATION:
			return "CLASS_INSTANCE_CREATION";
		case ASTNode.FIELD_ACCESS:
			return "FIELD_ACCESS";
		case ASTNode.INFIX_EXPRESSION: {
			InfixExpression infix = (InfixExpression) lastAssignExpr;
			return infix.getOperator().toString();
		}
		case ASTNode.METHOD_INVOCATION: {
			MethodInvocation invo = (MethodInvocation) lastAssignExpr;
			return invo.getName().getIdentifier() + "()";
		}
		case ASTNode.NULL_LITERAL:
			return "NULL";
		case ASTNode.SIMPLE_NAME:
		case ASTNode.QUALIFIED_NAME:
			return "NAME";
		case ASTNode.POSTFIX_EXPRESSION:
			return "POSTFIX_EXPR";
		case ASTNode.PREFIX_EXPRESSION:
			return "PREFIX_EXPR";
		case ASTNode.CAST_EXPRESSION:
			return "CAST";
		case ASTNode.NUMBER_LITERAL: {
			NumberLiteral num = (NumberLiteral) lastAssignExpr;
			return num.toString();
		}
		}

		return "OTHERS";
	}

	@Override
	public boolean visit(Initializer node) {
		// Initializer blocks are not descended into, so ifs in them, which have no enclosing
		// method declaration, are never recorded.
		return false;
	}

	@Override
	/**
	 * 只分析顶层类，不分析成员类和局部类
	 */
	public boolean visit(TypeDeclaration node) {
		// A top-level type's parent is the CompilationUnit, which is the root; member and local
		// types have other parents.
		if (node.getParent() != node.getRoot())
			return false;
		return super.visit(node);
	}

	@Override
	/**
	 * 不分析
	 */
	public boolean visit(LambdaExpression node) {
		return false;
	}

	@Override
	public boolean visit(MethodDeclaration node) {
		// Member, local and anonymous types and lambdas are not entered, so one field holds the
		// method whose body is being walked.
		currentMtdDecl = node;
		return super.visit(node);
	}

	@Override
	public void endVisit(MethodDeclaration node) {
		// Cleared so nothing after this method picks up its declaration.
		currentMtdDecl = null;
		super.endVisit(node);
	}

	@Override
	public boolean visit(ReturnStatement node) {

		return super.visit(node);
	}

	@Override
	public boolean visit(IfStatement node) {
		Expression conditionExpr = node.getExpression();
		// An if on a literal true or false is not sampled, but its branches are still visited, so
		// ifs nested inside it are.
		if ((conditionExpr instanceof BooleanLiteral)) {
			return super.visit(node);
		}

		MethodInfo currentMethodInfo = new MethodInfo(currentMtdDecl);

		// These checks run only when assertions are enabled.
		assert (currentMethodInfo.getName().equals(ASTLocator
				.getEnclosingMethod(node)));
		assert (currentMethodInfo.getName().equals(currentMtdDecl.getName()
				.getIdentifier()));
		// 样本ID
		String idKey = new StringBuilder()
				.append(file.getAbsolutePath())
				.append(":").append(cu.getLineNumber(node.getStartPosition()))
				.append(":").append(cu.getColumnNumber(node.getStartPosition()))
				.toString();
		assert !ifIdMap.containsKey(idKey);
		ifIdMap.put(idKey, IF_STMT_NUM);

		boolean inFor = ASTLocator.inForStmt(node);
		// The post-increment gives this sample the same value just stored in ifIdMap.
		SimpleIfVarVector ifVarVec = new SimpleIfVarVector(IF_STMT_NUM++,
				file.getName(), file.getAbsolutePath(), currentMethodInfo,
				node, inFor);

		/* 将条件中使用的变量特征化 */
		List<VariableInfo> localVarInfoList = new ArrayList<>();
		ASTLocator.getLocalVariables(node, localVarInfoList);
		
		List<VariableInfo> paramVarInfoList = currentMethodInfo.getParamsList();
		VariableInfo thisPointer = currentMethodInfo.getThisPointer();
		IfConditionVisitor condVisitor = new IfConditionVisitor(
				paramVarInfoList, localVarInfoList, thisPointer);
		// Uses are counted in the condition only, while parameters and locals are still separate
		// lists, because the visitor searches parameters before locals.
		conditionExpr.accept(condVisitor);

		// From here on parameters are handled like locals for features and output rows.
		localVarInfoList.addAll(paramVarInfoList);
		setFeatures(node, localVarInfoList, thisPointer, node.getThenStatement(), node.getElseStatement());

		ifVarVec.setLocalVariables(localVarInfoList);
		ifVarVec.setThisPtr(thisPointer);
		
		simpleIfVariableVectorList.add(ifVarVec);

		return super.visit(node);
	}

	/**
	 * Gives the variables and the this pointer their features at node, an if or the statement
	 * that stands for one, whose branches are thenStmt and elseStmt (null when there is none).
	 */
	protected void setFeatures(Statement node, List<VariableInfo> localVarInfoList,
			VariableInfo thisPointer, Statement thenStmt, Statement elseStmt) {
		for (VariableInfo info : localVarInfoList) {
			// getDef is the variable's declaring name; its binding selects the assignments.
			ASTNode lastAssignExpr = getLocalLastAssign(info, info.getDef(), node);
			if(lastAssignExpr != null){
				int lastAssDis = cu.getLineNumber(node.getStartPosition()) - 
						 cu.getLineNumber(lastAssignExpr.getStartPosition());
				info.setLastAssignDis(lastAssDis);
			}
			
			String lastAssStr = getLocalLastAssignType(info.getDef(),
					lastAssignExpr);
			info.setLastAssign(lastAssStr);
			if(lastAssStr.equals("PARAM_AS")) {
				int lastAssDis = cu.getLineNumber(node.getStartPosition()) - 
						 cu.getLineNumber(currentMtdDecl.getName().getStartPosition());	
				info.setLastAssignDis(lastAssDis);
			}
		}
		
		// The this pointer follows the same rules, using the assignment list collected without a
		// binding.
		ASTNode thisPtrLastAssExpr = getThisPtrLastAssign(thisPointer, node);
		if(thisPtrLastAssExpr != null){
			int dis = cu.getLineNumber(node.getStartPosition()) - 
					 cu.getLineNumber(thisPtrLastAssExpr.getStartPosition());
			thisPointer.setLastAssignDis(dis);
		}
		String thisLastAssStr = getThisPtrLastAssignType(thisPtrLastAssExpr);
		thisPointer.setLastAssign(thisLastAssStr);
		
		// Unlike the condition counts, this pass covers the whole current method, not just this
		// if.
		IfCondNumberVisitor condNumberVisitor = new IfCondNumberVisitor(this.cu,
				currentMtdDecl, this.file, thisPointer, localVarInfoList);
		currentMtdDecl.accept(condNumberVisitor);
		
		UsageVisitor bodyVisitor = new UsageVisitor(this.cu, currentMtdDecl, this.file,
				thisPointer, localVarInfoList);
		// The else branch is searched only when the then branch did not hit every variable, and
		// whatever is still unhit after both is marked by setNoUse. getThenStatement is never null
		// for an IfStatement.
		thenStmt.accept(bodyVisitor);
		if (!bodyVisitor.hitAll()) {
			if (elseStmt != null) {
				elseStmt.accept(bodyVisitor);
			}
		}
		if (!bodyVisitor.hitAll()) {
			bodyVisitor.setNoUse();
		}
	}

	@Override
	/**
	 * 匿名内部类引入了另一个方法体，而该方法是独立于外层的方法存在的。
	 * 特征化该nested的方法不方便，所以不分析。
	 */
	public boolean visit(AnonymousClassDeclaration node) {
		return false;
	}

	/**
	 * Attributes each name in one condition to a parameter, a local or the this pointer, raising
	 * that record's count and adding the use; warnings use the outer visitor's cu, file,
	 * currentMtdDecl and logWarnMsg.
	 */
	protected class IfConditionVisitor extends ASTVisitor {
		private List<VariableInfo> paramVarInfoList;
		private List<VariableInfo> localVarInfoList;
		private VariableInfo thisPointer;

		public IfConditionVisitor(List<VariableInfo> paramVarInfoList,
				List<VariableInfo> localVarInfoList, VariableInfo thisPointer) {
			this.paramVarInfoList = paramVarInfoList;
			this.localVarInfoList = localVarInfoList;
			this.thisPointer = thisPointer;
		}

		private void usedThisPtr(SimpleName node) {
			int occuredTime = thisPointer.getSpecialVal();
			thisPointer.setSpecialVal(occuredTime + 1);
			thisPointer.addUse(node);
		}
		
		/**
		 * A use through a ThisExpression has no name node, so null is recorded as the use.
		 */
		private void usedThisPtr(ThisExpression node) {
			int occuredTime = thisPointer.getSpecialVal();
			thisPointer.setSpecialVal(occuredTime + 1);
			thisPointer.addUse(null);
		}

		@Override
		public boolean visit(SimpleName node) {
			// A call with no receiver, with this, or chained on super.m() counts as a use of this;
			// the method name is never taken as a variable. Returning false stops only at this
			// name; receiver and arguments are sibling nodes and are still visited.
			if (node.getLocationInParent() == MethodInvocation.NAME_PROPERTY) {
				MethodInvocation parent = (MethodInvocation) node.getParent();
				Expression expr = parent.getExpression();
				if (expr == null || expr instanceof ThisExpression
						|| expr instanceof SuperMethodInvocation) {
					usedThisPtr(node);
				}
				return false;
			}

			// this.f counts as this; any other field access falls through to the binding checks
			// below.
			if (node.getLocationInParent() == FieldAccess.NAME_PROPERTY) {
				FieldAccess parent = (FieldAccess) node.getParent();
				if (parent.getExpression() instanceof ThisExpression) {
					usedThisPtr(node);
					return false;
				}
			}
			// super.f and super.m() always count as uses of this.
			if (node.getLocationInParent() == SuperFieldAccess.NAME_PROPERTY
					|| node.getLocationInParent() == SuperMethodInvocation.NAME_PROPERTY) {
				usedThisPtr(node);
				return false;
			}
			if (ASTLocator.maybeConstant(node.getIdentifier())) {
				/*
				 * 可能是常变量，不处理这种情况
				 */
				return false;
			}
			IBinding binding = node.resolveBinding();
			if (binding == null) {
				// 无法解析的引用按 this 指针的使用处理
				usedThisPtr(node);
				return false;
			} else if (!(binding instanceof IVariableBinding)) {
				// 非变量的绑定不处理
				return false;
			}
			IVariableBinding variableBinding = (IVariableBinding) binding;
			// Fields reached through a plain name count as uses of this rather than as separate
			// variables; a field of another object, such as p.x or a.length, does not.
			if (variableBinding.isField()) {
				if (!ASTLocator.isQualifiedMember(node))
					usedThisPtr(node);
				return false;
			}

			boolean found = false;
			// Parameters are searched first and the first binding match ends the search.
			for (VariableInfo param : paramVarInfoList) {
				IBinding paramBinding = param.getDef().resolveBinding();
				// A parameter without a binding cannot be compared; it is skipped and the warning
				// is logged once per location.
				if (paramBinding == null) {
					int line = cu.getLineNumber(node.getStartPosition());
					String location = new StringBuilder()
							.append(file.getName())
							.append(" @ ")
							.append(currentMtdDecl.getName().getIdentifier())
							.append("(), VAR: ").append(node.getIdentifier())
							.append(" : ").append(line).toString();
					if (!logWarnMsg.contains(location)) {
						logWarnMsg.add(location);
						logger.warn("Null PARAM Binding @ IfConditionVisitor : "
								+ location);
					}
					continue;
				}
				// Bindings are compared rather than identifiers, so two variables with the same
				// name in different scopes are not mixed up.
				if (paramBinding.isEqualTo(variableBinding)) {
					found = true;
					int occuredTime = param.getSpecialVal();
					param.setSpecialVal(occuredTime + 1);
					param.addUse(node);
					break;
				}
			}

			if (found) {
				/*
				 * 必须要判断参数里面没有后才能判断局部变量
				 */
				return super.visit(node);
			}
			// Reached only when no parameter matched.
			for (VariableInfo local : localVarInfoList) {
				IBinding localBinding = local.getDef().resolveBinding();
				if (localBinding == null) {
					int line = cu.getLineNumber(node.getStartPosition());
					String location = new StringBuilder()
							.append(file.getName())
							.append(" @ ")
							.append(currentMtdDecl.getName().getIdentifier())
							.append("(), VAR: ").append(node.getIdentifier())
							.append(" : ").append(line).toString();
					if (!logWarnMsg.contains(location)) {
						logWarnMsg.add(location);
						logger.warn("Null VarBinding @ IfBodyVisitor : "
								+ location);
					}
					continue;
				}
				if (localBinding.isEqualTo(variableBinding)) {
					found = true;
					int occuredTime = local.getSpecialVal();
					local.setSpecialVal(occuredTime + 1);
					local.addUse(node);
					break;
				}
			}
			if (!found) {
				/* 既不是参数也不是局部变量，按 this 指针的使用处理 */
				usedThisPtr(node);
			}

			return false;
		}
		
		@Override
		public boolean visit(ThisExpression node) {
			/*
			 * 只统计作为中缀表达式操作数的非限定 this
			 */
			
			if (node.getQualifier() == null) {
				// this.x is not counted here because its this is a FieldAccess receiver, not an
				// infix operand, and the name x has already counted it; this == other therefore
				// counts once.
				if (node.getLocationInParent() == InfixExpression.LEFT_OPERAND_PROPERTY
						|| node.getLocationInParent() == InfixExpression.RIGHT_OPERAND_PROPERTY)
					usedThisPtr(node);
			}
			
			return super.visit(node);
		}
	}
}
