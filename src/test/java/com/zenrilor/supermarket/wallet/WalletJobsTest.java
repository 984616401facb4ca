/*
 * Robolectric tests for the wallet screens against the replacement server's store: account, pay
 * password, bank card, withdrawal, history, points and recharge. user() logs in a fresh account
 * and sets the pay password to 123456, optionally adding a bound card. open() clicks a view, waits
 * for the started activity and returns it. keypad() finds the dialog holding the digit keys and
 * types on it through KEYS. server() reads the user's record from the store so tests can check
 * what the server holds. The tests expect a fresh account to hold 500000 cents, shown as ¥5000.00.
 */
package com.zenrilor.supermarket.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branedor.lib.network.model.BankInfo;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.AccountActivity;
import com.zenrilor.supermarket.activity.AddBankcardActivity;
import com.zenrilor.supermarket.activity.AfterBuyActivity;
import com.zenrilor.supermarket.activity.BankDetailActivity;
import com.zenrilor.supermarket.activity.CitySelectActivity;
import com.zenrilor.supermarket.activity.CityList;
import com.zenrilor.supermarket.activity.CreateModifyZfmmActivity;
import com.zenrilor.supermarket.activity.CzActivity;
import com.zenrilor.supermarket.activity.ForgetPayPasswordActivity;
import com.zenrilor.supermarket.activity.MyBankcardActivity;
import com.zenrilor.supermarket.activity.PaydetailActivity;
import com.zenrilor.supermarket.activity.RechargeSuccessActivity;
import com.zenrilor.supermarket.activity.ScoreActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.TxActivity;
import com.zenrilor.supermarket.activity.ZfglActivity;
import com.zenrilor.supermarket.h5.RechargeActivity;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.branedor.lib.ui.popup.WheelView;
import com.branedor.lib.cache.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import stubserver.ReplacementServer;
import stubserver.Store;

