package com.zenrilor.supermarket.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CouponsCenterActivity;
import com.zenrilor.supermarket.activity.CreateModifyZfmmActivity;
import com.zenrilor.supermarket.activity.CzSuccessActivity;
import com.zenrilor.supermarket.activity.DisCouponActivity;
import com.zenrilor.supermarket.activity.DiscouponListActivity;
import com.zenrilor.supermarket.activity.PaymentActivity;
import com.zenrilor.supermarket.h5.RechargeActivity;
import com.zenrilor.supermarket.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Payment and coupon jobs, logged in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PaymentJobsTest {
	static final Store STORE = ReplacementServer.STORE;
	static final int[] KEYS = { R.id.rela_zero, R.id.rela_one, R.id.rela_two, R.id.rela_three, R.id.rela_four, R.id.rela_five,
			R.id.rela_six, R.id.rela_seven, R.id.rela_eight, R.id.rela_nine };
	JSONObject user = Host.loginFresh();
	/** An unpaid order of the user made just now (two bags of rice, ¥131.60; the checkout's job, not under test here). */
	JSONObject order = order();

	JSONObject order() {
		long id = STORE.nextId();
		JSONObject o = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getLongValue("id")).fluentPut("orderCode", "SD" + id)
				.fluentPut("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).fluentPut("state", 10)
				.fluentPut("payStatus", 0).fluentPut("isEvaluated", 0)
				.fluentPut("orderItems", new JSONArray().fluentAdd(new JSONObject().fluentPut("itemId", 1001).fluentPut("amount", 2)));
		STORE.list("orders").add(o);
		return o;
	}

	/** The pay screen as the order lists start it. */
	PaymentActivity pay() {
		return Host.start(PaymentActivity.class, new Intent().putExtra("tradeId", order.getLongValue("id")).putExtra("amount", 13160L));
	}

	static void tap(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		Host.settle();
	}

	static void keys(String pwd) {
		Dialog d = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing() && shown.findViewById(R.id.rela_one) != null) d = shown;
		for (char ch : pwd.toCharArray()) d.findViewById(KEYS[ch - '0']).performClick();
		Host.settle();
	}

	/** The pay screen shows the order's pay-now offer and the balance, and lets the balance pay; its advert opens the coupon centre. */
	@Test
	public void openShowsOfferAndBalance() {
		Host.start(com.zenrilor.supermarket.activity.HomeActivity.class, null);
		PaymentActivity p = pay();
		assertTrue(Host.texts(p.getWindow().getDecorView()).toString(), Host.texts(p.getWindow().getDecorView()).contains("再减2.00元"));
		assertTrue(Host.texts(p.getWindow().getDecorView()).contains("余额 ¥5000.00"));
		assertTrue(p.findViewById(R.id.btn_qrfk).isEnabled());
		tap(p, R.id.img_ad);
		assertEquals(CouponsCenterActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	/** With no pay password set, paying from the balance leads to setting one. */
	@Test
	public void noPasswordLeadsToCreate() {
		PaymentActivity p = pay();
		tap(p, R.id.btn_qrfk);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		assertEquals(CreateModifyZfmmActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	/** A wrong pay password shows the server's message; the right one pays, the balance falls, the result page shows. */
	@Test
	public void balancePayWithPassword() {
		user.put("payPwd", "123456");
		PaymentActivity p = pay();
		tap(p, R.id.btn_qrfk);
		keys("111111");
		assertEquals("支付密码错误，还可输入4次", ShadowToast.getTextOfLatestToast());
		assertEquals(0, order.getIntValue("payStatus"));
		keys("123456");
		assertEquals(1, order.getIntValue("payStatus"));
		assertEquals(500000 - 12960, user.getLongValue("balance"));
		Activity r = Host.follow(p);
		assertTrue(r instanceof CzSuccessActivity);
		assertTrue(Host.texts(r.getWindow().getDecorView()).toString().contains("129.60"));
	}

	/** A short balance shows the shortfall; the link leads to the recharge page. */
	@Test
	public void shortBalanceLeadsToRecharge() {
		user.put("payPwd", "123456");
		user.put("balance", 1000);
		PaymentActivity p = pay();
		assertTrue(Host.texts(p.getWindow().getDecorView()).contains("余额 ¥10.00(差119.60)"));
		assertFalse(p.findViewById(R.id.btn_qrfk).isEnabled());
		tap(p, R.id.tv_to_recharge);
		assertEquals(RechargeActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	/** Alipay, UnionPay and WeChat go through their stand-ins and leave the order unpaid. */
	@Test
	public void thirdPartyPayLeavesOrderUnpaid() {
		PaymentActivity p = pay();
		for (int row : new int[] { R.id.rela_alipay, R.id.rela_unipay, R.id.rela_wxpay }) {
			tap(p, row);
			tap(p, R.id.btn_qrfk);
		}
		assertEquals(3, STORE.listBy("recharges", "orderId", order.getLongValue("id")).size());
		assertEquals(0, order.getIntValue("payStatus"));
		assertEquals(500000, user.getLongValue("balance"));
	}

	/** The coupon centre lists the coupons to take; taking one gives it to the user and drops the row. */
	@Test
	public void couponCentreClaims() {
		CouponsCenterActivity c = Host.start(CouponsCenterActivity.class, null);
		android.view.View row = CheckoutJobsTest.row(c, R.id.listView, "顺达酒水专享券");
		assertTrue(row.findViewById(R.id.btn_get).performClick());
		Host.settle();
		assertEquals("优惠券领取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, STORE.listBy("userCoupons", "userId", user.getLongValue("id")).size());
		assertEquals(2, STORE.listBy("userCoupons", "userId", user.getLongValue("id")).get(0).getLongValue("schemeId"));
	}

	/** My coupons by status. */
	@Test
	public void myCouponsByStatus() {
		STORE.list("userCoupons").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("code", "CPX1").fluentPut("userId", user.getLongValue("id"))
				.fluentPut("schemeId", 901).fluentPut("status", 1));
		STORE.list("userCoupons").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("code", "CPX2").fluentPut("userId", user.getLongValue("id"))
				.fluentPut("schemeId", 1).fluentPut("status", 2));
		DiscouponListActivity d = Host.start(DiscouponListActivity.class, null);
		Host.settle(() -> Host.texts(d.getWindow().getDecorView()).contains("粮油专享券"), 10000);
		tap(d, R.id.rela_ysy);
		Host.settle(() -> Host.texts(d.getWindow().getDecorView()).contains("新客满减券"), 10000);
	}

	/** The old picker lists the coupons for the goods and returns the one picked. */
	@Test
	public void oldPickerReturnsCoupon() {
		STORE.list("userCoupons").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("code", "CPX3").fluentPut("userId", user.getLongValue("id"))
				.fluentPut("schemeId", 901).fluentPut("status", 1));
		String items = "[{\"itemId\":1001,\"amount\":2,\"supplierId\":501,\"salesPrice\":6580,\"originalPrice\":6980}]";
		DisCouponActivity d = Host.start(DisCouponActivity.class, new Intent().putExtra("items", items));
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains("粮油专享券"));
		tap(d, R.id.txt_qdsy);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals(501, shadowOf(d).getResultIntent().getLongExtra("supplierId", 0));
	}

	/** WeChat's answer to a pay request, as it reaches the app's WXPayEntryActivity. */
	static Intent weChatAnswer(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		String content = "weixin://sendresp";
		return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
				.putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
	}

	/** WeChat's pay answer as the opensdk hands it: an error shows the failure and opens nothing; a cancel closes the page. */
	@Test
	public void weChatAnswerWithoutPay() {
		WXPayEntryActivity w = Host.start(WXPayEntryActivity.class, weChatAnswer(-1));
		assertTrue(Host.texts(w.getWindow().getDecorView()).contains("付款失败"));
		assertFalse(w.isFinishing());
		assertEquals(null, shadowOf(w).getNextStartedActivity());
		assertEquals(0, order.getIntValue("payStatus"));
		assertTrue(Host.start(WXPayEntryActivity.class, weChatAnswer(-2)).isFinishing());
	}
}
