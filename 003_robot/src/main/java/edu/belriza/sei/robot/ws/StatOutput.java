/*
 * Reads tab-separated crawler output from a file, or from standard input when no argument is
 * given. For each block of lines whose start matches the current record number, it counts the q1
 * to q4 tags in the second field. Each row printed gives the four counts, their sum and that sum
 * divided by four.
 */
package edu.belriza.sei.robot.ws;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StatOutput {

	public static void stat(BufferedReader reader) throws IOException{
		String line=null;
		
		int i=0;
		int q1=0,q2=0,q3=0,q4=0;
		System.out.println("q1 = wsdl");
		System.out.println("q2 = endpoint");
		System.out.println("q3 = link:wsdl");
		System.out.println("q4 = link:endpoint");
		
		System.out.println("id\tq1\tq2\tq3\tq4\tall\tave");
		while((line=reader.readLine())!=null){
			if(line.startsWith("Crawler")){
				continue;
			}
			// Any line that does not start with i's digits and is not a Crawler line closes the
			// block: the row is printed and i advances, but that line itself is not counted.
			if(line.startsWith(""+i)){
				String []ss=line.split("\t");
				if("q1".equals(ss[1])){
					q1++;
				}else if("q2".equals(ss[1])){
					q2++;
				}else if("q3".equals(ss[1])){
					q3++;
				}else if("q4".equals(ss[1])){
					q4++;
				}
			}else{
				System.out.println(""+i+"\t"+q1+"\t"+q2+"\t"+q3+"\t"+q4+"\t"+(q1+q2+q3+q4)+"\t"+(q1+q2+q3+q4)/4.0);
				i++;
				q1=q2=q3=q4=0;
			}
		}
		System.out.println(""+i+"\t"+q1+"\t"+q2+"\t"+q3+"\t"+q4+"\t"+(q1+q2+q3+q4)+"\t"+(q1+q2+q3+q4)/4.0);
	}
	public static void main(String[] args) throws IOException{
		if(args.length==0){
			stat(new BufferedReader(new InputStreamReader(System.in)));
		}else{
			stat(new BufferedReader(new FileReader(args[0])));
		}
	}

}
