/*
 * Reads a dump file record by record: load opens the file, each next call parses lines up to the
 * next end flag into a Page, and close releases the reader. The url and HTML flag are gathered per
 * call, so a record's url and metadata lines must precede its end flag.
 */
package edu.belriza.sei.ws.model.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DumpPageLoader {

	static final String PAGE_START_FLAG = "BeginOfContent";
	static final String PAGE_END_FLAG = "EndOfContent";
	
	public static class Page {
		private String url;
		private String page;
		private boolean html;

		public Page(String url, String page, boolean html) {
			this.url = url;
			this.page = page;
			this.html = html;
		}

		public String getUrl() {
			return this.url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public boolean isHtml() {
			return html;
		}
	}

	private File dumpFile;

	private BufferedReader reader;

	public DumpPageLoader(File dumpFile) {
		this.dumpFile = dumpFile;
	}

	public void load() throws IOException {
		reader = new BufferedReader(new FileReader(dumpFile));
	}

	public void close() throws IOException {
		reader.close();
	}

	/**
	 * Example: lines url: a, metadata: Content-Type=text/html, BeginOfContent, x, EndOfContent
	 * yield Page(a, "x\n", true); returns null if input ends before an end flag or the record had
	 * no url line.
	 */
	public Page next() throws IOException {
		String line = null;
		String url = null;
		String page = null;
		StringBuffer sb = new StringBuffer();
		boolean isContent = false;
		boolean html = false;
			
		while ((line = reader.readLine()) != null) {
			
			// Inside content every line but the end flag is page text, never a url or metadata
			// header; the end flag line itself is not part of the page.
			if (isContent && !line.startsWith(PAGE_END_FLAG)) {
				sb.append(line).append("\n");
				continue;
			}
		
			if (line.startsWith("url: ")) {
				url = line.substring("url: ".length());
				continue;
			}
			
			if (line.startsWith("metadata: ")) {
				if (line.indexOf("Content-Type=text/html") >= 0) {
					html = true;
				}
				continue;
			}
			
			// The start flag must match the whole line, while the end flag needs only a prefix
			// match.
			if (line.equals(PAGE_START_FLAG)) {
				isContent = true;
				continue;
			}
			if (line.startsWith(PAGE_END_FLAG)) {
				page = sb.toString();
				break;
			}

		}		
		if (url != null && page != null) {
			return new Page(url, page, html);
		} else {
			return null;
		}
	}

	
}
