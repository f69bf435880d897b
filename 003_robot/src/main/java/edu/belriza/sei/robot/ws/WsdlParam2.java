/*
 * Holds a pair of strings, an id and a WSDL address, and loads a list of them from a text file
 * with one record per line.
 */
package edu.belriza.sei.robot.ws;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class WsdlParam2 {
	private String wsdl;
	private String id;
	public String getWsdl() {
		return wsdl;
	}
	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public WsdlParam2(String id,String wsdl){
		this.id=id;
		this.wsdl=wsdl;
	}
	
	/**
	 * 装载WSDL列表，每行格式为<id>|#|<wsdl>
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static ArrayList<WsdlParam2> load(File file) throws IOException{
		ArrayList<WsdlParam2> wsdlInfos=new ArrayList<WsdlParam2>();
		LineIterator iter=FileUtils.lineIterator(file);
		while(iter.hasNext()){
			String line=iter.nextLine();
			// The separator is the literal text |#|, escaped for the regex. Lines that split into
			// anything other than exactly two fields are reported and skipped; split drops
			// trailing empty fields, so both a blank line and 3|#| give one field.
			String []infos=line.split("\\|#\\|");
			if(infos.length==2){
				wsdlInfos.add(new WsdlParam2(infos[0],infos[1]));
			}else{
				System.err.println("ERROR-FORMAT: "+line);
			}
		}
		iter.close();
		return wsdlInfos;
	}

	public static void main(String[] args) {
	}

}
