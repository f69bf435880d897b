/*
 * Copies HTML pages from a dump file into the backlink store, keyed by page URL.
 */
package edu.belriza.sei.ws.model.app;

import edu.belriza.sei.ws.model.Backlink;
import edu.belriza.sei.ws.model.BacklinkManager;

import java.io.File;
import java.io.IOException;

public class BacklinkBdbWriter {

	public static void main(String[] args) throws IOException {

		if (args.length != 2) {
			System.out.println("<nutch dump file> <bl-bdb-folder>");
			return;
		}

		DumpPageLoader loader = new DumpPageLoader(new File(args[0]));

		loader.load();

		BacklinkManager bm = new BacklinkManager(new File(args[1]));

		
		DumpPageLoader.Page page = null;
		int i = 0;
		// next returns null at end of input, ending the loop; only HTML pages are saved and
		// counted, and a repeated URL keeps its last page.
		while ((page = loader.next()) != null) {
			if (page.isHtml()) {
				System.out.println(i++ + "\t" + page.getUrl());
				bm.save(new Backlink(page.getUrl(), page.getPage()));
			}
		}
		loader.close();
		bm.shutdown();

		System.out.println("Hello World! Finished");

	}

}
