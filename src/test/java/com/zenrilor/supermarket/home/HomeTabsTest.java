package com.zenrilor.supermarket.home;

import static com.zenrilor.supermarket.home.HomeJobsTest.byText;
import static com.zenrilor.supermarket.home.HomeJobsTest.find;
import static com.zenrilor.supermarket.home.HomeJobsTest.next;
import static com.zenrilor.supermarket.home.HomeJobsTest.pull;
import static com.zenrilor.supermarket.home.HomeJobsTest.tap;
import static com.zenrilor.supermarket.home.HomeJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CheckActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.fragment.MarketCarFragment;
import com.zenrilor.supermarket.fragment.PresellCartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

/** Jobs of the category, cart and mine tabs of HomeActivity, logged in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTabsTest {

	JSONObject user = Host.loginFresh();

	HomeActivity tab(int stepTo) {
		HomeActivity a = Host.start(HomeActivity.class, new Intent().putExtra("stepTo", stepTo));
		Host.settle(null, 2500);
		return a;
	}

	/** The cart tab once it has selected its goods, as it does after its first load (ChoiceAllTask). */
	HomeActivity cart() {
		HomeActivity a = tab(2);
		Host.settle(() -> !marketText(a, R.id.txt_js).endsWith("(0)"), 20000);
		return a;
	}

	/** A cart row of the fresh user, as the server keeps it. */
	void inCart(long id, long itemId, long amount) {
		JSONObject g = ReplacementServer.STORE.find("goods", itemId);
		ReplacementServer.STORE.list("carts").add(new JSONObject().fluentPut("id", id).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("itemId", itemId).fluentPut("supplierId", g.getLongValue("supplierId")).fluentPut("amount", amount).fluentPut("isSelected", true));
	}

	JSONObject cartRow(long id) {
		for (JSONObject c : ReplacementServer.STORE.listBy("carts", "userId", user.getLongValue("id"))) {
			if (c.getLongValue("id") == id) return c;
		}
		return null;
	}

	static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The market cart page (MarketCarFragment) of the cart tab. */
	static View market(HomeActivity a) {
		for (Fragment f : HomeJobsTest.shown(a).getChildFragmentManager().getFragments()) {
			if (f instanceof MarketCarFragment && !(f instanceof PresellCartFragment)) return f.getView();
		}
		throw new AssertionError("no market cart");
	}

	static View inMarket(HomeActivity a, int id, String text) {
		View v = find(market(a), id, text);
		assertNotNull(text, v);
		return v;
	}

	static String marketText(HomeActivity a, int id) {
		return ((TextView) inMarket(a, id, null)).getText().toString();
	}

	/** The cart row (layout_market_car_item) showing a good. */
	static View cartItem(HomeActivity a, String name) {
		return inMarket(a, R.id.rela_item, name);
	}

	/** The list, all on screen, comes to rest: its scroll listener hears the idle state. */
	static void scrolledToEnd(ListView list) {
		assertEquals("the screen shows the list's end", list.getCount() - 1, list.getLastVisiblePosition());
		try {
			java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			((android.widget.AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Host.settle(null, 2500);
	}

	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.findViewById(R.id.txt_sure));
	}

	// ---- category tab ----

	/** The category tab shows level-1 and level-2 groups and the goods of the first level 2 with its tags. */
	@Test
	public void categoryTabShowsGroupsAndGoods() {
		HomeActivity a = tab(1);
		List<String> t = texts(a);
		assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("粮油调味", "米面粮油", "调味品", "日化清洁", "东北长粒香大米", "大米", "食用油", "金穗")));
	}

	/** A level-3 tag narrows the goods; a level-2 child loads its own goods. */
	@Test
	public void tagAndChildFilterGoods() {
		HomeActivity a = tab(1);
		ListView list = (ListView) a.findViewById(R.id.listView);
		int before = list.getAdapter().getCount();
		tap(byText(a.findViewById(R.id.tag_view), "食用油"));
		Host.settle();
		assertTrue(list.getAdapter().getCount() < before);
		assertTrue(!texts(a).contains("东北长粒香大米"));
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.expandable_list_view);
		int pos = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		groups.performItemClick(groups.getChildAt(pos - groups.getFirstVisiblePosition()), pos, 0);
		Host.settle();
		assertTrue(texts(a).toString(), texts(a).contains("酱油醋"));
	}

	/** Rule: pages of 20, pull to refresh back to page 1, a short page ends paging. */
	@Test
	@Config(qualifiers = "w360dp-h7000dp")
	public void pagingBy20() {
		JSONObject g = ReplacementServer.STORE.find("goods", 1001);
		for (int i = 0; i < 22; i++) {
			ReplacementServer.STORE.list("goods").add(((JSONObject) g.clone()).fluentPut("id", 5000 + i).fluentPut("goodsName", "米" + i));
		}
		HomeActivity a = tab(1);
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		scrolledToEnd(list);
		assertEquals(27, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		pull(a.findViewById(R.id.swipe_container));
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		ReplacementServer.STORE.list("goods").removeIf(o -> ((JSONObject) o).getLongValue("id") >= 5000 && ((JSONObject) o).getLongValue("id") < 5022);
	}

	/** Two goods added from the category list show in the cart with the server's total, and the label agrees. */
	@Test
	public void goodsAddedFromListShowInCart() {
		HomeActivity a = tab(1);
		tap(find(a, R.id.small_goods_layout, "东北长粒香大米").findViewById(R.id.img_plus));
		tap(find(a, R.id.small_goods_layout, "五常稻花香大米").findViewById(R.id.img_plus));
		assertEquals(2, ReplacementServer.STORE.listBy("carts", "userId", user.getLongValue("id")).size());
		tap(a.findViewById(R.id.rela_car));
		Host.settle(null, 2500);
		List<String> t = texts(a);
		assertTrue(t.toString(), t.contains("东北长粒香大米") && t.contains("五常稻花香大米"));
		assertTrue(t.toString(), marketText(a, R.id.txt_spzj).contains("¥"));
	}

	// ---- cart tab ----

	/** Deselecting a row asks the server to price the rest; the total drops. */
	@Test
	public void deselectRowChangesTotal() {
		inCart(81, 1001, 1);
		inCart(82, 1008, 2);
		HomeActivity a = cart();
		String all = marketText(a, R.id.txt_spzj);
		tap(cartItem(a, "东北长粒香大米").findViewById(R.id.rela_select_item));
		Host.settle();
		assertTrue(marketText(a, R.id.txt_spzj), !all.equals(marketText(a, R.id.txt_spzj)));
		assertEquals(false, cartRow(81).getBooleanValue("isSelected"));
	}

	/** A supplier's box clears and selects that supplier's goods alone, and after the reload shows its own state. */
	@Test
	public void supplierBoxTogglesItsGoods() {
		inCart(96, 1001, 1);
		inCart(97, 1006, 1);
		inCart(98, 1008, 1);
		HomeActivity a = cart();
		String all = marketText(a, R.id.txt_spzj);
		tap(inMarket(a, R.id.linear_top, "鑫源粮油批发").findViewById(R.id.rela_all_select_shop));
		Host.settle();
		assertEquals(false, cartRow(97).getBooleanValue("isSelected"));
		assertEquals(true, cartRow(98).getBooleanValue("isSelected"));
		ImageView box = (ImageView) inMarket(a, R.id.linear_top, "鑫源粮油批发").findViewById(R.id.img_all_select);
		assertEquals(R.drawable.icon_unselect, shadowOf(box.getDrawable()).getCreatedFromResId());
		tap(inMarket(a, R.id.linear_top, "鑫源粮油批发").findViewById(R.id.rela_all_select_shop));
		Host.settle();
		assertEquals(all, marketText(a, R.id.txt_spzj));
	}

	/** Plus and minus change the amount on the server by the sell number. */
	@Test
	public void plusAndMinusChangeAmount() {
		inCart(83, 1001, 2);
		HomeActivity a = tab(2);
		tap(cartItem(a, "东北长粒香大米").findViewById(R.id.rela_plus));
		Host.settle();
		assertEquals(3, cartRow(83).getLongValue("amount"));
		tap(cartItem(a, "东北长粒香大米").findViewById(R.id.rela_minus));
		Host.settle();
		assertEquals(2, cartRow(83).getLongValue("amount"));
		assertEquals("2", ((TextView) cartItem(a, "东北长粒香大米").findViewById(R.id.txt_number)).getText().toString());
	}

	/** A typed quantity (EditNumDialog) is set on the server. */
	@Test
	public void typedQuantitySet() {
		inCart(84, 1001, 1);
		HomeActivity a = tab(2);
		tap(cartItem(a, "东北长粒香大米").findViewById(R.id.txt_number));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_num)).setText("5");
		tap(d.findViewById(R.id.btn_confirm));
		Host.settle();
		assertEquals(5, cartRow(84).getLongValue("amount"));
	}

	/** Edit mode, select all, delete the selected: the server's cart is empty. */
	@Test
	public void deleteSelectedEmptiesCart() {
		inCart(85, 1001, 1);
		inCart(86, 1008, 1);
		HomeActivity a = cart();
		tap(a.findViewById(R.id.tv_edit));
		tap(inMarket(a, R.id.txt_qx, null));
		tap(inMarket(a, R.id.txt_sc, null));
		confirm();
		Host.settle();
		assertTrue(ReplacementServer.STORE.listBy("carts", "userId", user.getLongValue("id")).isEmpty());
		assertEquals("¥0.00", text(a, R.id.btn_number_car));
	}

	/** The discount summary opens the discounts dialog. */
	@Test
	public void discountSummaryOpensDialog() {
		inCart(87, 1001, 1);
		HomeActivity a = tab(2);
		tap(inMarket(a, R.id.txv_yh, null));
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	/** Checkout opens CheckActivity with the selected goods and the cart parameters. */
	@Test
	public void checkoutOpensCheckWithSelectedGoods() {
		inCart(88, 1001, 1);
		HomeActivity a = cart();
		tap(inMarket(a, R.id.txt_js, null));
		Host.settle();
		Intent i = next(a);
		assertEquals(CheckActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) i.getSerializableExtra("selectGoods")).size());
		assertNotNull(i.getSerializableExtra("cartParm"));
	}

	/** With an unfinished order holding the same goods, checkout asks first; "查看订单" opens it. */
	@Test
	public void repeatOrderAsksFirst() {
		JSONObject order = JSON.parseObject(ReplacementServer.STORE.find("orders", 9105).toJSONString());
		ReplacementServer.STORE.list("orders").add(order.fluentPut("id", 94).fluentPut("userId", user.getLongValue("id")));
		inCart(89, 1004, 1);
		inCart(90, 1006, 6);
		HomeActivity a = cart();
		tap(inMarket(a, R.id.txt_js, null));
		Host.settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(d.getWindow().getDecorView()).toString(), Host.texts(d.getWindow().getDecorView()).toString().contains(order.getString("orderCode")));
		tap(byText(d.getWindow().getDecorView(), "查看订单"));
		Intent i = next(a);
		assertEquals("com.zenrilor.supermarket.activity.OrderDetailActivity", i.getComponent().getClassName());
		assertEquals(94, i.getLongExtra("orderId", 0));
	}

	/** The market/presell radio buttons turn the cart pager, and turning the pager checks the button. */
	@Test
	public void marketAndPresellSwitch() {
		HomeActivity a = tab(2);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.vp_cart);
		a.findViewById(R.id.btn_presell_cart).performClick();
		Host.settle();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		Host.settle();
		assertEquals(R.id.btn_cart, ((android.widget.RadioGroup) a.findViewById(R.id.rg)).getCheckedRadioButtonId());
	}

	/** "领券" shows the coupons still to claim for the cart's supplier and opens the coupon centre; once claimed, back in the cart it goes. */
	@Test
	public void couponEntryShowsClaimable() {
		inCart(91, 1001, 1);
		org.robolectric.android.controller.ActivityController<HomeActivity> c = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
				new Intent().setClassName("com.zenrilor.supermarket", HomeActivity.class.getName()).putExtra("stepTo", 2)).setup();
		Host.settle(null, 2500);
		HomeActivity a = c.get();
		assertEquals("¥20.00", text(a, R.id.tv_coupon_hint));
		tap(a.findViewById(R.id.txt_left));
		Intent i = next(a);
		assertEquals("com.zenrilor.supermarket.activity.SenderActivity", i.getComponent().getClassName());
		claimed(1);
		c.pause().resume();
		Host.settle();
		assertEquals(View.GONE, a.findViewById(R.id.txt_left).getVisibility());
	}

	void claimed(long scheme) {
		long id = ReplacementServer.STORE.nextId();
		ReplacementServer.STORE.list("userCoupons").add(new JSONObject().fluentPut("id", id).fluentPut("code", "CP" + id).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("schemeId", scheme).fluentPut("status", 1).fluentPut("orderId", 0));
	}

	/** The coupon bar tells the coupons held for the supplier; "查看" opens my coupons. */
	@Test
	public void couponBarOpensMyCoupons() {
		claimed(1);
		inCart(92, 1001, 1);
		HomeActivity a = tab(2);
		assertTrue(marketText(a, R.id.tv_use_coupon), marketText(a, R.id.tv_use_coupon).contains("您共有20.00元优惠券"));
		tap(inMarket(a, R.id.tv_look_coupon, null));
		assertEquals("我的优惠券", next(a).getStringExtra("intent_title"));
	}

	/** A buy-more-get-one row shows what is still missing for its gift; "去凑单 >" opens the make-up search for that offer. */
	@Test
	public void giftMakeUpOpensSearch() {
		inCart(93, 1007, 6);
		HomeActivity a = tab(2);
		tap(inMarket(a, R.id.txt_ms_right, "去凑单 >"));
		Intent i = next(a);
		assertEquals("com.zenrilor.supermarket.activity.MakingUpSearchActivity", i.getComponent().getClassName());
		assertEquals(java.util.Arrays.asList(1007L), ((com.branedor.lib.network.model.Gift) i.getSerializableExtra("gift")).objIds);
		assertEquals(24, ((com.branedor.lib.network.model.Gift) i.getSerializableExtra("gift")).diffValue);
	}

	/** The tip bar tells what the supplier still lacks and goes to the category tab; its cross hides it. */
	@Test
	public void tipBarGoesToCategories() {
		inCart(94, 1001, 1);
		HomeActivity a = tab(2);
		assertTrue(texts(a).toString(), texts(a).contains("鑫源粮油批发已满¥50.00起送"));
		tap(inMarket(a, R.id.rela_top_tips, null));
		assertEquals(1, next(a).getIntExtra("stepTo", 0));
		tap(inMarket(a, R.id.img_delete_white, null));
		assertEquals(View.GONE, inMarket(a, R.id.rela_top_tips, null).getVisibility());
	}

	/** A delisted row shows "找相似", which opens the similar-goods search for it. */
	@Test
	public void soldOutRowFindsSimilar() {
		ReplacementServer.STORE.list("goods").add(((JSONObject) ReplacementServer.STORE.find("goods", 1003).clone()).fluentPut("id", 5100).fluentPut("status", 0));
		inCart(95, 5100, 1);
		HomeActivity a = tab(2);
		tap(cartItem(a, "珍珠小粒香米").findViewById(R.id.txt_zxs));
		Intent i = next(a);
		assertEquals("com.zenrilor.supermarket.activity.SwitchSearchActivity", i.getComponent().getClassName());
		assertEquals(5100, i.getLongExtra("similarGoodsId", 0));
		ReplacementServer.STORE.list("goods").removeIf(o -> ((JSONObject) o).getLongValue("id") == 5100);
	}

	// ---- mine tab ----

	/** The mine tab shows the shop and the order counts from the server. */
	@Test
	public void mineShowsShopAndOrderCounts() {
		JSONObject order = JSON.parseObject(ReplacementServer.STORE.find("orders", 9105).toJSONString());
		ReplacementServer.STORE.list("orders").add(order.fluentPut("id", 95).fluentPut("userId", user.getLongValue("id")));
		HomeActivity a = tab(3);
		assertEquals("张记便利店", text(a, R.id.tv_shop_name));
		assertEquals("1", text(a, R.id.tv_dfk_hint));
		assertEquals(View.GONE, a.findViewById(R.id.tv_dfh_hint).getVisibility());
	}

	/** Every entry of the mine tab opens its screen. */
	@Test
	public void mineEntriesOpenTheirScreens() {
		HomeActivity a = tab(3);
		int[] ids = {R.id.rela_message, R.id.rela_dfk, R.id.rela_zhanghu, R.id.rela_settings, R.id.rela_more, R.id.rela_gywm, R.id.rela_yjfk,
				R.id.rela_dz, R.id.rela_yhq, R.id.rela_wdsc, R.id.rela_jf, R.id.rela_help, R.id.rela_invite, R.id.real_level};
		String[] screens = {"MessageList", "TradeList", "Account", "More", "More", "Sender", "Feedback", "MyAddress", "Sender", "CollectList",
				"Score", "Sender", "Sender", "Sender"};
		for (int i = 0; i < ids.length; i++) {
			tap(a.findViewById(ids[i]));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertNotNull(screens[i], next);
			assertEquals(screens[i], "com.zenrilor.supermarket.activity." + screens[i] + "Activity", next.getComponent().getClassName());
		}
		tap(a.findViewById(R.id.rela_dfk));
		assertEquals(TradeListActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
