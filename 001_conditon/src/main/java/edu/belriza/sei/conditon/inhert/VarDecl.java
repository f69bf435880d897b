package edu.belriza.sei.conditon.inhert;

/**
 * A declared variable: its type and name.
 */
public class VarDecl {

	private String type;
	private String name;

	/**
	 * Only the name can be read back; the type is stored but has no getter.
	 */
	public VarDecl(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
