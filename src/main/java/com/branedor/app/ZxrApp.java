/*
 * Base application class that stores itself in a static field during onCreate, so getInstance and
 * showToast work only after that point. It keeps open activities in a list in the order they were
 * added and treats the last one as the top; it can finish them all. A device UUID and the version
 * code are computed lazily and cached in static fields. A token and a user id taken from it are
 * kept in shared preferences, and the current user's info is kept in a disk cache under the app's
 * cache directory.
 */
package com.branedor.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.branedor.lib.cache.ACache;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.model.UserInfo;
import com.branedor.lib.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class ZxrApp extends MultiDexApplication {

	private static ZxrApp instance;// 当前app

	public static ZxrApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static void showToast(final String toast) {
		if (instance == null) {
			return;
		}
		// Toast needs a thread with a Looper, so the toast is posted to the main looper and showToast
		// can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(instance, toast, Toast.LENGTH_LONG).show();
			}
		});
	}

	// activities管理
	private final List<Activity> activitites = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activitites.add(activity);
	}

	public void removeActivity(Activity activity) {
		activitites.remove(activity);
	}

	/**
	 * Returns the most recently added activity that has not been removed, or null when none is
	 * registered.
	 */
	public Activity getTopActivity() {
		if (!activitites.isEmpty()) {
			return activitites.get(activitites.size() - 1);
		}
		return null;
	}

	/**
	 * Finishes every activity that is not already finishing, then clears the list, so
	 * getTopActivity returns null afterwards. Any exception is printed and swallowed.
	 */
	public void cleanActivitites() {
		try {
			synchronized (activitites) {
				if (activitites != null) {
					for (Activity activity : activitites) {
						if (!activity.isFinishing()) {
							activity.finish();
						}
					}
					activitites.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike cleanActivitites, this finishes the activities but leaves the list untouched, and it
	 * skips null entries.
	 */
	public void exit() {
		if (!activitites.isEmpty()) {
			for (Activity activity : activitites) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	private static volatile UUID uuid;

	/**
	 * 获取设备的唯一标识
	 */
	public String getDeviceId_2() {
		initUUID();
		return uuid.toString();
	}

	private void initUUID() {
		// uuid is static, so once set it is shared by the whole process; an encoding failure is
		// rethrown unchecked.
		if (uuid == null) {
			synchronized (this) {
				try {
					uuid = AppUtil.getUUID(this);
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public ACache getCache() {
		return ACache.get(getCacheDir());
	}

	private static volatile String versionCode;

	public String getVersionCode() {
		initVersionCode();
		return versionCode;
	}

	private void initVersionCode() {
		if (versionCode == null) {
			synchronized (this) {
				versionCode = (new Integer(AppUtil.getVersionCode(this))).toString();
			}
		}
	}

	public String getSuperToken() {
		String token = (String) SharePreferenceUtil.getStringValue("supertoken", this);
		// When no userId is stored yet, it is taken from the token as the text after the first
		// underscore, for example "abc_42" gives "42".
		if (TextUtils.isEmpty(SharePreferenceUtil.getStringValue("userId", this))) {
			if (token != null && token.contains("_")) {
				SharePreferenceUtil.save("userId", token.substring(token.indexOf("_") + 1), this);
			}
		}
		return token;
	}

	public void setSuperToken(String superToken) {
		// A null or empty token clears both keys; a token with no underscore keeps the previous
		// userId.
		if (!TextUtils.isEmpty(superToken)) {
			SharePreferenceUtil.save("supertoken", superToken, this);
			if (superToken.contains("_")) {
				SharePreferenceUtil.save("userId", superToken.substring(superToken.indexOf("_") + 1), this);
			}
		} else {
			SharePreferenceUtil.save("supertoken", "", this);
			SharePreferenceUtil.save("userId", "", this);
		}

	}

	/**
	 * 设置自己的个人信息
	 */
	public void setMyUser(UserInfo myUser) {
		// A null user removes the "MyUser" entry instead of storing it.
		if (myUser != null) {
			getCache().put("MyUser", myUser);
		} else {
			getCache().remove("MyUser");
		}

	}

	/**
	 * 获得自己的个人信息
	 */
	public UserInfo getMyUser() {
		UserInfo myuser = (UserInfo) getCache().getAsObject("MyUser");
		return myuser;
	}

}
