/*
 * For each line of a name list, reads the saved search page i.html, takes its first hit URL and
 * passes it to dealThis with the saved copy of that hit's page. dealThis collects the page's
 * outlinks, downloads up to 20 of those on the same host into a folder named after i, and writes
 * meta.txt, which lists each saved file name with its URL.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.Crawler;
import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;
import edu.belriza.sei.robot.util.DOMContentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 一个jar包或者一个教程，都会有多个第一个搜索到的网页，本程序的功能是，根据第一个网页，获取该子站的所有
 * 页面（最多20页），以及页面列表（和其对应的url）。
 * 
 * 本程序是辅助程序。
 */
public class FirstLinkPrinter {

	public static void dealThis(String name, String url, File file, File folder,
			int id) throws FileNotFoundException, IOException, SAXException {
		if (!file.exists())
			return;
		Node root = DomParser.parse(new FileInputStream(file), "UTF8");

		ArrayList<String> outlinks = new ArrayList<String>();
		DOMContentUtils util = new DOMContentUtils();
		util.getOutlinks(new URL(url), outlinks, root);
		File saveFolder = new File(folder, "" + id);
		URL rootUrl = new URL(url);
		saveFolder.mkdirs();
		ArrayList<String> info = new ArrayList<String>();
		int i = 0;
		// Links ending in .gif, .js or .css are skipped by a case-sensitive check, and only links
		// on the root URL's host are counted.
		for (String outlink : outlinks) {
			if (outlink.endsWith(".gif") || outlink.endsWith(".js") || outlink.endsWith(".css"))
				continue;
			URL u = new URL(outlink);
			if (u.getHost().equals(rootUrl.getHost())) {
				// The meta line and the index are added even when the download fails, so meta.txt
				// may list a file that was never written.
				info.add("" + i + ".html\t" + outlink);
				try {
					String page = new Crawler().retrieve(outlink);
					FileUtils.writeStringToFile(new File(saveFolder, i + ".html"), page);
				} catch (Exception e) {
					System.err.println(e);
				}
				++i;
			}
			// This check runs after each link, so at most 20 same-host links are tried.
			if (i >= 20)
				break;
		}

		FileUtils.writeLines(new File(saveFolder, "meta.txt"), info);
	}

	public static void main(String[] args) throws IOException, SAXException {

		if (args.length != 4) {
			System.out
					.println("Usage: <list> <queryFolder> <destFolder> <saveFolder>");
			return;
		}

		File list = new File(args[0]);
		File queryFolder = new File(args[1]);
		File destFolder = new File(args[2]);
		File saveFolder = new File(args[3]);

		LineIterator iter = FileUtils.lineIterator(list);

		// i counts every line, including lines without a query page, so it stays equal to the
		// zero-based line index.
		int i = 0;
		while (iter.hasNext()) {
			String line = iter.nextLine();
			

			File file = new File(queryFolder, i + ".html");
			
			if (file.exists()) {
				List<String> rUrls = new GoogleParser().parse(DomParser.parse(
						new FileInputStream(file), "UTF8"));

				System.out.println(i + " = " + line);

				if (rUrls.size() > 0) {
					System.out.println(rUrls.get(0));
					dealThis(line, rUrls.get(0), new File(destFolder, i
							+ ".html"), saveFolder, i);
				} else
					System.out.println();
			}
			
			++i;
		}
		iter.close();
	}
}
