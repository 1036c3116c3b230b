/*
 * Stands in for the app's backend (every http(s)://<host>/.../mobile/<endpoint> the code names), which cannot be had.
 * Listens on 127.0.0.1 ports 80 and 8088 (http) and 443 (https) and routes by path whatever the host:
 *   .../mobile/<endpoint>        the endpoints, one handler each, in one class per area (Accounts, Members, ...);
 *                                /mobile/ itself (user ids, tokens, passwords) over https only, as a real backend would
 *   /staticmedia/images/<name>   files kept by the store (uploads)
 *   /stub/sms?phone=<phone>      the last SMS code sent to that phone (SMS cannot be sent; for tests)
 * State lives in memory (Store); operator data comes from the data file.
 * Usage: java -cp target/stub-server:gson.jar StubServer <data.json> <keystore.jks> <keystore password>
 *
 * To add an endpoint: in the class of its area, put ROUTES.put("<path after /mobile/>", call -> ...) in register(),
 * or store.signedIn((call, user) -> ...) for a signed-in member's, answering ok()/fail(reason) plus the keys its
 * callers read; a new area class gets one register line in main().
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One endpoint: answers a JsonElement (sent as JSON), a String (plain text), byte[] (a file) or null (404). */
	interface Endpoint {
		Object answer(Call call) throws Exception;
	}

	/** An endpoint for a signed-in member (Store.signedIn): answers the call for that member's user. */
	interface MemberEndpoint {
		Object answer(Call call, JsonObject user) throws Exception;
	}

	/** One request as the handlers see it. */
	static class Call {
		String method;
		String path;
		byte[] body;
		/** A multipart upload's file part and its file name (UploadFileUtils: fields file and params). */
		byte[] file;
		String fileName = "";
		JsonObject json = new JsonObject();
		Map<String, String> query = new HashMap<>();

		String str(String key) {
			JsonElement e = json.get(key);
			return e == null || e.isJsonNull() ? "" : e.getAsString();
		}

		int num(String key, int absent) {
			String s = str(key);
			try {
				return s.isEmpty() ? absent : Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return absent;
			}
		}
	}

	static final Map<String, Endpoint> ROUTES = new HashMap<>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static Store store;

	static JsonObject ok() {
		return reply(true, "");
	}

	static JsonObject fail(String reason) {
		return reply(false, reason);
	}

	static JsonObject reply(boolean success, String reason) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("reason", reason);
		return o;
	}

	public static void main(String[] args) throws Exception {
		JsonObject data;
		try (Reader r = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		store = new Store(data);
		Accounts.register();
		Basics.register();
		Messages.register();
		Classroom.register();
		Wishes.register();
		Home.register();
		Mine.register();
		Events.register();
		Members.register();

		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(args[1])) {
			ks.load(in, args[2].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[2].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0),
				HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0), https }) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("stub server ready on 127.0.0.1:80, 8088, 443");
	}

	static void handle(HttpExchange ex) {
		try {
			Call call = new Call();
			call.method = ex.getRequestMethod();
			call.path = ex.getRequestURI().getPath();
			call.body = ex.getRequestBody().readAllBytes();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					String[] kv = pair.split("=", 2);
					call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data; boundary=")) {
				readParts(call, contentType.substring("multipart/form-data; boundary=".length()));
			}
			String text = call.file != null ? "" : new String(call.body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				call.json = JsonParser.parseString(text).getAsJsonObject();
			}
			Object answer;
			synchronized (store) {
				answer = call.path.startsWith("/mobile/") && !(ex instanceof HttpsExchange) ? fail("https only") : answer(call);
			}
			System.out.println(call.method + " " + ex.getRequestURI() + " " + text + " -> "
					+ (answer instanceof byte[] ? ((byte[]) answer).length + " bytes" : answer));
			byte[] out;
			String type;
			if (answer instanceof JsonElement) {
				out = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (answer instanceof String) {
				out = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = URLConnection.guessContentTypeFromName(call.path);
				if (type == null) {
					type = "application/octet-stream";
				}
			} else {
				out = GSON.toJson(fail("no such path: " + call.path)).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Splits a multipart body: the part named params is the JSON of call.json, the part named file is call.file. */
	static void readParts(Call call, String boundary) {
		String all = new String(call.body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("\r?\n?--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			byte[] content = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"params\"")) {
				call.json = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
			} else if (headers.contains("name=\"file\"")) {
				call.file = content;
				int at = headers.indexOf("filename=\"");
				call.fileName = at < 0 ? "" : headers.substring(at + 10, headers.indexOf('"', at + 10));
			}
		}
	}

	static Object answer(Call call) throws Exception {
		String p = call.path;
		if (p.startsWith("/staticmedia/images/")) {
			return store.files.get(p.substring("/staticmedia/images/".length()));
		}
		if (p.equals("/stub/sms")) {
			String code = store.smsCodes.get(call.query.get("phone"));
			return code == null ? "" : code;
		}
		int at = p.indexOf("/mobile/");
		Endpoint endpoint = at < 0 ? null : ROUTES.get(p.substring(at + "/mobile/".length()));
		return endpoint == null ? null : endpoint.answer(call);
	}
}
