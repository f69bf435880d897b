package edu.belriza.sei.robot.util;

import java.util.Stack;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Depth-first walk in document order over a node and all its descendants.
 */
public class NodeWalker {

	private Stack<Node> nodes = new Stack<Node>();

	// children of the node last returned that are still on the stack
	private int pushed;

	public NodeWalker(Node root) {
		nodes.push(root);
	}

	public boolean hasNext() {
		return !nodes.isEmpty();
	}

	public Node nextNode() {
		Node node = nodes.pop();
		NodeList children = node.getChildNodes();
		// pushed is reset on every nextNode, so skipChildren only ever drops the children of the
		// node just returned.
		pushed = children == null ? 0 : children.getLength();
		// Children are pushed last first, so the first child is popped next and document order is
		// kept.
		for (int i = pushed - 1; i >= 0; i--) {
			nodes.push(children.item(i));
		}
		return node;
	}

	/**
	 * Drops the children of the node last returned, so they are not walked.
	 */
	public void skipChildren() {
		// A second call, or a call before any nextNode, pops nothing because pushed is already 0.
		for (; pushed > 0; pushed--) {
			nodes.pop();
		}
	}
}
