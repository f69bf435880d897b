/*
 * Gathers, into a caller-supplied list, expressions that give a value: right-hand sides of
 * assignments and initializers of declaration fragments. Given a variable binding, it keeps those
 * whose target names that variable, matched by binding equality; given none, it keeps assignments
 * whose target is a field of the current object. Matching rests on resolved bindings, so the AST
 * must be parsed with bindings for anything to be found.
 */
package edu.belriza.sei.conditon.simple.auxiliary;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Collects the right-hand sides of assignments and the initializers of
 * the given variable within the visited node.
 */
public class AssignmentCollector extends ASTVisitor {
	public List<ASTNode> result;
	public IVariableBinding binding;

	public AssignmentCollector(List<ASTNode> result, IVariableBinding binding) {
		this.result = result;
		this.binding = binding;
	}

	/**
	 * Collects the right-hand sides of assignments to fields of this object: this.f = ..., super.f
	 * = ..., or f = ... where f is a field.
	 */
	public AssignmentCollector(List<ASTNode> result) {
		this(result, null);
	}

	@Override
	public boolean visit(Assignment node) {
		Expression left = node.getLeftHandSide();

		if (binding == null) {
			// Only a plain name is resolved here; p.f = ... with another object's qualifier is not
			// counted, while this.f and super.f are matched by shape.
			IBinding leftBinding = left instanceof SimpleName ? ((SimpleName) left).resolveBinding() : null;
			if (left instanceof SuperFieldAccess
					|| (left instanceof FieldAccess && ((FieldAccess) left).getExpression() instanceof ThisExpression)
					|| (leftBinding instanceof IVariableBinding && ((IVariableBinding) leftBinding).isField()))
				result.add(node.getRightHandSide());
			// Returning super.visit continues into the children, so in a = b = c both assignments
			// are checked.
			return super.visit(node);
		}

		// Every name on the left side is checked, so a[i] = x or v.f = x count as assignments to
		// v, and so does a[v] = x.
		LeftCollector leftVisitor = new LeftCollector(binding);
		left.accept(leftVisitor);
		if (leftVisitor.hit)
			result.add(node.getRightHandSide());
		return super.visit(node);
	}

	@Override
	public boolean visit(VariableDeclarationFragment node) {
		// A declaration without an initializer adds nothing, and returning false skips its
		// children.
		if (node.getInitializer() == null)
			return false;
		SimpleName left = node.getName();
		IBinding leftBinding = left.resolveBinding();
		// Without a binding the fragment can't be matched, but its initializer is still visited
		// for nested assignments.
		if (leftBinding == null) {
			return super.visit(node);
		}
		IVariableBinding nodeBinding = node.resolveBinding();
		nodeBinding.isEqualTo(binding);

		if (leftBinding != null && leftBinding.isEqualTo(binding))
			result.add(node.getInitializer());
		return super.visit(node);
	}

	@SuppressWarnings("unused")
	private class LeftCollector extends ASTVisitor {
		public boolean hit = false;
		IVariableBinding binding;

		public LeftCollector(IVariableBinding binding) {
			this.binding = binding;
		}

		@Override
		public boolean visit(SimpleName node) {
			IBinding binding = node.resolveBinding();
			if (binding instanceof IVariableBinding) {
				IVariableBinding nodeBinding = (IVariableBinding) binding;
				if (nodeBinding.isEqualTo(this.binding))
					hit = true;
			}
			return super.visit(node);
		}
	}

}
