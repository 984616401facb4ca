package com.zenrilor.supermarket.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.AdActivity;
import com.zenrilor.supermarket.activity.BigAdverActivity;
import com.zenrilor.supermarket.activity.BindAccountActivity;
import com.zenrilor.supermarket.activity.FeedbackActivity;
import com.zenrilor.supermarket.activity.GywmActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.ListTipsActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.model.Ad;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.wxapi.WXEntryActivity;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.model.CommonConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenrilor.supermarket.activity.MessageDetailActivity;
import com.zenrilor.supermarket.activity.MessageListActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.MessageApi;
import stubserver.ReplacementServer;
import stubserver.Store;

/** Messages, feedback, ads and the small screens, logged in against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

	/**
	 * Data shared across tests. Only bigAdvertFromHome removes what it adds.
	 */
	private static final Store STORE = ReplacementServer.STORE;

	/** The list row (header excluded) whose texts contain the text, as the list shows it. */
	private static int row(ListView list, String text) {
		// A list that is not attached gets no layout, so every poll measures it and lays it out in
		// a 480×4000 box until it has more than one child, meaning the header and at least one
		// row.
		Host.settle(() -> { list.measure(0, 0); list.layout(0, 0, 480, 4000); return list.getChildCount() > 1; }, 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Turns the child index into an adapter position by adding the first visible position.
			if (Host.texts(list.getChildAt(i)).contains(text)) return list.getFirstVisiblePosition() + i;
		}
		throw new AssertionError(text + " not in " + Host.texts(list));
	}

	private static Activity tapRow(Activity a, ListView list, int position) {
		// Turns the adapter position back into a child index; the position is also passed as the
		// item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return Host.follow(a);
	}

	/** A message the server holds shows under its type with the unread count, opens, the count falls; the order notice opens the order. */
	@Test
	public void messageListDetailAndRead() {
		JSONObject user = Host.loginFresh();
		// The message is stored under the "order notice" type and carries order id 4242. m is the
		// store's live record, so its read flag can be polled below.
		JSONObject m = MessageApi.notify(user.getLongValue("id"), "订单通知", "订单已发货", "您的订单已发货", 4242);
		// Built through a controller so that the test can pause and resume the screen later to
		// reload the counts.
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class).setup();
		Host.settle();
		Activity list = c.get();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		int pos = row(lv, "订单通知");
		assertTrue(Host.texts(lv.getChildAt(pos)).contains("1"));
		Activity detail = tapRow(list, lv, pos);
		assertTrue(detail instanceof MessageDetailActivity);
		// Opening the detail screen must mark the message read on the server.
		Host.settle(() -> m.getBooleanValue("read"), 5000);
		ListView dl = (ListView) detail.findViewById(R.id.listView);
		int dpos = row(dl, "您的订单已发货");
		// txt_ckdd is the row's button that opens the order named in the message.
		dl.getChildAt(dpos).findViewById(R.id.txt_ckdd).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(4242, order.getLongExtra("orderId", 0));
		// Pausing and resuming reloads the counts into the same ListView, and the unread count
		// must now show 0.
		c.pause().resume();
		Host.settle();
		assertTrue(Host.texts(lv.getChildAt(row(lv, "订单通知"))).contains("0"));
	}

	/** The system's media store as the picker's Uris reach it: content://media/<path> -> the picture's file. */
	public static class Media extends ContentProvider {
		/**
		 * Maps a Uri's last path segment to a file path. It is static, so the test fills it before
		 * the provider is registered, and entries stay for the whole run.
		 */
		static final Map<String, String> FILES = new HashMap<String, String>();

		@Override
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(proj);
			// MatrixCursor.addRow needs one value per column, so only single-column projections
			// are answered; an unknown segment gives a null path.
			c.addRow(new Object[] { FILES.get(uri.getLastPathSegment()) });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static Activity feedback() {
		// Grants the recording, storage and camera permissions before the screen starts, so its
		// permission checks pass without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Host.start(FeedbackActivity.class, null);
	}

	private static void hold(View v, long ms) {
		// Holding down for ms records a voice note: ACTION_DOWN starts it and ACTION_UP ends it,
		// both at the same point.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Host.settle(null, ms);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void clickToToast(Activity a, int id, String toast) {
		// Clears earlier toasts, so an old toast with the same text cannot end the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** A type from the server, text, a held voice note and a picked picture are uploaded and stored with the feedback. */
	@Test
	public void feedbackWithVoiceAndPicture() throws Exception {
		JSONObject user = Host.loginFresh();
		Activity a = feedback();
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.tagLayout);
		// The tags come from the server's feedback types in this order; tapping index 1 stores
		// feedbackTypeId 2.
		assertEquals(Arrays.asList("功能建议", "商品问题", "配送问题", "其他"), Host.texts(tags));
		tags.getChildAt(1).findViewById(R.id.driver_tag).performClick();
		((TextView) a.findViewById(R.id.edit_yj)).setText("饮料瓶破损");
		// 1300 ms is longer than the one-second minimum that feedbackNeedsTextOrVoice shows.
		hold(a.findViewById(R.id.rela_azsh), 1300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rela_sound_content).getVisibility());
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
		// A real 40×30 JPEG is written to the cache dir so that the upload has a file to send.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		// The key "1" matches the last segment of the Uri returned below.
		Media.FILES.put("1", pic.getPath());
		Robolectric.setupContentProvider(Media.class, "media");
		RecyclerView strip = (RecyclerView) a.findViewById(R.id.recyclerview_horizontal);
		// The first cell of the strip starts a picker; its result is handed back with the content
		// Uri.
		strip.getChildAt(0).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Host.settle();
		// After one picked picture the strip holds two items.
		assertEquals(2, strip.getAdapter().getItemCount());
		clickToToast(a, R.id.btn_tjfk, "提交反馈成功");
		assertTrue(a.isFinishing());
		JSONObject f = STORE.listBy("feedbacks", "userId", user.getLongValue("id")).get(0);
		assertEquals("饮料瓶破损", f.getString("content"));
		assertEquals(2, f.getLongValue("feedbackTypeId"));
		assertTrue(f.getString("voiceUrl").endsWith(".amr"));
		assertEquals(1, f.getJSONArray("imageUrls").size());
		assertTrue(f.getJSONArray("imageUrls").getString(0).endsWith(".jpg"));
	}

	/** Rules: feedback needs text or a voice note; a hold under a second keeps no voice, and the text alone is then sent. */
	@Test
	public void feedbackNeedsTextOrVoice() {
		JSONObject user = Host.loginFresh();
		Activity a = feedback();
		((TextView) a.findViewById(R.id.edit_yj)).setText("   ");
		clickToToast(a, R.id.btn_tjfk, "反馈内容不能为空");
		ShadowToast.reset();
		View azsh = a.findViewById(R.id.rela_azsh);
		// Down and up with no wait in between: the hold is under a second, so no voice note is
		// kept.
		azsh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		azsh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("说的太短了，亲", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.rela_sound_content).getVisibility());
		// The refused submit stores nothing.
		assertTrue(STORE.listBy("feedbacks", "userId", user.getLongValue("id")).isEmpty());
		((TextView) a.findViewById(R.id.edit_yj)).setText("送货很快");
		clickToToast(a, R.id.btn_tjfk, "提交反馈成功");
		assertEquals("送货很快", STORE.listBy("feedbacks", "userId", user.getLongValue("id")).get(0).getString("content"));
	}

	/** An activity notice type is paged 20 at a time, loads more at the end; a notice opens its shop. */
	@Test
	public void messageDetailPagesAndOpensShop() {
		JSONObject user = Host.loginFresh();
		// 21 notices: one more than a page of 20, so exactly one arrives with the second load.
		for (int i = 0; i < 21; i++) MessageApi.notify(user.getLongValue("id"), "活动通知", "特惠", "特惠活动" + i, 502);
		// The type is picked by id 4 together with its title.
		Activity d = Host.start(MessageDetailActivity.class, new Intent().putExtra("title", "活动通知").putExtra("id", 4L));
		MongoPullToRefreshOrLoadMoreListView lv = (MongoPullToRefreshOrLoadMoreListView) d.findViewById(R.id.listView);
		// Counts data rows only: the adapter count minus headers and footers.
		assertEquals(20, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// Selecting the last row, laying the list out tall enough to show everything and then
		// reporting an idle scroll makes the list see its end and ask for the next page.
		lv.setSelection(lv.getCount() - 1);
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 100000);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.settle(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 21, 10000);
		// Every notice carries shop id 502, which the tap passes on to ShopActivity.
		lv.performItemClick(null, 1, 1);
		Intent shop = shadowOf(d).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(502L, shop.getLongExtra("id", 0));
		assertTrue(shop.getBooleanExtra("isFromMessage", false));
	}

	/** The home screen's app_top_left advert opens BigAdverActivity; its picture opens the advert's page with the token. */
	@Test
	public void bigAdvertFromHome() {
		Host.loginFresh();
		// The banner's position key selects the home screen's large advert; the field names,
		// enventType included, are the ones the server uses.
		JSONObject ad = new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("position", "app_top_left")
				.fluentPut("url", "https://pubapi.shop.example/img/banner/1.png").fluentPut("jumpUrl", "/sdx/html?path=presale/presale-list")
				.fluentPut("enventType", 2);
		// Added to the live banner list, and removed in finally so that other tests do not see it.
		STORE.list("banners").add(ad);
		try {
			Activity home = Host.start(HomeActivity.class, null);
			// Home opens the advert screen by itself, so the test waits for that start.
			Host.settle(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
			Activity big = Host.follow(home);
			assertTrue(big instanceof BigAdverActivity);
			big.findViewById(R.id.img_adver).performClick();
			Intent page = shadowOf(big).getNextStartedActivity();
			assertEquals("活动详情", page.getStringExtra("intent_title"));
			// The relative jumpUrl is joined to the h5 base, and the token is added as a query
			// parameter.
			assertTrue(page.getStringExtra("intent_url").startsWith("https://pubapi.example/h5/sdx/html?path=presale/presale-list&token="
					+ ((ZxrApp) SupermarketApplication.getInstance()).getSuperToken()));
			assertTrue(big.isFinishing());
		} finally {
			STORE.list("banners").remove(ad);
		}
	}

	/** The start advert counts down its seconds; a tap on the counter goes home. */
	@Test
	public void advertGoesHome() {
		Host.loginFresh();
		Ad ad = new Ad();
		ad.imageUrl = "https://pubapi.shop.example/img/banner/2.png";
		// With 60 seconds the counter reads the skip text followed by two digits; the pattern
		// accepts 10 to 59 seconds.
		ad.displayTime = 60;
		Activity a = Host.start(AdActivity.class, new Intent().putExtra(AdActivity.KEY_AD, ad));
		String left = ((TextView) a.findViewById(R.id.tv_time)).getText().toString();
		assertTrue(left, left.matches("跳过 [1-5]\\d"));
		a.findViewById(R.id.tv_time).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** "about us" calls customer service at the configured number after confirming. */
	@Test
	public void aboutUsCallsService() {
		Host.loginFresh();
		// Loads the store's config into the app, so that the screen knows the service number.
		SupermarketApplication.getInstance().setCommonConfig(STORE.obj("config").toJavaObject(CommonConfig.class));
		Activity a = Host.start(GywmActivity.class, null);
		a.findViewById(R.id.txt_two).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(d.getWindow().getDecorView()).toString().contains("400-800-1234"));
		// CALL_PHONE is granted just before the confirm, so that the call intent starts directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		d.findViewById(R.id.txt_sure).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());
	}

	/** The list tip flag is set while the tips screen is shown and cleared when it leaves. */
	@Test
	public void listTipsFlag() {
		ActivityController<ListTipsActivity> c = Robolectric.buildActivity(ListTipsActivity.class).setup();
		// The flag is 1 while the screen is resumed and 0 after pause.
		assertEquals(1, SharePreferenceUtil.getIntValue("list_tip", c.get()));
		c.pause();
		assertEquals(0, SharePreferenceUtil.getIntValue("list_tip", c.get()));
	}

	/** WeChat's answer for a code, as the WeChat app hands it to WXEntryActivity; the binding screen it opens. */
	private static Activity bindScreen(String code) {
		Activity wx = Host.start(WXEntryActivity.class, null);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		((WXEntryActivity) wx).onResp(resp);
		Host.settle(() -> shadowOf(wx).peekNextStartedActivity() != null, 10000);
		Activity bind = Host.follow(wx);
		assertTrue(bind instanceof BindAccountActivity);
		return bind;
	}

	private static String smsCode(Activity bind, String phone) {
		((TextView) bind.findViewById(R.id.txv_phone)).setText(phone);
		bind.findViewById(R.id.btn_code).performClick();
		// lastSms holds the code the server sent to that phone; the wait ends when one is
		// recorded.
		Host.settle(() -> STORE.lastSms(phone) != null, 10000);
		return STORE.lastSms(phone);
	}

	private static Activity clickThrough(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.settle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
		return Host.follow(a);
	}

	/** A WeChat sign-in not yet bound binds to an existing account by SMS code and logs it in. */
	@Test
	public void weChatBindsExistingAccount() {
		JSONObject user = Host.loginFresh();
		((ZxrApp) SupermarketApplication.getInstance()).setSuperToken("");
		String code = "wx" + STORE.nextId();
		Activity bind = bindScreen(code);
		((TextView) bind.findViewById(R.id.txt_code)).setText(smsCode(bind, user.getString("phone")));
		assertTrue(clickThrough(bind, R.id.bt_login) instanceof HomeActivity);
		assertEquals("union-" + code, user.getString("unionId"));
		assertEquals(user.getLongValue("id"), STORE.userByToken(((ZxrApp) SupermarketApplication.getInstance()).getSuperToken()).getLongValue("id"));
	}

	/** "注册并绑定" makes a new account with the password, bound to the WeChat sign-in. */
	@Test
	public void weChatRegistersNewAccount() {
		String code = "wx" + STORE.nextId();
		// Pads the id to eight digits, so an id of 57 gives 13600000057.
		String phone = "136" + String.format("%08d", STORE.nextId());
		Activity bind = bindScreen(code);
		// Switches the screen to register-and-bind, which also takes a password.
		bind.findViewById(R.id.tv_register).performClick();
		((TextView) bind.findViewById(R.id.txt_code)).setText(smsCode(bind, phone));
		((TextView) bind.findViewById(R.id.ext_password)).setText("secret9");
		assertTrue(clickThrough(bind, R.id.bt_login) instanceof HomeActivity);
		JSONObject user = STORE.findBy("users", "phone", phone);
		assertEquals("union-" + code, user.getString("unionId"));
		assertEquals("secret9", user.getString("password"));
	}

	/** Rules of binding by code: a wrong code shows the server's refusal, a short password is refused before sending; nothing is bound. */
	@Test
	public void bindRefusals() {
		String code = "wx" + STORE.nextId();
		String phone = "136" + String.format("%08d", STORE.nextId());
		Activity bind = bindScreen(code);
		String sms = smsCode(bind, "13800000000");
		((TextView) bind.findViewById(R.id.txt_code)).setText(sms.equals("000000") ? "111111" : "000000");
		clickToToast(bind, R.id.bt_login, "验证码错误或已失效");
		bind.findViewById(R.id.tv_register).performClick();
		((TextView) bind.findViewById(R.id.txt_code)).setText(smsCode(bind, phone));
		((TextView) bind.findViewById(R.id.ext_password)).setText("123");
		// A 3-character password is refused on the device, before any request is sent.
		clickToToast(bind, R.id.bt_login, "请输入6位以上密码");
		// Neither the union id nor the new phone ended up on any user.
		assertEquals(null, STORE.findBy("users", "unionId", "union-" + code));
		assertEquals(null, STORE.findBy("users", "phone", phone));
	}
}
