/*
 * Pairs a WSDL record with page texts for its backlinks; all getters but getPages read through to
 * that record.
 */
package edu.belriza.sei.ws.model;

import java.util.ArrayList;

public class WsdlAndBacklinks {

	private WsdlInfo wsdl;
	private ArrayList<String> pages;

	public WsdlAndBacklinks(WsdlInfo wsdl, ArrayList<String> pages) {
		this.wsdl = wsdl;
		this.pages = pages;
	}

	public int getWsdlId() {
		return wsdl.getWsdlId();
	}

	public String getWsdl() {
		return wsdl.getWsdl();
	}

	public String getProvider() {
		return wsdl.getProvider();
	}

	public String getWsName() {
		return wsdl.getWsName();
	}

	public ArrayList<String> getBacklinks() {
		return wsdl.getBacklinks();
	}

	public ArrayList<String> getQueryTypes() {
		return wsdl.getQueryTypes();
	}

	/**
	 * When built by the facade, entry i holds the page for getBacklinks() entry i, or null if none
	 * was stored.
	 */
	public ArrayList<String> getPages() {
		return pages;
	}

}
