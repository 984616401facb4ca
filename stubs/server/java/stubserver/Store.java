// Replacement server (stubs/server): the in-memory store, seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Store {
	private final JSONObject db;
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 100000;
	/** How long an SMS code stays good (a setting, so tests can try an expired one). */
	public static long smsValidMs = Long.getLong("server.sms.validMs", 5 * 60 * 1000L);

	Store() {
		db = new JSONObject();
		try {
			// seed.json, then each seed-*.json beside it: their collections (and single objects) are joined
			java.io.File dir = new java.io.File(System.getProperty("server.seed.dir", "stubs/server"));
			java.io.File[] files = dir.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
			java.util.Arrays.sort(files);
			for (java.io.File f : files) {
				JSONObject part = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				for (String k : part.keySet()) {
					Object v = part.get(k);
					if (v instanceof JSONArray && db.get(k) instanceof JSONArray) db.getJSONArray(k).addAll((JSONArray) v);
					else if (v instanceof JSONObject && db.get(k) instanceof JSONObject) db.getJSONObject(k).putAll((JSONObject) v);
					else db.put(k, v);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("can't read the server's seed file", e);
		}
	}

	/** A collection of the store ("users", "goods", ...), made on first use. */
	public synchronized JSONArray list(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) db.put(name, a = new JSONArray());
		return a;
	}

	/** A single object of the store ("config"), made on first use. */
	public synchronized JSONObject obj(String name) {
		JSONObject o = db.getJSONObject(name);
		if (o == null) db.put(name, o = new JSONObject());
		return o;
	}

	/** The entries of a collection whose field equals the value. */
	public synchronized java.util.List<JSONObject> listBy(String name, String field, Object value) {
		java.util.List<JSONObject> r = new java.util.ArrayList<JSONObject>();
		for (Object o : list(name)) {
			if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(field)))) r.add((JSONObject) o);
		}
		return r;
	}

	/** The entry of a collection with this id, or null. */
	public synchronized JSONObject find(String name, long id) {
		for (Object o : list(name)) {
			if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
		}
		return null;
	}

	/** The first entry whose field equals the value, or null. */
	public synchronized JSONObject findBy(String name, String field, Object value) {
		for (Object o : list(name)) {
			if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(field)))) return (JSONObject) o;
		}
		return null;
	}

	public synchronized long nextId() {
		return ++nextId;
	}

	/** A new token for the account: {@code <random>_<userId>}, as the app reads it. */
	public synchronized String login(JSONObject user) {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "_" + user.getLongValue("id");
		tokens.put(token, user.getLongValue("id"));
		return token;
	}

	public synchronized void logout(String token) {
		tokens.remove(token);
	}

	public synchronized JSONObject userByToken(String token) {
		Long id = tokens.get(token);
		return id == null ? null : find("users", id);
	}

	/** Sends an SMS code: a random one, written to the server's log (the phone's inbox here). */
	public synchronized String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code + "@" + System.currentTimeMillis());
		ReplacementServer.log("SMS to " + phone + ": " + code);
		return code;
	}

	/** The code last sent to the phone and not yet used (what its owner reads in the log), or null. */
	public synchronized String lastSms(String phone) {
		String sent = smsCodes.get(phone);
		return sent == null ? null : sent.substring(0, sent.indexOf('@'));
	}

	/** Checks and uses up the code last sent to the phone; a code is good for five minutes. */
	public synchronized boolean checkSms(String phone, String code) {
		String sent = smsCodes.get(phone);
		if (code == null || sent == null || !sent.startsWith(code + "@")) return false;
		if (System.currentTimeMillis() - Long.parseLong(sent.substring(sent.indexOf('@') + 1)) > smsValidMs) return false;
		smsCodes.remove(phone);
		return true;
	}
}
