/*
 * Counts, for each local or parameter, how many if conditions in the visited method mention it,
 * and for the this pointer those conditions that touch the object explicitly or implicitly. A
 * condition holding any name node recorded in a variable's uses is taken as the current if and
 * skipped, so the uses lists must be filled before this visitor runs.
 */
package edu.belriza.sei.conditon.simple.auxiliary;

import edu.belriza.sei.conditon.inhert.VariableInfo;
import edu.belriza.sei.conditon.simple.ast.ASTLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.ThisExpression;

/**
 * Visiting a method, counts for each variable the method's other ifs whose condition names it.
 * The current if is the one whose condition holds the names recorded with addUse.
 */
public class IfCondNumberVisitor extends ASTVisitor {

	private VariableInfo thisPtr;
	private List<VariableInfo> vars;

	public IfCondNumberVisitor(CompilationUnit cu, MethodDeclaration method, File file,
			VariableInfo thisPtr, List<VariableInfo> vars) {
		this.thisPtr = thisPtr;
		this.vars = vars;
	}

	@Override
	public boolean visit(IfStatement node) {
		final List<SimpleName> names = new ArrayList<>();
		// A one-element array lets the anonymous visitor set a flag local to this call.
		final boolean[] usesThis = { false };
		node.getExpression().accept(new ASTVisitor() {
			@Override
			public boolean visit(SimpleName name) {
				names.add(name);
				IBinding binding = name.resolveBinding();
				// A bare field name such as count marks a use of this; p.count does not.
				if (binding instanceof IVariableBinding && ((IVariableBinding) binding).isField()
						&& !ASTLocator.isQualifiedMember(name))
					usesThis[0] = true;
				return false;
			}

			@Override
			public boolean visit(ThisExpression expr) {
				usesThis[0] = true;
				return true;
			}

			@Override
			public boolean visit(MethodInvocation call) {
				if (call.getExpression() == null)
					usesThis[0] = true;
				return true;
			}

			@Override
			public boolean visit(SuperMethodInvocation call) {
				usesThis[0] = true;
				return true;
			}
		});
		// True is returned even here, so ifs nested inside the current one are still visited and
		// counted.
		if (isCurrent(thisPtr, names))
			return true;
		for (VariableInfo var : vars) {
			if (isCurrent(var, names))
				return true;
		}
		for (VariableInfo var : vars) {
			IBinding binding = var.getDef().resolveBinding();
			for (SimpleName name : names) {
				// The break counts each variable once per if; e.g. x > 0 && x < n adds 1 to x and
				// 1 to n.
				if (binding != null && binding.isEqualTo(name.resolveBinding())) {
					var.setIfCondNumber(var.getIfCondNumber() + 1);
					break;
				}
			}
		}
		if (usesThis[0])
			thisPtr.setIfCondNumber(thisPtr.getIfCondNumber() + 1);
		return true;
	}

	private static boolean isCurrent(VariableInfo var, List<SimpleName> names) {
		for (SimpleName use : var.getUses()) {
			if (use != null && names.contains(use))
				return true;
		}
		return false;
	}
}
