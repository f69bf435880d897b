/*
 * Captures from a method declaration its simple name, one VariableInfo per declared parameter
 * marked as a parameter, and a this pointer typed by the nearest enclosing type declaration.
 */
package edu.belriza.sei.conditon.inhert;

import edu.belriza.sei.conditon.simple.ast.ASTLocator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

/**
 * A method's name, its parameters and its this pointer, made anew for each if.
 */
public class MethodInfo {

	private String name;
	private List<VariableInfo> paramsList = new ArrayList<>();
	private VariableInfo thisPointer;

	public MethodInfo(MethodDeclaration mtd) {
		this.name = mtd.getName().getIdentifier();
		// Method parameters are SingleVariableDeclaration nodes, and each keeps its declaring name
		// so bindings can be matched later.
		for (Object param : mtd.parameters()) {
			paramsList.add(new VariableInfo(((SingleVariableDeclaration) param).getName(), true));
		}
		AbstractTypeDeclaration type = ASTLocator.getSpecifiedTypeFather(mtd, AbstractTypeDeclaration.class);
		// With no enclosing type the this pointer's type falls back to the UNKNOW text.
		this.thisPointer = new VariableInfo(type == null ? "UNKNOW" : type.getName().getIdentifier());
	}

	public String getName() {
		return name;
	}

	public List<VariableInfo> getParamsList() {
		return paramsList;
	}

	public VariableInfo getThisPointer() {
		return thisPointer;
	}
}
