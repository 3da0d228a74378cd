/*
 * Stand-in for the publisher's server, http://magazines.example/version5/...,
 * which can't be had here. It listens on a free loopback port and the app
 * reaches it as the JVM's HTTP proxy (pointAt), so no URL of the app changes.
 * It serves the files of the folder it is given (GET and HEAD, 404 where there
 * is none) and takes the app's subscription requests: a purchase is recorded
 * for the guid sent and answered "1"; a restore that holds a recorded purchase
 * is answered with that account's authentication, any other with "invalid".
 */
package example.magazines;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PublisherServer implements HttpHandler {
	private static final String ROOT = "/version5/";
	private final File files;
	private final Map<String, String> guidsByPurchaseToken = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public PublisherServer(File files) throws IOException {
		this.files = files;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Points the JVM's HTTP proxy settings at this server */
	public void pointAt() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		byte[] body = new byte[0];
		int status = 200;
		if (path.equals(ROOT + "updateSubscription")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			body = updateSubscription(form).getBytes("UTF-8");
		} else {
			File file = new File(files, path.substring(Math.min(path.length(), ROOT.length())));
			if (path.startsWith(ROOT) && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
			}
		}
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (!head) {
			out.write(body);
		}
		out.close();
	}

	private String updateSubscription(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		boolean isRestore = "true".equals(params.get("isRestore"));
		try {
			JsonElement receipt = JsonParser.parseString(params.get("receipt"));
			if (isRestore) {
				for (JsonElement purchase : receipt.getAsJsonArray()) {
					String guid = guidsByPurchaseToken.get(purchaseToken(purchase));
					if (guid != null) {
						JsonObject answer = new JsonObject();
						answer.addProperty("authenticated", true);
						answer.addProperty("guid", guid);
						return answer.toString();
					}
				}
			} else if (purchaseToken(receipt) != null) {
				guidsByPurchaseToken.put(purchaseToken(receipt), params.get("guid"));
				return "1";
			}
		} catch (RuntimeException e) {
			// a receipt that does not read as a purchase
		}
		return isRestore ? "invalid" : "0";
	}

	/** The token of a receipt that reads as a purchase, else null */
	private static String purchaseToken(JsonElement receipt) {
		if (!receipt.isJsonObject() || !receipt.getAsJsonObject().has("sku")
				|| !receipt.getAsJsonObject().has("purchaseToken")) {
			return null;
		}
		return receipt.getAsJsonObject().get("purchaseToken").getAsString();
	}
}
