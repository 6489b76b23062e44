// Stands in for the app's backend server: a small HTTP server on 127.0.0.1 with an in-memory store.
package com.example.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

// CORE-READY
public class StandInServer {

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A refused request: answered as {"code":"1","err":message,"data":""}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** A whole reply written as is. */
	public static class Raw extends LinkedHashMap<String, Object> {
		public Raw(Object... kv) {
			putAll(Store.m(kv));
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	// a 1x1 grey PNG
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYOXMmAAOaAcwPZWQaAAAAAElFTkSuQmCC");
	// area classes, each with static void register(StandInServer); a missing one is skipped
	static final String[] AREAS = { "AccountApi", "HomeApi", "ArticleApi", "PostApi", "MessageApi",
			"GroupApi", "ContactApi", "ProfileApi", "UserListApi" };
	private static StandInServer running;

	public final Store store;
	final int port;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer http;

	public StandInServer(int port) {
		this.port = port;
		store = new Store(port);
		for (String a : AREAS) {
			try {
				java.lang.reflect.Method m = Class.forName("com.example.standin." + a).getDeclaredMethod("register",
						StandInServer.class);
				m.setAccessible(true);
				m.invoke(null, this);
			} catch (ClassNotFoundException e) {
				// area not written yet
			} catch (Exception e) {
				throw new RuntimeException(a, e);
			}
		}
	}

	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
		System.out.println("standin server on http://127.0.0.1:" + port + "/");
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		synchronized (StandInServer.class) {
			if (running == this)
				running = null;
		}
	}

	/** Starts the server once per JVM on the port of the app's setting (Config.properties) and returns the running one. */
	public static synchronized StandInServer startDefault() {
		if (running == null) {
			java.util.Properties config = new java.util.Properties();
			try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("Config.properties")) {
				config.load(in);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			StandInServer s = new StandInServer(Integer.parseInt(config.getProperty("IP").replaceAll(".*:", "")));
			try {
				s.start();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			running = s;
		}
		return running;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				send(ex, "image/png", PNG);
				return;
			}
			if (path.startsWith("/file/")) {
				byte[] f = store.files.get(path.substring(6));
				send(ex, "application/octet-stream", f == null ? new byte[0] : f);
				return;
			}
			if (path.startsWith("/page/")) {
				send(ex, "text/html; charset=utf-8",
						("<html><body><p>" + path.substring(6) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			String api = path.replaceFirst("^/+v[12]000/+", "").replaceAll("/+$", "");
			Handler h = path.matches("^/+v[12]000/.*") ? routes.get(api) : null;
			if (h == null) {
				out = err("no such api: " + api);
			} else {
				try {
					Req r = new Req(api, ex.getRequestURI().getRawQuery(),
							ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), store);
					Object data;
					synchronized (store) {
						data = h.handle(r);
					}
					out = data instanceof Raw ? data : Store.m("code", "0", "data", data == null ? "" : data);
				} catch (Fail f) {
					out = err(f.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					out = err("server error: " + e);
				}
			}
			String json = GSON.toJson(out);
			System.out.println("standin " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> "
					+ (json.length() > 300 ? json.substring(0, 300) + "..." : json));
			send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static Map<String, Object> err(String msg) {
		return Store.m("code", "1", "err", msg, "data", "");
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
	}
}
