// Replacement server (stubs/server): the account (balance, records by month, recharge requests, withdrawals),
// the pay password (set, check, change, forgotten by SMS), the bound bank card and the points.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.GoodsApi.yuan;
import static stubserver.OrderApi.now;
import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

class WalletApi {
	/** How long a checked pay password allows one payment, withdrawal or card change. */
	static final long PASSWORD_WINDOW_MS = 10 * 60 * 1000L;

	static void register() {
		route("/account/queryUserAccount.do", r -> account(r.user()));
		route("/account/history.do", WalletApi::history);
		route("/account/recharge", r -> recharge(r.user(), r.num("amount", 0), r.need("payType"), 0));
		route("/account/recharge/and/sign", r -> recharge(r.user(), r.num("amount", 0), r.need("payType"), OrderApi.own(r).getLongValue("id")));
		route("/account/userWithdraw.do", WalletApi::withdraw);
		route("api:shop_recharge_explain", r -> CheckoutApi.rules().getString("rechargeExplain"));
		route("/user/has/pay/pwd", r -> {
			hasPassword(r.user());
			return null;
		});
		route("/user/update/pay/pwd", WalletApi::setPassword);
		route("/user/validate/pay/pwd", r -> {
			checkPassword(r.user(), r.need("payPwd"));
			return null;
		});
		route("/user/change/pay/pwd", WalletApi::changePassword);
		route("/user/pay/pwd/forgot/smsCode", r -> {
			STORE.sendSms(r.user().getString("phone"));
			return null;
		});
		route("/user/pay/pwd/forgot/reset", WalletApi::resetPassword);
		route("/bank/queryBankCardByUserId.do", r -> new JSONObject().fluentPut("bankCard", card(r.user())));
		route("/bank/saveBankCard.do", WalletApi::saveCard);
		route("/bank/deleteBankCardByUserId.do", WalletApi::deleteCard);
		route("/app/integral/getAccount.do", r -> new JSONObject().fluentPut("availableIntegralNumber", points(r.user(), true))
				.fluentPut("totalIntegralNumber", points(r.user(), false)).fluentPut("userId", r.user().getLongValue("id")));
		route("/app/integral/getIntegralFlow.do", WalletApi::pointList);
	}

	// ---- balance and records ----

	static Object account(JSONObject user) {
		long balance = user.getLongValue("balance"), frozen = user.getLongValue("freezeBalance");
		return new JSONObject().fluentPut("balance", balance).fluentPut("freezeBalance", frozen)
				.fluentPut("allowWithdrawBalance", balance - frozen).fluentPut("isEnabled", true);
	}

	/** Moves the balance by amount (cents, negative = out) and records it (AccountRecord). */
	static void book(JSONObject user, long amount, String type, String subject, String description, String relatedId) {
		user.put("balance", user.getLongValue("balance") + amount);
		record(user, amount, type, subject, description, relatedId);
	}

