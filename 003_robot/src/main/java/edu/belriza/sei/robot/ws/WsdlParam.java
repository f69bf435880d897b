/*
 * Holds one row of a WSDL list (id, WSDL address, name, provider and any endpoints), and load
 * reads a whole file of such rows.
 */
package edu.belriza.sei.robot.ws;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class WsdlParam {
	private String id;
	private String wsdl;
	private String name;
	private String provider;
	private ArrayList<String> endpoints;

	public WsdlParam(String id, String wsdl, String name, String provider,
			ArrayList<String> endpoints) {
		this.id = id;
		this.wsdl = wsdl;
		this.name = name;
		this.provider = provider;
		this.endpoints = endpoints;
	}

	public String getId() {
		return id;
	}

	public String getWsdl() {
		return wsdl;
	}

	public String getName() {
		return name;
	}

	public String getProvider() {
		return provider;
	}

	public ArrayList<String> getEndpoints() {
		return endpoints;
	}

	/**
	 * 装载WSDL列表，每行格式为<id>|#|<wsdl>|#|<name>|#|<provider>，其后为零个或多个|#|<endpoint>
	 */
	public static ArrayList<WsdlParam> load(File file) throws IOException {
		ArrayList<WsdlParam> wsdlInfos = new ArrayList<WsdlParam>();
		LineIterator iter = FileUtils.lineIterator(file);
		while (iter.hasNext()) {
			String line = iter.nextLine();
			// Splits on the literal |#|. String.split drops trailing empty fields, so a line
			// ending in |#| gives no empty endpoint.
			String[] infos = line.split("\\|#\\|");
			// Lines with fewer than four fields are reported on stderr and skipped; "7|#|url", for
			// example, has two. Every field after the fourth becomes an endpoint, even the text
			// "null".
			if (infos.length >= 4) {
				wsdlInfos.add(new WsdlParam(infos[0], infos[1], infos[2], infos[3],
						new ArrayList<String>(Arrays.asList(infos).subList(4, infos.length))));
			} else {
				System.err.println("ERROR-FORMAT: " + line);
			}
		}
		iter.close();
		return wsdlInfos;
	}
}
