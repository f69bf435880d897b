/*
 * A Berkeley DB persistent entity keyed by wsdlId, holding a WSDL's address, provider and name
 * plus two parallel lists: backlinks[i] was found under the query types in queryTypes[i], kept as
 * one comma-ended string such as q2,q4, in the model tests.
 */
package edu.belriza.sei.ws.model;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

import java.util.ArrayList;

/**
 * A WSDL record with its backlinks; queryTypes runs parallel to backlinks.
 */
@Entity
public class WsdlInfo {

	@PrimaryKey
	private int wsdlId;

	private String wsdl;
	private String provider;
	private String wsName;
	private ArrayList<String> backlinks = new ArrayList<String>();
	private ArrayList<String> queryTypes = new ArrayList<String>();

	public int getWsdlId() {
		return wsdlId;
	}

	public void setWsdlId(int wsdlId) {
		this.wsdlId = wsdlId;
	}

	public String getWsdl() {
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getWsName() {
		return wsName;
	}

	public void setWsName(String wsName) {
		this.wsName = wsName;
	}

	/**
	 * Returns the live list, not a copy: callers append to it and must add to queryTypes at the
	 * same index so the two lists stay parallel.
	 */
	public ArrayList<String> getBacklinks() {
		return backlinks;
	}

	public ArrayList<String> getQueryTypes() {
		return queryTypes;
	}

	@Override
	public String toString() {
		return "wsdlId: " + wsdlId + ", wsdl: " + wsdl + ", provider: " + provider
				+ ", wsName: " + wsName + ", backlinks: " + backlinks
				+ ", queryTypes: " + queryTypes;
	}
}
