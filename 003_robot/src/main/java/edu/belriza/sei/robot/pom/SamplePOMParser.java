/*
 * Picks about one percent of the POM URLs listed one per line in a UTF8 file, fetches each and
 * prints its description, then reports the count found against all lines.
 */
package edu.belriza.sei.robot.pom;

import edu.belriza.sei.robot.Crawler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class SamplePOMParser {
    public static void main(String[] args) throws IOException {
	if (args.length == 0) {
	    System.err.println("Usage(): ");
	    return;
	}
	List<String> pomList = FileUtils.readLines(new File(args[0]), "UTF8");
	Random random = new Random();
	int all = pomList.size();
	int hasDes = 0;
	for (String pom:pomList) {
	    try {
		if (random.nextDouble() < 0.01) {
		    System.out.println(pom);
		    Crawler c = new Crawler();
		    String page = c.retrieve(pom);
		    String des = (new POMParser()).parseDescription(new ByteArrayInputStream(page.getBytes()));
		    if (des == null || des.length() == 0) continue;
		    System.out.println(des);
		    hasDes++;
		}
	    } catch (Exception e) {
		System.out.println(e);
	    }
	}
	// The ratio divides by every listed line, not only sampled ones: 1000 lines with 7
	// descriptions print 0.007, and an empty list gives NaN.
	System.out.println( "all:" + all + ", hasDes:"+hasDes+", hasDes/all"+(hasDes*1.0/all));
    }
}
