/*
 * Guesses a component's license from its page. Names starting with commons or excalibur are
 * answered at once; otherwise the first p, li or text node with a usable mention decides. A phrase
 * of the form "under ... license" yields the words between the two, and any other text containing
 * "license" yields the first licenseList entry it contains. main runs this over a list of saved
 * pages and prints each license found with a hit ratio.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.w3c.dom.Node;

public class LicenseExtractor {

	String[] licenseList = new String[] { "bsd license", "lgpl", "gpl",
			"lesser general public license", "general public license",
			"apache license", "apache software license", "xerces license",
			"xalan license", "server license", "mit license",
			"jython license", "third party license", "bsd license",
			"mozilla public license", "creative commons attribution",
			"common public license", "cryptix general license", };

	public String extractLicense(String name, Node root) {

		// These prefixes return without reading root, so root may be null for them.
		if (name.startsWith("commons")) {
			return "Apache License";
		} else if (name.startsWith("excalibur")) {
			return "Apache License";
		}

		Pattern namePattern1 = Pattern.compile(".*under.*license.*",
				Pattern.CASE_INSENSITIVE);

		NodeWalker walker = new NodeWalker(root);
		while (walker.hasNext()) {
			Node node = walker.nextNode();
			if ("p".equalsIgnoreCase(node.getNodeName())
					|| "li".equalsIgnoreCase(node.getNodeName())
					|| node.getNodeType() == Node.TEXT_NODE) {
				String text = ParagraphExtractor.fixParagraph(DOMContentUtils.getText(node))
						.toLowerCase().replaceAll("-", " ");
				Matcher matcher = namePattern1.matcher(text);
				if (matcher.matches()) {
					// bpos lies just after the first "under", and end lies just after the first
					// "license" that follows it; the regex ensures such a "license" exists. For
					// "released under the apache license, version 2", this returns "the apache
					// license".
					int bpos = text.indexOf("under") + "under".length();
					int end = text.indexOf("license", bpos) + "license".length();
					// When "license" ends the text, end equals the length and the rest from bpos
					// is taken.
					if (end >= text.length())
						return text.substring(bpos).trim();
					return text.substring(bpos, end).trim();
				} else if (text.indexOf("license") >= 0) {
					// The first entry in list order wins, so longer names such as "lgpl" come
					// before the names they contain.
					for (String li : licenseList) {
						if (text.indexOf(li) >= 0)
							return li;
					}
				}
			}
		}

		// Null means that no p, li or text node mentioned a license.
		return null;
	}

	public Node makeDOMTree(File file) {
		try {
			return DomParser.parse(new FileInputStream(file), "UTF8");
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.out.println("Usage: <list> <saveResultDir> <saveSiteDir>");
			return;
		}
		File list = new File(args[0]);
		File saveResultDir = new File(args[1]);

		LineIterator iter = FileUtils.lineIterator(list);

		int i = 0;
		int findDefine = 0;
		int findLicense = 0;
		int findMaybe = 0;

		while (iter.hasNext()) {
			String name = iter.nextLine();
			File root = new File(saveResultDir, i + ".html");
			// i.html.r is preferred over i.html. i is raised before the existence check, so it
			// counts every list line and ends as their number.
			if (new File(saveResultDir, i + ".html.r").exists())
				root = new File(saveResultDir, i + ".html.r");
			++i;

			if (!root.exists())
				continue;

			System.out.println("name: " + name);

			LicenseExtractor finder = new LicenseExtractor();

			Node domTree = finder.makeDOMTree(root);
			String license = finder.extractLicense(name, domTree);
			if (license != null) {
				findLicense++;
				System.out.println(license);
			}
			
		}
		iter.close();

		System.out.println("i = " + i);
		System.out.println("findDefine = " + findDefine + ", " + (findDefine * 1.0 / i));
		System.out.println("findLicense = " + findLicense + ", " + (findLicense * 1.0 / i));
		System.out.println("findMaybe = " + findMaybe + ", " + (findMaybe * 1.0 / i));
		System.out.println();
	}

}
