// Replacement server (stubs/server): one request as the app sends it, form, multipart or signed /api/ form.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	public final String host;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	Req(HttpExchange ex) throws Exception {
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h;
		path = ex.getRequestURI().getPath();
		for (String k : ex.getRequestHeaders().keySet()) headers.put(k.toLowerCase(), ex.getRequestHeaders().getFirst(k));
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		else parseForm(new String(body, StandardCharsets.UTF_8));
	}

	/** For tests and the bridge: a request built from its parts. */
	public Req(String path, Map<String, String> params, String token) {
		this.host = "";
		this.path = path;
		this.params.putAll(params);
		if (token != null) headers.put("token", token);
	}

	public String param(String key) {
		return params.get(key);
	}

	public String need(String key) {
		String v = params.get(key);
		if (v == null || v.trim().isEmpty()) throw new ReplacementServer.Fail("缺少参数 " + key);
		return v.trim();
	}

	public long num(String key, long def) {
		String v = params.get(key);
		try {
			return v == null || v.trim().isEmpty() ? def : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The signed /api/ form's data: JSON with single quotes, as the app writes it. */
	public JSONObject data() {
		String d = params.get("data");
		return d == null || d.isEmpty() ? new JSONObject() : JSON.parseObject(d);
	}

	public String token() {
		String t = headers.get("token");
		if (t == null || t.isEmpty()) t = params.get("ukey");
		return t == null ? "" : t;
	}

	/** The logged-in account, or the login redirect the app reads. */
	public JSONObject user() {
		JSONObject u = ReplacementServer.STORE.userByToken(token());
		if (u == null) throw new LoginRedirect();
		return u;
	}

	/** Thrown where a login is needed: the app gets the page that holds androidJumpLogin(). */
	public static class LoginRedirect extends RuntimeException {
	}

	private void parseForm(String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			params.put(k, v);
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		boundary = boundary.split(";")[0].trim(); // the app's client adds "; charset=US-ASCII"
		if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) files.put(m.group(1), bytes);
			else params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
