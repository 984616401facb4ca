/*
 * Runs the app's background jobs end to end under Robolectric, against the replacement server's
 * shared Store: push payloads handed to GeTuiIntentService, update offers and downloads,
 * statistics upload, and sharing. The static helpers wrap the repeated steps. push starts the
 * service and waits for a notification id, tapNotification fires its PendingIntent and reads back
 * the activity it started, and installIntent drains started activities until the package installer
 * appears. Tests that alter the store's update config take a snapshot with offerUpdate before
 * changing it and put it back with restoreUpdate in finally, so later tests see the original
 * offer.
 */
package com.zenrilor.supermarket.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.MessageDetailActivity;
import com.zenrilor.supermarket.activity.MoreActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.PaydetailActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.SplashActivity;
import com.zenrilor.supermarket.db.StatisticsDao;
import com.zenrilor.supermarket.service.GeTuiIntentService;
import com.zenrilor.supermarket.service.UpdateService;
import com.zenrilor.supermarket.widget.dialog.DownloadDialog;
import com.zenrilor.supermarket.widget.dialog.EmployeeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stubserver.ReplacementServer;
import stubserver.Store;

/** The jobs outside the screens: push, app update, usage statistics, share. */
@RunWith(RobolectricTestRunner.class)
public class InfraJobsTest {

	/**
	 * Data shared by every test in the run, so any change a test makes to it stays visible to
	 * later tests unless that test undoes it.
	 */
	private static final Store STORE = ReplacementServer.STORE;
	/**
	 * The last path segment of this address is the file name the forced-update test expects on the
	 * saved apk.
	 */
	private static final String APK_URL = "https://pubapi.shop.example/download/supermarket-88.apk";

