/*
 * Records where one sampled if sits: its number, file name and path, enclosing method name, start
 * line and column read from the compilation unit at the root of the if's tree, and the in-for flag
 * the caller passes. The candidate variables and the this pointer are attached afterwards through
 * setters and stay null until then.
 */
package edu.belriza.sei.conditon.simple.vec;

import edu.belriza.sei.conditon.inhert.MethodInfo;
import edu.belriza.sei.conditon.inhert.VariableInfo;

import java.util.List;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IfStatement;

/**
 * One sampled if: where it is and the variables its condition could use.
 */
public class SimpleIfVarVector {

	private long ifStmtID;
	private String fileName;
	private String filePath;
	private String methodName;
	private int lineNumber;
	private int columnNumber;
	private boolean inForStmt;
	private List<VariableInfo> localVariables;
	private VariableInfo thisPtr;

	public SimpleIfVarVector(long id, String fileName, String filePath,
			MethodInfo methodInfo, IfStatement ifStmt, boolean inFor) {
		this.ifStmtID = id;
		this.fileName = fileName;
		this.filePath = filePath;
		this.methodName = methodInfo.getName();
		// The cast assumes the if lies in a tree rooted at a CompilationUnit; a node outside one
		// fails here.
		CompilationUnit cu = (CompilationUnit) ifStmt.getRoot();
		this.lineNumber = cu.getLineNumber(ifStmt.getStartPosition());
		this.columnNumber = cu.getColumnNumber(ifStmt.getStartPosition());
		this.inForStmt = inFor;
	}

	public long getIfStmtID() {
		return ifStmtID;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMethodName() {
		return methodName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public boolean isInForStmt() {
		return inForStmt;
	}

	public List<VariableInfo> getLocalVariables() {
		return localVariables;
	}

	public void setLocalVariables(List<VariableInfo> localVariables) {
		this.localVariables = localVariables;
	}

	public VariableInfo getThisPtr() {
		return thisPtr;
	}

	public void setThisPtr(VariableInfo thisPtr) {
		this.thisPtr = thisPtr;
	}
}
