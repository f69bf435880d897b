/*
 * Declares a public class with a no-argument constructor and a main entry point.
 */
package edu.belriza.sei.ws.model;

public class NutchDumpLoader {

	public NutchDumpLoader() {

	}

	public static void main(String[] args) {
	}

}
