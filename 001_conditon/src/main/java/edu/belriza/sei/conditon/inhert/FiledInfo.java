/*
 * Holds one field's access kind, static and final flags, declared type text and name, all fixed by
 * the constructor.
 */
package edu.belriza.sei.conditon.inhert;

/**
 * A field declared in a class.
 */
public class FiledInfo {

	public enum InherMod {
		PUBLIC, PRIVATE, PROJECT, DEFAULT
	}

	private InherMod mod;
	private boolean isStatic;
	private boolean isFinal;
	private String type;
	private String name;

	public FiledInfo(InherMod mod, boolean isStatic, boolean isFinal, String type, String name) {
		this.mod = mod;
		this.isStatic = isStatic;
		this.isFinal = isFinal;
		this.type = type;
		this.name = name;
	}
}
