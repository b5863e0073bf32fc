/*
 * Replacement for the download check server (which can't be had here), served over HTTPS on port
 * 443 of this machine's second loopback address, 127.0.0.2 (the news banner back office holds
 * 127.0.0.1), with the key pair that the build makes; the JVM's hosts file (stubs/hosts) points
 * check-server.example at it. It does the server's work:
 * it decodes the form field "data" (Base64 of the JSON), checks C2S-Data-Verify (SHA-1 hex of that
 * JSON) and C2S-Data-Key (SHA-1 hex of com2usappid, deviceid and datelocal joined), records each
 * accepted report and answers "OK", or a "FAIL|..." line. Other paths answer 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.SSLContext;

public class CheckServer {
	public static final String PATH = "/common/download_check/v20110419.c2s";

	private static HttpsServer server;
	private static final List<String> reports = new ArrayList<String>();

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String reply = check(form, exchange.getRequestHeaders().getFirst("C2S-Data-Verify"),
						exchange.getRequestHeaders().getFirst("C2S-Data-Key"));
				answer(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "text/plain");
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The JSON of each accepted report, oldest first. */
	public static synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	private static String check(String form, String verify, String key) {
		String json;
		JSONObject record;
		try {
			String data = null;
			for (String pair : form.split("&"))
				if (pair.startsWith("data="))
					data = URLDecoder.decode(pair.substring(5), "UTF-8");
			json = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
			record = new JSONObject(json);
		} catch (Exception e) {
			return "FAIL|no data";
		}
		if (!sha1Hex(json).equals(verify))
			return "FAIL|verify";
		if (!sha1Hex(record.optString("com2usappid") + record.optString("deviceid") + record.optString("datelocal")).equals(key))
			return "FAIL|key";
		synchronized (CheckServer.class) {
			reports.add(json);
		}
		return "OK";
	}

	static String sha1Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void answer(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
