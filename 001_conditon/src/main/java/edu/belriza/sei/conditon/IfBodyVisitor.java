/*
 * Walks an if's then-statement and records two facts: the simple name of the type of the first
 * throw it meets, and whether any return statement appears. Anonymous classes and lambdas are not
 * entered, so their throws and returns don't count.
 */
package edu.belriza.sei.conditon;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.LambdaExpression;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;

/**
 * Visits an if's then-statement: the exception type first thrown there and whether it returns.
 */
public class IfBodyVisitor extends ASTVisitor {

	public String exceName;

	public boolean hasReturn;

	@Override
	public boolean visit(ThrowStatement node) {
		// Only the first throw sets the name; later throws are still descended into but leave it
		// unchanged.
		if (exceName != null)
			return true;
		Expression thrown = node.getExpression();
		if (thrown instanceof ClassInstanceCreation) {
			// For new java.util.Box<String>(...) the type text becomes java.util.Box, then Box.
			String tp = ((ClassInstanceCreation) thrown).getType().toString();
			if (tp.contains("<"))
				tp = tp.substring(0, tp.indexOf("<"));
			exceName = tp.substring(tp.lastIndexOf('.') + 1);
		} else {
			// Any other thrown expression, such as a variable, is named by its resolved type;
			// without bindings exceName stays null.
			ITypeBinding binding = thrown.resolveTypeBinding();
			if (binding != null)
				exceName = binding.getName();
		}
		return true;
	}

	@Override
	public boolean visit(ReturnStatement node) {
		hasReturn = true;
		return true;
	}

	@Override
	public boolean visit(AnonymousClassDeclaration node) {
		return false;
	}

	@Override
	public boolean visit(LambdaExpression node) {
		return false;
	}
}
