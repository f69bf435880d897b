/*
 * Builds WSDL records from a WSDL parameter file, merges backlink relations from a tab-separated
 * file into them, and saves the result to a Berkeley DB store. Records live in an id-keyed map
 * until every relation is merged, and the store is opened only afterward.
 */
package edu.belriza.sei.ws.model.app;

import edu.belriza.sei.robot.ws.WsdlParam;
import edu.belriza.sei.ws.model.WsdlInfo;
import edu.belriza.sei.ws.model.WsdlManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class WsdlInfoWriter {

	public static void main(String[] args) throws IOException {
		
		if (args.length != 3) {
			System.out.println("<wsdlInfo file> <wsdl-bl-relation file> <output-bdb-folder>");
			return;
		}

		File wsdlFile = new File(args[0]);
		
		ArrayList<WsdlParam> wsdls = WsdlParam.load(wsdlFile);
		Map<Integer, WsdlInfo> resultsWsdl = new HashMap<Integer, WsdlInfo>();

		for (WsdlParam wsdlP : wsdls) {
			WsdlInfo wsdl = new WsdlInfo();
			wsdl.setWsdlId(Integer.parseInt(wsdlP.getId()));
			wsdl.setWsdl(wsdlP.getWsdl());
			wsdl.setWsName(wsdlP.getName());
			wsdl.setProvider(wsdlP.getProvider());
			// A repeated id replaces the earlier record in the map.
			resultsWsdl.put(wsdl.getWsdlId(), wsdl);
		}
		
		System.out.println("num. of wsdl load from file is " + wsdls.size());

		// Merge start
		LineIterator iter = FileUtils.lineIterator(new File(args[1]));
		int i = 0;
		while (iter.hasNext()) {
			String[] relation = iter.nextLine().split("\t");
			// Each line holds id, query type and backlink URL; this length check runs only when
			// assertions are enabled.
			assert (relation.length == 3);
			System.out.println("" + i++ + "\t" + Integer.parseInt(relation[0]));
			WsdlInfo info = resultsWsdl.get(Integer.parseInt(relation[0]));

			// Backlinks and query types are parallel lists: entry i of query types is a
			// comma-terminated list of types for backlink i, so relations 7/q1/U, 7/q1/U, 7/q2/U
			// give one backlink U with types q1,q2,.
			if (info != null && relation[2].startsWith("http")) {
				int index = info.getBacklinks().indexOf(relation[2]);
				if (index < 0) {
					info.getBacklinks().add(relation[2]);
					info.getQueryTypes().add(relation[1] + ",");
				} else {
					if (info.getQueryTypes().get(index).indexOf(relation[1]) < 0) {
						info.getQueryTypes().set(index,
								info.getQueryTypes().get(index).concat(relation[1] + ","));
					}
				}
			}
		}
		iter.close();
		// Merge finish

		// Save the merged records in Bdb
		WsdlManager wm = new WsdlManager(new File(args[2]));
		
		for (Map.Entry<Integer, WsdlInfo> item : resultsWsdl.entrySet()) {
			wm.save(item.getValue());
		}
		
		wm.shutdown();
		System.out.println("Hello World! Finished!");
		
	}
	
}
