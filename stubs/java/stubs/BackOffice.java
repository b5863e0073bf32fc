/*
 * Stand-in for the news banner back office (an ad server), served over HTTPS on this machine's
 * port 443 with the key pair that the build makes (javax.net.ssl.keyStore, which the test run also
 * trusts); the JVM's hosts file (stubs/hosts) points api.bannerhost.example at it.
 * request.c2s answers count, setting and the banner list of the campaign data file named by the
 * setting backoffice.campaign; images/NAME serves the file of that name beside the campaign file;
 * open.c2s and action.c2s answer OK. A post whose C2S_DATA_VERIFY header is not the SHA-1 hex of
 * its body gets FAIL|1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class BackOffice {
	public static final String PATH = "/common/banner/";

	private static HttpsServer server;
	private static final List<String> posts = new ArrayList<String>();
	private static int imagesServed = 0;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(PATH.length());
				File campaign = new File(System.getProperty("backoffice.campaign"));
				if (name.startsWith("images/")) {
					File image = new File(campaign.getParentFile(), name);
					if (!image.isFile()) {
						CheckServer.answer(exchange, 404, new byte[0], "text/plain");
						return;
					}
					synchronized (BackOffice.class) {
						imagesServed++;
					}
					CheckServer.answer(exchange, 200, Files.readAllBytes(image.toPath()), "image/png");
					return;
				}
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (BackOffice.class) {
					posts.add(name + " " + body);
				}
				String reply;
				if (!CheckServer.sha1Hex(body).equals(exchange.getRequestHeaders().getFirst("C2S_DATA_VERIFY")))
					reply = "FAIL|1";
				else if (name.equals("request.c2s"))
					reply = request(campaign);
				else if (name.equals("open.c2s") || name.equals("action.c2s"))
					reply = "OK";
				else {
					CheckServer.answer(exchange, 404, new byte[0], "text/plain");
					return;
				}
				CheckServer.answer(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "text/html");
			}
		});
		server.start();
	}

	private static String request(File campaign) throws IOException {
		try {
			JSONObject answer = new JSONObject(new String(Files.readAllBytes(campaign.toPath()), StandardCharsets.UTF_8));
			answer.put("count", answer.getJSONArray("banner").length());
			return answer.toString();
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	/** Each post as "NAME BODY" (NAME: request.c2s, open.c2s or action.c2s), oldest first. */
	public static synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	public static synchronized int imagesServed() {
		return imagesServed;
	}
}
