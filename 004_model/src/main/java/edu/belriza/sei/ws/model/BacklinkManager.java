/*
 * Stores and looks up backlink pages in a Berkeley DB Java Edition entity store keyed by URL
 * string. The constructor opens the environment and store, save and get go through the primary
 * index, and getIterator walks all entities through one cached cursor. shutdown must be called
 * last so cursor, store and environment close in that order.
 */
package edu.belriza.sei.ws.model;

import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.StoreConfig;

import java.io.File;
import java.util.Iterator;

public class BacklinkManager {

	// Closed by shutdown() method.
	private Environment envmnt;

	// Closed by shutdown() method.
	private EntityStore store;

	private PrimaryIndex<String, Backlink> pIdx;

	// Closed by shutdown() method.
	private EntityCursor<Backlink> pi_cursor; // cache

	public BacklinkManager(File envHome) throws DatabaseException {

		// Open the entity store, creating it if needed.
		EnvironmentConfig envConfig = new EnvironmentConfig();
		StoreConfig storeConfig = new StoreConfig();

		envConfig.setAllowCreate(true);
		storeConfig.setAllowCreate(true);

		envmnt = new Environment(envHome, envConfig);
		store = new EntityStore(envmnt, "EntityStore", storeConfig);

		// Initialize the data access object.
		pIdx = store.getPrimaryIndex(String.class, Backlink.class);
	}

	/**
	 * put inserts the entity or replaces the one already stored under the same URL key.
	 */
	public void save(Backlink entity) {
		pIdx.put(entity);

	}

	/**
	 * Returns the stored page text for the URL, or null when no backlink has that key.
	 */
	public String get(String url) {
		Backlink bl = pIdx.get(url);
		if (bl != null) {
			return bl.getPage();
		}
		return null;
	}

	public Iterator<Backlink> getIterator() {
		// The cursor is opened on first call and reused afterward, so it stays open until
		// shutdown.
		if (pi_cursor == null) {
			pi_cursor = pIdx.entities();
		}
		return pi_cursor.iterator();
	}

	/**
	 * Close the store and environment.
	 */
	public void shutdown() {

		if (pi_cursor != null) {
			pi_cursor.close();
		}

		store.close();
		envmnt.close();
	}

	public static void main(String[] args) {
	}

}
