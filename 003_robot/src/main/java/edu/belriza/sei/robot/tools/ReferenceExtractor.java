/*
 * Walks every DOM node under root and sorts each anchor element that has an href into one of four
 * keys by its lower-cased link text, resolving the href against the page URL. The returned map
 * always holds the page URL under root as well. An href that cannot be resolved is dropped.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * 提取相关页面
 */
public class ReferenceExtractor {
	/**
	 * 提取文档中的相关链接
	 * 
	 * @param root
	 * @param ru
	 * @return
	 */
	public Map<String, URL> extract(Node root, URL ru) {
		NodeWalker walker = new NodeWalker(root);
		Map<String, URL> ret = new HashMap<String, URL>();
		ret.put("root", ru);
		while (walker.hasNext()) {
			Node node = walker.nextNode();
			// 不是<a>标签或者没有链接文件,放过
			if (!"a".equalsIgnoreCase(node.getNodeName())
					|| node.getAttributes().getNamedItem("href") == null)
				continue;
			String url = node.getAttributes().getNamedItem("href").getNodeValue();
			String anchor = DOMContentUtils.getText(node).toLowerCase();

			// The checks run in this order, so link text containing both javadoc and api is stored
			// only under javadoc. A later match for the same key replaces an earlier one.
			if (anchor.indexOf("javadoc") >= 0) {
				try {
					ret.put("javadoc", new URL(ru, url));
				} catch (MalformedURLException e) {
					;// 丢弃链接

				}
			} else if (anchor.indexOf("api") >= 0) {
				try {
					ret.put("api", new URL(ru, url));
				} catch (MalformedURLException e) {
					;// 丢弃链接

				}
			} else if (anchor.indexOf("info") >= 0) {
				try {
					ret.put("info", new URL(ru, url));
				} catch (MalformedURLException e) {
					;// 丢弃链接

				}
			} else if (anchor.indexOf("license") >= 0) {
				try {
					ret.put("license", new URL(ru, url));
				} catch (MalformedURLException e) {
					;// 丢弃链接

				}// if license
			}
		}// while
		return ret;
	}
}
