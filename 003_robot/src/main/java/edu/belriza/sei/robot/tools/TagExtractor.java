/*
 * Builds document frequencies from a file with one document per line. It then scores each word of
 * a new text by its count times ln((N + 1) / (df + 1)), where N is the number of lines read.
 */
package edu.belriza.sei.robot.tools;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

/**
 * Scores the words of a text by tf-idf against a training file of one document a line.
 */
public class TagExtractor {

	private int documents;
	private Map<String, Integer> docFreq = new HashMap<String, Integer>();

	public static TagExtractor makeTagExtractor(File tagTrainingFile)
			throws IOException {
		TagExtractor extractor = new TagExtractor();
		LineIterator iter = FileUtils.lineIterator(tagTrainingFile);
		while (iter.hasNext()) {
			extractor.documents++;
			// A word counts once per line however often it repeats there, because each line's
			// words go through a HashSet first.
			for (String word : new HashSet<String>(Arrays.asList(words(iter.nextLine())))) {
				Integer df = extractor.docFreq.get(word);
				extractor.docFreq.put(word, df == null ? 1 : df + 1);
			}
		}
		iter.close();
		return extractor;
	}

	private static String[] words(String text) {
		// Lower-cases the text, turns every run of non-letters into one space and splits, so a
		// text with no letters gives a single empty word.
		return text.toLowerCase().replaceAll("[^\\p{L}]+", " ").trim().split(" ");
	}

	public Map<String, Double> extractTags(String text) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (String word : words(text)) {
			// Skips that empty word.
			if (word.length() == 0)
				continue;
			Integer count = counts.get(word);
			counts.put(word, count == null ? 1 : count + 1);
		}
		Map<String, Double> tags = new HashMap<String, Double>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			Integer df = docFreq.get(e.getKey());
			// With 3 lines read, a word found in one of them and appearing twice in the text
			// scores 2 * ln(4 / 2) ≈ 1.39. A word found in all 3 gives ln(4 / 4) = 0 and is
			// dropped, and with an empty training file every score is 0.
			double score = e.getValue()
					* Math.log((documents + 1.0) / ((df == null ? 0 : df) + 1.0));
			if (score > 0)
				tags.put(e.getKey(), score);
		}
		return tags;
	}

	/**
	 * The entries, highest score first.
	 */
	@SuppressWarnings("unchecked")
	public Map.Entry<String, Double>[] headTags(Map<String, Double> tags) {
		Map.Entry<String, Double>[] entries = tags.entrySet().toArray(new Map.Entry[tags.size()]);
		Arrays.sort(entries, new Comparator<Map.Entry<String, Double>>() {
			@Override
			public int compare(Map.Entry<String, Double> arg0, Map.Entry<String, Double> arg1) {
				// The arguments are swapped so the sort runs in descending score order.
				return arg1.getValue().compareTo(arg0.getValue());
			}
		});
		return entries;
	}
}
