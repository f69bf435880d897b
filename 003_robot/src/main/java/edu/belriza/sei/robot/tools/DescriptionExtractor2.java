/*
 * Finds short paragraphs that describe a named component in saved HTML pages, and builds a
 * ComponentInfoModel from them with a license, an API location and tags. main maps each list line
 * i to a saved search page, whose first hit becomes the root URL, and to the pages that findFiles
 * returns for i. extract keeps the two best paragraphs of each page from extractDescription, takes
 * license and API links from the first page only, and tags all the kept text together. Results are
 * written in the order of a second list, followed by hit ratios.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;
import edu.belriza.sei.robot.util.DOMContentUtils;
import edu.belriza.sei.robot.util.NodeWalker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DescriptionExtractor2 {

	private TagExtractor tagExtractor;
	private LicenseExtractor licenseExtractor;
	private ReferenceExtractor refeExtractor;
	private Map<String, String> nameVsUrl;

	public DescriptionExtractor2(TagExtractor tagExtractor,
			LicenseExtractor licenseExtractor, ReferenceExtractor refeExtractor) {
		this.tagExtractor = tagExtractor;
		this.licenseExtractor = licenseExtractor;
		this.refeExtractor = refeExtractor;
		this.nameVsUrl = new HashMap<String, String>();
	}
	
	/**
	 * Keys are the second tab-separated column and values are the first. A line without a tab
	 * throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
	 */
	public void loadNameUrlMap(File file) throws IOException {
		LineIterator iter = FileUtils.lineIterator(file);
		while (iter.hasNext()) {
			String line = iter.nextLine();
			String[] info = line.split("\t");
			nameVsUrl.put(info[1], info[0]);
		}
		iter.close();
	}

	/**
	 * Accepts 50 to 500 characters that contain a comma or a period, where at most a quarter of
	 * the characters fall outside a to z, spaces and digits included. For 100 characters, 25 such
	 * characters give 0.25 and pass, while 26 fail.
	 */
	public boolean couldBeParagraph(String text) {
		if (text.length() < 50 || text.length() > 500)
			return false;
		if (text.indexOf(",") < 0 && text.indexOf(".") < 0)
			return false;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// only lowercase letters are not counted
			if (c >= 'a' && c <= 'z')
				continue;
			count++;
		}
		if (count * 1.0 / text.length() > 0.25)
			return false;

		return true;
	}

	/**
	 * Returns the whole text when two adjacent words, joined together, equal the name ignoring
	 * case and the next word ends in "s" or "ed"; otherwise it returns null. For name "foobar",
	 * "foo bar provides x" matches. Text with fewer than three words never matches.
	 */
	public String ngramNameMatching(String text, String name) {
		String[] words = text.split("\\s+");
		int len = words == null ? 0 : words.length;
		for (int i = 0; i < len - 2; i++) {
			if (name.equalsIgnoreCase(words[i] + words[i + 1])) {
				if (words[i + 2].endsWith("s") || words[i + 2].endsWith("ed")) {
					return text;
				}
			}
		}
		return null;
	}

	/**
	 * Collects paragraphs that mention the name, ranked by how they mention it.
	 * Hyphens in the name match any whitespace.
	 */
	public Description[] extractDescription(String name, Node root) {

		ArrayList<Description> results = new ArrayList<Description>();
		// posMap gives each stored text its index in results, so a text met again keeps one entry
		// with the highest score it earned.
		Map<String, Integer> posMap = new HashMap<String, Integer>();

		// The name is matched literally, but each hyphen in it matches \s+, which is why the text
		// below gets its hyphens replaced by spaces.
		String regex = Pattern.quote(name).replace("-", "\\E\\s+\\Q");
		Pattern namePattern1 = Pattern.compile(".*" + regex + "\\s+is .*",
				Pattern.CASE_INSENSITIVE);
		Pattern namePattern2 = Pattern.compile(".*" + regex + "\\s+[^ \t]*s .*",
				Pattern.CASE_INSENSITIVE);
		Pattern namePattern3 = Pattern.compile(".*" + regex
				+ "\\s+[^ \t]*ed .*", Pattern.CASE_INSENSITIVE);

		NodeWalker walker = new NodeWalker(root);
		String firstParagraph = null;
		while (walker.hasNext()) {
			Node node = walker.nextNode();
			if ("p".equalsIgnoreCase(node.getNodeName())
					|| "li".equalsIgnoreCase(node.getNodeName())
					|| node.getNodeType() == Node.TEXT_NODE) {
				String realText = ParagraphExtractor.fixParagraph(DOMContentUtils.getText(node));
				String text = realText.toLowerCase().replaceAll("-", " ");
				// The tests run in the order of scores 6, 4 and 3, then 5 for the n-gram form, and
				// a node takes only the first test it passes.
				if (namePattern1.matcher(text).matches()
						&& couldBeParagraph(text)) {
					if (posMap.containsKey(realText)) {
						if (results.get(posMap.get(realText)).getScore() < 6) {
							results.get(posMap.get(realText)).setScore(6);
						}
					} else {
						posMap.put(realText, results.size());
						results.add(new Description(realText, 6));
					}
					walker.skipChildren();
				} else if (namePattern2.matcher(text).matches()
						&& couldBeParagraph(text)) {
					if (posMap.containsKey(realText)) {
						if (results.get(posMap.get(realText)).getScore() < 4) {
							results.get(posMap.get(realText)).setScore(4);
						}
					} else {
						posMap.put(realText, results.size());
						results.add(new Description(realText, 4));
					}
					walker.skipChildren();
				} else if (namePattern3.matcher(text).matches()
						&& couldBeParagraph(text)) {
					if (posMap.containsKey(realText)) {
						if (results.get(posMap.get(realText)).getScore() < 3) {
							results.get(posMap.get(realText)).setScore(3);
						}
					} else {
						posMap.put(realText, results.size());
						results.add(new Description(realText, 3));
					}
					walker.skipChildren();
				} else if (ngramNameMatching(text, name) != null
						&& couldBeParagraph(text)) {
					if (posMap.containsKey(realText)) {
						if (results.get(posMap.get(realText)).getScore() < 5) {
							results.get(posMap.get(realText)).setScore(5);
						}
					} else {
						posMap.put(realText, results.size());
						results.add(new Description(realText, 5));
					}
					walker.skipChildren();
				}

				// The first p that passes couldBeParagraph is kept whether or not it mentions the
				// name. Below, it is added with score 2 only when fewer than three paragraphs
				// matched, and any higher score it already has is kept.
				if ("p".equalsIgnoreCase(node.getNodeName())
						&& couldBeParagraph(text) && firstParagraph == null) {
					firstParagraph = realText;
				}
			}
		}
		
		if (results.size() < 3 && firstParagraph != null) {
			if (posMap.containsKey(firstParagraph)) {
				if (results.get(posMap.get(firstParagraph)).getScore() < 2) {
					results.get(posMap.get(firstParagraph)).setScore(2);
				}
			} else {
				posMap.put(firstParagraph, results.size());
				results.add(new Description(firstParagraph, 2));
			}
		}
		
		Description[] descriptions = results.toArray(new Description[results.size()]);

		// Sorts by descending score; Arrays.sort on objects is stable, so paragraphs with equal
		// scores keep document order.
		Arrays.sort(descriptions, new Comparator<Description>() {
			@Override
			public int compare(Description arg0, Description arg1) {
				 return -(arg0.getScore() - arg1.getScore());
			}
		});
		
		return descriptions;
	}

	/**
	 * Any failure, including a missing file, is printed and gives null.
	 */
	public Node makeDOMTree(File file) {
		try {
			return DomParser.parse(new FileInputStream(file), "UTF8");
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}

	public ComponentInfoModel extract(File[] files, String name, URL rootUrl) {
		ComponentInfoModel ret = new ComponentInfoModel(name);
		
		String allText = "";

		for (int i = 0; i < files.length; ++i) {
			Node domTree = makeDOMTree(files[i]);
			Description[] descriptions = extractDescription(name, domTree);

			for (int j = 0; j < descriptions.length && j < 2; ++j) {
				allText += descriptions[j];
				allText += " ";
				// Descriptions from the first file get rootUrl; those from later files get
				// nameVsUrl's value for the file name, or null.
				if (i == 0)
					ret.addDescription(descriptions[j].getText(), rootUrl.toString());
				else
					ret.addDescription(descriptions[j].getText(), nameVsUrl.get(files[i].getName()));
			}
			
			// findFiles puts the main page first; a javadoc link is preferred over an api link.
			if (i == 0) {
				String license = licenseExtractor.extractLicense(name, domTree);
				ret.setLicense(license);
	
				Map<String, URL> refe = refeExtractor.extract(domTree, rootUrl);
				if (refe.get("javadoc") != null)
					ret.setApiLocation(refe.get("javadoc").toString());
				else if (refe.get("api") != null)
					ret.setApiLocation(refe.get("api").toString());
				ret.setLocation(rootUrl.toString());
			}
		}
		
		Map<String, Double> tags = tagExtractor.extractTags(allText);
		Map.Entry<String, Double>[] words = tagExtractor.headTags(tags);
		ret.setTags(words);
		return ret;
	}

	/**
	 * id.html.r, or else id.html, comes first, followed by every file named id.html.r.* in
	 * listFiles order. Because the prefix holds ".html", id 1 never picks up 11.html.r.0.
	 */
	public static File[] findFiles(File folder, int id) {
		ArrayList<File> files = new ArrayList<File>();
		if (new File(folder, id+".html.r").exists())
			files.add(new File(folder, id+".html.r"));
		else if (new File(folder, id+".html").exists())
			files.add(new File(folder, id+".html"));
		File[] ffs = folder.listFiles();
		for (File file : ffs) {
			if (file.getName().startsWith(""+id+".html.r.")) {
				files.add(file);
			}
		}
		return files.toArray(new File[files.size()]);
	}
	
	/**
	 * The arguments, in order, are the name list, the folder of saved search pages, the folder of
	 * saved component pages, the tag training file, the list giving output order, and the file for
	 * loadNameUrlMap.
	 */
	public static void main(String[] args) throws Exception, SAXException {
		if (args.length < 6) {
			System.out
					.println("Usage: <jar-org-list> <saveQueryDir> <saveResultDir> <tagTrainingFile> <jar-list> <nameUrlMapFile>");
			return;
		}
		File list = new File(args[0]);
		File saveQueryDir = new File(args[1]);
		File saveResultDir = new File(args[2]);
		File tagLearnFile = new File(args[3]);

		LineIterator iter = FileUtils.lineIterator(list);

		TagExtractor tagExtractor = TagExtractor.makeTagExtractor(tagLearnFile);
		LicenseExtractor licenseExtractor = new LicenseExtractor();
		ReferenceExtractor refeExtractor = new ReferenceExtractor();
		Map<String, ComponentInfoModel> resultMap = new HashMap<String, ComponentInfoModel>();

		int desCount = 0;
		int licenseCount = 0;
		int locCount = 0;
		int apiLocCount = 0;
		int tagCount = 0;

		// Starting at -1 and raising i first keeps it equal to the zero-based line number used in
		// file names.
		int i = -1;
		while (iter.hasNext()) {
			i++;
			String name = iter.nextLine();
			
			File[] files = findFiles(saveResultDir, i);
			if (files.length == 0)
				continue;
			
			File queryResultFile = new File(saveQueryDir, i + ".html");
			List<String> rUrls = new GoogleParser().parse(DomParser.parse(
					new FileInputStream(queryResultFile), "UTF8"));
			// A query page with no hits is skipped, as a bad URL is.
			if (rUrls.isEmpty()) {
				System.err.println("no hits for " + name);
				continue;
			}

			// The name-to-URL file is reloaded for each name, while the three extractors are
			// shared.
			DescriptionExtractor2 finder = new DescriptionExtractor2(tagExtractor,
					licenseExtractor, refeExtractor);
			
			finder.loadNameUrlMap(new File(args[5]));

			try {

				// The first hit becomes the root URL; a malformed one is caught below, which
				// leaves that name out of resultMap and the counts.
				ComponentInfoModel cim = finder.extract(files, name, new URL(rUrls.get(0)));
				
				System.out.println(files[0].getAbsolutePath());
				
				resultMap.put(cim.getName(), cim);

				System.out.println();

				if (cim.getDescriptions() != null && cim.getDescriptions().size() > 0) {
					desCount++;
				}
				if (cim.getLicense() != null) {
					licenseCount++;
				}
				if (cim.getLocation() != null) {
					locCount++;
				}
				if (cim.getApiLocation() != null) {
					apiLocCount++;
				}

				if (cim.getTags() != null && cim.getTags().length > 0) {
					tagCount++;
				}
			} catch (MalformedURLException e) {
				System.err.println(e);
			}
		}
		iter.close();
		
		Writer writer = new JxlWriter("./jar-info.xls");
		LineIterator iter2 = FileUtils.lineIterator(new File(args[4]));
		while (iter2.hasNext()) {
			String line = iter2.nextLine();
			// Only the first space-separated token is looked up. Null goes to the writer too, so
			// each line takes one row in list order.
			String[] info = line.split(" ");
			System.out.println("line: " + line);
			ComponentInfoModel cim = resultMap.get(info[0]);
			if (cim != null) {
				System.out.println(cim);
				System.out.println("description:" + cim.getDescription());
			}
			writer.write(cim);
		}
		iter2.close();
		writer.close();
		
		System.out.println();
		// i is the last index, so the number of names read is i + 1.
		int all = i + 1;
		// For an empty list, all is 0 and each ratio prints NaN.
		System.out.println("all = " + all);
		System.out.println("desCount = " + desCount + ", " + (desCount * 1.0 / all));
		System.out.println("licenseCount = " + licenseCount + ", " + (licenseCount * 1.0 / all));
		System.out.println("locCount = " + locCount + ", " + (locCount * 1.0 / all));
		System.out.println("apiLocCount = " + apiLocCount + ", " + (apiLocCount * 1.0 / all));
		System.out.println("tagCount = " + tagCount + ", " + (tagCount * 1.0 / all));
		System.out.println();
	}

}