	static void record(JSONObject user, long amount, String type, String subject, String description, String relatedId) {
		STORE.list("accountRecords").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("amount", Math.abs(amount)).fluentPut("consumeType", type).fluentPut("channel", "balance").fluentPut("subject", subject)
				.fluentPut("description", description).fluentPut("relatedId", relatedId).fluentPut("createTime", now()));
	}

	/** SMPayDetailInfo: the records between from and to ("yyyy-MM-dd HH:mm:ss"), newest first, paged. */
	static Object history(Req r) {
		JSONObject user = r.user();
		String from = r.param("from") == null ? "" : r.param("from"), to = r.param("to") == null || r.param("to").isEmpty() ? "9999" : r.param("to");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject rec : STORE.listBy("accountRecords", "userId", user.getLongValue("id"))) {
			String t = rec.getString("createTime");
			if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0) all.add(0, rec);
		}
		all.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return new JSONObject().fluentPut("records", GoodsApi.slice(all, r.num("page", 1), Math.max(1, r.num("size", 20))));
	}

	/**
	 * A recharge (or pay-by-card for an order) request, recorded as unpaid: the balance moves only when the
	 * payment provider confirms, which the app's stand-ins never do. RechargeInfo with what each SDK takes.
	 */
	static Object recharge(JSONObject user, long amount, String payType, long orderId) {
		if (amount <= 0 || amount > 9999999) throw new Fail("请输入正确的金额");
		if (!"1".equals(payType) && !"2".equals(payType) && !"3".equals(payType)) throw new Fail("不支持的支付方式");
		long id = STORE.nextId();
		String code = "CZ" + now().replaceAll("\\D", "") + id;
		JSONObject rec = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getLongValue("id")).fluentPut("amount", amount)
				.fluentPut("payType", payType).fluentPut("orderId", orderId).fluentPut("orderCode", code).fluentPut("status", "unpaid").fluentPut("created", now());
		STORE.list("recharges").add(rec);
		JSONObject wx = new JSONObject().fluentPut("appid", "wx0000000000000000").fluentPut("mch_id", "1000000001").fluentPut("prepay_id", "wx" + code)
				.fluentPut("nonce_str", Long.toHexString(id * 7919)).fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "SIGN" + id);
		return new JSONObject().fluentPut("id", id).fluentPut("amount", amount).fluentPut("orderCode", code).fluentPut("shopOrderId", orderId)
				.fluentPut("payUserId", user.getLongValue("id")).fluentPut("status", "unpaid").fluentPut("signType", "RSA2")
				.fluentPut("orderString", "out_trade_no=" + code + "&total_amount=" + yuan(amount) + "&subject=" + (orderId > 0 ? "订单付款" : "账户充值"))
				.fluentPut("thirdTradeNumber", "TN" + code).fluentPut("orderQueryId", code).fluentPut("txnTime", now().replaceAll("\\D", ""))
				.fluentPut("wxpayInfo", wx.toJSONString());
	}

	static Object withdraw(Req r) {
		JSONObject user = r.user();
		JSONObject card = card(user);
		if (card == null) throw new Fail("请先绑定银行卡");
		long amount = r.num("cashAmount", 0);
		if (amount <= 0) throw new Fail("请输入正确的提现金额");
		if (amount > user.getLongValue("balance") - user.getLongValue("freezeBalance")) throw new Fail("提现金额超出可提现余额");
		passwordChecked(user);
		String to = card.getString("bankName") + "(尾号" + card.getString("cardNum").substring(card.getString("cardNum").length() - 4) + ")";
		book(user, -amount, "Consume", "提现", "提现到" + to, String.valueOf(card.getLongValue("id")));
		STORE.list("withdrawals").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("amount", amount).fluentPut("cardId", card.getLongValue("id")).fluentPut("created", now()));
		return null;
	}

	// ---- pay password ----

	static void hasPassword(JSONObject user) {
		if (user.getString("payPwd") == null || user.getString("payPwd").isEmpty()) throw new Fail("您还未设置支付密码", -12);
	}

	static String newPassword(String pwd) {
		if (!pwd.matches("\\d{6}")) throw new Fail("支付密码为6位数字");
		return pwd;
	}

	/** Checks the pay password: five wrong in a row lock it until it is reset by SMS; a right one opens the window. */
	static void checkPassword(JSONObject user, String pwd) {
		hasPassword(user);
		int tries = CheckoutApi.rules().getIntValue("payPwdTries");
		if (user.getIntValue("payPwdErrors") >= tries) throw new Fail("支付密码已锁定，请通过忘记密码重新设置");
		if (!user.getString("payPwd").equals(pwd)) {
			user.put("payPwdErrors", user.getIntValue("payPwdErrors") + 1);
			int left = tries - user.getIntValue("payPwdErrors");
			throw new Fail(left > 0 ? "支付密码错误，还可输入" + left + "次" : "支付密码已锁定，请通过忘记密码重新设置");
		}
		user.put("payPwdErrors", 0);
		user.put("payPwdOkUntil", System.currentTimeMillis() + PASSWORD_WINDOW_MS);
	}

	/** What needs the pay password goes on only shortly after it was checked, once. */
	static void passwordChecked(JSONObject user) {
		if (user.getLongValue("payPwdOkUntil") < System.currentTimeMillis()) throw new Fail("请先输入支付密码");
		user.put("payPwdOkUntil", 0);
	}

	static Object setPassword(Req r) {
		JSONObject user = r.user();
		if (user.getString("payPwd") != null && !user.getString("payPwd").isEmpty()) throw new Fail("已设置过支付密码，请修改支付密码");
		user.put("payPwd", newPassword(r.need("payPwd")));
		return null;
	}

	static Object changePassword(Req r) {
		JSONObject user = r.user();
		checkPassword(user, r.need("oldPwd"));
		user.put("payPwdOkUntil", 0);
		user.put("payPwd", newPassword(r.need("newPwd")));
		return null;
	}

	static Object resetPassword(Req r) {
		JSONObject user = r.user();
		String pwd = newPassword(r.need("newPwd"));
		if (!STORE.checkSms(user.getString("phone"), r.need("authCode"))) throw new Fail("验证码错误或已失效");
		user.put("payPwd", pwd);
		user.put("payPwdErrors", 0);
		return null;
	}

	// ---- bank card ----

	static JSONObject card(JSONObject user) {
		return STORE.findBy("bankCards", "userId", user.getLongValue("id"));
	}

	static Object saveCard(Req r) {
		JSONObject user = r.user();
		if (card(user) != null) throw new Fail("已绑定银行卡，请先解绑");
		String cardNum = r.need("cardNum").replace(" ", ""), idCard = r.need("idCard"), phone = r.need("authorPhone"), bank = r.need("bankName");
		if (!STORE.list("banks").contains(bank)) throw new Fail("暂不支持该银行");
		if (!cardNum.matches("\\d{12,19}")) throw new Fail("请输入正确的银行卡号");
		if (!idCard.matches("\\d{17}[\\dXx]")) throw new Fail("请输入正确的身份证号");
		if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		passwordChecked(user);
		STORE.list("bankCards").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("author", r.need("author")).fluentPut("authorPhone", phone).fluentPut("cardNum", cardNum).fluentPut("idCard", idCard)
				.fluentPut("bankName", bank).fluentPut("bankPoint", r.need("bankPoint")).fluentPut("cityCode", r.param("cityCode")));
		return null;
	}

	static Object deleteCard(Req r) {
		JSONObject user = r.user();
		JSONObject card = card(user);
		if (card == null) throw new Fail("未绑定银行卡");
		passwordChecked(user);
		STORE.list("bankCards").remove(card);
		return null;
	}

	// ---- points ----

	/** Adds (or, with a code of 200 and up, takes) points; PointFlow as Bonus{code, codeName, integralNumber, createTime}. */
	static void addPoints(JSONObject user, int code, String name, long number, long orderId) {
		STORE.list("points").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id")).fluentPut("code", code)
				.fluentPut("codeName", name).fluentPut("integralNumber", number).fluentPut("orderId", orderId).fluentPut("createTime", now()));
	}

	/** The points left (earned less spent), or all ever earned. */
	static long points(JSONObject user, boolean available) {
		long n = 0;
		for (JSONObject p : STORE.listBy("points", "userId", user.getLongValue("id"))) {
			if (p.getIntValue("code") < 200) n += p.getLongValue("integralNumber");
			else if (available) n -= p.getLongValue("integralNumber");
		}
		return n;
	}

	static Object pointList(Req r) {
		List<JSONObject> all = STORE.listBy("points", "userId", r.user().getLongValue("id"));
		all.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		long size = Math.max(1, r.num("size", 100));
		return new JSONObject().fluentPut("dataCount", all.size()).fluentPut("pageCount", (all.size() + size - 1) / size)
				.fluentPut("list", new JSONArray(new ArrayList<Object>(GoodsApi.slice(all, r.num("page", 1), size))));
	}
}
