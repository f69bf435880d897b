/*
 * Runs a fetch, save and print loop over records that carry only an id and a WSDL address. Each
 * record in range gets two searches: the quoted WSDL address as q1, then link: followed by the
 * address as q3. Each search waits timeInterval seconds first, saves the raw page as id-qId.txt
 * and prints every result URL extracted.
 */
package edu.belriza.sei.robot.ws;

import edu.belriza.sei.robot.Crawler;
import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CrawlerWsdlParam2 {
	public static int timeInterval=10;
	private Crawler googleCrawler=new Crawler();
	
	public static String constructQuery(String query){
		// The search.url system property can replace the base address. The query is URL-encoded
		// with the platform default charset.
		return System.getProperty("search.url", "http://www.google.com/search")+"?num=100&q="+URLEncoder.encode(query);
	}
	
	/**
	 * “WSDL” 
	 * @param param
	 * @return
	 */
	public static String constructQuery_1(WsdlParam2 param){
		return constructQuery("\""+param.getWsdl()+"\"");
	}
	/**
	 * link:WSDL
	 * @param param
	 * @return
	 */
	public static String constructQuery_3(WsdlParam2 param){
		return constructQuery("link:"+param.getWsdl());
	}
	
	public void crawl(String query,String id,String qId,File saveFolder) throws IOException{
		String page=googleCrawler.retrieve(query);
		// The output name joins id and query id, for example 7-q3.txt. The page is saved before
		// parsing, so a parse error loses only the printed URLs.
		FileUtils.writeStringToFile(new File(saveFolder,""+id+"-"+qId+".txt"), page);
		try{
			List<String> rUrls=new GoogleParser().parse(DomParser.parse(page));
			for(String url:rUrls){
				System.out.println(id+"\t"+qId+"\t"+url);
			}
			
		}catch(Exception e){
			System.err.println(e);
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException{
		if(args.length<4){
			System.out.println("Usage: < file> <saveFolder> <start> <end>");
			return;
		}
		ArrayList<WsdlParam2> params=WsdlParam2.load(new File(args[0]));
		File saveFolder=new File(args[1]);
		saveFolder.mkdirs();
		int begin=Integer.parseInt(args[2]);
		int end=Integer.parseInt(args[3]);
		CrawlerWsdlParam2 crawler2=new CrawlerWsdlParam2();
		// The range includes begin and excludes end, and it is cut off at the list size.
		for(int i=begin;i<end&&i<params.size();i++){
			WsdlParam2 param=params.get(i);
			System.out.println(""+param.getId()+"\t"+param.getWsdl());
			System.err.println(""+param.getId()+"\t"+param.getWsdl());
			
			Thread.sleep(timeInterval*1000);
			String q1=constructQuery_1(param);
			crawler2.crawl(q1, param.getId(), "q1",saveFolder);
			
			Thread.sleep(timeInterval*1000);
			String q3=constructQuery_3(param);
			crawler2.crawl(q3, param.getId(), "q3",saveFolder);
			
		}
		System.out.println("Finished");
	}

}
