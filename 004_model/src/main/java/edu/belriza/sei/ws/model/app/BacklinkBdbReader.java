/*
 * Prints the URL and page text of every backlink stored in the given folder, then closes the
 * store.
 */
package edu.belriza.sei.ws.model.app;

import edu.belriza.sei.ws.model.Backlink;
import edu.belriza.sei.ws.model.BacklinkManager;

import java.io.File;
import java.util.Iterator;

public class BacklinkBdbReader {

	
	public static void main(String[] args) {
		
		if (args.length != 1) {
			System.out.println("<bl-bdb-folder>");
			return;
		}

		BacklinkManager bm = new BacklinkManager(new File(args[0]));

		// Walks the cursor in the store's URL key order; shutdown runs only after the loop ends.
		Iterator<Backlink> iter = bm.getIterator();
		while (iter.hasNext()) {
			Backlink bl = iter.next();
			System.out.println("url: " + bl.getUrl());
			System.out.println("page: " +bl.getPage());
		}
	
		bm.shutdown();
		
		System.out.println("Hello World! Finished");

	}
}
