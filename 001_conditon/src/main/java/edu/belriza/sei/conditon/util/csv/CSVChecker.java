package edu.belriza.sei.conditon.util.csv;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads a written tab-separated file back and reports each row whose number of fields differs
 * from the title row's.
 */
public class CSVChecker {

	private static Logger logger = Logger.getLogger(CSVChecker.class);

	public static void checkAllCSV(String file) {
		try {
			// the tables are written in the platform default charset
			List<String> lines = Files.readAllLines(Paths.get(file), Charset.defaultCharset());
			// An empty file has no title row, so there is nothing to check.
			if (lines.isEmpty())
				return;
			// The -1 limit keeps trailing empty fields. For example, "a\t\t" has 3 fields, not 1.
			int columns = lines.get(0).split("\t", -1).length;
			for (int i = 1; i < lines.size(); i++) {
				int fields = lines.get(i).split("\t", -1).length;
				if (fields != columns) {
					// i + 1 turns the index into a 1-based line number.
					logger.warn(file + ":" + (i + 1) + " has " + fields + " fields, the title row " + columns);
				}
			}
		} catch (IOException e) {
			logger.error("cannot check " + file, e);
		}
	}
}
