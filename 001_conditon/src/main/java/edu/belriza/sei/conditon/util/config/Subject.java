package edu.belriza.sei.conditon.util.config;

/**
 * A subject to analyse: a Defects4J checkout (name, id, path) or another project (name, root,
 * path). The path begins with "/".
 */
public class Subject {

	private String name;
	/**
	 * id stays 0 for other subjects, and root stays null for Defects4J ones.
	 */
	private int id;
	private String root;
	private String path;

	public Subject(String name, int id, String path) {
		this.name = name;
		this.id = id;
		this.path = path;
	}

	public Subject(String name, String root, String path) {
		this.name = name;
		this.root = root;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getRoot() {
		return root;
	}

	public String getPath() {
		return path;
	}
}
