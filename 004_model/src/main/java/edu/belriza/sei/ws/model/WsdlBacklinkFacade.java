/*
 * Joins each stored WSDL record with the pages of its backlinks, reading from two separate
 * Berkeley DB stores. Callers loop on hasNext and next, which walk the WSDL cursor and look up
 * every backlink URL in the backlink store, then call shutdown once to close both.
 */
package edu.belriza.sei.ws.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class WsdlBacklinkFacade {

	private BacklinkManager blManager;
	private WsdlManager wsdlManager;

	private Iterator<WsdlInfo> wsdls;

	public WsdlBacklinkFacade(File wsdlEnvFolder, File backlinkEnvFolder) {

		wsdlManager = new WsdlManager(wsdlEnvFolder);
		blManager = new BacklinkManager(backlinkEnvFolder);

		wsdls = wsdlManager.getIterator();
	}

	public boolean hasNext() {
		return wsdls.hasNext();
	}

	public WsdlAndBacklinks next() {

		WsdlInfo wsdlInfo = wsdls.next();

		ArrayList<String> backlinkPages = new ArrayList<String>();

		// Pages are added in backlink order, so the two lists stay index-aligned; a URL with no
		// stored page adds null.
		for (String bl : wsdlInfo.getBacklinks()) {
			backlinkPages.add(blManager.get(bl));
		}

		return new WsdlAndBacklinks(wsdlInfo, backlinkPages);
	}

	public void shutdown() {
		blManager.shutdown();
		wsdlManager.shutdown();
	}

	public static void main(String[] args) {

		if (args.length != 2) {
			System.out.println("<wsdl-bdb-folder> <bl-bdb-folder>");
			return;
		}

		WsdlBacklinkFacade facade = new WsdlBacklinkFacade(new File(args[0]),
				new File(args[1]));

		int count = 0;
		long start = System.currentTimeMillis();
		while (facade.hasNext()) {
			WsdlAndBacklinks info = facade.next();
			System.out.println(count++ + "\t" + info.getWsdl());
		}

		long end = System.currentTimeMillis();

		facade.shutdown();
		
		System.out.println("Finished, count = " + count);
		// Integer division truncates to whole seconds, so 2500 ms prints as 2s.
		System.out.println("time = " + (end-start)/ 1000 + "s");
	}
}
