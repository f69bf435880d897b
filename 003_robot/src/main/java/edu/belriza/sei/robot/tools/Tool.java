/*
 * Fetches a page through Robot for org, a space and module, and prints it. It then turns the page
 * into UTF-8 bytes, parses them as a DOM and prints what InfoParser returns.
 */
package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.InfoParser;
import edu.belriza.sei.robot.Robot;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.SAXException;

public class Tool {

	public static void main(String[] args) throws IOException, SAXException{
		String org="nekohtml";
		String module="nekohtml";
		Robot robot=new Robot();
		String page=robot.retrievePage(org+" "+module);
		System.out.println(page);
		String info=new InfoParser().parse(DomParser.parse(new ByteArrayInputStream(page.getBytes("UTF8")), "UTF8"));
		System.out.println(info);
	}

}
