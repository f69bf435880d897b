/*
 * Looks a name up through the search page and fetches the first hit: retrievePage returns its raw
 * HTML, retriveInfo its body text via InfoParser, and main does both for each line of standard
 * input, saving <line>.html and <line>.txt.
 */
package edu.belriza.sei.robot;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

public class Robot {
    public static final String ENCODING = "UTF8";

    public String retriveInfo(String name) throws IOException, SAXException {
	// Both methods read rUrls.get(0), so a query with no hits ends in an
	// IndexOutOfBoundsException.
	List<String> rUrls = new GoogleParser().parse(DomParser
		.parse(new Crawler().query(name)));
	return new InfoParser()
		.parse(DomParser.parse(new Crawler().retrieve(rUrls.get(0))));
    }

    public String retrievePage(String name) throws IOException, SAXException {
	List<String> rUrls = new GoogleParser().parse(DomParser
		.parse(new Crawler().query(name)));
	return new Crawler().retrieve(rUrls.get(0));
    }

    public static void main(String[] args) throws IOException {
	BufferedReader reader = new BufferedReader(new InputStreamReader(
		System.in));
	String line = null;
	while ((line = reader.readLine()) != null) {
	    line = line.trim();
	    System.out.println(line);
	    try {
		// The three-second wait comes before every query, so consecutive lines reach the search
		// service at least that far apart.
		Thread.sleep(3 * 1000);
		Robot robot = new Robot();
		String page = robot.retrievePage(line);
		FileUtils.writeStringToFile(new File(line + ".html"), page);
		// The page is turned back into bytes with ENCODING and parsed from them with the same
		// constant.
		String info = new InfoParser().parse(DomParser.parse(
			new ByteArrayInputStream(page.getBytes(ENCODING)),
			ENCODING));
		FileUtils.writeStringToFile(new File(line + ".txt"), info);
	    } catch (Exception e) {
		// Any failure for one line is printed and the loop goes on to the next line.
		System.err.println(e);
	    }
	}
    }
}
