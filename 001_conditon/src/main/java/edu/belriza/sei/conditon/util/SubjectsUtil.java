/*
 * Collects Java source files from a folder tree into a caller-owned list, depth first.
 */
package edu.belriza.sei.conditon.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SubjectsUtil {

	/**
	 * Adds every .java file under dir, recursively, in name order.
	 */
	public static void getFileList(String dir, ArrayList<File> list) {
		File[] files = new File(dir).listFiles();
		// listFiles gives null for a missing or unreadable path, which then adds nothing.
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				getFileList(file.getPath(), list);
			} else if (file.getName().endsWith(".java")) {
				list.add(file);
			}
		}
	}
}
