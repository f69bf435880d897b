package edu.belriza.sei.robot.tools;

import edu.belriza.sei.robot.Crawler;
import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class SequenceMainPageFinder {

	/**
	 * Matches only a zero-delay refresh meta tag with attributes in this exact order and quoting;
	 * DOTALL is not set, so the whole tag has to sit on one line of the page.
	 */
	public static Pattern pattern = Pattern.compile(
			".*<meta\\s+HTTP-EQUIV=\"REFRESH\"\\s+content=\"0;\\s*url=([^\"]*)\">.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	/**
	 * Follows one level of meta refresh; on a fetch error or no match the original page is
	 * returned unchanged. A relative target is resolved against base, the address of the page.
	 */
	public static String dealRedirectPage(String resultPage, String base) {
		Matcher matcher=pattern.matcher(resultPage);
		if(matcher.find()){
			System.out.println("REDIRECT: "+matcher.group(1));
			Crawler crawler=new Crawler();
			try {
				String rp=crawler.retrieve(new URL(new URL(base), matcher.group(1)).toString());
				return rp==null?resultPage:rp;
			} catch (IOException e) {
				System.err.println(e);
				return resultPage;
			}
		}
		return resultPage;
	}

	public static void main(String[] args) throws IOException{
		if(args.length<3){
			System.out.println("Usage: <list-file> <saveQueryResultDir> <saveResultDir>");
			return;
		}
		String listFile=args[0];
		List<String> lines=FileUtils.readLines(new File(listFile));
		File saveQueryDir=new File(args[1]);
		if(!saveQueryDir.exists())
			saveQueryDir.mkdirs();
		File saveFirstPageDir=new File(args[2]);
		if(!saveFirstPageDir.exists())
			saveFirstPageDir.mkdirs();
		for (int i = 0; i < lines.size(); i++) {
			try{
				// Waits ten seconds before every query, the first included, to space out search
				// requests.
				Thread.sleep(10*1000);
			System.out.println("i = " + i + ", line = "+ lines.get(i));
			Crawler crawler = new Crawler();
			String queryResultPage=crawler.query(lines.get(i));
			System.out.println("save query result ...");
			FileUtils.writeStringToFile(new File(saveQueryDir,i+".html"), queryResultPage);
			List<String> rUrls=new GoogleParser().parse(DomParser.parse(queryResultPage));
			// Only the first result URL is fetched; with no results nothing is written to the
			// result folder for this line.
			if(rUrls.size()>0){
				System.out.println("crawl url: "+rUrls.get(0));
				String resultPage=crawler.retrieve(rUrls.get(0));
				//处理跳转页面
				 resultPage=dealRedirectPage(resultPage, rUrls.get(0));
				FileUtils.writeStringToFile(new File(saveFirstPageDir,i+".html"), resultPage);
			}
			}catch(Exception e){
				System.err.println("i = "+ i + ", "+lines.get(i) + " " + e.getMessage());
				e.printStackTrace();
			}
		}

	}

}