/** The wallet jobs: account, recharge, pay password, bank card, withdraw, history, points. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	private static final Store STORE = ReplacementServer.STORE;
	/**
	 * The keys are indexed by digit, so KEYS[c - '0'] maps '7' to rela_seven. Anything other than
	 * '0'–'9' would fall outside the array.
	 */
	private static final int[] KEYS = { R.id.rela_zero, R.id.rela_one, R.id.rela_two, R.id.rela_three, R.id.rela_four,
			R.id.rela_five, R.id.rela_six, R.id.rela_seven, R.id.rela_eight, R.id.rela_nine };

	/** A fresh account with a pay password (and, when asked, a bound card), logged in. */
	private static JSONObject user(boolean card) {
		JSONObject user = Host.loginFresh();
		// Sets the pay password on the user record that loginFresh returned. The keypad tests type
		// these same six digits.
		user.put("payPwd", "123456");
		if (card) {
			// This card's number is the one the unbind and withdraw tests look for.
			STORE.list("bankCards").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
					.fluentPut("author", "张伟").fluentPut("authorPhone", "13800000000").fluentPut("cardNum", "6222020200112233445")
					.fluentPut("idCard", "330106199001011234").fluentPut("bankName", "招商银行").fluentPut("bankPoint", "杭州文三路支行"));
		}
		return user;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the screen it asked for, started. */
	private static Activity open(Activity a, View v) {
		// Waits until a start is recorded before following it, because the click may start the
		// next screen only after a server reply.
		v.performClick();
		Host.settle(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
		return Host.follow(a);
	}

	private static Activity open(Activity a, int id) {
		return open(a, a.findViewById(id));
	}

	/** Clicks the view and waits for the toast it ends with. */
	private static void toToast(View v, String toast) {
		// Clears earlier toasts first, so an older toast with the same text cannot satisfy the
		// wait.
		ShadowToast.reset();
		v.performClick();
		Host.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Taps "sure" on the dialog showing (CommonDialog). */
	private static View sure() {
		// Returns the sure view of the most recent dialog. Callers click it themselves, often
		// through toToast.
		return ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure);
	}

	/** Types digits on the pay-password keypad (the dialog the screen opened). */
	private static void keypad(String digits) {
		// Waits for the pad dialog to appear before typing, then looks it up again for every key.
		Host.settle(() -> pad() != null, 5000);
		for (char c : digits.toCharArray()) pad().findViewById(KEYS[c - '0']).performClick();
	}

	private static Dialog pad() {
		Dialog pad = null;
		// Keeps the last dialog that is showing and has a digit key. If none qualifies it returns
		// null, which the wait in keypad polls for.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.rela_one) != null) pad = d;
		return pad;
	}

	/** Passes the result of a screen started for result back to the one that started it. */
	private static void giveBack(Activity parent, Activity child) {
		// The child must have finished, so that its result code and data are final before they are
		// handed to the parent's result callback.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.settle();
	}

	private static JSONObject server(JSONObject user) {
		// Finds the user's record in the store by id, to check the values the server now holds.
		return STORE.find("users", user.getLongValue("id"));
	}

	/** Job: the account shows the balance from the server and opens its entries (cards, history, pay management, recharge). */
	@Test
	public void accountShowsBalanceAndOpensEntries() {
		user(false);
		Activity account = Host.start(AccountActivity.class, null);
		// The account shows the server's 500000 cents as ¥5000.00.
		assertEquals("¥5000.00", text(account, R.id.txt_amount));
		// The user already has a pay password, so no CommonDialog prompt is expected on opening.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertTrue(open(account, R.id.rela_wdyhk) instanceof MyBankcardActivity);
		assertTrue(open(account, R.id.rela_jymx) instanceof PaydetailActivity);
		assertTrue(open(account, R.id.rela_zfgl) instanceof ZfglActivity);
		assertTrue(open(account, R.id.btn_zhcz) instanceof RechargeActivity);
	}

	/** Rule: withdrawing needs a bound card; without one the account offers to add one. */
	@Test
	public void withdrawNeedsCard() {
		user(false);
		Activity account = Host.start(AccountActivity.class, null);
		account.findViewById(R.id.rela_right_txt).performClick();
		Host.settle();
		// With no card bound, tapping withdraw brings up a dialog asking whether to add a card.
		// Its sure button opens the add-card screen.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未绑定银行卡，去添加?"));
		assertTrue(open(account, sure()) instanceof AddBankcardActivity);
	}

	/** Job: create the pay password from the account's prompt (entered twice); the server holds it. */
	@Test
	public void createPayPassword() {
		JSONObject user = Host.loginFresh();
		Activity account = Host.start(AccountActivity.class, null);
		// A user without a pay password gets the account prompt, and its sure button opens the
		// creation screen.
		Activity create = open(account, sure());
		assertTrue(create instanceof CreateModifyZfmmActivity);
		keypad("135790");
		assertEquals("请再次确认密码", text(create, R.id.txt_tips));
		// Clears the toast before the second entry, so the success wait sees only the new toast.
		ShadowToast.reset();
		keypad("135790");
		Host.settle(() -> "设置支付密码成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(create.isFinishing());
		// The server now holds the new password in payPwd.
		assertEquals("135790", server(user).getString("payPwd"));
	}

	/** Rules: the pay password has six digits, and the two entries must match; nothing is stored otherwise. */
	@Test
	public void payPasswordLengthAndMismatch() {
		JSONObject user = Host.loginFresh();
		Activity create = open(Host.start(AccountActivity.class, null), sure());
		keypad("123");
		// Three digits with the confirm button are refused with the six-digit message.
		toToast(pad().findViewById(R.id.pay_sure), "支付密码必须6位");
		// Three deletes remove the three typed digits before the full entries begin.
		pad().findViewById(R.id.rela_del).performClick();
		pad().findViewById(R.id.rela_del).performClick();
		pad().findViewById(R.id.rela_del).performClick();
		keypad("111111");
		ShadowToast.reset();
		keypad("222222");
		Host.settle();
		// Different first and second entries give the mismatch toast, the screen stays open and
		// payPwd stays null.
		assertEquals("前后两次密码不同", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		assertNull(server(user).getString("payPwd"));
	}

	/** Job: modify the pay password from pay management: old one checked, new one twice. */
	@Test
	public void modifyPayPassword() {
		JSONObject user = user(false);
		Activity modify = open(Host.start(ZfglActivity.class, null), R.id.rela_xgzfmm);
		assertTrue(modify instanceof CreateModifyZfmmActivity);
		// The old password is checked first; it matches the one user() set.
		keypad("123456");
		// The prompt changes to ask for the new password only after the server has accepted the
		// old one.
		Host.settle(() -> "请输入六位新密码".equals(text(modify, R.id.txt_tips)), 10000);
		keypad("246802");
		ShadowToast.reset();
		keypad("246802");
		Host.settle(() -> "修改支付密码成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("246802", server(user).getString("payPwd"));
	}

	/** Job: forgotten pay password, reset with the SMS code from pay management (six digits or refused). */
	@Test
	public void forgottenPayPassword() {
		JSONObject user = user(false);
		Activity forget = open(Host.start(ZfglActivity.class, null), R.id.rela_wjzfmm);
		assertTrue(forget instanceof ForgetPayPasswordActivity);
		forget.findViewById(R.id.btn_get_auth).performClick();
		// Waits until the store has logged an SMS to the user's phone, then types that code into
		// the form.
		Host.settle(() -> STORE.lastSms(user.getString("phone")) != null, 10000);
		type(forget, R.id.edit_authcode, STORE.lastSms(user.getString("phone")));
		// A five-digit password is refused locally with the six-digit message.
		type(forget, R.id.edit_new_pay_password, "97531");
		toToast(forget.findViewById(R.id.btn_confirm), "支付密码为6位数字");
		type(forget, R.id.edit_new_pay_password, "975310");
		toToast(forget.findViewById(R.id.btn_confirm), "修改支付密码成功");
		assertEquals("975310", server(user).getString("payPwd"));
	}

	/** Job: bind a card behind the pay password, picking bank and city (CitySelect, CityList); the card list then shows it. */
	@Test
	public void bindCard() {
		JSONObject user = user(false);
		Activity cards = Host.start(MyBankcardActivity.class, null);
		Activity add = open(cards, R.id.btn_add_card);
		assertTrue(add instanceof AddBankcardActivity);
		// The submit button stays hidden until the pay password has been accepted.
		assertEquals(View.GONE, add.findViewById(R.id.btn_submit).getVisibility());
		keypad("123456");
		Host.settle(() -> add.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE, 10000);
		type(add, R.id.edit_ckr, "李娜");
		type(add, R.id.edit_sfz, "33010619900101123X");
		type(add, R.id.edit_sjh, "13900001111");
		type(add, R.id.edit_yhkh, "6222020200998877665");
		type(add, R.id.edit_khzh, "杭州西湖支行");
		add.findViewById(R.id.txt_ssyh).performClick();
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_items);
		// populateItems makes the adapter's rows into list children so that getChildAt works.
		shadowOf(banks).populateItems();
		// The picker must list exactly AddBankcardActivity.BANK_NAMES.
		assertEquals(AddBankcardActivity.BANK_NAMES.length, banks.getAdapter().getCount());
		// Row 6 is expected to be the bank name stored with the card below.
		banks.getChildAt(6).findViewById(R.id.rela_item).performClick();
		assertEquals("招商银行", text(add, R.id.txt_ssyh));
		Activity provinces = open(add, R.id.txt_khcs);
		assertTrue(provinces instanceof CitySelectActivity);
		ListView lv = (ListView) provinces.findViewById(R.id.listview_province);
		shadowOf(lv).populateItems();
		// The row's index is found by its label, so the test does not depend on the list's order.
		assertTrue(shadowOf(lv).performItemClick(lvIndex(lv, "浙江省")));
		Activity cities = Host.follow(provinces);
		assertTrue(cities instanceof CityList);
		ListView cl = (ListView) cities.findViewById(R.id.listview_city);
		shadowOf(cl).populateItems();
		shadowOf(cl).performItemClick(lvIndex(cl, "杭州市"));
		// Results are handed back innermost first: the city list to the province screen, then the
		// province screen to the add-card screen, which then shows the city.
		giveBack(provinces, cities);
		giveBack(add, provinces);
		assertEquals("杭州市", text(add, R.id.txt_khcs));
		add.findViewById(R.id.btn_submit).performClick();
		toToast(sure(), "添加成功");
		JSONObject card = STORE.findBy("bankCards", "userId", user.getLongValue("id"));
		assertEquals("6222020200998877665", card.getString("cardNum"));
		assertEquals("招商银行", card.getString("bankName"));
		cards = Host.start(MyBankcardActivity.class, null);
		assertTrue(Host.texts(cards.getWindow().getDecorView()).contains("6222020200998877665"));
	}

	/**
	 * Compares adapter items to the label with equals, so the items must be the label strings
	 * themselves. Throws AssertionError if none matches.
	 */
	private static int lvIndex(ListView lv, String label) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (label.equals(lv.getAdapter().getItem(i))) return i;
		throw new AssertionError(label + " not listed");
	}

	/** Job: unbind the card from its detail, behind the pay password. */
	@Test
	public void unbindCard() {
		JSONObject user = user(true);
		Activity cards = Host.start(MyBankcardActivity.class, null);
		ListView list = (ListView) cards.findViewById(R.id.list);
		shadowOf(list).populateItems();
		// Opens the only card, the one user(true) stored.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = Host.follow(cards);
		assertTrue(detail instanceof BankDetailActivity);
		assertEquals("6222020200112233445", text(detail, R.id.txt_yhkh));
		// The right-hand title action starts the unbind, which needs the pay password on the pad.
		detail.findViewById(R.id.rela_right_txt).performClick();
		ShadowToast.reset();
		keypad("123456");
		Host.settle(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(STORE.findBy("bankCards", "userId", user.getLongValue("id")));
	}

	/** Job: withdraw to the bound card behind the pay password; the server lowers the balance and records it. */
	@Test
	public void withdraw() {
		JSONObject user = user(true);
		Activity account = Host.start(AccountActivity.class, null);
		Activity tx = open(account, R.id.rela_right_txt);
		assertTrue(tx instanceof TxActivity);
		keypad("123456");
		// the sixth digit has sent the password; 确定 sends nothing more
		pad().findViewById(R.id.pay_sure).performClick();
		Host.settle(() -> tx.findViewById(R.id.linear_tx).getVisibility() == View.VISIBLE, 10000);
		assertEquals("6222020200112233445", text(tx, R.id.txt_yhk));
		// "100.505" is expected to become 10050 cents, so the third decimal is dropped and not
		// rounded up to 10051.
		type(tx, R.id.edit_txje, "100.505");
		tx.findViewById(R.id.btn_tx).performClick();
		toToast(sure(), "提现成功");
		// 500000 − 10050 = 489950 cents, which is the ¥4899.50 the account then shows.
		assertEquals(500000 - 10050, server(user).getLongValue("balance"));
		assertEquals(10050, STORE.findBy("withdrawals", "userId", user.getLongValue("id")).getLongValue("amount"));
		assertEquals("¥4899.50", text(Host.start(AccountActivity.class, null), R.id.txt_amount));
		Activity history = Host.start(PaydetailActivity.class, null);
		// Switches the history to its outgoing tab, where the withdrawal is listed.
		history.findViewById(R.id.tb_zc).performClick();
		Host.settle();
		List<String> shown = Host.texts(history.findViewById(R.id.list));
		assertTrue(shown.toString(), shown.contains("提现"));
		assertTrue(text(history, R.id.txt_comment).contains("100.50"));
	}

	/** Rule: an amount that is no number is refused on the spot; one above the balance with the server's message; the balance stays. */
	@Test
	public void withdrawAboveBalanceRefused() {
		JSONObject user = user(true);
		// Starts the withdraw screen directly with the stored card converted to BankInfo, so the
		// card check on the account screen is skipped.
		Intent in = new Intent().putExtra("bankCard", JSON.parseObject(STORE.findBy("bankCards", "userId", user.getLongValue("id")).toJSONString(), BankInfo.class));
		Activity tx = Host.start(TxActivity.class, in);
		keypad("123456");
		Host.settle(() -> tx.findViewById(R.id.linear_tx).getVisibility() == View.VISIBLE, 10000);
		// A lone "." is rejected on the spot with a format toast, before any request is made.
		type(tx, R.id.edit_txje, ".");
		tx.findViewById(R.id.btn_tx).performClick();
		assertEquals("输入的金额格式不正确", ShadowToast.getTextOfLatestToast());
		// 5000.01 is 500001 cents, one cent above the 500000 balance, so the server's refusal is
		// expected.
		type(tx, R.id.edit_txje, "5000.01");
		tx.findViewById(R.id.btn_tx).performClick();
		toToast(sure(), "提现金额超出可提现余额");
		assertFalse(tx.isFinishing());
		assertEquals(500000, server(user).getLongValue("balance"));
	}

	/** Job: the transaction history of another month, picked on the wheel, from the server's records. */
	@Test
	public void historyByMonth() {
		JSONObject user = user(false);
		// Takes the second of the last six months as a label and rewrites it into the year-month
		// form used in createTime, so the record falls in that month.
		String month = DateUtils.getLastSixMonths().get(1).replace("年", "-").replace("月", "");
		STORE.list("accountRecords").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("amount", 20000).fluentPut("consumeType", "Recharge").fluentPut("subject", "账户充值").fluentPut("createTime", month + "-15 10:00:00"));
		Activity history = Host.start(PaydetailActivity.class, null);
		// The default month does not include the seeded record.
		assertFalse(Host.texts(history.findViewById(R.id.list)).contains("账户充值"));
		history.findViewById(R.id.rela_date).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		ViewGroup months = (ViewGroup) wheel.findViewById(R.id.linear_content);
		((WheelView) months.getChildAt(months.getChildCount() - 1)).setCurrentItem(1);
		wheel.findViewById(R.id.txt_sure).performClick();
		Host.settle();
		assertEquals(DateUtils.getLastSixMonths().get(1), text(history, R.id.tv_month));
		assertTrue(Host.texts(history.findViewById(R.id.list)).contains("账户充值"));
		assertTrue(text(history, R.id.txt_comment).contains("200.00"));
	}

	/** Job: points: the available points and the list of what earned and spent them. */
	@Test
	public void points() {
		JSONObject user = user(false);
		// One entry earns 120 points and one spends 20. The expected available total is 120 − 20 =
		// 100, and the list shows them as "+120" and "-20".
		STORE.list("points").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id")).fluentPut("code", 100)
				.fluentPut("codeName", "订单奖励").fluentPut("integralNumber", 120).fluentPut("createTime", "2024-06-01 10:00:00"));
		STORE.list("points").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id")).fluentPut("code", 200)
				.fluentPut("codeName", "积分兑换").fluentPut("integralNumber", 20).fluentPut("createTime", "2024-06-02 10:00:00"));
		Activity score = Host.start(ScoreActivity.class, null);
		assertEquals("100", text(score, R.id.txt_score));
		ListView list = (ListView) score.findViewById(R.id.list_score_detail);
		shadowOf(list).populateItems();
		List<String> shown = Host.texts(list);
		assertTrue(shown.toString(), shown.contains("-20") && shown.contains("+120") && shown.contains("订单奖励"));
	}

	/** Job: the web recharge page (server page, bridge called as the page does): a request recorded, the stand-in pays nothing. */
	@Test
	public void webRechargeStaysUnpaid() throws Exception {
		JSONObject user = user(false);
		Activity page = open(Host.start(AccountActivity.class, null), R.id.btn_zhcz);
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The page URL carries the user's id as user_id.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/account/recharge/index?user_id=" + user.getLongValue("id")));
		// Fetches the served page over its URL to check that it calls the bridge methods which the
		// test then calls itself.
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		assertTrue(html, html.contains("android.recharge('1'") && html.contains("android.showRechargeDeclare()"));
		// The bridge object is the one registered under the name the page uses, "android".
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method declare = bridge.getClass().getMethod("showRechargeDeclare");
		// setAccessible lets reflection call the method even if the bridge class is not public.
		declare.setAccessible(true);
		fromPage(() -> declare.invoke(bridge));
		Host.settle();
		Activity help = open(page, R.id.rela_right_txt);
		assertTrue(help instanceof SenderActivity);
		assertTrue(help.getIntent().getStringExtra("intent_url").contains("/account/recharge/help"));
		Method recharge = bridge.getClass().getMethod("recharge", String.class, long.class);
		recharge.setAccessible(true);
		ShadowToast.reset();
		// Type "1" with 2000 is expected to end in a failure toast.
		fromPage(() -> recharge.invoke(bridge, "1", 2000L));
		Host.settle(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		ShadowToast.reset();
		fromPage(() -> recharge.invoke(bridge, "2", 3000L));
		// A one-element array holds the captured start, because the lambda cannot assign a local
		// variable.
		org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		// Type "2" is expected to start a payment screen for result with request code 10.
		Host.settle(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null && started[0].requestCode == 10, 10000);
		org.robolectric.shadows.ShadowActivity.IntentForResult unionPay = started[0];
		Activity payScreen = Host.start(com.unionpay.uppay.PayActivity.class, unionPay.intent);
		// The payment screen's result is handed back to the recharge page, which is expected to
		// report a cancel.
		shadowOf(page).receiveResult(unionPay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		Host.settle(() -> "充值取消！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		ShadowToast.reset();
		// Type "3" is expected to fail for lack of the chat client and not leave the "cz" marker
		// in wxType.
		fromPage(() -> recharge.invoke(bridge, "3", 1000L));
		Host.settle(() -> "请安装微信客户端!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		Host.settle();
		assertFalse("cz".equals(SharePreferenceUtil.getStringValue("wxType", page)));
		List<JSONObject> asked = STORE.listBy("recharges", "userId", user.getLongValue("id"));
		// Three calls are expected to leave two records. The first is the unpaid 2000 request of
		// type "1", and the balance stays 500000.
		assertEquals(2, asked.size());
		assertEquals("unpaid", asked.get(0).getString("status"));
		assertEquals(2000, asked.get(0).getLongValue("amount"));
		assertEquals(500000, server(user).getLongValue("balance"));
	}

	/** Calls the bridge on a thread of its own, as the WebView's JavaBridge thread does. */
	private static void fromPage(java.util.concurrent.Callable<Object> call) throws Exception {
		// The call runs on its own thread, and join blocks until it finishes so the test continues
		// only afterwards.
		Thread t = new Thread(() -> {
			try {
				call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		t.join();
	}

	/** Job: CzActivity: the server's recharge note, a request recorded for the amount, the payment left unpaid. */
	@Test
	public void czRechargeStaysUnpaid() {
		JSONObject user = user(false);
		// The phone-state permission is granted before the screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity cz = Host.start(CzActivity.class, null);
		assertTrue(text(cz, R.id.tv_recharge_describe).startsWith("充值说明"));
		// "88.8" is expected to reach the server as 8880 cents with payType "1".
		type(cz, R.id.edit_czje, "88.8");
		toToast(cz.findViewById(R.id.btn_cz), "支付失败");
		JSONObject asked = STORE.findBy("recharges", "userId", user.getLongValue("id"));
		assertEquals(8880, asked.getLongValue("amount"));
		assertEquals("1", asked.getString("payType"));
		assertEquals(500000, server(user).getLongValue("balance"));
		// A failed payment leaves the screen open and the balance at 500000.
		assertFalse(cz.isFinishing());
	}

	/** Jobs: RechargeSuccessActivity and AfterBuyActivity show their pages. */
	@Test
	public void rechargeSuccessAndAfterBuyPages() {
		// Both pages are started with no extras and checked only for their fixed text.
		assertTrue(Host.texts(Host.start(RechargeSuccessActivity.class, null).getWindow().getDecorView()).contains("充值成功"));
		assertTrue(Host.texts(Host.start(AfterBuyActivity.class, null).getWindow().getDecorView()).contains("如需退换货，请联系客服处理。"));
	}
}
