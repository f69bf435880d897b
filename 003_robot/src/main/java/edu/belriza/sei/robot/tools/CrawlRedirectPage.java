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
import org.xml.sax.SAXException;

public class CrawlRedirectPage {
    /**
     * Matches a zero-delay meta refresh tag and captures its target URL. The whole tag has to sit
     * on one line.
     */
    public static Pattern pattern = Pattern.compile(".*<meta\\s+HTTP-EQUIV=\"REFRESH\"\\s+content=\"0;\\s*url=([^\"]*)\">.*", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    public static void main(String[] args)
            throws IOException, SAXException {
        if (args.length < 2) {
            System.out.println("Usage(): <queryResultDir> <saveResultDir>");
            return;
        }

        File queryResultFolder = new File(args[0]);
        File inputFolder = new File(args[1]);

        File[] files = inputFolder.listFiles();
        for (File file : files) {
            System.out.println(file.getAbsolutePath());
            if (!file.getName().endsWith(".html")) continue;
            // The search-result page is read from the file of the same name in the query-result
            // folder.
            String queryResultPage = FileUtils.readFileToString(
                    new File(queryResultFolder, file.getName()));
            List<String> rUrls = new GoogleParser().parse(
                    DomParser.parse(queryResultPage));
            // With no hit there is no base to resolve a redirect against.
            if (rUrls.isEmpty()) continue;

            List<String> lines = FileUtils.readLines(file);
            // only the first redirect line of a page is followed
            for(String line:lines) {
                Matcher matcher = pattern.matcher(line);
                if (!matcher.matches()) continue;
                System.out.println(line);
                System.out.println("BASE: "+rUrls.get(0));
                System.out.println("REDIRECT: " + matcher.group(1));
                
                Crawler crawler = new Crawler();

                try {
                    // A relative redirect target is resolved against the top search hit for the
                    // query.
                    URL url = new URL(new URL(rUrls.get(0)), matcher.group(1));
                    String rp = crawler.retrieve(url.toString());
                    // The redirect target is saved beside the page with ".r" appended, which
                    // DescriptionExtractor reads in place of the page; nothing is saved when the
                    // target can't be fetched.
                    if (rp != null) FileUtils.writeStringToFile(new File(inputFolder, file.getName()+".r"), rp);
                } catch(IOException e) {
                    System.err.println(e);
                }
                break;
            }
        }
    }
}
