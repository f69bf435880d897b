/*
 * Prints the paragraphs of saved pages that mention a library name. fixParagraph normalises
 * whitespace and is also used by the other extractors. extractParagraph walks a parsed page and
 * prints each p element whose text contains the name, ignoring case. main runs it either over a
 * folder indexed by list line or on a single file.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 段落提取器
 * 
 * 用法：
 * java <folder> <list-file>
 * 
 * folder为保存的文件的位置
 * list-file为我们搜索的类库的名字
 * 
 * 这个文件的功能是将folder下面含有类库相关的语句的段落提取出来
 * 这里参数folder应该对应搜索jar包教程的搜索结果的下载文件夹。
 * 
 */
public class ParagraphExtractor {

	/**
	 * 修理一下段落，去掉多余的空格
	 * 
	 * @param text
	 * @return
	 */
	public static String fixParagraph(String text) {
		StringBuffer sb = new StringBuffer();

		boolean lastIsSpace = true;
		// Each newline becomes a space, and each run of whitespace keeps only its first character.
		// Leading whitespace is dropped because lastIsSpace starts true, and one trailing
		// whitespace character can remain; for example "  a\n\n b " becomes "a b ". A tab or
		// carriage return that starts a run is kept as it is.
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '\n')
				c = ' ';
			if (!Character.isWhitespace(c)) {
				sb.append(c);
				lastIsSpace = false;
			} else if (!lastIsSpace) {
				sb.append(c);
				lastIsSpace = true;
			}
		}
		return sb.toString();
	}

	public static boolean contains(String text, String name) {
		return text.toLowerCase().indexOf(name.toLowerCase()) >= 0;
	}

	/**
	 * 将文件中含有类库相关的语句的段落提取出来
	 * 
	 * @param file
	 * @param name
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static void extractParagraph(File file, String name)
			throws FileNotFoundException, IOException, SAXException {
		System.out.println(file.getCanonicalPath());
		System.out.println(name);
		Node root = DomParser.parse(new FileInputStream(file), "UTF8");
		NodeWalker walker = new NodeWalker(root);
		while (walker.hasNext()) {
			Node node = walker.nextNode();
			if ("p".equalsIgnoreCase(node.getNodeName())) {
				String text = fixParagraph(DOMContentUtils.getText(node));
				if (contains(text, name)) {
					System.out.println("P:");
					System.out.println(text);
				}
			}
		}
	}

	/**
	 * 
	 * 用法：
	 * java <folder> <list-file>
	 * 
	 * folder为保存的文件的位置
	 * list-file为我们搜索的类库的名字
	 * 
	 * 这个文件的功能是将folder下面含有类库相关的语句的段落提取出来
	 * 这里参数folder应该对应搜索jar包教程的搜索结果的下载文件夹。
	 * 
	 * @param args
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static void main(String[] args) throws FileNotFoundException,
			IOException, SAXException {
		if (args.length == 2) {
			File folder = new File(args[0]);
			List<String> names = FileUtils.readLines(new File(args[1]));
			for (int i = 0; i < names.size(); ++i) {
				// Line i of the list pairs with file i.html, and only the first
				// whitespace-separated word of the line is used as the name.
				if (new File(folder, i + ".html").exists()) {
					extractParagraph(new File(folder, i + ".html"), names
							.get(i).split("\\s+")[0]);
				}
			}
		} else if (args.length == 3) {
			// With three arguments the first one is not checked; args[1] is the file and args[2]
			// is the name.
			extractParagraph(new File(args[1]), args[2]);
		} else {
			System.out
					.println("Usage(): <folder> <list-file> | -file < file> <name>");
		}
	}

}
