/*
 * Holds one variable occurrence: its file, position, method key and name, type, the locals and
 * parameters in scope, and features such as else presence, return content, being inside an if
 * condition, and last assignment. Items sort by position so rows can be written in source order
 * per file.
 */
package edu.belriza.sei.conditon.simple.vec;

import edu.belriza.sei.conditon.inhert.VarDecl;

import java.util.List;

/**
 * A row of VariableVisitor's table: one occurrence of a variable in a method.
 */
public class VariableVisitorItem implements Comparable<VariableVisitorItem> {

	private String fileName;
	private int lineNumber;
	private int columnNumber;
	private String mtdKey;
	private String mtdName;
	private String type;
	private String varName;
	private List<VarDecl> locals;
	private List<VarDecl> params;
	private int hasElse;
	private String returnContent;
	private int withinIfExpr;
	private String lastAssign;

	/**
	 * By file name, then line, then column.
	 */
	@Override
	public int compareTo(VariableVisitorItem o) {
		// Every item needs a file name before sorting, or this throws NullPointerException; names,
		// not paths, are compared, so equal names from different folders interleave.
		int c = fileName.compareTo(o.fileName);
		// E.g. A.java 3:9 sorts before A.java 3:12, and both before B.java 1:1.
		if (c == 0)
			c = Integer.compare(lineNumber, o.lineNumber);
		if (c == 0)
			c = Integer.compare(columnNumber, o.columnNumber);
		return c;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	public void setMtdKey(String mtdKey) {
		this.mtdKey = mtdKey;
	}

	public String getMtdName() {
		return mtdName;
	}

	public void setMtdName(String mtdName) {
		this.mtdName = mtdName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public List<VarDecl> getLocals() {
		return locals;
	}

	public void setLocals(List<VarDecl> locals) {
		this.locals = locals;
	}

	public List<VarDecl> getParams() {
		return params;
	}

	public void setParams(List<VarDecl> params) {
		this.params = params;
	}

	public void setHasElse(int hasElse) {
		this.hasElse = hasElse;
	}

	public void setReturnContent(String returnContent) {
		this.returnContent = returnContent;
	}

	public int getWithinIfExpr() {
		return withinIfExpr;
	}

	public void setWithinIfExpr(int withinIfExpr) {
		this.withinIfExpr = withinIfExpr;
	}

	public String getLastAssign() {
		return lastAssign;
	}

	public void setLastAssign(String lastAssign) {
		this.lastAssign = lastAssign;
	}
}
