/*
 * Robolectric tests that drive the order screens against the replacement server's in-memory store.
 * Each test seeds orders with order(), which adds a JSON record to STORE's "orders" list and moves
 * it forward with OrderApi.advance. The test then starts an activity through Host, clicks views,
 * waits with Host.settle and checks both the screen and the returned JSONObject. order() returns
 * the same object it added to the store list, so assertions on it see any change the server makes
 * to that stored record. fragment() and row() find a tab's fragment and the list row whose order
 * code matches.
 */
package com.zenrilor.supermarket.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CzSuccessActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.OrderListDetails;
import com.zenrilor.supermarket.activity.PaymentActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.fragment.DFHFragment;
import com.zenrilor.supermarket.fragment.DFKFragment;
import com.zenrilor.supermarket.fragment.DPJFragment;
import com.zenrilor.supermarket.fragment.DSHFragment;
import com.zenrilor.supermarket.fragment.PYWCFragment;
import com.zenrilor.supermarket.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.OrderApi;
import stubserver.ReplacementServer;
import stubserver.Store;

/** The order jobs: lists, rows, detail, goods, rating, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * The store shared with the replacement server: tests write their seed data here and read the
	 * server's changes back from it.
	 */
	private static final Store STORE = ReplacementServer.STORE;

	/** An order of the user as the store keeps it, created a day ago, paid or not, moved on steps times by the server's rule. */
	private static JSONObject order(JSONObject user, boolean paid, int steps) {
		// Defaults the order's age to 86400000 ms, which is 24 hours before now.
		return order(user, paid, steps, 86400000L);
	}

	private static JSONObject order(JSONObject user, boolean paid, int steps, long ago) {
		// The id comes from the store's counter and also forms the order code, so id 42 gives
		// "SD42", which is what row() searches for.
		long id = STORE.nextId();
		// The creation time is now minus ago, formatted as "yyyy-MM-dd HH:mm:ss". For example, ago
		// = 20 * 60000 stamps the order 20 minutes in the past.
		String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - ago));
		// Every order starts at state 10, with payStatus 1 or 0 and isEvaluated 0. It holds item
		// 1001 × 2 and item 1022 × 4, which gives the 6 pieces the detail test expects and the
		// amounts the copy test finds in the cart.
		JSONObject o = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getLongValue("id")).fluentPut("orderCode", "SD" + id)
				.fluentPut("created", created).fluentPut("state", 10).fluentPut("payStatus", paid ? 1 : 0).fluentPut("isEvaluated", 0)
				.fluentPut("orderItems", new JSONArray().fluentAdd(new JSONObject().fluentPut("itemId", 1001).fluentPut("amount", 2))
						.fluentAdd(new JSONObject().fluentPut("itemId", 1022).fluentPut("amount", 4)));
		// The record is stored before advancing, because advance is given only the id.
		STORE.list("orders").add(o);
		// The tests use 0 steps for a fresh order at state 10, 2 for shipped, 3 for delivered and
		// 4 for signed-for; one step from 10 is expected to give 50.
		for (int i = 0; i < steps; i++) OrderApi.advance(id);
		return o;
	}

	/**
	 * Searches the activity's top-level fragments and then one level of each one's children.
	 * Classes are matched exactly, so a subclass does not match. If nothing is found it throws
	 * AssertionError rather than returning null.
	 */
	private static Fragment fragment(Activity a, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.getClass() == cls) return f;
			for (Fragment c : f.getChildFragmentManager().getFragments()) if (c.getClass() == cls) return c;
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The row of the tab's list that shows the order, or null. */
	private static View row(Activity a, Class<?> tab, JSONObject order) {
		Fragment f = fragment(a, tab);
		// The completed tab (PYWCFragment) keeps its rows under listView_ywc, while every other
		// tab uses listView.
		ListView list = (ListView) f.getView().findViewById(tab == PYWCFragment.class ? R.id.listView_ywc : R.id.listView);
		// A hidden list counts the same as a missing row, so callers get null either way.
		if (list.getVisibility() != View.VISIBLE) return null;
		// Only the rows laid out as children are scanned, so a row scrolled beyond the laid-out
		// part is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView code = (TextView) v.findViewById(R.id.txt_ddbh);
			if (code != null && code.getText().toString().contains(order.getString("orderCode"))) return v;
		}
		return null;
	}

	private static FragmentManager fm(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		// Waits for a recorded activity start, then takes it off the queue. A second call
		// therefore returns the next start, which rowOpensDetailAndGoods relies on.
		Host.settle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void toast(String text) {
		// Polls until the latest toast equals the given text exactly.
		Host.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Waits for the cancel dialog (its reasons come from the server) and returns its list. */
	private static ListView reasons(Activity a) {
		// The cancel dialog is looked up by its tag "cancelOrder". Its reason list is read only
		// after the fragment exists, because the reasons are loaded from the server.
		Host.settle(() -> fm(a).findFragmentByTag("cancelOrder") != null, 10000);
		return (ListView) ((DialogFragment) fm(a).findFragmentByTag("cancelOrder")).getDialog().findViewById(R.id.list_cancel);
	}

	private static Activity detail(JSONObject order) {
		// Opens the detail screen keyed only by the order's id in the "orderId" extra.
		return Host.start(OrderDetailActivity.class, new Intent().putExtra("orderId", order.getLongValue("id")));
	}

	/** Each tab lists the orders of its state under the banner; the completed tab (YWCFragment) is paged by dates. */
	@Test
	public void tabsListOrdersByState() {
		JSONObject user = Host.loginFresh();
		// This seeds one order per tab: unpaid at state 10, paid at state 10, shipped after 2
		// steps and signed-for after 4.
		JSONObject unpaid = order(user, false, 0), paid = order(user, true, 0), shipped = order(user, true, 2), signed = order(user, true, 4);
		JSONObject rated = order(user, true, 4);
		// Marked rated directly in the store, so it belongs in the completed tab and not in
		// awaiting-review.
		rated.put("isEvaluated", 1);
		Activity a = Host.start(TradeListActivity.class, null);
		assertNotNull(row(a, DFHFragment.class, paid));
		// A paid order at state 10 shows in awaiting-delivery, and an unpaid one must not.
		assertNull(row(a, DFHFragment.class, unpaid));
		assertNotNull(row(a, DFKFragment.class, unpaid));
		assertNotNull(row(a, DSHFragment.class, shipped));
		assertNotNull(row(a, DPJFragment.class, signed));
		// The awaiting-delivery list is expected to carry two header views, the banner among them.
		assertEquals(2, ((ListView) fragment(a, DFHFragment.class).getView().findViewById(R.id.listView)).getHeaderViewsCount());
		a.findViewById(R.id.rela_ywc).performClick();
		Host.settle();
		// Clicking the completed entry is expected to switch the pager to page 4.
		assertEquals(4, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
		Fragment ywc = fragment(a, PYWCFragment.class);
		((TextView) ywc.getView().findViewById(R.id.edit_search)).setText(rated.getString("orderCode"));
		ywc.getView().findViewById(R.id.rela_search).performClick();
		Host.settle();
		assertNotNull(row(a, PYWCFragment.class, rated));
		// The signed-for but unrated order has a different code, so the search must leave it out.
		assertNull(row(a, PYWCFragment.class, signed));
	}

	/** A row's cancel with a reason from the list; the order leaves the tab and its detail says cancelled. */
	@Test
	public void rowCancelWithReason() {
		JSONObject order = order(Host.loginFresh(), true, 0);
		Activity a = Host.start(TradeListActivity.class, null);
		row(a, DFHFragment.class, order).findViewById(R.id.txt_qxdd).performClick();
		ListView list = reasons(a);
		// Picks the second reason, position 1. The server is expected to store that reason's text
		// and move the order to state -10.
		list.performItemClick(list.getChildAt(1), 1, 1);
		toast("取消订单成功");
		Host.settle();
		assertEquals(-10, order.getIntValue("state"));
		assertEquals("不想买了", order.getString("cancelReason"));
		// The list is reloaded after the cancel, so the order's row is gone.
		assertNull(row(a, DFHFragment.class, order));
		assertEquals("已取消(已付款)", text(detail(order), R.id.txt_zt));
	}

	/** An unpaid row's pay button opens the payment screen for its amount. */
	@Test
	public void rowPayOpensPayment() {
		JSONObject order = order(Host.loginFresh(), false, 0);
		// The "currentIndex" extra opens the list directly on the awaiting-payment tab.
		Activity a = Host.start(TradeListActivity.class, new Intent().putExtra("currentIndex", TradeListActivity.TAB_DFK));
		TextView pay = (TextView) row(a, DFKFragment.class, order).findViewById(R.id.txt_shfk);
		assertEquals("收货付款", pay.getText().toString());
		pay.performClick();
		Intent payment = next(a);
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals(order.getLongValue("id"), payment.getLongExtra("tradeId", 0));
		// order() never sets totalPaidMoney, so this compares the payment amount with whatever the
		// store holds for that key by now.
		assertEquals(order.getLongValue("totalPaidMoney"), payment.getLongExtra("amount", 0));
	}

	/** Copying an order puts its goods in the cart and opens the cart. */
	@Test
	public void rowCopyFillsCart() {
		JSONObject user = Host.loginFresh();
		JSONObject order = order(user, true, 0);
		Activity a = Host.start(TradeListActivity.class, null);
		row(a, DFHFragment.class, order).findViewById(R.id.txt_copy).performClick();
		Intent home = next(a);
		assertEquals("复制订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// stepTo 2 is the value the home screen is expected to receive for showing the cart.
		assertEquals(2, home.getIntExtra("stepTo", 0));
		List<JSONObject> cart = STORE.listBy("carts", "userId", user.getLongValue("id"));
		assertEquals(2, cart.size());
		// Each cart line must copy the order's amount: 2 for item 1001 and 4 for the other item.
		for (JSONObject c : cart) assertEquals(c.getLongValue("itemId") == 1001 ? 2 : 4, c.getIntValue("amount"));
	}

	/** A row opens the order's detail; its goods count opens the goods list. */
	@Test
	public void rowOpensDetailAndGoods() {
		JSONObject order = order(Host.loginFresh(), true, 0);
		Activity a = Host.start(TradeListActivity.class, null);
		View row = row(a, DFHFragment.class, order);
		row.findViewById(R.id.linear_top).performClick();
		Intent detail = next(a);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.getLongValue("id"), detail.getLongExtra("orderId", 0));
		row.findViewById(R.id.real_show_details).performClick();
		Intent goods = next(a);
		assertEquals(OrderListDetails.class.getName(), goods.getComponent().getClassName());
		assertEquals(order.getLongValue("id"), goods.getLongExtra("orderId", 0));
	}

	/** The detail of a shipped order: status, count, code, amounts, times and the driver. */
	@Test
	public void detailShowsShippedOrder() {
		JSONObject order = order(Host.loginFresh(), true, 2);
		Activity a = detail(order);
		assertEquals("已发货(已付款)", text(a, R.id.txt_zt));
		assertEquals("订单编号:" + order.getString("orderCode"), text(a, R.id.txt_dh));
		// The count is 2 + 4 = 6 pieces from the two lines that order() adds.
		assertTrue(Host.texts(a.findViewById(R.id.kv_spsl)).contains("共6件"));
		// The amount is kept in cents and shown with two decimals, so 12345 becomes "¥123.45".
		// String.format uses the default locale here.
		assertEquals("¥" + String.format("%.2f", order.getLongValue("totalPaidMoney") / 100.0), text(a, R.id.txt_sfje_bottom));
		assertTrue(text(a, R.id.txt_fhsj).startsWith("发货时间: "));
		// The driver is expected to be picked by id parity: id 7 gives drivers[1] and id 8 gives
		// drivers[0].
		JSONObject driver = STORE.list("drivers").getJSONObject((int) (order.getLongValue("id") % 2));
		assertEquals("配送司机: " + driver.getString("name") + " " + driver.getString("phone"), text(a, R.id.txt_shsj));
		assertEquals("车牌号码: " + driver.getString("carNum"), text(a, R.id.txt_cphm));
		// Once shipped, the detail hides its cancel button.
		assertEquals(View.GONE, a.findViewById(R.id.txt_qxdd).getVisibility());
	}

	/** Cancelling from the detail with an own reason (five characters at least); the detail closes. */
	@Test
	public void detailCancelWithOwnReason() {
		JSONObject order = order(Host.loginFresh(), false, 0);
		Activity a = detail(order);
		a.findViewById(R.id.txt_qxdd).performClick();
		reasons(a);
		((DialogFragment) fm(a).findFragmentByTag("cancelOrder")).getDialog().findViewById(R.id.tv_other).performClick();
		Host.settle();
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.et_reason)).setText("太贵");
		input.findViewById(R.id.btn_cancel).performClick();
		assertEquals("请输入最少5个字", ShadowToast.getTextOfLatestToast());
		((TextView) input.findViewById(R.id.et_reason)).setText("送货地址要改一下");
		input.findViewById(R.id.btn_cancel).performClick();
		toast("取消订单成功");
		// A successful cancel from the detail closes the detail screen.
		assertTrue(a.isFinishing());
		assertEquals(-10, order.getIntValue("state"));
		assertEquals("送货地址要改一下", order.getString("cancelReason"));
	}

	/** A paid order being picked gets another delivery day from the dialog; the detail and the server show it. */
	@Test
	public void detailChangesDeliveryTime() {
		JSONObject order = order(Host.loginFresh(), true, 0);
		Activity a = detail(order);
		a.findViewById(R.id.fl_plan_time).performClick();
		Host.settle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks list position 2, which is expected to be the day two days after today.
		picker.getListView().performItemClick(picker.getListView().getChildAt(2), 2, 2);
		toast("修改订单时间成功");
		// The expected day is computed from the clock at assertion time, two days ahead in
		// "yyyy-MM-dd" form.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		assertTrue(order.getString("expectedDeliveryTime").startsWith(day));
		assertEquals("计划送货时间：" + DateUtils.getMD(order.getString("expectedDeliveryTime")), text(a, R.id.tv_plan_time));
	}

	/** An unpaid order's detail pays through the payment screen. */
	@Test
	public void detailPayOpensPayment() {
		JSONObject order = order(Host.loginFresh(), false, 0);
		Activity a = detail(order);
		assertEquals("配货中(未付款)", text(a, R.id.txt_zt));
		assertEquals("收货付款", text(a, R.id.txt_shfk));
		a.findViewById(R.id.txt_shfk).performClick();
		Intent pay = next(a);
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.getLongValue("id"), pay.getLongExtra("tradeId", 0));
		assertTrue(pay.getBooleanExtra("fromOrderDetail", false));
	}

	/** The tracking tab lists the order's steps, newest first. */
	@Test
	public void trackingListsSteps() {
		// Three steps take the order to delivered, so the tracking list should show four entries:
		// submitted, paid, shipped and delivered.
		JSONObject order = order(Host.loginFresh(), true, 3);
		Activity a = detail(order);
		a.findViewById(R.id.btn_genzong).performClick();
		Host.settle();
		List<String> t = Host.texts(a.findViewById(R.id.recycleView));
		int delivered = index(t, "订单已送达"), shipped = index(t, "订单已发货"), paid = index(t, "订单已付款"), made = index(t, "订单已提交");
		// Newest first means the submitted step has the largest index. The chain ends with
		// delivered >= 0, and each step is above that, so it also proves that all four entries
		// were found.
		assertTrue(t.toString(), made > paid && paid > shipped && shipped > delivered && delivered >= 0);
	}

	/**
	 * Returns the first index whose text begins with the prefix, or -1 if none does.
	 */
	private static int index(List<String> texts, String start) {
		for (int i = 0; i < texts.size(); i++) if (texts.get(i).startsWith(start)) return i;
		return -1;
	}

	/** The goods list shows each item; the collect tab tables ordered and delivered amounts. */
	@Test
	@Config(qualifiers = "w900dp")
	public void goodsListAndCollect() {
		JSONObject order = order(Host.loginFresh(), true, 3);
		Activity a = Host.start(OrderListDetails.class, new Intent().putExtra("orderId", order.getLongValue("id")));
		List<String> goods = Host.texts(a.findViewById(R.id.list_order_list));
		assertTrue(goods.toString(), goods.contains("东北长粒香大米") && goods.contains("薰衣草洗衣液"));
		a.findViewById(R.id.btn_order_collect).performClick();
		Host.settle();
		List<String> table = Host.texts(a.findViewById(R.id.table_view));
		// In the collect table, an undelivered line is expected to show a "not delivered" cell and
		// "---" for its amount.
		assertTrue(table.toString(), table.contains("未送货") && table.contains("东北长粒香大米") && table.contains("---"));
	}

	/** A signed-for order is rated from the awaiting-review tab; the server marks it rated; its detail reloads, and a later order's detail stays open. */
	@Test
	public void rateAfterCompletion() {
		JSONObject user = Host.loginFresh();
		JSONObject order = order(user, true, 4);
		// Opens directly on the awaiting-review tab, where a signed-for order that is not yet
		// rated shows a rate button in the pay button's place.
		Activity a = Host.start(TradeListActivity.class, new Intent().putExtra("currentIndex", TradeListActivity.TAB_DPJ));
		TextView rate = (TextView) row(a, DPJFragment.class, order).findViewById(R.id.txt_shfk);
		assertEquals("去评价", rate.getText().toString());
		rate.performClick();
		Activity cz = Host.follow(a);
		assertTrue(cz instanceof CzSuccessActivity);
		((ViewGroup) cz.findViewById(R.id.ratingBar)).getChildAt(4).performClick();
		Host.settle();
		// Choosing a score is expected to reveal the tag list and the comment box.
		assertTrue(Host.texts(cz.findViewById(R.id.tagLayout)).size() > 0);
		assertTrue(cz.findViewById(R.id.tagLayout).isShown() && cz.findViewById(R.id.edit_yj).isShown());
		cz.findViewById(R.id.txt_ckzh).performClick();
		// Submitting is confirmed through the store: the server sets isEvaluated to 1 on the
		// order.
		Host.settle(() -> order.getIntValue("isEvaluated") == 1, 10000);
		assertEquals(5, STORE.findBy("evaluations", "orderId", order.getLongValue("id")).getIntValue("score"));
		detail(order);
		// A second, unpaid order's detail must stay open after the rated order's detail has
		// reloaded.
		assertFalse(detail(order(user, false, 0)).isFinishing());
	}

	/** Rule: cancelling needs state 10; a row shown before the order moved on gets the server's refusal and the order stays. */
	@Test
	public void cancelRefusedOnceDispatched() {
		JSONObject order = order(Host.loginFresh(), true, 0);
		Activity a = Host.start(TradeListActivity.class, null);
		// The order is advanced after the list has loaded, so the row still offers cancel while
		// the server's order has moved on.
		OrderApi.advance(order.getLongValue("id"));
		row(a, DFHFragment.class, order).findViewById(R.id.txt_qxdd).performClick();
		ListView list = reasons(a);
		list.performItemClick(list.getChildAt(0), 0, 0);
		toast("订单已发货，不能取消");
		// The state stays at 50, the value one step from 10, because the server refuses the
		// cancel.
		assertEquals(50, order.getIntValue("state"));
		// A freshly opened detail reads the new state and hides the cancel button.
		assertEquals(View.GONE, detail(order).findViewById(R.id.txt_qxdd).getVisibility());
	}

	/** Rule: the delivery day may change only while a paid order is being picked; later the server refuses it. */
	@Test
	public void deliveryTimeRefusedOnceDispatched() {
		JSONObject order = order(Host.loginFresh(), true, 0);
		Activity a = detail(order);
		// Reads the planned delivery time while the order can still be changed, so it can be
		// compared after the refusal.
		String before = order.getString("expectedDeliveryTime");
		OrderApi.advance(order.getLongValue("id"));
		a.findViewById(R.id.fl_plan_time).performClick();
		Host.settle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.getListView().performItemClick(picker.getListView().getChildAt(1), 1, 1);
		toast("当前订单状态不能修改送货时间");
		// The server refused the change, so the planned time is the same as before.
		assertEquals(before, order.getString("expectedDeliveryTime"));
	}

	/** Rule: an unpaid presale order counts down its time to pay in the awaiting-payment tab; past it the server cancels it. */
	@Test
	public void presaleCountdownAndExpiry() {
		JSONObject user = Host.loginFresh();
		// Seeds one order created 20 minutes ago and one created 40 minutes ago, both unpaid.
		JSONObject open = order(user, false, 0, 20 * 60000L), late = order(user, false, 0, 40 * 60000L);
		OrderApi.count(user, "waitingPay");
		// Both orders become presale orders with a 30-minute payment window. For late,
		// endCancelTime is now minus 600000 ms (10 minutes past); for open it is now minus -600000
		// ms (10 minutes ahead).
		for (JSONObject o : new JSONObject[] {open, late}) o.fluentPut("isYs", 1).fluentPut("ysCancelType", 2).fluentPut("cancelMinute", 30)
				.put("endCancelTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - (o == late ? 600000L : -600000L))));
		Activity a = Host.start(TradeListActivity.class, new Intent().putExtra("currentIndex", TradeListActivity.TAB_DFK));
		String left = ((TextView) row(a, DFKFragment.class, open).findViewById(R.id.tv_ys_reduce)).getText().toString();
		// About ten minutes remain for open, so 09 or 10 minutes is accepted to allow for the
		// seconds that pass before the text is read.
		assertTrue(left, left.matches("剩余支付时间:00:(09|10):\\d\\d"));
		// The expired order is cancelled by the server while the list loads, so it never shows in
		// the tab.
		assertNull(row(a, DFKFragment.class, late));
		assertEquals("超时未支付", late.getString("cancelReason"));
		assertEquals("已取消(未付款)", text(detail(late), R.id.txt_zt));
	}
}
