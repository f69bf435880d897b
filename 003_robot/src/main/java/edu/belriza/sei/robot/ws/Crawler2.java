/*
 * For each loaded record in a chosen index range, builds search request URLs from its WSDL
 * address, first endpoint and name. Each request is fetched after a pause, and the raw result page
 * is saved as id-qId.txt. Every result URL that GoogleParser extracts is then printed. The
 * constructQuery methods only build URLs, crawl does the fetch, save and print, and main chooses
 * which queries run for each record.
 */
package edu.belriza.sei.robot.ws;

import edu.belriza.sei.robot.Crawler;
import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Crawler2 {
	/**
	 * The pause in seconds that main waits before each search request.
	 */
	public static int timeInterval=10;
	private Crawler googleCrawler=new Crawler();
	
	public static String constructQuery(String query){
		// The search.url system property can replace the base address. The query text is
		// URL-encoded with the platform default charset.
		return System.getProperty("search.url", "http://www.google.com/search")+"?num=100&q="+URLEncoder.encode(query);
	}
	
	/**
	 * “WSDL” 
	 * @param param
	 * @return
	 */
	public static String constructQuery_1(WsdlParam param){
		return constructQuery("\""+param.getWsdl()+"\"");
	}
	/**
	 * “Endpoint”
	 * @param param
	 * @return
	 */
	public static String constructQuery_2(WsdlParam param){
		// Uses only the first endpoint, so the endpoint list must not be empty; main checks this
		// before calling.
		return constructQuery("\""+param.getEndpoints().get(0)+"\"");
	}
	/**
	 * link:WSDL
	 * @param param
	 * @return
	 */
	public static String constructQuery_3(WsdlParam param){
		return constructQuery("link:"+param.getWsdl());
	}
	/**
	 * link:Endpoint
	 * @param param
	 * @return
	 */
	public static String constructQuery_4(WsdlParam param){
		return constructQuery("link:"+param.getEndpoints().get(0));
	}
	/**
	 * operation/serice site:域名
	 * @param param
	 */
	public static String constructQuery_5(WsdlParam param){
		// Searches for the service name only within the first endpoint's host. A malformed
		// endpoint is logged and returns null, which main treats as a reason to skip q5.
		try {
			URL url=new URL(param.getEndpoints().get(0));
			return constructQuery(param.getName()+" site:"+url.getHost());
		} catch (MalformedURLException e) {
			System.err.println(e);		
		}
		return null;
		
	}
	
	public void crawl(String query,String id,String qId,File saveFolder) throws IOException{
		String page=googleCrawler.retrieve(query);
		// The page is written before it is parsed, so the raw copy is kept even when parsing
		// fails; a parse error is only logged.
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
		ArrayList<WsdlParam> params=WsdlParam.load(new File(args[0]));
		File saveFolder=new File(args[1]);
		saveFolder.mkdirs();
		int begin=Integer.parseInt(args[2]);
		int end=Integer.parseInt(args[3]);
		Crawler2 crawler2=new Crawler2();
		for(int i=begin;i<end&&i<params.size();i++){
			WsdlParam param=params.get(i);
			System.out.println(""+param.getId()+"\t"+param.getWsdl());
			System.err.println(""+param.getId()+"\t"+param.getWsdl());
			// Records whose first endpoint is missing, empty, or the text null in any case are
			// skipped before any request is sent.
			if(param.getEndpoints().size()<=0||param.getEndpoints().get(0)==null||
					param.getEndpoints().get(0).length()<=0||param.getEndpoints().get(0).equalsIgnoreCase("null")){
				continue;
			}
			
			Thread.sleep(timeInterval*1000);
			String q2=constructQuery_2(param);
			crawler2.crawl(q2, param.getId(), "q2",saveFolder);
			
			Thread.sleep(timeInterval*1000);
			String q4=constructQuery_4(param);
			crawler2.crawl(q4, param.getId(), "q4",saveFolder);
			if(param.getName()!=null&&param.getName().length()>0&&!param.getName().equalsIgnoreCase("null")){
				String q5=constructQuery_5(param);
				if(q5!=null){
				   Thread.sleep(timeInterval*1000);
			       crawler2.crawl(q5, param.getId(), "q5",saveFolder);
				}
			}
		}
		System.out.println("Finished");
	}

}
