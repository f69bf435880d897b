/*
 * Labels each tracked variable and the this pointer with its first occurrence in the visited
 * subtree: the simple class name of the occurrence's parent node. Occurrences are checked in visit
 * order, and a label once set is kept. hitAll lets a caller stop early once all have labels;
 * setNoUse then fills the rest with NO_USE, so it belongs after visiting.
 */
package edu.belriza.sei.conditon.simple.auxiliary;

import edu.belriza.sei.conditon.inhert.VariableInfo;
import edu.belriza.sei.conditon.simple.ast.ASTLocator;

import java.io.File;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.ThisExpression;

/**
 * Visiting an if's branches, gives each variable and the this pointer the kind of node that
 * holds its first occurrence there, e.g. MethodInvocation, Assignment or ReturnStatement.
 */
public class UsageVisitor extends ASTVisitor {

	private VariableInfo thisPtr;
	private List<VariableInfo> vars;

	public UsageVisitor(CompilationUnit cu, MethodDeclaration method, File file,
			VariableInfo thisPtr, List<VariableInfo> vars) {
		this.thisPtr = thisPtr;
		this.vars = vars;
	}

	private static void use(VariableInfo var, ASTNode occurrence) {
		// First occurrence wins: in foo(x); x = 1; x gets MethodInvocation, not Assignment.
		if (var.getFirstUseInBody() == null)
			var.setFirstUseInBody(occurrence.getParent().getClass().getSimpleName());
	}

	@Override
	public boolean visit(ThisExpression node) {
		use(thisPtr, node);
		return true;
	}

	@Override
	public boolean visit(SimpleName node) {
		IBinding binding = node.resolveBinding();
		// The name of an unqualified call like run() marks a use of this, labeled
		// MethodInvocation; a qualified call's name matches no variable and adds nothing.
		if (node.getLocationInParent() == MethodInvocation.NAME_PROPERTY) {
			if (((MethodInvocation) node.getParent()).getExpression() == null)
				use(thisPtr, node);
		} else if (node.getLocationInParent() == SuperMethodInvocation.NAME_PROPERTY) {
			use(thisPtr, node);
		} else if (binding instanceof IVariableBinding && ((IVariableBinding) binding).isField()
				&& !ASTLocator.isQualifiedMember(node)) {
			use(thisPtr, node);
		} else if (binding != null) {
			for (VariableInfo var : vars) {
				// Matching by binding keeps same-named variables from other scopes apart.
				if (binding.isEqualTo(var.getDef().resolveBinding()))
					use(var, node);
			}
		}
		return false;
	}

	/**
	 * Every variable and the this pointer have been found.
	 */
	public boolean hitAll() {
		for (VariableInfo var : vars) {
			if (var.getFirstUseInBody() == null)
				return false;
		}
		return thisPtr.getFirstUseInBody() != null;
	}

	public void setNoUse() {
		for (VariableInfo var : vars) {
			if (var.getFirstUseInBody() == null)
				var.setFirstUseInBody("NO_USE");
		}
		if (thisPtr.getFirstUseInBody() == null)
			thisPtr.setFirstUseInBody("NO_USE");
	}
}
