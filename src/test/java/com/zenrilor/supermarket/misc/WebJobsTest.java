/*
 * Robolectric tests that drive the app's web screens and the page-facing bridge object while
 * logged in against the replacement server, then check what the screen loaded, started or showed.
 * Each test logs in fresh, opens a page screen through page(), and pulls the bridge out of it with
 * bridge(). Bridge calls go through js(), which runs them on a separate JavaBridge looper thread
 * and then settles the main looper. Results come back as started intents, which started() consumes
 * one at a time. They also come back as javascript: URLs read through lastUrl(), or as records in
 * the shared STORE.
 */
package com.zenrilor.supermarket.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branedor.app.ZxrApp;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.FlexLoginActivity;
import com.zenrilor.supermarket.activity.PaymentActivity;
import com.zenrilor.supermarket.activity.QRcodeSearchActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.ShareWebActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.h5.AndroidBridge;
import com.zenrilor.supermarket.model.BusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import stubserver.ReplacementServer;
import stubserver.Store;

/** The web screens and the page's bridge window.android, logged in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	/**
	 * The server's in-memory data, shared with the login helpers, so tests can seed rows and check
	 * what the bridge calls changed.
	 */
	private static final Store STORE = ReplacementServer.STORE;

	/**
	 * The title and url extras are the two keys SenderActivity reads, as the other tests show when
	 * they read them back from started intents.
	 */
	private static SenderActivity page(Class<? extends SenderActivity> cls, String title, String url) {
		Intent i = new Intent().putExtra("intent_title", title).putExtra("intent_url", url);
		return Host.start(cls, i);
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	/**
	 * Robolectric's WebView does not run script, so each javascript: call the screen makes only
	 * shows up here as the last loaded URL. Tests therefore read callbacks from this string.
	 */
	private static String lastUrl(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** What the server answers for the address the WebView was given. */
	private static String fetch(String url) throws Exception {
		// The whole body is read at once and decoded as UTF-8, so the Chinese titles in the pages
		// compare as plain strings.
		InputStream in = new URL(url).openStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}

	private static AndroidBridge bridge(SenderActivity a) throws Exception {
		// The field is looked up on SenderActivity itself, so this also works for ShareWebActivity
		// and any other subclass that inherits it.
		Field f = SenderActivity.class.getDeclaredField("mJsBridge");
		f.setAccessible(true);
		return (AndroidBridge) f.get(a);
	}

	/**
	 * Created on first use and kept for the rest of the test run, so every test shares one looper
	 * thread.
	 */
	private static HandlerThread bridgeThread;

	/** Runs the call on the JavaBridge thread, as the page's script would, then lets the screen work. */
	private static void js(Runnable call) throws Exception {
		if (bridgeThread == null) {
			bridgeThread = new HandlerThread("JavaBridge");
			bridgeThread.start();
		}
		// The latch blocks the test thread until the posted call has run. The array carries a
		// RuntimeException back so it is thrown on the test thread, where JUnit sees it.
		CountDownLatch done = new CountDownLatch(1);
		RuntimeException[] failed = new RuntimeException[1];
		new Handler(bridgeThread.getLooper()).post(() -> {
			try {
				call.run();
			} catch (RuntimeException e) {
				failed[0] = e;
			}
			done.countDown();
		});
		done.await();
		if (failed[0] != null) throw failed[0];
		// Bridge methods typically post their work to the main thread, so the main looper must run
		// before results can be asserted.
		Host.settle();
	}

	private static Intent started(Activity a) {
		// Some screens are started from the activity and some from the application context, so
		// both queues are checked. Either way the intent is removed, so the next call sees the
		// next start.
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null) i = shadowOf(a.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", i);
		return i;
	}

	private static void is(Class<?> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	/** A relative H5 address opens on the server with the token; the page's title and the right button's script. */
	@Test
	public void senderLoadsServerPage() throws Exception {
		// The page is opened through the public show() entry, so the test sees the intent that
		// show() actually builds. The right-button extras are added before the screen starts.
		JSONObject user = Host.loginFresh();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		SenderActivity.show(from, "", "/sdx/html?path=voucher/coupon");
		Intent i = started(from).putExtra("intent_btname", "刷新").putExtra("intent_btmethod", "reloadList()");
		SenderActivity a = Host.start(SenderActivity.class, i);
		String url = lastUrl(a);
		// A relative path gets the server's H5 base put in front of it and the login token
		// appended as the last query parameter.
		assertTrue(url, url.startsWith("https://pubapi.example/h5/sdx/html?path=voucher/coupon&token="));
		String html = fetch(url);
		assertTrue(html.contains("<title>优惠券</title>"));
		assertTrue(html.contains(user.getString("phone")));
		// The WebView does not render in tests, so the title and page-finished callbacks are fired
		// by hand. This is what lets the screen copy the page title into its own title bar.
		shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "优惠券");
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
		Host.settle();
		assertEquals("优惠券", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		a.findViewById(R.id.rela_right_txt).performClick();
		// The right button turns the intent_btmethod extra into a javascript: call on the page.
		assertEquals("javascript:reloadList()", lastUrl(a));
		assertNotNull(SupermarketApplication.getInstance().getCommonConfig());
	}

	/** The help centre's share button (SenderActivity and ShareWebActivity) offers WeChat, which is not installed here. */
	@Test
	public void helpCentreShare() throws Exception {
		Host.loginFresh();
		// Both screen classes share the same share button and board, so one loop checks both.
		for (Class<? extends SenderActivity> cls : new Class[] { SenderActivity.class, ShareWebActivity.class }) {
			SenderActivity a = page(cls, "帮助中心", "https://pubapi.shop.example/h5/shop/help/index.html");
			assertTrue(fetch(lastUrl(a)).contains("帮助中心"));
			// The toast is cleared on each pass, so the assertion below reads the toast from this
			// pass's click and not the one left over from the previous class.
			ShadowToast.reset();
			a.findViewById(R.id.img_right_click).performClick();
			Host.settle();
			ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			board.clickOnItem(0);
			Host.settle();
			assertEquals("请先确保已安装微信且网络畅通", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A picture picked for the page is uploaded and its address handed back; a scan and a closed sub-page call the page back. */
	@Test
	public void resultsBackToPage() throws Exception {
		JSONObject user = Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "资料", "https://pubapi.example/h5/sdx/html?path=profile");
		AndroidBridge b = bridge(a);
		// A real 20 by 20 JPEG is written so the upload has a decodable image. The Media provider
		// maps id 2 to its path, matching the last segment of the content URI handed back below.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p2.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", pic);
		MiscJobsTest.Media.FILES.put("2", pic.getPath());
		Robolectric.setupContentProvider(MiscJobsTest.Media.class, "media");
		// takephoto starts a picker, and the picked URI is delivered as if the picker had returned
		// it. The upload then runs off the main thread, which is why the next line waits for the
		// callback.
		js(() -> b.takephoto("gPhoto"));
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		Host.settle(() -> lastUrl(a).startsWith("javascript:gPhoto("), 10000);
		// The regex strips the javascript:gPhoto(' prefix and the closing ') to leave the JSON the
		// page receives.
		JSONObject sent = JSON.parseObject(lastUrl(a).replaceAll("^javascript:gPhoto\\('(.*)'\\)$", "$1"));
		assertEquals(1, sent.getIntValue("state"));
		assertEquals(pic.getPath(), sent.getString("localPath"));
		// The uploaded file's record on the server must belong to the logged-in user, which proves
		// the token went with the upload.
		assertEquals(user.getLongValue("id"), STORE.findBy("files", "url", sent.getString("imgUrl")).getLongValue("userId"));
		js(() -> b.scanCode("扫一扫", 1, "gScan"));
		Intent scan = started(a);
		is(QRcodeSearchActivity.class, scan);
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892"));
		// The scan result reaches the page right away with no settle, and it is passed as a
		// double-quoted string.
		assertEquals("javascript:gScan(\"6901234567892\")", lastUrl(a));
		js(() -> b.jumpNextPageForResult("下一页", "https://pubapi.example/h5/sdx/html?path=next"));
		Intent sub = started(a);
		assertEquals("https://pubapi.example/h5/sdx/html?path=next", sub.getStringExtra("intent_url"));
		// Even a cancelled sub-page calls the page back with no arguments.
		shadowOf(a).receiveResult(sub, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:gPageBackCallback()", lastUrl(a));
	}

	/** The login the page reads: androidGetToken, deviceInfo and getAppInfo give the logged-in user. */
	@Test
	public void bridgeGivesLogin() throws Exception {
		JSONObject user = Host.loginFresh();
		AndroidBridge b = bridge(page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a"));
		// The bridge's token must be the app's own stored token. The server must also resolve it
		// to the same user id.
		String token = ((ZxrApp) SupermarketApplication.getInstance()).getSuperToken();
		assertEquals(token, b.androidGetToken());
		assertEquals(user.getLongValue("id"), STORE.userByToken(b.androidGetToken()).getLongValue("id"));
		JSONObject device = JSON.parseObject(b.deviceInfo());
		assertEquals(token, device.getString("token"));
		assertEquals(user.getString("id"), device.getString("userId"));
		assertEquals(user.getString("phone"), JSON.parseObject(b.getAppInfo()).getString("phone"));
		assertTrue(b.isNetworkAvailable());
	}

	/** executeRequest: the three network strategies reach the server and hand its data (or a failure) to the page's callback. */
	@Test
	public void bridgeExecuteRequest() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		// Each row holds a strategy, a path or name, and a piece of text expected in the server's
		// answer. The API row expects an empty string, so it only checks the callback's shape.
		String[][] calls = { { "SM", "/feedback/types.do", "功能建议" }, { "ITEM", "/frontgoods/queryFrontGoodsTypeAllFirst.do", "goodsTypeList" },
				{ "API", "home_page_module", "" } };
		for (String[] c : calls) {
			// The last argument is a tag that the callback echoes back as its third argument, so
			// each answer can be matched to its request.
			js(() -> b.executeRequest(c[0], c[1], "{\"page\":\"1\"}", "gData", "u-" + c[0]));
			Host.settle(() -> lastUrl(a).startsWith("javascript:gData("), 10000);
			String url = lastUrl(a);
			assertTrue(url, url.startsWith("javascript:gData(1,'") && url.contains(c[2]) && url.endsWith("','u-" + c[0] + "')"));
			// The last URL is reset so the next pass's wait does not end at once on this pass's
			// gData call.
			web(a).loadUrl("about:blank");
		}
		js(() -> b.executeRequest("SM", "/no/such/api", "", "gData", "u-x"));
		Host.settle(() -> lastUrl(a).startsWith("javascript:gData("), 10000);
		// A failed request calls back with -1 and empty data, and it still echoes the tag.
		assertEquals("javascript:gData(-1,'','u-x')", lastUrl(a));
	}

	/** The order calls: viewOrder, payOrder (both forms), evaluateOrder, additionalOrder, goToShoppingCart, intentProductDetail. */
	@Test
	public void bridgeOrderCalls() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		// The long form carries trade id, amount and a callback. A RESULT_OK from the payment
		// screen calls that callback with no arguments.
		js(() -> b.payOrder(77L, 1200L, 1, "gPaid"));
		Intent pay = started(a);
		is(PaymentActivity.class, pay);
		assertEquals(77L, pay.getLongExtra("tradeId", 0));
		assertEquals(1200L, pay.getLongExtra("amount", 0));
		shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
		assertEquals("javascript:gPaid()", lastUrl(a));
		js(() -> b.evaluateOrder(78L, 3, "gRated"));
		assertEquals("78", started(a).getStringExtra("tradeId"));
		js(() -> b.intentProductDetail(1001L));
		assertEquals(1001L, started(a).getLongExtra("goodsId", 0));
		js(() -> b.goToShoppingCart());
		assertEquals(2, started(a).getIntExtra("stepTo", 0));
		// viewOrder finishes the page, so it comes last for this screen, and the string form of
		// payOrder needs a fresh screen c.
		js(() -> b.viewOrder());
		Intent orders = started(a);
		is(TradeListActivity.class, orders);
		assertTrue(orders.getBooleanExtra("isFromTradeSuccess", false));
		assertTrue(a.isFinishing());
		SenderActivity c = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		// The string form parses "500" into the long amount extra, asks the payment screen to go
		// to the order list, and also finishes its page.
		js(() -> { try { bridge(c).payOrder("79", "500"); } catch (Exception e) { throw new RuntimeException(e); } });
		Intent pay2 = started(c);
		assertTrue(pay2.getBooleanExtra("toOrderList", false));
		assertEquals(500L, pay2.getLongExtra("amount", 0));
		assertTrue(c.isFinishing());
	}

	/** updateCartCache: the app's cart subscribers hear the goods id and its new cart count. */
	@Test
	public void bridgeUpdatesCartCache() throws Exception {
		Host.loginFresh();
		AndroidBridge b = bridge(page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a"));
		CartListener subscriber = new CartListener();
		// The subscriber is registered before the call and unregistered in finally, so it cannot
		// linger on the default bus into later tests. js() settles the main looper before
		// unregistering, so a main-thread delivery arrives in time.
		EventBus.getDefault().register(subscriber);
		try {
			js(() -> b.updateCartCache(1001L, 6L, 1));
		} finally {
			EventBus.getDefault().unregister(subscriber);
		}
		assertEquals(1001L, subscriber.heard.goodId);
		assertEquals(6L, subscriber.heard.cartCount);
	}

	/** A screen's cart subscription as BusBaseActivity has it. */
	public static class CartListener {
		BusEvent heard;

		public void onEventMainThread(BusEvent e) {
			heard = e;
		}
	}

	/** The page's dialogs, toasts, clipboard and tool bar: answers go back through sendData and the callbacks. */
	@Test
	public void bridgeDialogsAndToolbar() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		// The last argument is JSON that the dialog hands back with an action field added.
		// Clicking the left button gives action 1 with the original id 5 kept.
		js(() -> b.callAndroidDialog("删除", "确定删除吗?", "del", "{\"id\":5}"));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_dialog_left).performClick();
		assertTrue(lastUrl(a).startsWith("javascript:sendData('del','"));
		JSONObject answer = JSON.parseObject(lastUrl(a).replaceAll("^javascript:sendData\\('del','(.*)'\\)$", "$1"));
		assertEquals(1, answer.getIntValue("action"));
		assertEquals(5, answer.getIntValue("id"));
		js(() -> b.callAndroidSingBtDialog("领取成功", "已保存"));
		d = ShadowDialog.getLatestDialog();
		assertEquals("领取成功", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
		js(() -> b.androidToast("已复制"));
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
		js(() -> b.androidCopy("SD123"));
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SD123", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// State 0 hides the toolbar and then calls the given callback with no arguments.
		js(() -> b.setTitleBarState(0, "gBar"));
		assertEquals(android.view.View.GONE, a.findViewById(R.id.toolbar).getVisibility());
		assertEquals("javascript:gBar()", lastUrl(a));
		// In JS_CALLBACK mode the right button calls the named page function instead of showing a
		// fixed action.
		js(() -> b.titleBarRightFun("规则", "JS_CALLBACK", "gRule"));
		a.findViewById(R.id.rela_right_txt).performClick();
		assertEquals("javascript:gRule()", lastUrl(a));
		// This call finishes the screen, so it comes last. The data string is returned unchanged
		// under the response.data.value extra.
		js(() -> b.callAndroidFinishResult("addr", "{\"id\":3}"));
		assertEquals("{\"id\":3}", shadowOf(a).getResultIntent().getStringExtra("response.data.value"));
		assertTrue(a.isFinishing());
	}

	/** Conversion: points are exchanged for the coupon on the server, the page is called back. */
	@Test
	public void bridgeConversion() throws Exception {
		JSONObject user = Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "积分兑换", "https://pubapi.example/h5/account/score-exchange/index");
		// The first exchange item sets the cost. A points row worth exactly its integral is added
		// for the user, so the balance covers the exchange.
		JSONObject item = (JSONObject) STORE.list("scoreExchanges").get(0);
		STORE.list("points").add(new JSONObject().fluentPut("userId", user.getLongValue("id")).fluentPut("code", 1)
				.fluentPut("integralNumber", item.getLongValue("integral")).fluentPut("createTime", "2024-05-01 10:00:00"));
		js(() -> { try { bridge(a).conversion(item.getLongValue("id"), "gExchangeCallback"); } catch (Exception e) { throw new RuntimeException(e); } });
		// The exchange is a server round trip, so the test waits for the success toast before
		// checking the callback and the new coupon.
		Host.settle(() -> "兑换成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("javascript:gExchangeCallback()", lastUrl(a));
		assertFalse(STORE.listBy("userCoupons", "userId", user.getLongValue("id")).isEmpty());
	}

	/** switchAccount: confirmed, the server logs the user out and the login screen opens. */
	@Test
	public void bridgeSwitchAccount() throws Exception {
		JSONObject user = Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/shop/unexamined/index.html");
		String token = ((ZxrApp) SupermarketApplication.getInstance()).getSuperToken();
		js(() -> { try { bridge(a).switchAccount(); } catch (Exception e) { throw new RuntimeException(e); } });
		// switchAccount first asks for confirmation, and only the sure button logs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		// peek is used so the intent stays queued for started() to consume and check below.
		Host.settle(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null || shadowOf(a).peekNextStartedActivity() != null, 10000);
		is(FlexLoginActivity.class, started(a));
		// After logout the server no longer knows the old token, and the app's stored token is the
		// empty string.
		assertEquals(null, STORE.userByToken(token));
		assertEquals("", ((ZxrApp) SupermarketApplication.getInstance()).getSuperToken());
	}

	/** getLocationInfo: one position fix handed to the page. */
	@Test
	public void bridgeLocation() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		js(() -> { try { bridge(a).getLocationInfo("gWhere"); } catch (Exception e) { throw new RuntimeException(e); } });
		String url = lastUrl(a);
		assertTrue(url, url.startsWith("javascript:gWhere('"));
		// The substring drops the gWhere(' prefix and the two closing characters ') to leave the
		// position JSON.
		JSONObject at = JSON.parseObject(url.substring("javascript:gWhere('".length(), url.length() - 2));
		assertEquals(28.196, at.getDoubleValue("lat"), 0.001);
		assertEquals(112.977, at.getDoubleValue("lng"), 0.001);
	}

	/** The page's moves: next page, back with a result, close, the new-goods zone, the login start. */
	@Test
	public void bridgeNavigates() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		// A relative URL is passed through unchanged in the extra, because the new screen adds the
		// base itself, as the first test shows.
		js(() -> b.jumpNextPage("下一页", "/sdx/html?path=next"));
		Intent next = started(a);
		is(SenderActivity.class, next);
		assertEquals("下一页", next.getStringExtra("intent_title"));
		assertEquals("/sdx/html?path=next", next.getStringExtra("intent_url"));
		js(() -> b.jumpToFresh());
		Intent fresh = started(a);
		is(com.zenrilor.supermarket.activity.FastSearchActivity.class, fresh);
		assertTrue(fresh.getBooleanExtra("isMainNew", false) && fresh.getBooleanExtra("isFromMain", false));
		js(() -> b.androidJumpLogin());
		Intent login = started(a);
		is(com.zenrilor.supermarket.activity.SplashActivity.class, login);
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Going to login starts the start-up screen with CLEAR_TOP but leaves this page open,
		// unlike the calls below.
		assertFalse(a.isFinishing());
		// This sets RESULT_OK with the given URL and finishes the page, so callAndroidFinish needs
		// a fresh screen c.
		js(() -> b.jumpPrePageForResult("/sdx/html?path=prev"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("/sdx/html?path=prev", shadowOf(a).getResultIntent().getStringExtra("intent_url"));
		assertTrue(a.isFinishing());
		SenderActivity c = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		js(() -> { try { bridge(c).callAndroidFinish(); } catch (Exception e) { throw new RuntimeException(e); } });
		assertTrue(c.isFinishing());
	}

	/** Ordering from the page: goods picked on a sales page go to checkout; an order copied fills the cart; "order more" goes home. */
	@Test
	public void bridgeOrdersFromPage() throws Exception {
		JSONObject user = Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		js(() -> b.orderFromSales("[{\"itemId\":1006,\"supplierId\":501,\"amount\":4,\"item\":{\"goodsPrice\":1050,\"changePrice\":950}},"
				+ "{\"itemId\":1009,\"supplierId\":502,\"amount\":24,\"item\":{\"goodsPrice\":250}}]"));
		Intent check = started(a);
		is(com.zenrilor.supermarket.activity.CheckActivity.class, check);
		// selectNumber is the total of the picked amounts, 4 + 24 = 28, passed as a string.
		assertEquals("28", check.getStringExtra("selectNumber"));
		assertTrue(check.getBooleanExtra("fromSales", false));
		// The checkout screen is started with the same intent, and it is given time to load before
		// its total is read.
		Activity c = Host.start(com.zenrilor.supermarket.activity.CheckActivity.class, check);
		Host.settle(null, 2500);
		assertTrue(Host.texts(c.getWindow().getDecorView()).toString(), Host.texts(c.getWindow().getDecorView()).contains("应付金额 ¥96.04"));
		// A paid order with one line of item 1001 and amount 2 is seeded, so copying it should put
		// amount 2 into the user's cart.
		long id = STORE.nextId();
		STORE.list("orders").add(new JSONObject().fluentPut("id", id).fluentPut("userId", user.getLongValue("id")).fluentPut("orderCode", "SD" + id)
				.fluentPut("created", "2024-06-01 10:00:00").fluentPut("state", 10).fluentPut("payStatus", 1)
				.fluentPut("orderItems", new com.alibaba.fastjson.JSONArray().fluentAdd(new JSONObject().fluentPut("itemId", 1001).fluentPut("amount", 2))));
		js(() -> b.copyOrder(id));
		Host.settle(() -> "复制订单成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the copy the screen jumps to the cart through the same stepTo value 2 that
		// goToShoppingCart uses.
		assertEquals(2, started(a).getIntExtra("stepTo", 0));
		assertEquals(2, STORE.listBy("carts", "userId", user.getLongValue("id")).get(0).getIntValue("amount"));
		js(() -> b.additionalOrder());
		Intent home = started(a);
		is(com.zenrilor.supermarket.activity.HomeActivity.class, home);
		// "Order more" restarts the home screen with CLEAR_TASK and finishes the page.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(a.isFinishing());
	}

	/** The phone's own apps: pick a contact, write an SMS, call a number once confirmed, and the certification dialog. */
	@Test
	public void bridgeContactSmsPhoneAndAuth() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		// The contact picker is started for a result, so it is read from the for-result queue,
		// where its request code can be checked.
		js(() -> b.getContactInfo(""));
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(208, pick.requestCode);
		js(() -> b.callAndroidSms("10086", "查询余额"));
		Intent sms = started(a);
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("查询余额", sms.getStringExtra("sms_body"));
		// The first call is made before CALL_PHONE is granted, so confirming only shows the
		// permission toast. After the grant, the same steps start the dial intent.
		js(() -> b.callPhone("400-800-1234"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("400-800-1234", ((TextView) d.findViewById(R.id.txt_message)).getText().toString());
		d.findViewById(R.id.txt_sure).performClick();
		assertEquals("请开启拨打电话权限", ShadowToast.getTextOfLatestToast());
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		js(() -> b.callPhone("400-800-1234"));
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		assertEquals("tel:400-800-1234", started(a).getDataString());
		// Confirming the certification dialog opens the certification screen, marked as coming
		// from home.
		js(() -> b.popAuthDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		Intent auth = started(a);
		is(com.zenrilor.supermarket.activity.SubmitAuthActivity.class, auth);
		assertTrue(auth.getBooleanExtra("isFromHome", false));
	}

	/** Share (both forms), toasts, the log and the statistics events the page records. */
	@Test
	public void bridgeShareToastAndStatistics() throws Exception {
		Host.loginFresh();
		SenderActivity a = page(SenderActivity.class, "t", "https://pubapi.example/h5/sdx/html?path=a");
		AndroidBridge b = bridge(a);
		js(() -> b.share("活动", "快来看看", "https://pubapi.example/h5/sdx/html?path=a"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.settle();
		assertEquals("请先确保已安装微信且网络畅通", ShadowToast.getTextOfLatestToast());
		// Cleared between the two shares so the second assertion proves shareImg raised its own
		// toast.
		ShadowToast.reset();
		js(() -> b.shareImg("活动", "快来看看", "https://pubapi.example/h5/sdx/html?path=a", "https://pubapi.shop.example/img/banner/1.png", "gShared"));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.settle();
		assertEquals("请先确保已安装微信且网络畅通", ShadowToast.getTextOfLatestToast());
		js(() -> b.showToast("已保存"));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// The log call is only checked for running without throwing, and its output is not
		// inspected.
		js(() -> b.androidLog("h5", "page ready"));
		// The two statistics calls are kept in the local statistics table. The first form wraps
		// its single value as an event field, while the second stores its JSON as given.
		js(() -> b.satisticsEvent("SDX_H5_Click", "banner"));
		js(() -> b.statisticsEventV2("h5_click", "{\"id\":\"7\"}"));
		java.util.List<String> kept = new java.util.ArrayList<String>();
		for (com.zenrilor.supermarket.db.vo.Tstatistics t : com.zenrilor.supermarket.db.StatisticsDao.getInstance(a).getStatisticsList())
			kept.add(t.getOperation_type() + " " + t.getParamsJson());
		assertTrue(kept.toString(), kept.contains("SDX_H5_Click {\"event\":\"banner\"}") && kept.contains("h5_click {\"id\":\"7\"}"));
	}
}