	/**
	 * performClick returns false when the view has no click listener, so a wrong id or an unwired
	 * button fails here, before any settling.
	 */
	static void tap(View v) {
		assertTrue("tap " + v, v.performClick());
		Host.settle();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Hands a transmitted message to the app's push service as the Getui SDK does, and waits until notification id shows. */
	static Notification push(ServiceController<GeTuiIntentService> service, String payload, final int id) {
		// The payload travels as UTF-8 bytes, as the SDK delivers it; the same start id is passed
		// on every call.
		service.withIntent(new Intent().putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))).startCommand(0, 1);
		// The notification is posted off the calling thread, so this waits up to 5 s for the id;
		// if it never appears the method returns null and the caller fails when it reads it.
		Host.settle(() -> shadowOf(notifications()).getNotification(id) != null, 5000);
		return shadowOf(notifications()).getNotification(id);
	}

	/** Taps a notification: the intent of the screen it starts. */
	static Intent tapNotification(Notification n) throws Exception {
		// Sending the PendingIntent only records the started activity on the application shadow,
		// where the next call reads it.
		n.contentIntent.send();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The next started activity that installs a package, or null. */
	static Intent installIntent() {
		// Each getNextStartedActivity call removes one intent from the queue, so every started
		// intent that is not an ACTION_VIEW of the apk MIME type is dropped and is gone for later
		// checks.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
			if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) return i;
		}
		return null;
	}

	static JSONObject offerUpdate(int versionCode, boolean force) {
		// The update object is changed in place inside the store's config, so the server serves
		// the new offer at once.
		JSONObject update = STORE.obj("config").getJSONObject("update");
		// The copy must be taken before the puts below; restoreUpdate swaps it back in whole.
		JSONObject saved = (JSONObject) update.clone();
		update.fluentPut("versionCode", versionCode).fluentPut("isForce", force).fluentPut("notes", "修复了已知问题")
				.fluentPut("downloadURL", APK_URL);
		return saved;
	}

	static void restoreUpdate(JSONObject saved) {
		STORE.obj("config").put("update", saved);
	}

	/** Each push type makes its notification, and tapping it opens the screen the type names; an order notice opens that order. */
	@Test
	public void pushesNotifyAndOpenTheirScreens() throws Exception {
		// Push handling runs for a logged-in user; the phone selects a user already in the store.
		Host.login(STORE.findBy("users", "phone", "13800000000"));
		ServiceController<GeTuiIntentService> service = Robolectric.buildService(GeTuiIntentService.class).create();

		// For action 10 only the text is given; the title and body come out fixed, and the tap
		// opens MessageDetailActivity with id 1 and sets the haveMessage preference to 1.
		Notification n = push(service, "{\"action\":10,\"text\":\"1\"}", 1);
		assertEquals("订单通知", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您有一条订单通知!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = tapNotification(n);
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1L, open.getLongExtra("id", 0));
		assertEquals(1, SharePreferenceUtil.getIntValue("haveMessage", app()));

		// For action 300 the wait is on notification id 77, the payload's msgId, and the payload
		// title is passed on to the detail screen.
		open = tapNotification(push(service, "{\"action\":300,\"title\":\"身份变更\",\"text\":\"您已成为供应商\",\"msgId\":77}", 77));
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("身份变更", open.getStringExtra("title"));
		// For actions 303 and 305 the waits expect the action number itself as the notification
		// id.
		open = tapNotification(push(service, "{\"action\":303,\"title\":\"订单未付款\",\"text\":\"请手动付款\"}", 303));
		assertEquals(PaydetailActivity.class.getName(), open.getComponent().getClassName());
		// ext is a JSON string nested inside the payload, hence the double escaping; its url
		// becomes SenderActivity's intent_url extra.
		open = tapNotification(push(service, "{\"action\":305,\"title\":\"知识更新\",\"text\":\"新文章\","
				+ "\"ext\":\"{\\\"h5Title\\\":\\\"买行家\\\",\\\"url\\\":\\\"https://pubapi.shop.example/h5/knowledge\\\"}\"}", 305));
		assertEquals(SenderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://pubapi.shop.example/h5/knowledge", open.getStringExtra("intent_url"));

		// The orderId inside ext (9101) reaches the tapped intent, and OrderDetailActivity started
		// with that intent shows the order number it loads from the store.
		n = push(service, "{\"action\":302,\"title\":\"订单已自动付款\",\"text\":\"订单SD20240502093000已付款\",\"ext\":\"{\\\"orderId\\\":9101}\"}", 302);
		assertEquals("订单SD20240502093000已付款", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		open = tapNotification(n);
		assertEquals(9101L, open.getLongExtra("orderId", 0));
		Activity detail = Host.start(OrderDetailActivity.class, open);
		// No condition: this only gives the detail screen's request a fixed 2.5 s to finish.
		Host.settle(null, 2500);
		assertTrue(Host.texts(detail.getWindow().getDecorView()).toString(),
				Host.texts(detail.getWindow().getDecorView()).toString().contains("SD20240502093000"));

		// Action 304 is checked through a toast, not a notification, so it is sent directly rather
		// than through push.
		service.withIntent(new Intent().putExtra("taskid", "t2").putExtra("payload", "{\"action\":304,\"text\":\"请确认收货\"}".getBytes(StandardCharsets.UTF_8)))
				.startCommand(0, 2);
		Host.settle(() -> "请确认收货".equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Home binds the push alias to the phone, and logging out (更多 > 退出账号) unbinds it. */
	@Test
	public void pushAliasBoundAtHomeAndUnboundAtLogout() {
		String phone = Host.loginFresh().getString("phone");
		Host.start(HomeActivity.class, null);
		// Push calls are observed through the PushManager log tag that pushLog collects.
		assertTrue(pushLog().contains("bindAlias " + phone));
		MoreActivity more = Host.start(MoreActivity.class, null);
		// Logout goes through a confirmation dialog, and txt_sure accepts it.
		tap(more.findViewById(R.id.btn_cancel));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure));
		assertTrue(pushLog().contains("unBindAlias " + phone));
		// After logout the stored token is the empty string.
		assertEquals("", SharePreferenceUtil.getStringValue("supertoken", app()));
	}

	static String pushLog() {
		StringBuilder b = new StringBuilder();
		// Every message logged under the tag, one per line, so a contains check matches any
		// earlier call.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("PushManager")) b.append(l.msg).append('\n');
		return b.toString();
	}

	/** A newer forced version offered at launch downloads the server's file with progress, then asks to install it. */
	@Test
	public void offeredUpdateDownloadsWithProgressAndAsksToInstall() {
		// 88 is above this build's 87, and force=true makes the offer dialog hide its left button,
		// leaving no way to decline.
		JSONObject saved = offerUpdate(88, true);
		try {
			// The download is written to external storage, so the storage is marked mounted first.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Host.loginFresh();
			// follow moves from the splash screen to the activity it started, which must be home.
			Activity home = Host.follow(Host.start(SplashActivity.class, null));
			assertTrue(home instanceof HomeActivity);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("修复了已知问题", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
			assertEquals(View.GONE, offer.findViewById(R.id.btn_dialog_left).getVisibility());
			tap(offer.findViewById(R.id.btn_dialog_right));
			final Intent[] install = new Intent[1];
			// A one-element array lets the lambda keep the matching intent; the download gets up
			// to 20 s.
			Host.settle(() -> (install[0] = installIntent()) != null, 20000);
			File apk = new File(install[0].getData().getPath());
			assertEquals("supermarket-88.apk", apk.getName());
			// A floor of 256 KiB shows that a real file body was saved, not an empty or error
			// response.
			assertTrue(apk.length() > 256 * 1024);
			DownloadDialog progress = null;
			// Keeps the last DownloadDialog shown; by the end it must be dismissed, and its text
			// must hold a non-zero percentage such as 100%.
			for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DownloadDialog) progress = (DownloadDialog) d;
			assertNotNull(progress);
			assertFalse(progress.isShowing());
			String percent = ((TextView) progress.findViewById(R.id.tvProgress)).getText().toString();
			assertTrue(percent, percent.matches("[1-9]\\d*%"));
			assertEquals(0, SharePreferenceUtil.getIntValue("needUpdate", app()));
		} finally {
			restoreUpdate(saved);
		}
	}

	/** Rule: a version not above this build's (87) offers nothing; the manual check says it is the latest. */
	@Test
	public void olderVersionOffersNothing() {
		// 86 is below this build's 87, so no offer may appear.
		JSONObject saved = offerUpdate(86, false);
		try {
			Host.loginFresh();
			MoreActivity more = Host.start(MoreActivity.class, null);
			// A manual check must answer with the up-to-date toast.
			tap(more.findViewById(R.id.rela_jcgx));
			Host.settle(() -> "已是最新版本!".equals(ShadowToast.getTextOfLatestToast()), 5000);
			// No EmployeeDialog, the dialog type the check looks for, is shown.
			assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof EmployeeDialog));
		} finally {
			restoreUpdate(saved);
		}
	}

	/** UpdateService (extras code, url) downloads with progress in its notification, then asks to install the saved file. */
	@Test
	public void updateServiceDownloadsThenInstalls() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both extras are strings; the code becomes the file name, so the saved path ends in
		// supermarket/88.apk.
		Robolectric.buildService(UpdateService.class, new Intent().putExtra("code", "88").putExtra("url", APK_URL)).create().startCommand(0, 1);
		// The progress notification under fixed id 1234 is read right after startCommand, so it
		// must already exist at that point.
		Notification n = shadowOf(notifications()).getNotification(1234);
		assertNotNull(n);
		final Intent[] install = new Intent[1];
		Host.settle(() -> (install[0] = installIntent()) != null, 20000);
		assertTrue(install[0].getData().getPath().endsWith("/supermarket/88.apk"));
		assertTrue(new File(install[0].getData().getPath()).length() > 256 * 1024);
		// Applying the kept RemoteViews shows the last progress text, even though the notification
		// itself is cancelled by now.
		View shown = n.contentView.apply(app(), new FrameLayout(app()));
		assertEquals("已下载100%", ((TextView) shown.findViewById(R.id.tvProcess)).getText().toString());
		assertNull(shadowOf(notifications()).getNotification(1234));
	}

	/** An event recorded on a screen goes to Umeng and the local table; the next launch uploads it and the table empties. */
	@Test
	public void screenEventsReachServerAndLeaveTheTable() {
		JSONObject u = Host.loginFresh();
		MoreActivity more = Host.start(MoreActivity.class, null);
		tap(more.findViewById(R.id.rela_xgmm));
		// The analytics call is seen through its log line: the event id followed by its parameter
		// map.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event SDX_PersonalCenter {category=设置_修改密码}")));
		// The same event must also sit in the local statistics table until it is uploaded.
		StatisticsDao dao = StatisticsDao.getInstance(more);
		assertTrue(dao.getStatisticsList().toString().contains("设置_修改密码"));
		// A new launch uploads the table, and the wait is for the table to become empty.
		Host.start(SplashActivity.class, null);
		Host.settle(() -> dao.getStatisticsList().isEmpty(), 5000);
		JSONObject row = null;
		// The uploaded row is found by user and event name; operation_type carries the event id
		// and user_no the user's phone.
		for (JSONObject r : STORE.listBy("actionStats", "user_id", u.getString("id"))) {
			if ("设置_修改密码".equals(r.getJSONObject("params").getString("event"))) row = r;
		}
		assertNotNull(row);
		assertEquals("SDX_PersonalCenter", row.getString("operation_type"));
		assertEquals(u.getString("phone"), row.getString("user_no"));
	}

	/** Sharing a goods offers WeChat chat and moments; a pick ends in the error of a phone without WeChat. */
	@Test
	public void shareEndsInWeChatMissing() {
		Host.loginFresh();
		GoodsDetailActivity d = Host.start(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1002L));
		Host.settle(null, 2500);
		tap(d.findViewById(R.id.img_right_click));
		android.app.AlertDialog board = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Exactly two share targets; the one at index 1 is the moments option.
		assertEquals(2, board.getListView().getCount());
		assertEquals("微信朋友圈", board.getListView().getAdapter().getItem(1));
		// Picking the chat target ends in the not-installed toast, since no WeChat app is present
		// under Robolectric.
		shadowOf(board.getListView()).performItemClick(0);
		Host.settle();
		assertEquals("请先确保已安装微信且网络畅通", ShadowToast.getTextOfLatestToast());
	}
}
