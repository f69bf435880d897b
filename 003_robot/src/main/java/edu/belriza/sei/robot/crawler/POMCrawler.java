/*
 * Walks a directory-listing site depth first from a root URL and prints the full URL of each .pom
 * file it links to. main pops a URL, fetches it with Crawler, parses it and hands the tree to
 * collectUrl, which pushes subdirectory links onto the shared stack and prints POM links.
 */
package edu.belriza.sei.robot.crawler;

import edu.belriza.sei.robot.Crawler;
import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.util.NodeWalker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class POMCrawler {
    public static void collectUrl(Node doc, URL parent, Stack<URL> collector) {
	NodeWalker walker = new NodeWalker(doc);
	while (walker.hasNext()) {
	    Node node = walker.nextNode();
	    if ("a".equalsIgnoreCase(node.getNodeName())
		    && node.getAttributes() != null
		    && node.getAttributes().getNamedItem("href") != null) {
		try {
		    String href = node.getAttributes().getNamedItem("href")
			    .getNodeValue();
		    // Skips parent links; main keeps the walk below the starting directory.
		    if (href.startsWith(".."))
			continue;
		    // Links ending in a slash count as directories and are resolved against the page URL,
		    // so href b/ on a page ending in /a/ becomes one ending in /a/b/; other links are
		    // ignored unless they end in .pom.
		    if (href.endsWith("/")) {
			collector.add(new URL(parent, href));
		    } else if (href.endsWith(".pom")) {
			System.out.println("POM: "
				+ (new URL(parent, href)).toString());
		    }
		} catch (MalformedURLException e) {
		}
	    }
	}
    }

    public static void main(String[] args) throws IOException, SAXException {
	if (args.length != 1) {
	    System.err.println("Usage(): <rooUrl>");
	    return;
	}
	Stack<URL> urls = new Stack<URL>();
	urls.add(new URL(args[0]));
	// Depth-first walk: the most recently found directory is fetched next, until the stack is
	// empty. A directory outside the start or seen before is skipped.
	Set<String> seen = new HashSet<String>();
	while (!urls.empty()) {
	    URL url = urls.pop();
	    if (!url.toString().startsWith(args[0]) || !seen.add(url.toString()))
		continue;
	    try {
		Crawler crawler = new Crawler();
		String page = crawler.retrieve(url.toString());
		// retrieve returns null for any status other than 200 and for a failed request; such pages
		// add no links.
		if (page == null)
		    continue;
		Node doc = DomParser.parse(page);
		collectUrl(doc, url, urls);
		
	    } catch(Exception e) {
		System.out.println(e);
	    }
	}
    }
}
