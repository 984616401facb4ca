// Replacement for the app's backend, which can't be had: a small working server (JDK HttpsServer/HttpServer
// + fastjson) on 127.0.0.1:443 (https, every *.example host the app names, see stubs/hosts) and :8009 (http).
// Only the endpoints the app calls, each doing its work on the in-memory Store seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

	/** One endpoint: reads the request, works on the store, returns the envelope's data (or a full Reply). */
	public interface Endpoint {
		Object handle(Req req) throws Exception;
	}

	/** A failure the app reads: success false, code, message/msg and state. */
	public static class Fail extends RuntimeException {
		final int state;
		final int code;

		public Fail(String message) {
			this(message, 0, -1);
		}

		public Fail(String message, int state) {
			this(message, state, -1);
		}

		public Fail(String message, int state, int code) {
			super(message);
			this.state = state;
			this.code = code;
		}
	}

	/** A body sent as it is (an H5 page, a file, the login redirect). */
	public static class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public Raw(String type, String body) {
			this(type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The body the app treats as "log in again": both client paths look for androidJumpLogin. */
	public static final String LOGIN_PAGE = "<html><script>androidJumpLogin();</script></html>";

	static final Map<String, Endpoint> ROUTES = new LinkedHashMap<String, Endpoint>();
	static final Map<String, Endpoint> PREFIX_ROUTES = new LinkedHashMap<String, Endpoint>();
	public static final Store STORE = new Store();
	private static boolean started;
	/** The network's round trip (ms): as on a phone, a screen is laid out before its first reply comes. */
	static final long LATENCY = Long.getLong("server.latencyMs", 100);
	private static final java.util.concurrent.atomic.AtomicInteger ACTIVE = new java.util.concurrent.atomic.AtomicInteger();
	private static volatile long lastEnd;

	/** True while a request is being answered, or one was answered in the last 300 ms (a screen's next call may follow). */
	public static boolean busy() {
		return ACTIVE.get() > 0 || System.currentTimeMillis() - lastEnd < 300;
	}

	/** A path such as "/user/logout" (any host), "api:method" for the signed /api/ form, or "/h5/*" for a prefix. */
	public static void route(String path, Endpoint e) {
		if (path.endsWith("*")) PREFIX_ROUTES.put(path.substring(0, path.length() - 1), e);
		else ROUTES.put(path, e);
	}

	/** Starts the server once per JVM; a port already taken means it runs already. */
	public static synchronized void start() {
		if (started) return;
		started = true;
		Endpoints.registerAll();
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			serve(https);
			serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 8009), 50));
			log("listening on 127.0.0.1:443 (https) and 127.0.0.1:8009 (http)");
		} catch (BindException e) {
			log("ports taken: the server runs already");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore", "target/server.jks");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(path);
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void serve(HttpServer server) {
		server.createContext("/", ReplacementServer::exchange);
		server.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	static void log(String s) {
		System.out.println("[server] " + s);
	}

	private static void exchange(HttpExchange ex) {
		ACTIVE.incrementAndGet();
		try {
			Thread.sleep(LATENCY);
			Object reply;
			try {
				Req req = new Req(ex);
				reply = dispatch(req);
			} catch (Req.LoginRedirect e) {
				reply = new Raw("text/html;charset=UTF-8", LOGIN_PAGE);
			} catch (Exception e) {
				reply = e;
			}
			byte[] body;
			String type;
			if (reply instanceof Raw) {
				body = ((Raw) reply).body;
				type = ((Raw) reply).type;
			} else {
				body = JSON.toJSONString(envelope(reply), SerializerFeature.WriteMapNullValue,
						SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
				type = "application/json;charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			log("exchange failed: " + e);
		} finally {
			ex.close();
			lastEnd = System.currentTimeMillis();
			ACTIVE.decrementAndGet();
		}
	}

	static Object dispatch(Req req) throws Exception {
		String path = req.path;
		if (path.endsWith("/api/") || path.equals("/api")) path = "api:" + req.param("method");
		Endpoint e = ROUTES.get(path);
		if (e == null) {
			for (Map.Entry<String, Endpoint> p : PREFIX_ROUTES.entrySet()) {
				if (path.startsWith(p.getKey()) && (e == null || p.getKey().length() > 0)) {
					e = p.getValue();
					break;
				}
			}
		}
		log(req.host + " " + req.path + ("api:".equals(path.substring(0, Math.min(4, path.length()))) ? " " + path : "")
				+ " " + req.params);
		if (e == null) throw new Fail("接口不存在: " + path, 404, 404);
		synchronized (STORE) {
			return e.handle(req);
		}
	}

	static Map<String, Object> envelope(Object reply) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (reply instanceof Throwable) {
			Throwable t = (Throwable) reply;
			Fail f = t instanceof Fail ? (Fail) t : new Fail("服务器错误: " + t, 500, 500);
			if (!(t instanceof Fail)) t.printStackTrace();
			m.put("success", false);
			m.put("code", f.code);
			m.put("message", f.getMessage());
			m.put("msg", f.getMessage());
			m.put("state", f.state);
			m.put("data", null);
		} else {
			m.put("success", true);
			m.put("code", 1);
			m.put("message", "");
			m.put("msg", "");
			m.put("state", 0);
			m.put("data", reply);
		}
		return m;
	}

	/** Runs the server on its own: `mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.ReplacementServer`. */
	public static void main(String[] args) throws Exception {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}
}
