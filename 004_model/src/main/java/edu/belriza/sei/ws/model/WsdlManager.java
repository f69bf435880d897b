/*
 * Keeps WSDL records in a Berkeley DB Java Edition entity store keyed by integer WSDL id. The
 * constructor opens the environment and store, save writes through the primary index, and
 * getIterator walks all records through one cached cursor. shutdown closes cursor, store and
 * environment in that order, as a cursor must close before the store it reads.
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

public class WsdlManager {

	// Closed by shutdown() method.
	private Environment envmnt;

	// Closed by shutdown() method.
	private EntityStore store;

	private PrimaryIndex<Integer, WsdlInfo> pIdx;

	// Closed by shutdown() method.
	private EntityCursor<WsdlInfo> pi_cursor; // cache

	public WsdlManager(File envHome) throws DatabaseException {

		// Open the entity store, creating it if needed.
		EnvironmentConfig envConfig = new EnvironmentConfig();
		StoreConfig storeConfig = new StoreConfig();

		envConfig.setAllowCreate(true);
		storeConfig.setAllowCreate(true);

		envmnt = new Environment(envHome, envConfig);
		store = new EntityStore(envmnt, "EntityStore", storeConfig);

		// Initialize the data access object.
		pIdx = store.getPrimaryIndex(Integer.class, WsdlInfo.class);
	}

	/**
	 * Inserts the record or replaces one already stored under the same id.
	 */
	public void save(WsdlInfo entity) {
		pIdx.put(entity);
	}

	public Iterator<WsdlInfo> getIterator() {
		// Opened once and reused, so repeated calls share a single cursor that stays open until
		// shutdown.
		if (pi_cursor == null) {
			pi_cursor = pIdx.entities();
		}
		return pi_cursor.iterator();
	}

	/**
	 * Close the store and environment.
	 * @throws DatabaseException 
	 */
	public void shutdown() throws DatabaseException {

		if (pi_cursor != null) {
			pi_cursor.close();
		}
		
		store.close();
		envmnt.close();
	}

	public static void main(String[] args) {

		 // Writes one sample record with id 1 into a store under the relative directory test, then
		 // prints every stored record.
		 WsdlInfo entity = new WsdlInfo();
		 entity.setWsdlId(1);
		 entity.setWsdl("http://www.baidu.com");
		 entity.setProvider("http://www.baidu.com");
		 entity.setWsName("baidu");
		 entity.getBacklinks().add("test");
		 entity.getQueryTypes().add("test");
		 
		WsdlManager bdb = new WsdlManager(new File("test"));
		bdb.save(entity);

		Iterator<WsdlInfo> i = bdb.getIterator();
		while (i.hasNext()) {
			System.out.println(i.next());
		}
		
		bdb.shutdown();
	}
	
}
