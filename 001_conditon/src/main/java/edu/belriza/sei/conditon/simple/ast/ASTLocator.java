package edu.belriza.sei.conditon.simple.ast;

import edu.belriza.sei.conditon.inhert.VariableInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Finds the nodes around a node: enclosing statements and methods, and the locals visible there.
 */
public class ASTLocator {

	/**
	 * The nearest ancestor of the given class, or null.
	 */
	public static <T extends ASTNode> T getSpecifiedTypeFather(ASTNode node, Class<T> cls) {
		// The search starts at the parent, so the node itself never matches.
		for (ASTNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			if (cls.isInstance(parent))
				return cls.cast(parent);
		}
		return null;
	}

	public static IfStatement getFatherIfStmt(ASTNode node) {
		return getSpecifiedTypeFather(node, IfStatement.class);
	}

	public static ForStatement getFatherForStmt(ASTNode node) {
		return getSpecifiedTypeFather(node, ForStatement.class);
	}

	public static WhileStatement getFatherWhileStmt(ASTNode node) {
		return getSpecifiedTypeFather(node, WhileStatement.class);
	}

	public static DoStatement getFatherDoStmt(ASTNode node) {
		return getSpecifiedTypeFather(node, DoStatement.class);
	}

	/**
	 * The name of the enclosing method, or null.
	 */
	public static String getEnclosingMethod(ASTNode node) {
		MethodDeclaration mtd = getSpecifiedTypeFather(node, MethodDeclaration.class);
		return mtd == null ? null : mtd.getName().getIdentifier();
	}

	/**
	 * Inside a for or an enhanced for.
	 */
	public static boolean inForStmt(ASTNode node) {
		return getFatherForStmt(node) != null
				|| getSpecifiedTypeFather(node, EnhancedForStatement.class) != null;
	}

	/**
	 * Named like a constant, e.g. MAX_SIZE.
	 */
	public static boolean maybeConstant(String identifier) {
		// A single capital such as N matches; Max and MAX-1 do not.
		return identifier.matches("[A-Z][A-Z0-9_]*");
	}

	/**
	 * The member part of a qualified name or field access, e.g. x in p.x, (o).x or this.x.
	 */
	public static boolean isQualifiedMember(SimpleName name) {
		return name.getLocationInParent() == QualifiedName.NAME_PROPERTY
				|| name.getLocationInParent() == FieldAccess.NAME_PROPERTY;
	}

	/**
	 * Adds the declaring names of the locals visible at the statement, outer blocks first: those
	 * declared before it in each enclosing block or switch, in an enclosing for's initializer or
	 * enhanced for's parameter, a try's resources, or a catch clause's parameter. Method
	 * parameters are not locals.
	 */
	public static void getAvailableVariableDeclStmts(Statement stmt, List<SimpleName> names) {
		collectVisible(stmt, names);
	}

	private static void collectVisible(ASTNode node, List<SimpleName> names) {
		ASTNode parent = node.getParent();
		// Collection stops at the enclosing method, initializer, lambda or anonymous class. Inside
		// a lambda, the enclosing method's locals are not collected.
		if (parent == null || parent instanceof BodyDeclaration
				|| parent instanceof LambdaExpression || parent instanceof AnonymousClassDeclaration)
			return;
		// Recursing before adding puts the outer blocks' names first.
		collectVisible(parent, names);
		if (parent instanceof Block) {
			// Only statements before the node count. Declarations inside earlier nested blocks are
			// out of scope and are not entered.
			addDeclaredBefore(((Block) parent).statements(), node, names);
		} else if (parent instanceof SwitchStatement
				&& node.getLocationInParent() == SwitchStatement.STATEMENTS_PROPERTY) {
			addDeclaredBefore(((SwitchStatement) parent).statements(), node, names);
		} else if (parent instanceof TryStatement
				&& node.getLocationInParent() == TryStatement.BODY_PROPERTY) {
			for (Object res : ((TryStatement) parent).resources()) {
				if (res instanceof VariableDeclarationExpression)
					addFragments(((VariableDeclarationExpression) res).fragments(), names);
			}
		} else if (parent instanceof ForStatement
				&& node.getLocationInParent() != ForStatement.INITIALIZERS_PROPERTY) {
			for (Object init : ((ForStatement) parent).initializers()) {
				if (init instanceof VariableDeclarationExpression)
					addFragments(((VariableDeclarationExpression) init).fragments(), names);
			}
		} else if (parent instanceof EnhancedForStatement
				&& node.getLocationInParent() == EnhancedForStatement.BODY_PROPERTY) {
			names.add(((EnhancedForStatement) parent).getParameter().getName());
		} else if (parent instanceof CatchClause
				&& node.getLocationInParent() == CatchClause.BODY_PROPERTY) {
			names.add(((CatchClause) parent).getException().getName());
		}
	}

	private static void addDeclaredBefore(List<?> stmts, ASTNode node, List<SimpleName> names) {
		for (Object stmt : stmts) {
			// Identity comparison works because node is a direct child of this statement list.
			if (stmt == node)
				break;
			if (stmt instanceof VariableDeclarationStatement)
				addFragments(((VariableDeclarationStatement) stmt).fragments(), names);
		}
	}

	private static void addFragments(List<?> fragments, List<SimpleName> names) {
		for (Object frag : fragments) {
			// JDT fragment lists hold only VariableDeclarationFragment, so the cast cannot fail.
			names.add(((VariableDeclarationFragment) frag).getName());
		}
	}

	/**
	 * The same locals as getAvailableVariableDeclStmts, as VariableInfo.
	 */
	public static void getLocalVariables(Statement stmt, List<VariableInfo> vars) {
		List<SimpleName> names = new ArrayList<>();
		getAvailableVariableDeclStmts(stmt, names);
		for (SimpleName name : names) {
			vars.add(new VariableInfo(name, false));
		}
	}
}
