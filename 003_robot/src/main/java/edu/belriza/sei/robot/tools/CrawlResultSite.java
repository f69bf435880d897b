/*
 * For each .html page in the second directory, prints its path, then every link whose anchor text
 * mentions javadoc, api, info or license, then a blank line. The page of the same file name in the
 * first directory is read and parsed as well.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;
import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CrawlResultSite {
    public static void printOutlinks(Node root) {
	NodeWalker walker = new NodeWalker(root);
	while (walker.hasNext()) {
	    Node node = walker.nextNode();

	    if ("a".equalsIgnoreCase(node.getNodeName())
		    && node.getAttributes().getNamedItem("href") != null) {
		String url = node.getAttributes().getNamedItem("href")
			.getNodeValue();
		// Anchor text is lowercased and searched for substrings, so "API Docs" matches and so does
		// any word containing "api", such as "rapid"; each hit prints href, a tab and the anchor.
		String anchor = DOMContentUtils.getText(node).toLowerCase();
		if (anchor.indexOf("javadoc")>=0 || 
		    anchor.indexOf("api")>=0 || 
		    anchor.indexOf("info")>=0 ||
		    anchor.indexOf("license")>=0) {
		    System.out.println(url +"\t"+anchor);
		}
	    }
	}
    }

    public static void main(String[] args)
	    throws IOException, SAXException {
	if (args.length < 2) {
	    System.out.println("Usage(): <queryResultDir> <saveResultDir>");
	    return;
	}

	File queryResultFolder = new File(args[0]);
	File inputFolder = new File(args[1]);

	File[] files = inputFolder.listFiles();
	for (File file : files) {
	    if (!file.getName().endsWith(".html"))
		continue;
	    // Pages are paired by file name: x.html in the second directory goes with x.html in the
	    // first.
	    String queryResultPage = FileUtils.readFileToString(new File(
		    queryResultFolder, file.getName()));
	    new GoogleParser().parse(DomParser
		    .parse(queryResultPage));

	    String fileContent = FileUtils.readFileToString(file);
	    Node root = DomParser.parse(fileContent);

	    System.out.println(file.getAbsolutePath());

	    printOutlinks(root);
	    System.out.println();
	}
    }
}
