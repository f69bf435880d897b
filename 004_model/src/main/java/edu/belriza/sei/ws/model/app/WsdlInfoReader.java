/*
 * Prints every WSDL record stored in the given folder, in id order, then closes the store.
 */
package edu.belriza.sei.ws.model.app;

import edu.belriza.sei.ws.model.WsdlInfo;
import edu.belriza.sei.ws.model.WsdlManager;

import java.io.File;
import java.util.Iterator;

public class WsdlInfoReader {

	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("<wsdl-info-folder>");
			return;
		}

		WsdlManager wm = new WsdlManager(new File(args[0]));
		
		Iterator<WsdlInfo> iter = wm.getIterator();
		
		while (iter.hasNext()) {
			// Each record is printed with its own toString.
			System.out.println(iter.next());
		}
		
		wm.shutdown();
	}

}
