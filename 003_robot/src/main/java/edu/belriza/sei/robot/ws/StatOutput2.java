/*
 * For record ids 0 through 1000, reads the saved pages id-q1.txt to id-q5.txt from a folder. It
 * prints each extracted result URL tagged with the query and the id, then one row per id with the
 * five counts.
 */
package edu.belriza.sei.robot.ws;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class StatOutput2 {
	public static int getResultNumber(File qr,int id,String qId) throws IOException{
		if(qr.exists()){
			String page=FileUtils.readFileToString(qr);
			try {
				Node r=DomParser.parse(page);
				
				GoogleParser parser=new GoogleParser();
				// A missing file, a page containing the warning image path, a page GoogleParser
				// reports as empty, or a page that throws SAXException while parsing all count as
				// zero.
				if(page.indexOf("/images/yellow_warning.gif")>=0||parser.hasNoResult(r)){
					return 0;
				}
				List<String> urls=parser.parse(r);
				for(String url:urls){
					System.out.println(qId+"\t"+id+"\t"+url);
				}
				// The count is the number of URLs extracted, not any result total shown on the
				// page.
				return urls.size();
			} catch (SAXException e) {
				System.out.println(e);
			}	
		}
		return 0;
	}

	public static void main(String[] args) throws IOException{
		if(args.length<1){
			System.out.println("Usage: <folder>");
			return;
		}
		File folder=new File(args[0]);
		for(int i=0;i<1001;i++){
			File q1r=new File(folder,""+i+"-q1.txt");
			int q1=getResultNumber(q1r,i,"q1");
			File q2r=new File(folder,""+i+"-q2.txt");
			int q2=getResultNumber(q2r,i,"q2");
			File q3r=new File(folder,""+i+"-q3.txt");
			int q3=getResultNumber(q3r,i,"q3");
			File q4r=new File(folder,""+i+"-q4.txt");
			int q4=getResultNumber(q4r,i,"q4");
			File q5r=new File(folder,""+i+"-q5.txt");
			int q5=getResultNumber(q5r,i,"q5");
			System.out.println(""+i+"\t"+q1+"\t"+q2+"\t"+q3+"\t"+q4+"\t"+q5);
		}
	}
}
