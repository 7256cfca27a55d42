package com.welvilin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's PHP backend (not the real server): a loopback HTTP server that routes
 * {@code index.php?m=wapapi&c=<controller>&a=<action>} (query string and form or multipart body,
 * GET and POST) to handlers and answers the {@code {state, data, message}} JSON the app reads.
 * Plain paths (pages, files) are served by path. All state lives in memory, in {@link Store}.
 */
public class StubServer {

	/** A controller action: returns the whole answer (usually from {@link #ok} or {@link #fail}). */
	public interface Action {
		Object handle(Request request) throws Exception;
	}

	/** A plain file answer for a path that is not index.php. */
	public static class Raw {
		public final String contentType;
		public final byte[] body;

		public Raw(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	public final Store store = new Store();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Action> paths = new HashMap<String, Action>();
	private HttpServer server;

	public StubServer() {
		SigninApi.register(this);
		AssetsApi.register(this);
		CatalogueApi.register(this);
		DetailsApi.register(this);
		MoreApi.register(this);
		RiskApi.register(this);
		ForumApi.register(this);
	}

	/** Registers controller {@code c} (any case), action {@code a} ("" or "index" when absent). */
	public void on(String c, String a, Action action) {
		actions.put(key(c, a), action);
	}

	/** Registers a plain path such as {@code /doc/protocol.html}. */
	public void onPath(String path, Action action) {
		paths.put(path, action);
	}

	private static String key(String c, String a) {
		String act = a == null || a.length() == 0 ? "index" : a;
		return (c == null ? "" : c).toLowerCase() + "/" + act.toLowerCase();
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("state", "success");
		o.put("data", data);
		o.put("message", "");
		return o;
	}

	public static JSONObject fail(String message) {
		JSONObject o = new JSONObject(true);
		o.put("state", "fail");
		o.put("data", "");
		o.put("message", message);
		return o;
	}

	public StubServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	/** The base address to put in the {@code welvilin.server} property. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Request r = Request.parse(ex, readAll(ex.getRequestBody()));
			Action action = ex.getRequestURI().getPath().endsWith("index.php")
					? actions.get(key(r.param("c"), r.param("a"))) : paths.get(ex.getRequestURI().getPath());
			Object answer = action == null ? null : action.handle(r);
			if (answer == null) {
				status = 404;
				out = JSON.toJSONString(fail("no such action")).getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof Raw) {
				type = ((Raw) answer).contentType;
				out = ((Raw) answer).body;
			} else if (answer instanceof String) {
				out = ((String) answer).getBytes(StandardCharsets.UTF_8);
			} else {
				out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = JSON.toJSONString(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
		System.out.println("server stand-in at " + s.url());
	}
}
