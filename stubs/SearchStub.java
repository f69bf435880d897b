// Stands in for the web search engine and the sites its results name: a small web server of our
// own over the files of one folder. Started as: java stubs/SearchStub.java <port> <folder>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SearchStub {

	private static final Pattern TERM = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("SearchStub on http://localhost:" + server.getAddress().getPort() + "/search");
	}

	/** Serves folder on the port (0 takes a free one); the caller stops the server. */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		String base = "http://localhost:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				File file = new File(folder, path);
				if (path.equals("/search")) {
					reply(exchange, 200, search(folder.toPath(), base, query(exchange)));
				} else if (file.isDirectory()) {
					reply(exchange, 200, listing(file));
				} else if (file.isFile()) {
					reply(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static String query(HttpExchange exchange) {
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.startsWith("q="))
				return URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
		}
		return "";
	}

	/** Files holding every term in their address or text, the most occurrences first. */
	private static byte[] search(Path root, String base, String q) throws IOException {
		List<String> terms = new ArrayList<>();
		Matcher m = TERM.matcher(q.toLowerCase());
		while (m.find()) {
			String term = m.group(1) != null ? m.group(1) : m.group(2);
			// A site: or link: term only loses its prefix and is then matched as plain text in a
			// file's address or content, unlike a web search engine, where site: limits results to
			// one domain.
			terms.add(term.replaceFirst("^(link|site):", ""));
		}
		Map<String, Integer> hits = new TreeMap<>();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path file : files) {
			String address = base + root.relativize(file).toString().replace(File.separatorChar, '/');
			String text = (address + "\n" + new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).toLowerCase();
			int total = 0;
			for (String term : terms) {
				int count = 0;
				for (int at = text.indexOf(term); at >= 0 && term.length() > 0; at = text.indexOf(term, at + term.length()))
					count++;
				if (count == 0) {
					total = 0;
					break;
				}
				total += count;
			}
			if (total > 0)
				hits.put(address, total);
		}
		StringBuilder page = new StringBuilder("<html><body>\n");
		if (hits.isEmpty())
			page.append("<div class=\"e\">Your search did not match any documents.</div>\n");
		hits.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
				.forEach(e -> page.append("<h3 class=\"r\"><a href=\"").append(e.getKey()).append("\">")
						.append(e.getKey()).append("</a></h3>\n"));
		return page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] listing(File folder) {
		StringBuilder page = new StringBuilder("<html><body>\n<a href=\"../\">../</a>\n");
		File[] entries = folder.listFiles();
		java.util.Arrays.sort(entries);
		for (File entry : entries) {
			String name = entry.getName() + (entry.isDirectory() ? "/" : "");
			page.append("<a href=\"").append(name).append("\">").append(name).append("</a>\n");
		}
		return page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
