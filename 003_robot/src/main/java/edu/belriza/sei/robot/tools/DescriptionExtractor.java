/*
 * Checks a saved page for a sentence that defines a component name and for license mentions, and
 * tallies the hits over a list of names. extractDescription walks the page and records matches in
 * the public flags findDefine, findLicense and maybe; main builds a fresh instance per name, so
 * each name starts with all flags false.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DescriptionExtractor {
    public boolean findDefine;
    public boolean findLicense;
    public boolean maybe;

    /**
     * Returns text when two adjacent words joined equal the name, ignoring case, and the next word
     * ends in s or ed; otherwise null. For name "commonsio", "commons io provides streams" matches
     * on commons+io and provides.
     */
    public String ngramNameMatching(String text, String name) {
	String[] words = text.split("\\s+");
	int len = words == null ? 0 : words.length;
	for (int i = 0; i < len - 2; i++) {
	    if (name.equalsIgnoreCase(words[i] + words[i + 1])
		    && (words[i + 2].endsWith("s") || words[i + 2]
			    .endsWith("ed")))
		return text;
	}
	return null;
    }

    public void extractDescription(String name, File file) {
	if (!file.exists())
	    return;
	try {
	    System.out.println(file.getCanonicalPath());

	    // The name is matched literally, but a hyphen in it matches any whitespace run in the text,
	    // so "foo-bar" matches "foo bar".
	    String regex = Pattern.quote(name).replace("-", "\\E\\s+\\Q");
	    // The name must be followed by whitespace and then is, a word containing s, or a word
	    // containing ed.
	    Pattern namePattern1 = Pattern.compile(".*" + regex + "\\s+is.*",
		    Pattern.CASE_INSENSITIVE);
	    Pattern namePattern2 = Pattern.compile(".*" + regex
		    + "\\s+[^ \t]*s.*", Pattern.CASE_INSENSITIVE);
	    Pattern namePattern3 = Pattern.compile(".*" + regex
		    + "\\s+[^ \t]*ed.*", Pattern.CASE_INSENSITIVE);

	    Node root = DomParser.parse(new FileInputStream(file), "UTF8");
	    NodeWalker walker = new NodeWalker(root);
	    boolean firstParagraph = true;
	    boolean first = true;
	    while (walker.hasNext()) {
		Node node = walker.nextNode();
		if ("p".equalsIgnoreCase(node.getNodeName())
			|| "li".equalsIgnoreCase(node.getNodeName())
			|| node.getNodeType() == Node.TEXT_NODE) {

		    String text = ParagraphExtractor.fixParagraph(
			    DOMContentUtils.getText(node)).toLowerCase()
			    .replaceAll("-", " ");
		    
		    // match name is|V|Ved
		    if ((namePattern1.matcher(text).matches()
			    || namePattern2.matcher(text).matches()
			    || namePattern3.matcher(text).matches()) && first) {
			first = false;
			System.out.println("Define: " + text);
			findDefine = true;
			maybe = true;
			walker.skipChildren();
		    } else if (ngramNameMatching(text, name) != null && first) {
			System.out.println("Define: " + text);
			findDefine = true;
			first = false;
			walker.skipChildren();
		    }

		    // The license check is separate from the definition check and runs on every such node,
		    // so one page can print several License lines.
		    if (ParagraphExtractor.contains(text, "license")) {
			System.out.println("License: " + text);
			findLicense = true;
		    }
		}

		// Only the first p element is judged: more than 200 characters marks the page as a
		// possible description.
		if ("p".equalsIgnoreCase(node.getNodeName()) && firstParagraph) {
		    String text = ParagraphExtractor.fixParagraph(
			    DOMContentUtils.getText(node)).toLowerCase();
		    if (text.length() > 200) {
			System.out.println("Maybe: " + text);
			maybe = true;
		    }
		    firstParagraph = false;
		}
	    }
	} catch (Exception e) {
	    System.err.println(e);
	}
    }

    public static void main(String[] args) throws IOException, SAXException {
	if (args.length < 3) {
	    System.out.println("Usage: <list> <saveResultDir> <saveSiteDir>");
	    return;
	}
	File list = new File(args[0]);
	File saveResultDir = new File(args[1]);
	File saveSiteDir = new File(args[2]);
	LineIterator iter = FileUtils.lineIterator(list);
	int i = 0;
	int findDefine = 0;
	int findLicense = 0;
	int findMaybe = 0;

	while (iter.hasNext()) {
	    boolean findD = false;
	    boolean findL = false;
	    String name = iter.nextLine();
	    System.out.println(name);
	    File root = new File(saveResultDir, i + ".html");
	    // The i-th name, counting from zero, pairs with <i>.html, or with <i>.html.r when a
	    // redirect target was saved for it.
	    if (new File(saveResultDir, i + ".html.r").exists()) {
		root = new File(saveResultDir, i + ".html.r");
	    }

	    DescriptionExtractor finder = new DescriptionExtractor();
	    finder.extractDescription(name, root);
	    if (finder.findDefine) {
		findD = true;
	    }
	    if (finder.findLicense) {
		findL = true;
	    }

	    File thisSave = new File(saveSiteDir, "" + (i++));
	    // Names without a saved site directory also count toward findMaybe and, when neither a
	    // definition nor a maybe turned up, print name and file to standard error.
	    if (!thisSave.exists()) {
		if (findD)
		    findDefine++;
		if (!findD && !finder.maybe) {
		    System.err.println("name: " + name);
		    System.err.println(root.getAbsolutePath());
		}
		if (findL)
		    findLicense++;
		if (finder.maybe)
		    findMaybe++;
		continue;
	    }

	    if (findD)
		findDefine++;
	    if (findL)
		findLicense++;
	    System.out.println();
	}
	iter.close();
	System.out.println("i = " + i);
	System.out.println("findDefine = " + findDefine
		+ ", " + (findDefine * 1.0 / i));
	System.out.println("findLicense = " + findLicense 
		+ ", " + (findLicense * 1.0 / i));
	System.out.println("findMaybe = " + findMaybe 
		+ ", " + (findMaybe * 1.0 / i));
	System.out.println();
    }
}
