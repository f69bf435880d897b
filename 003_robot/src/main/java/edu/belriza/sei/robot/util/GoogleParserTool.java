/*
 * For each saved page from start.html through 999.html in the input folder, pulls result URLs out
 * with GoogleParser. It downloads pages from up to three distinct hosts and writes each one as
 * i.html.r.n, where n counts the hosts seen so far.
 */
package edu.belriza.sei.robot.util;

import edu.belriza.sei.robot.Crawler;
import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class GoogleParserTool {

	public static void main(String[] args) throws Exception {
		if(args.length<3){
			System.out.println("Usage: <folder> <saveFolder> <start>");
			return ;
		}
		File in=new File(args[0]);
		File out=new File(args[1]);
		int start=Integer.parseInt(args[2]);
		for (int i = start; i < 1000; i++) {	
			File file=new File(in,i+".html");
			if(file.exists()){
				System.out.println(file.getAbsolutePath());
				String page=FileUtils.readFileToString(file);
				List<String> rUrls=new GoogleParser().parse(DomParser.parse(page));
				Set<String> set=new HashSet<String>();
				for(String url:rUrls){
					System.out.println("\t"+url);
					try{
					URL u=new URL(url);
					// Only the first URL of each host is fetched. The host is recorded before the
					// fetch, so a failed download still counts toward the limit of three.
					if(set.contains(u.getHost())){
						continue;
					}
					set.add(u.getHost());
					if(set.size()>0){
						try{
						String p=new Crawler().retrieve(url);	
						// For example, the third distinct host found in 5.html is saved as
						// 5.html.r.3.
						File outFile=new File(out,i+".html.r."+set.size());
						FileUtils.writeStringToFile(outFile,p);
						System.out.println("map\t"+url+"\t"+outFile.getName());
						}catch(Exception e)
						{
							System.err.println(e);
						}
					}
					if(set.size()>=3)break;
					}catch(MalformedURLException e){
						System.err.println(e);
					}
				}
			}
		}	

	}

}
