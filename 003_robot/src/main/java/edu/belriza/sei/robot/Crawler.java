package edu.belriza.sei.robot;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * One shared HttpClient serves every request made through this instance.
 */
public class Crawler {
    private HttpClient client = new HttpClient();

    public Crawler() {
    }

    public String constructQuery(String query) {
	return System.getProperty("search.url", "http://www.google.com/search") + "?q=" + URLEncoder.encode(query);
    }

    public String retrieve(String url) throws IOException {
	System.out.println("Crawler: " + url);
	GetMethod method = new GetMethod(url);

	// Retries a failed request up to 2 times, and never retries one whose body was already sent.
	method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
		new DefaultHttpMethodRetryHandler(2, false));
	// Socket read timeout of 10000 ms, so a stalled server gives up after 10 seconds.
	method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 10000);

	try {
	    // Execute the method.
	    int statusCode = client.executeMethod(method);

	    // Any status other than 200, including redirects the client does not follow, yields null.
	    if (statusCode != HttpStatus.SC_OK) {
		return null;
	    }

	    // Read the response body.
	    byte[] body = method.getResponseBody();

	    // Deal with the response.
	    // Use caution: ensure correct character encoding and is not binary
	    // data
	    return new String(body);

	} catch (HttpException e) {
	    // Log error and fallback to a default value
	    System.err.println(e);
	} catch (IOException e) {
	    // Log error and fallback to a default value
	    System.err.println(e);
	} finally {
	    // Release the connection.
	    method.releaseConnection();
	}
	// Reached only when an HTTP or I/O error was caught and printed; callers must handle null.
	return null;
    }

    public String query(String query) throws IOException {
	return retrieve(constructQuery(query));
    }
}
