package edu.belriza.sei.conditon.util.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the subjects listed in the class path files, one subject a line, fields split by white
 * space.
 */
public class ConfigLoader {

	public static final String DEFECTS4J_SUBJECTS = "/defects4j_subjects.txt";

	public static final String OTHER_SUBJECTS = "/other_subjects.txt";

	/**
	 * Lines of "name id path".
	 */
	public static void getDefects4JSubjectsInfo(List<Subject> subjects) {
		for (String[] fields : read(DEFECTS4J_SUBJECTS)) {
			// A line with fewer than three fields throws ArrayIndexOutOfBoundsException, and a
			// non-numeric id throws NumberFormatException. Extra fields are ignored.
			subjects.add(new Subject(fields[0], Integer.parseInt(fields[1]), fields[2]));
		}
	}

	/**
	 * Lines of "name root path".
	 */
	public static void getOtherSubjectsInfo(List<Subject> subjects) {
		for (String[] fields : read(OTHER_SUBJECTS)) {
			subjects.add(new Subject(fields[0], fields[1], fields[2]));
		}
	}

	private static List<String[]> read(String resource) {
		List<String[]> lines = new ArrayList<>();
		// A missing resource yields a null stream, which the InputStreamReader constructor rejects
		// with a NullPointerException.
		try (InputStream in = ConfigLoader.class.getResourceAsStream(resource)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					// For example, "Chart 1 /source" splits into Chart, 1 and /source; a path
					// containing spaces would split too.
					lines.add(line.trim().split("\\s+"));
				}
			}
		} catch (IOException e) {
			// On a read error, the lines read so far are returned.
			e.printStackTrace();
		}
		return lines;
	}
}
