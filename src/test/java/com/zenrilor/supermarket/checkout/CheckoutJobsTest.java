package com.zenrilor.supermarket.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CashSwitchActivity;
import com.zenrilor.supermarket.activity.CheckActivity;
import com.zenrilor.supermarket.activity.CheckGoodsListActivity;
import com.zenrilor.supermarket.activity.DisCouponSwitchActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.TradeSuccessActivity;
import com.zenrilor.supermarket.fragment.PresellCartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Checkout jobs, logged in, from the cart, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CheckoutJobsTest {
	static final Store STORE = ReplacementServer.STORE;
	JSONObject user = Host.loginFresh();
	/** What changes on the server between the cart and checkout, if anything. */
	Runnable change;
	boolean presale;
	HomeActivity home;

	/** Gives the user a coupon of the scheme (the coupon centre's job, not under test here). */
	void coupon(long schemeId) {
		long id = STORE.nextId();
		STORE.list("userCoupons").add(new JSONObject().fluentPut("id", id).fluentPut("code", "CP" + id).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("schemeId", schemeId).fluentPut("status", 1).fluentPut("orderId", 0));
	}

	void cash(long amount) {
		STORE.list("cashCoupons").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id")).fluentPut("name", "现金券")
				.fluentPut("info", "新店礼包").fluentPut("amount", amount).fluentPut("status", 1)
				.fluentPut("effectStartTime", "2024-01-01 00:00:00").fluentPut("effectEndTime", "2030-12-31 23:59:59"));
	}

	/** Puts goods (itemId, amount, ...) in the server's cart and opens the cart tab (its presale page when presale). */
	View cart(long... goods) {
		for (int i = 0; i < goods.length; i += 2) {
			STORE.list("carts").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id")).fluentPut("itemId", goods[i])
					.fluentPut("supplierId", STORE.find("goods", goods[i]).getLongValue("supplierId")).fluentPut("amount", goods[i + 1]).fluentPut("isSelected", true));
		}
		home = Host.start(HomeActivity.class, new Intent().putExtra("stepTo", 2));
		final String name = STORE.find("goods", goods[0]).getString("goodsName");
		Host.settle(() -> texts(home).contains(name), 10000);
		if (!presale) return home.getWindow().getDecorView();
		home.findViewById(R.id.btn_presell_cart).performClick();
		Host.settle();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof PresellCartFragment) return c.getView();
		}
		throw new AssertionError("no presale cart");
	}

	/** The cart of the goods, all selected, goes to checkout. */
	CheckActivity checkout(long... goods) {
		View cart = cart(goods);
		for (int i = 0; i < 4 && ((TextView) cart.findViewById(R.id.txt_js)).getText().toString().endsWith("(0)"); i++) {
			tap(cart.findViewById(R.id.rela_all_select_extern));
			Host.settle(null, 1500);
		}
		if (change != null) change.run();
		tap(cart.findViewById(R.id.txt_js));
		Host.settle(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
		return (CheckActivity) Host.follow(home);
	}

	/** Submits the checkout and confirms it; the success page it opens. */
	static TradeSuccessActivity submit(CheckActivity c) {
		tap(c.findViewById(R.id.txt_js));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure));
		Host.settle(null, 2500);
		return (TradeSuccessActivity) Host.follow(c);
	}

	static void tap(View v) {
		assertTrue("tap " + v, v.performClick());
		Host.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first view with the id whose tree shows the text. */
	static View find(View root, int id, String text) {
		return Host.find(root, id, text);
	}

	static View find(Activity a, int id, String text) {
		View v = find(a.getWindow().getDecorView(), id, text);
		assertNotNull("no view " + text, v);
		return v;
	}

	/** The row of a list (by id) that shows the text. */
	static View row(Activity a, int list, String text) {
		ViewGroup g = (ViewGroup) find(a, list, text);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (Host.texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	/** Hands a finished screen's result back to the screen that started it, as the system does. */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Host.settle();
	}

	static List<String> texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	/** Two goods go to checkout; the server prices them: grade discount and the best coupon that applies. */
	@Test
	public void firstCalculationShowsServerTotals() {
		coupon(901);
		CheckActivity c = checkout(1001, 1, 1004, 1);
		assertTrue(texts(c).toString(), texts(c).contains("浙江省杭州市西湖区西溪街道文三路100号"));
		assertTrue(texts(c).contains("商品总额¥184.80"));
		assertEquals("-¥3.70", text(c, R.id.txt_djyh));
		assertEquals("-¥8.00", text(c, R.id.txt_yhq));
		assertTrue(text(c, R.id.txt_sfje).contains("173.10"));
		assertTrue(c.findViewById(R.id.txt_js).isEnabled());
	}

	/** The coupon threshold: no coupon, a coupon that applies, one under its threshold refused. */
	@Test
	public void discountCouponPicksRecalculate() {
		coupon(901);
		coupon(1);
		CheckActivity c = checkout(1001, 1, 1004, 1);
		tap(find(c, R.id.rela_discoupon, null));
		DisCouponSwitchActivity s = (DisCouponSwitchActivity) Host.follow(c);
		assertTrue(texts(s).contains("新客满减券"));
		tap(s.findViewById(R.id.rela_right_txt));
		back(s, c);
		assertTrue(text(c, R.id.txt_sfje).contains("181.10"));
		tap(find(c, R.id.rela_discoupon, null));
		s = (DisCouponSwitchActivity) Host.follow(c);
		tap(find(s, R.id.btn_get, null));
		back(s, c);
		assertTrue(text(c, R.id.txt_sfje).contains("173.10"));
		tap(find(c, R.id.rela_discoupon, null));
		s = (DisCouponSwitchActivity) Host.follow(c);
		tap(find(row(s, R.id.listView, "新客满减券"), R.id.btn_get, null));
		back(s, c);
		assertEquals("未满200.00元，不能使用该优惠券", ShadowToast.getTextOfLatestToast());
	}

	/** "claim all" on the claimable tab takes the supplier's coupons and the checkout prices again with them. */
	@Test
	public void claimAllCouponsRecalculates() {
		CheckActivity c = checkout(1001, 2, 1004, 1);
		assertTrue(text(c, R.id.txt_sfje).contains("245.59"));
		tap(find(c, R.id.rela_discoupon, null));
		DisCouponSwitchActivity s = (DisCouponSwitchActivity) Host.follow(c);
		tap(s.findViewById(R.id.rela_klq));
		tap(find(s, R.id.txt_qdsy, null));
		back(s, c);
		assertEquals(1, STORE.listBy("userCoupons", "userId", user.getLongValue("id")).size());
		assertTrue(text(c, R.id.txt_sfje).contains("225.59"));
	}

	/** The cash-coupon cap: the first price takes the cash coupons that fit; a new pick is summed locally. */
	@Test
	public void cashCouponPickRecalculates() {
		cash(1000);
		cash(500);
		CheckActivity c = checkout(1001, 2, 1004, 1);
		assertTrue(text(c, R.id.txt_sfje).contains("230.59"));
		tap(find(c, R.id.rela_cash, null));
		CashSwitchActivity s = (CashSwitchActivity) Host.follow(c);
		assertTrue(texts(s).contains("本单最多可使用现金券¥25.06"));
		tap(find(row(s, R.id.listView, "10"), R.id.img_choice, null));
		assertTrue(texts(s).contains("确定(5.00)元"));
		tap(s.findViewById(R.id.btn_confirm));
		back(s, c);
		Host.settle(null, 1500);
		assertTrue(text(c, R.id.txt_sfje).contains("240.59"));
	}

	/** The cash-coupon cap: a coupon that would pass a tenth of the order can't be ticked. */
	@Test
	public void cashCouponCap() {
		cash(1000);
		cash(500);
		CheckActivity c = checkout(1001, 1);
		assertTrue(text(c, R.id.txt_sfje).contains("59.48"));
		tap(find(c, R.id.rela_cash, null));
		CashSwitchActivity s = (CashSwitchActivity) Host.follow(c);
		tap(find(row(s, R.id.listView, "10"), R.id.img_choice, null));
		assertEquals("当前订单最多可使用6.58元现金券，请重新选择", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(s).contains("确定(5.00)元"));
	}

	/** A note per supplier, all goods of a row, submit: the order is made, the rows leave the cart, the success page pays. */
	@Test
	public void noteAndSubmitMakeOrder() {
		CheckActivity c = checkout(1001, 2, 1004, 1);
		tap(find(c, R.id.edit_mjly_txt, null));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit)).setText("下午送");
		tap(d.findViewById(R.id.txt_sure));
		tap(find(c, R.id.tv_total_goods, null));
		Activity list = Host.follow(c);
		assertTrue(texts(list).contains("全部商品（3）"));
		assertTrue(texts(list).toString().contains("总价 ¥131.60"));
		TradeSuccessActivity t = submit(c);
		JSONObject order = STORE.listBy("orders", "userId", user.getLongValue("id")).get(0);
		assertEquals("下午送", order.getString("notes"));
		assertEquals(24559, order.getLongValue("totalPaidMoney"));
		assertTrue(STORE.listBy("carts", "userId", user.getLongValue("id")).isEmpty());
		assertTrue(texts(t).contains("订单已提交,共1笔,应付¥245.59,付款后商家开始配货"));
		tap(t.findViewById(R.id.ll_pay));
		Activity p = Host.follow(t);
		assertEquals(order.getLongValue("id"), p.getIntent().getLongExtra("tradeId", 0));
		assertTrue(texts(p).contains("245.59"));
	}

	/** Pay-now offer: the success page's strip names the offer and counts it down; at its end the plain pay button is back. */
	@Test
	public void payNowOfferCountsDown() {
		CheckActivity c = checkout(1002, 3);
		TradeSuccessActivity t = submit(c);
		List<String> strip = Host.texts(t.findViewById(R.id.ll_pay));
		assertTrue(strip.toString(), strip.size() == 3 && strip.get(0).equals("立即支付") && strip.get(1).equals("限时支付再减2.00元") && strip.get(2).startsWith("00:1"));
		assertFalse(t.findViewById(R.id.txt_pay).isShown());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(901));
		assertFalse(t.findViewById(R.id.ll_pay).isShown());
		assertTrue(texts(t).contains("立即支付"));
	}

	/** Limit state: a row over the purchase limit stops the first price calculation; the dialog leads back to the cart. */
	@Test
	public void overLimitStopsCalculation() {
		change = () -> STORE.find("goods", 1001).put("limitBuy", 1);
		CheckActivity c;
		try {
			c = checkout(1001, 2);
		} finally {
			STORE.find("goods", 1001).put("limitBuy", 0);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains("东北长粒香大米每人限购1袋，请返回购物车修改"));
		tap(d.findViewById(R.id.txt_sure));
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("stepTo", 0));
	}

	/** Minimum state: when a supplier's minimum is no longer met at submit, the hints dialog offers to fill the order. */
	@Test
	public void shortOfMinimumAtSubmit() {
		CheckActivity c = checkout(1001, 2, 1004, 1);
		STORE.find("suppliers", 1).put("lowestAmount", 30000);
		try {
			tap(c.findViewById(R.id.txt_js));
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure));
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(Host.texts(d.getWindow().getDecorView()).contains("鑫源粮油批发满¥300.00起送"));
			assertTrue(STORE.listBy("orders", "userId", user.getLongValue("id")).isEmpty());
		} finally {
			STORE.find("suppliers", 1).put("lowestAmount", 5000);
		}
	}

	/** Presale: a presale good sits in the cart's presale page only; its checkout makes a presale order and leaves the market page's rows. */
	@Test
	public void presaleSubmitFromCart() {
		presale = true;
		CheckActivity c = checkout(1014, 6, 1001, 1);
		assertTrue(texts(c).contains("共6件，商品总额¥888.00"));
		assertFalse(texts(c).contains("东北长粒香大米"));
		TradeSuccessActivity t = submit(c);
		JSONObject order = STORE.listBy("orders", "userId", user.getLongValue("id")).get(0);
		assertEquals(1, order.getIntValue("isYs"));
		assertEquals(1, STORE.listBy("carts", "userId", user.getLongValue("id")).size());
		assertEquals(1001, STORE.listBy("carts", "userId", user.getLongValue("id")).get(0).getLongValue("itemId"));
		assertTrue(texts(t).toString(), texts(t).toString().contains("请在30分钟内完成支付"));
	}

	/** The cart's saving line opens the breakdown of the server's order discounts (full cut and grade). */
	@Test
	public void discountBreakdown() {
		View cart = cart(1004, 2);
		assertTrue(((TextView) cart.findViewById(R.id.txv_yh)).getText().toString().contains("¥14.56"));
		tap(cart.findViewById(R.id.txv_yh));
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> t = Host.texts(d.getWindow().getDecorView());
		assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("¥258.00", "¥20.00", "满立减", "¥10.00", "等级优惠", "¥4.56", "¥14.56")));
	}

	/** A typed quantity must be a whole number of the good's sell unit; another is refused and the cart keeps its amount. */
	@Test
	public void typedQuantityNotOfSellUnitRefused() {
		View cart = cart(1006, 6);
		tap(find(cart, R.id.txt_number, null));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_num)).setText("8");
		tap(d.findViewById(R.id.btn_confirm));
		assertEquals("购买商品数量必须为起批量的整数倍", ShadowToast.getTextOfLatestToast());
		assertEquals(6, STORE.listBy("carts", "userId", user.getLongValue("id")).get(0).getLongValue("amount"));
	}
}
