/** Stand-in for the platform's server (its /app/services API): a small loopback HTTP server over in-memory state. */
package com.quanotix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET (or POST form) /app/services?OPT=N&... answers JSON with error (-1 ok, -2 not logged in,
 * other failure) and msg. Each OPT is a static method optN(Req) of one of the Ops classes.
 * <pre>
 * MockServer s = MockServer.start(0);   // free port, seeded state
 * DataHandler.DOMAIN = s.url();          // http://127.0.0.1:PORT
 * s.state().addUser("alice", "secret1");  // put state in
 * s.stop();
 * </pre>
 * Run by itself: main [port] (or -Dbjwje.port), default 8580; -Dbjwje.seed names the seed file.
 */
public class MockServer {

	public static final int DEFAULT_PORT = 8580;
	/** the classes holding the optN handlers */
	private static final String[] OPS = { "ContentOps", "InvestOps", "BorrowOps", "AccountOps", "SecurityOps",
			"FundsOps", "BillOps", "TransferOps", "MessageOps", "SocialOps", "CreditOps" };

	private final HttpServer http;
	private final ServerState state;
	private final Map<String, Method> ops = new HashMap<String, Method>();
	/** other pages (payment pages, uploads): a static webName(MockServer, HttpExchange) answers /.../name */
	private final Map<String, Method> pages = new HashMap<String, Method>();

	private MockServer(int port, ServerState state) throws IOException {
		this.state = state;
		for (String name : OPS) {
			Class<?> c;
			try {
				c = Class.forName(MockServer.class.getPackage().getName() + "." + name);
			} catch (ClassNotFoundException notYet) {
				continue;
			}
			for (Method m : c.getDeclaredMethods())
				if (m.getName().matches("opt\\w+") && Modifier.isStatic(m.getModifiers()))
					ops.put(m.getName().substring(3), m);
				else if (m.getName().matches("web\\w+") && Modifier.isStatic(m.getModifiers()))
					pages.put(m.getName().substring(3).toLowerCase(), m);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
	}

	/** starts on the port (0 = a free one) with the seed's state */
	public static MockServer start(int port) {
		return start(port, ServerState.fromSeed());
	}

	public static MockServer start(int port, ServerState state) {
		try {
			MockServer s = new MockServer(port, state);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public ServerState state() {
		return state;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		synchronized (state) {
			BillOps.backOffice(state);
		}
		String path = ex.getRequestURI().getPath();
		if (path.equals("/")) {
			send(ex, 200, "text/plain", "ok");
			return;
		}
		if (path.equals("/app/activeEmail")) {
			String text;
			synchronized (state) {
				text = SecurityOps.activate(state, parse(ex.getRequestURI().getRawQuery()).get("token"));
			}
			send(ex, 200, "text/plain;charset=UTF-8", text);
			return;
		}
		if (!path.equals("/app/services")) {
			Method page = pages.get(path.substring(path.lastIndexOf('/') + 1).toLowerCase());
			if (page == null) {
				send(ex, 404, "text/plain", "not found");
				return;
			}
			try {
				synchronized (state) {
					page.invoke(null, this, ex);
				}
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", "error");
			}
			return;
		}
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		JSONObject answer = call(p);
		System.out.println("[server] " + p + " -> " + answer.get("error") + " " + answer.get("msg"));
		send(ex, 200, "application/json;charset=UTF-8",
				JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
	}

	/** runs the OPT's handler on the state; also usable by tests without HTTP */
	public JSONObject call(Map<String, String> params) {
		Method m = ops.get(params.get("OPT"));
		if (m == null)
			return Req.fail("不支持的操作：OPT=" + params.get("OPT"));
		try {
			synchronized (state) {
				return (JSONObject) m.invoke(null, new Req(state, params, url()));
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			return Req.fail("服务器内部错误");
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> parse(String query) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return p;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("bjwje.port", DEFAULT_PORT);
		MockServer s = start(port);
		System.out.println("[server] listening on " + s.url());
	}
}
