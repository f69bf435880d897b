/*
 * Returns the text of the first body element met when walking from root, or null when the tree has
 * none.
 */
package edu.belriza.sei.robot;

import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import org.w3c.dom.Node;

public class InfoParser {
    public String parse(Node root) {
	NodeWalker walker = new NodeWalker(root);
	while (walker.hasNext()) {
	    Node node = walker.nextNode();
	    if ("body".equalsIgnoreCase(node.getNodeName())) {
		return DOMContentUtils.getText(node);
	    }
	}
	return null;
    }
}
