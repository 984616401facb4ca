package com.zenrilor.supermarket.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CityList;
import com.zenrilor.supermarket.activity.CitySelectActivity;
import com.zenrilor.supermarket.activity.CustomLocationActivity;
import com.zenrilor.supermarket.activity.FlexLoginActivity;
import com.zenrilor.supermarket.activity.MarketInfoChoiceActivity;
import com.zenrilor.supermarket.activity.MyAddressActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.SplashActivity;
import com.zenrilor.supermarket.activity.SubmitAuthActivity;
import com.zenrilor.supermarket.h5.AndroidBridge;
import com.zenrilor.supermarket.widget.NoLogoMapView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/** The shop address and certification jobs, logged in, against the replacement server and the AMap stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	/** The fix the location stand-in reports: 文三路, 西溪街道, 杭州 (stubs/amap/gazetteer.txt). */
	@Before
	public void position() {
		// The value is "latitude,longitude"; tests that need no fix set "none" instead.
		System.setProperty("stub.location", "30.278000,120.130000");
	}

	@After
	public void restore() {
		// System properties are JVM-wide, so a "none" or a moved point set inside one test would
		// otherwise reach the next test in the same run.
		System.clearProperty("stub.location");
	}

	/**
	 * The id must name a TextView, EditText included, or the cast fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Taps the row named so in the open list dialog (CommonDialog) and lets the next level load. */
	static void pick(String name) {
		// Works on the latest dialog, so it must follow directly on the click that opens the list.
		// Each row is built afresh with getView(i, null, list), so rows that are not laid out on
		// screen are still reached, and the click goes to the row's rela_item child, not to the
		// list.
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.list_items);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.txt_item)).getText().toString())) {
				row.findViewById(R.id.rela_item).performClick();
				return;
			}
		}
		// Reached only when no row's txt_item equals the name.
		throw new AssertionError("no row " + name);
	}

	static void region(Activity a, int label, String name) {
		a.findViewById(label).performClick();
		pick(name);
		// After the pick, the latest dialog is the progress dialog of the next level's load; once
		// it is hidden, that level's list is ready. The levels must be chosen top down (province,
		// city, district, street), each after the one above it.
		Host.settle(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000); // the next level's progress dialog
		assertEquals(name, text(a, label));
	}

	/** Opens the map picker from the form (permissions granted), drags the map to the point and confirms it back. */
	static void mapPoint(Activity form, LatLng point) {
		// Granted before the click so the form's way to the picker does not stop at a permission
		// request.
		shadowOf(form.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
		form.findViewById(R.id.linear_xzdz).performClick();
		Host.settle();
		// Peeked, so the intent is still queued for Host.follow; it is kept because receiveResult
		// below needs the same request.
		Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
		Activity map = Host.follow(form);
		assertTrue(map instanceof CustomLocationActivity);
		((MapView) map.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16f));
		Host.settle();
		map.findViewById(R.id.rela_right_txt).performClick();
		// Confirming finishes the picker with its result set.
		assertTrue(map.isFinishing());
		// Robolectric does not deliver results by itself; this calls the form's onActivityResult
		// with the picker's code and intent.
		shadowOf(form).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	static void submitTo(Activity form, String toast) {
		// Reset first, so the assertion sees only this click's toast. There is no settle, so the
		// toast must come straight from the click's validation.
		ShadowToast.reset();
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static Activity submit(Activity form) {
		form.findViewById(R.id.btn_submit).performClick();
		// Waits up to 10 s for the form to start the next screen, then follows it.
		Host.settle(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
		return Host.follow(form);
	}

	static JSONObject account(JSONObject user) {
		// Reads the store's current record for the user's id, so the assertions see what the
		// server saved.
		return ReplacementServer.STORE.find("users", user.getLongValue("id"));
	}

	static void assertUnderReview(Activity page) {
		assertTrue(page instanceof SenderActivity);
		assertTrue(page.getIntent().getStringExtra("intent_url").contains("/h5/shop/unexamined/"));
		assertTrue(page.getIntent().getBooleanExtra("pureWeb", false));
	}

	static Object bridge(Activity page) {
		// The object registered as the "android" JavaScript interface of the page's WebView, which
		// lets the test call what the page's script would call.
		return shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("android");
	}

	/** Done-when: a new user fills the shop form from the pickers and the map, submits it and sees it under review. */
	@Test
	public void newShopIsSubmittedAndUnderReview() {
		JSONObject user = Host.loginFresh();
		// A shop holding only a contact phone, so the form opens with that phone filled in, as
		// checked next.
		user.put("shop", new JSONObject().fluentPut("contactPhoneNum", user.getString("phone")));
		Activity form = Host.start(MyAddressActivity.class, null);
		assertEquals(user.getString("phone"), text(form, R.id.edit_sj));
		type(form, R.id.edit_dpm, "小王超市");
		type(form, R.id.edit_lxr, "王小二");
		type(form, R.id.edit_xxdz, "文三路8号");
		region(form, R.id.txt_sheng, "浙江省");
		region(form, R.id.txt_shi, "杭州市");
		region(form, R.id.txt_qu, "西湖区");
		region(form, R.id.txt_jiedao, "西溪街道");
		// About 133 m north and 77 m east of the fix at 30.278,120.130, so about 154 m away,
		// inside the 200 m limit.
		mapPoint(form, new LatLng(30.2792, 120.1308));
		assertEquals("浙江省杭州市西湖区西溪街道学院路", text(form, R.id.tv_location_addr));
		assertUnderReview(submit(form));
		JSONObject shop = account(user).getJSONObject("shop");
		assertEquals("小王超市", shop.getString("shopName"));
		assertEquals("王小二", shop.getString("contactName"));
		assertEquals(330106002L, shop.getLongValue("streetId"));
		// Stored longitude first, then latitude.
		assertEquals("120.1308,30.2792", shop.getString("location"));
		// 1 is the under-review state, as reviewStates also uses it.
		assertEquals(1, account(user).getIntValue("authState"));
		// the app opens again on the review page; its button opens the submitted form (SubmitAuthActivity)
		Activity page = Host.follow(Host.start(SplashActivity.class, null));
		assertUnderReview(page);
		((AndroidBridge) bridge(page)).popAuthDialog();
		Host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		Activity again = Host.follow(page);
		assertTrue(again instanceof SubmitAuthActivity);
		List<String> shown = Host.texts(again.getWindow().getDecorView());
		// The failing string is the assertion message.
		for (String s : new String[] { "小王超市", "王小二", "浙江省", "杭州市", "西湖区", "西溪街道", "文三路8号" }) assertTrue(s, shown.contains(s));
	}

	/** Rules of the form: required fields in screen order, a new province resets the lower levels, no location without a fix. */
	@Test
	public void requiredFields() {
		// Set before the form opens, so the form gets no fix.
		System.setProperty("stub.location", "none");
		JSONObject user = Host.loginFresh();
		// No shop, so every field starts empty and the province shows its placeholder.
		user.remove("shop");
		Activity form = Host.start(MyAddressActivity.class, null);
		assertEquals("选择省", text(form, R.id.txt_sheng));
		// Each submit names the first missing field, in screen order.
		submitTo(form, "请输入店铺名");
		type(form, R.id.edit_dpm, "小王超市");
		submitTo(form, "请输入联系人");
		type(form, R.id.edit_lxr, "王小二");
		submitTo(form, "请输入联系人手机号");
		type(form, R.id.edit_sj, "13912345678");
		submitTo(form, "请选择省份信息");
		region(form, R.id.txt_sheng, "浙江省");
		submitTo(form, "请选择城市信息");
		region(form, R.id.txt_shi, "杭州市");
		region(form, R.id.txt_qu, "西湖区");
		region(form, R.id.txt_jiedao, "西溪街道");
		// With all regions chosen, only the missing fix stops the submit.
		submitTo(form, "超市定位失败");
		form.findViewById(R.id.txt_dtdbk).performClick();
		assertEquals("定位失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
		// A new province clears the city and street back to their placeholders, so the submit asks
		// for the city again.
		region(form, R.id.txt_sheng, "江苏省");
		assertEquals("选择市", text(form, R.id.txt_shi));
		assertEquals("选择街道", text(form, R.id.txt_jiedao));
		submitTo(form, "请选择城市信息");
		// A fix set after the form opened does not change the button: the form still shows the
		// failure it got when it opened.
		System.setProperty("stub.location", "30.278000,120.130000");
		form.findViewById(R.id.txt_dtdbk).performClick();
		assertEquals("定位失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
		// Nothing was submitted, so the account still has no shop.
		assertEquals(null, account(user).getJSONObject("shop"));
	}

	/** Rules: a move beyond 200 m is refused and snaps back to the fix; no fix, no confirming. The map is a NoLogoMapView without its logo. */
	@Test
	public void mapPickerRules() {
		Host.loginFresh();
		Activity map = Host.start(CustomLocationActivity.class, null);
		MapView view = (MapView) map.findViewById(R.id.map);
		assertTrue(view instanceof NoLogoMapView);
		// The view at index 2 of the map's first child group, which the test takes as the logo,
		// must be GONE.
		assertEquals(View.GONE, ((ViewGroup) view.getChildAt(0)).getChildAt(2).getVisibility());
		view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2792, 120.1308), 16f));
		Host.settle();
		assertEquals("浙江省杭州市西湖区西溪街道学院路", text(map, R.id.tv_location_addr));
		ShadowToast.reset();
		// About 0.082° of latitude, over 9 km from the fix, far beyond 200 m.
		view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.36, 120.05), 16f));
		Host.settle();
		assertEquals("微调距离不可超过200米", ShadowToast.getTextOfLatestToast());
		// The camera snaps back to the fix's latitude, 30.278, within 1e-9.
		assertEquals(30.278, view.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals("浙江省杭州市西湖区西溪街道文三路", text(map, R.id.tv_location_addr));

		// With no fix, the picker opens on a failure dialog, and confirming it shows a second
		// failure and leaves the screen open.
		System.setProperty("stub.location", "none");
		map = Host.start(CustomLocationActivity.class, null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("定位失败:"));
		map.findViewById(R.id.rela_right_txt).performClick();
		assertEquals("定位失败，无法获取定位信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertTrue(!map.isFinishing());
	}

	/** "默认定位" with a fix puts the fix and its address into the form after the confirm. */
	@Test
	public void defaultLocation() {
		Host.loginFresh();
		Activity form = Host.start(MyAddressActivity.class, null);
		// The fix from position() is used here, so the dialog offers the default location instead
		// of reporting a failure.
		form.findViewById(R.id.txt_dtdbk).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("默认定位", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
		d.findViewById(R.id.txt_sure).performClick();
		assertEquals("浙江省杭州市西湖区西溪街道文三路", text(form, R.id.tv_location_addr));
		// After a fix is taken, the button reads "重新定位".
		assertEquals("重新定位", text(form, R.id.txt_dwjg));
	}

	/** CitySelectActivity lists MyDatabase's provinces, CityList the province's cities; the chosen name comes back. */
	@Test
	public void cityPickers() {
		Activity provinces = Host.start(CitySelectActivity.class, null);
		Activity cities = clickRow(provinces, R.id.listview_province, "河北省");
		assertTrue(cities instanceof CityList);
		Intent request = shadowOf(provinces).getNextStartedActivityForResult().intent;
		clickRow(cities, R.id.listview_city, "唐山市");
		// The tapped city is returned as "cityname", then passed on by CitySelectActivity as its
		// own result before it finishes.
		assertEquals("唐山市", shadowOf(cities).getResultIntent().getStringExtra("cityname"));
		shadowOf(provinces).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("唐山市", shadowOf(provinces).getResultIntent().getStringExtra("cityname"));
		assertTrue(provinces.isFinishing());

		provinces = Host.start(CitySelectActivity.class, null);
		// For 北京市, the opened CityList finishes at once with the province's name as the city, and
		// no row is tapped.
		cities = clickRow(provinces, R.id.listview_province, "北京市");
		assertTrue(cities.isFinishing());
		assertEquals("北京市", shadowOf(cities).getResultIntent().getStringExtra("cityname"));
	}

	/** Taps the list row showing the text and follows to the screen it opens (null when none). */
	static Activity clickRow(Activity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches the adapter's item itself, so the items must be strings equal to the name.
			if (name.equals(list.getAdapter().getItem(i))) {
				// Position and id are both i; the row view is built fresh, as in pick.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				Host.settle();
				// Follows only when a start-for-result is pending; otherwise null.
				return shadowOf(a).peekNextStartedActivityForResult() == null ? null : Host.follow(a);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The markets registered for the phone; choosing one opens SubmitAuthActivity filled from it, and its submission names it. */
	@Test
	public void marketChoiceLeadsToSubmitAuth() {
		// The market's own point, which comes back as the stored location "120.05,30.36".
		System.setProperty("stub.location", "30.360000,120.050000");
		JSONObject user = Host.loginFresh();
		user.remove("shop");
		// Lists the markets registered for this contact phone.
		Activity choice = Host.start(MarketInfoChoiceActivity.class, new Intent().putExtra("contactPhoneNum", "13800000001"));
		ListView list = (ListView) choice.findViewById(R.id.listView);
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			// Rows without txt_name are skipped, and the loop stops at the first match.
			if (v.findViewById(R.id.txt_name) != null && "李家小超市".equals(text(v, R.id.txt_name))) row = v;
		}
		row.findViewById(R.id.rela_select).performClick();
		// Choosing a market stores its potentialId, 1, in shared preferences.
		assertEquals(1L, SharePreferenceUtil.getLongValue("potentialId", choice));
		Activity form = Host.follow(choice);
		assertTrue(form instanceof SubmitAuthActivity);
		// The regions load after the form opens, so the test waits until the street level shows.
		Host.settle(() -> "良渚街道".equals(text(form, R.id.txt_jiedao)), 10000);
		assertEquals("李家小超市", text(form, R.id.edit_dpm));
		assertEquals("余杭区", text(form, R.id.txt_qu));
		assertUnderReview(submit(form));
		JSONObject shop = account(user).getJSONObject("shop");
		// Stored as the string "1".
		assertEquals("1", shop.getString("potentialId"));
		assertEquals(330110001L, shop.getLongValue("streetId"));
		assertEquals("120.05,30.36", shop.getString("location"));

		// The right-hand link clears potentialId to 0 and opens a blank SubmitAuthActivity with no
		// marketInfo.
		choice.findViewById(R.id.rela_right_txt).performClick();
		assertEquals(0L, SharePreferenceUtil.getLongValue("potentialId", choice));
		Intent next = shadowOf(choice).getNextStartedActivity();
		assertEquals(SubmitAuthActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(null, next.getSerializableExtra("marketInfo"));
	}

	/**
	 * Overload for row views that belong to no activity.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Review states: under review (1) the page stays on refresh; approved (10) asks to log in again. */
	@Test
	public void reviewStates() throws Exception {
		JSONObject user = Host.loginFresh();
		// The state is changed on the server record directly; the page reads it on refresh.
		account(user).put("authState", 1);
		Activity page = Host.start(SenderActivity.class, new Intent().putExtra("pureWeb", true)
				.putExtra("intent_url", "https://api.market.example/h5/shop/unexamined/index.html?sign=YOUR_SIGN"));
		refresh(page);
		// Under review, the "auth" preference stays 0 and no screen is opened.
		assertEquals(0, SharePreferenceUtil.getIntValue("auth", page));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		account(user).put("authState", 10);
		refresh(page);
		// The login screen may be started from the application or from the page, so both queues
		// are checked.
		Host.settle(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null || shadowOf(page).peekNextStartedActivity() != null, 10000);
		assertEquals("恭喜,您的账号已审核通过,请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.follow(page) instanceof FlexLoginActivity);
	}

	/** Pulls the page down: the SwipeRefreshLayout's refresh listener, as the gesture calls it. */
	static void refresh(Activity page) throws Exception {
		// Reads SwipeRefreshLayout's private listener by reflection and calls its onRefresh
		// directly, as the pull gesture would, because the test performs no drag.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(page.findViewById(R.id.swipe_container))).onRefresh();
		Host.settle();
	}
}
