/*
 * Holds one variable's identity (its declaring name node, name text and declared type) plus
 * feature values that other code fills in through setters, such as the last assignment, its
 * distance, counts and the first use in a branch. Locals and parameters are built from their
 * declaring SimpleName; the this pointer has no declaring node, so getDef returns null for it and
 * anything resolving bindings through getDef must leave it out. The uses list collects the
 * variable's names in the condition being examined.
 */
package edu.belriza.sei.conditon.inhert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * One variable (a local, a parameter, or the this pointer) as seen from one if, with its
 * features.
 */
public class VariableInfo {

	private SimpleName def;
	private String nameLiteral;
	private String type;
	private boolean param;

	private String lastAssign;
	/**
	 * Starts at -1 and keeps it until a setter runs; the other counters start at 0 and the strings
	 * at null.
	 */
	private int lastAssignDis = -1;
	private int preAssNum;
	private int specialVal;
	private int ifCondNumber;
	private String firstUseInBody;

	/**
	 * Its names in the current condition; null stands for a bare this.
	 */
	private List<SimpleName> uses = new ArrayList<>();

	/**
	 * A local or a parameter, given the name in its declaration.
	 */
	public VariableInfo(SimpleName def, boolean param) {
		this.def = def;
		this.nameLiteral = def.getIdentifier();
		this.type = declaredType(def);
		this.param = param;
	}

	/**
	 * The this pointer of the given type.
	 */
	public VariableInfo(String type) {
		this.nameLiteral = "this";
		this.type = type;
	}

	/**
	 * The declared type without generic arguments, e.g. "List<String>" gives "List".
	 */
	private static String declaredType(SimpleName def) {
		// The parent is the declaration: a parameter's SingleVariableDeclaration, or a
		// VariableDeclarationFragment whose parent is the statement or expression carrying the
		// type.
		ASTNode decl = def.getParent();
		Type tp = null;
		if (decl instanceof SingleVariableDeclaration) {
			tp = ((SingleVariableDeclaration) decl).getType();
		} else if (decl.getParent() instanceof VariableDeclarationStatement) {
			tp = ((VariableDeclarationStatement) decl.getParent()).getType();
		} else if (decl.getParent() instanceof VariableDeclarationExpression) {
			tp = ((VariableDeclarationExpression) decl.getParent()).getType();
		}
		// Any other shape, e.g. a fragment of a field declaration or a lambda parameter, yields
		// UNKNOW.
		String tpStr = tp == null ? "UNKNOW" : tp.toString();
		// Cutting at the first < drops everything after it too, e.g. Map<K,V>[] gives Map.
		if (tpStr.contains("<")) {
			tpStr = tpStr.substring(0, tpStr.indexOf("<"));
		}
		return tpStr;
	}

	public SimpleName getDef() {
		return def;
	}

	public String getNameLiteral() {
		return nameLiteral;
	}

	public String getType() {
		return type;
	}

	public boolean isParam() {
		return param;
	}

	public String getLastAssign() {
		return lastAssign;
	}

	public void setLastAssign(String lastAssign) {
		this.lastAssign = lastAssign;
	}

	public int getLastAssignDis() {
		return lastAssignDis;
	}

	public void setLastAssignDis(int lastAssignDis) {
		this.lastAssignDis = lastAssignDis;
	}

	public int getPreAssNum() {
		return preAssNum;
	}

	public void setPreAssNum(int preAssNum) {
		this.preAssNum = preAssNum;
	}

	public int getSpecialVal() {
		return specialVal;
	}

	public void setSpecialVal(int specialVal) {
		this.specialVal = specialVal;
	}

	public int getIfCondNumber() {
		return ifCondNumber;
	}

	public void setIfCondNumber(int ifCondNumber) {
		this.ifCondNumber = ifCondNumber;
	}

	public String getFirstUseInBody() {
		return firstUseInBody;
	}

	public void setFirstUseInBody(String firstUseInBody) {
		this.firstUseInBody = firstUseInBody;
	}

	/**
	 * Kept in insertion order; getUses returns this same list, so callers share it.
	 */
	public void addUse(SimpleName name) {
		uses.add(name);
	}

	public List<SimpleName> getUses() {
		return uses;
	}
}
