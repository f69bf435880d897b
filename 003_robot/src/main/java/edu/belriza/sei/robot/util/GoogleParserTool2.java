/*
 * Scans a single folder for saved query pages with the .txt suffix and skips those GoogleParser
 * reports as having no result. For each remaining page it prints one tab-separated line of id,
 * query type and URL per extracted result.
 */
package edu.belriza.sei.robot.util;

import edu.belriza.sei.robot.DomParser;
import edu.belriza.sei.robot.GoogleParser;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Node;

public class GoogleParserTool2 {

	public static void main(String[] args) throws Exception {
		if(args.length!=1){
			System.out.println("Usage: <saveQueryFolder>");
			return ;
		}
		//扫描文件夹所有文件，格式为<wsdlId>-<qTye>.txt
		File in=new File(args[0]);
		File []files=in.listFiles();
		GoogleParser parser=new GoogleParser();
		//遍历解析出来的结果
		for(int i=0;i<files.length;i++){
			File file=files[i];
			if(file.getName().endsWith(".txt")){
				String name=file.getName();
				// The slicing assumes a two-character type. For 42-q2.txt (length 9) the id is 42
				// and the type is characters 3 to 4, q2. A non-numeric prefix throws and ends the
				// whole run.
				int wsdlId=Integer.parseInt(name.substring(0,name.length()-7));
				String type=name.substring(name.length()-6,name.length()-4);
				String page=FileUtils.readFileToString(file);
				Node node=DomParser.parse(page);
				if(parser.hasNoResult(node)){
					System.err.println(name+" has no result");
					continue;				
				}
				List<String> rUrls=new GoogleParser().parse(node);
			
				for(String url:rUrls){
				System.out.println(wsdlId+"\t"+type+"\t"+url);
				}
			}
		}	

	}

}
