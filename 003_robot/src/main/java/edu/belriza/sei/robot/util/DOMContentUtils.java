/*
 * Reads content out of a DOM tree with NodeWalker, which visits a node and all its descendants in
 * document order.
 */
package edu.belriza.sei.robot.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Node;

public class DOMContentUtils {

	/**
	 * All text under the node, in document order.
	 */
	public static String getText(Node node) {
		StringBuffer sb = new StringBuffer();
		NodeWalker walker = new NodeWalker(node);
		while (walker.hasNext()) {
			Node current = walker.nextNode();
			// Only text nodes are joined, with nothing between them, so words from adjacent
			// elements can run together.
			if (current.getNodeType() == Node.TEXT_NODE) {
				sb.append(current.getNodeValue());
			}
		}
		return sb.toString();
	}

	public static boolean hasAttrValue(Node node, String attr, String value) {
		// Non-element nodes have no attribute map and never match; the value comparison ignores
		// case.
		if (node.getAttributes() == null)
			return false;
		Node attrNode = node.getAttributes().getNamedItem(attr);
		return attrNode != null && value.equalsIgnoreCase(attrNode.getNodeValue());
	}

	/**
	 * Adds the absolute address of every a element's href under root, resolved against base.
	 */
	public void getOutlinks(URL base, ArrayList<String> outlinks, Node root) {
		NodeWalker walker = new NodeWalker(root);
		while (walker.hasNext()) {
			Node node = walker.nextNode();
			if (!"a".equalsIgnoreCase(node.getNodeName())
					|| node.getAttributes().getNamedItem("href") == null)
				continue;
			try {
				outlinks.add(new URL(base, node.getAttributes()
						.getNamedItem("href").getNodeValue()).toString());
			} catch (MalformedURLException e) {
				// 丢弃链接
			}
		}
	}
}
