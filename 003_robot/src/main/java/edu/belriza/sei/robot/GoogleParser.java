/*
 * Pulls result links out of a parsed search result page. parse walks every node from root and
 * keeps the href of each h3 whose class attribute matches "r" and whose first child is an a
 * element, in document order. hasNoResult reports whether any div with class "e" appears.
 */
package edu.belriza.sei.robot;

import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class GoogleParser {
    /**
     * Only the first child is examined, so an h3 whose link is preceded by a whitespace text node
     * is not a hit.
     */
    protected boolean isResultNode(Node node) {
	if ("h3".equalsIgnoreCase(node.getNodeName())
		&& DOMContentUtils.hasAttrValue(node, "class", "r")
		&& node.getChildNodes() != null
		&& "a".equalsIgnoreCase(node.getChildNodes().item(0)
			.getNodeName()))
	    return true;
	return false;
    }

    public boolean hasNoResult(Node root) {
	NodeWalker walker = new NodeWalker(root);
	while (walker.hasNext()) {
	    Node node = walker.nextNode();
	    if ("div".equalsIgnoreCase(node.getNodeName())
		    && DOMContentUtils.hasAttrValue(node, "class", "e")) {

		return true;
	    }
	}
	return false;
    }

    public List<String> parse(Node root) {
	List<String> res = new ArrayList<String>();
	NodeWalker walker = new NodeWalker(root);
	while (walker.hasNext()) {
	    Node node = walker.nextNode();
	    if (isResultNode(node)) {
		String url = node.getChildNodes().item(0).getAttributes()
			.getNamedItem("href").getNodeValue();
		res.add(url);
	    }
	}
	return res;
    }
}
