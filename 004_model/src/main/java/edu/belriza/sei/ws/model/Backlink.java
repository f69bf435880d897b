package edu.belriza.sei.ws.model;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

/**
 * A backlink page, keyed by its url.
 */
@Entity
public class Backlink {

	/**
	 * The url is the primary key, so putting another page under the same url replaces it.
	 */
	@PrimaryKey
	private String url;

	private String page;

	// for the store
	Backlink() {
	}

	public Backlink(String url, String page) {
		this.url = url;
		this.page = page;
	}

	public String getUrl() {
		return url;
	}

	public String getPage() {
		return page;
	}
}
