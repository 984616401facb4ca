package com.zenrilor.supermarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.app.ZxrApp;
import com.zenrilor.supermarket.application.SupermarketApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.Store;

/** The host's part for tests and the start: the server, starting screens, letting background work finish. */
public class Host {

	static {
		ReplacementServer.start();
	}

	/** Runs the main looper (and its clock) until the condition holds; background tasks get real time. */
	public static void settle(Callable<Boolean> until, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (until != null && until.call()) return;
				if (System.currentTimeMillis() > end) {
					if (until != null) throw new AssertionError("still waiting after " + maxMillis + " ms");
					// a fixed wait also waits out the replies still coming (bounded)
					if (!ReplacementServer.busy() || System.currentTimeMillis() > end + 5000) return;
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the screens run for a while: timers, network calls and their callbacks. */
	public static void settle() {
		settle(null, 1500);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null) intent = new Intent();
		intent.setClassName("com.zenrilor.supermarket", cls.getName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return c.get();
	}

	/** Starts the screen the activity last asked for, as the system would; null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) next = shadowOf(from.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		try {
			return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs the account in on the server and hands its token to the app, as the login screen does. */
	public static JSONObject login(JSONObject user) {
		String token = ReplacementServer.STORE.login(user);
		((ZxrApp) SupermarketApplication.getInstance()).setSuperToken(token);
		SharePreferenceUtil.save("userId", user.getString("id"), SupermarketApplication.getInstance());
		SharePreferenceUtil.save("phoneSuper", user.getString("phone"), SupermarketApplication.getInstance());
		SharePreferenceUtil.saveIntSpecial("statusAuther", 10, SupermarketApplication.getInstance());
		SharePreferenceUtil.saveInt("auth", 1, SupermarketApplication.getInstance());
		return user;
	}

	/** A new account on the server, a copy of the seeded one (13800000000) with its own id and phone, logged in. */
	public static JSONObject loginFresh() {
		Store store = ReplacementServer.STORE;
		JSONObject user;
		synchronized (store) {
			user = JSON.parseObject(store.findBy("users", "phone", "13800000000").toJSONString());
			long id = store.nextId();
			user.put("id", id);
			user.put("phone", "139" + String.format("%08d", id));
			store.list("users").add(user);
		}
		return login(user);
	}

	/** The first view with this id whose visible texts hold the text (any when text is null), or null. */
	public static View find(View root, int id, String text) {
		if (root.getId() == id && (text == null || texts(root).contains(text))) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), id, text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** The visible texts of a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			if (s.isEmpty() && t.getHint() != null && t.getHint().length() > 0) s = "[" + t.getHint() + "]";
			if (!s.isEmpty()) out.add(s);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
