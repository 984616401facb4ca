package com.zenrilor.supermarket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branedor.app.ZxrApp;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.FastRegisterActivity;
import com.zenrilor.supermarket.activity.FlexLoginActivity;
import com.zenrilor.supermarket.activity.ForgetPasswordActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.MoreActivity;
import com.zenrilor.supermarket.activity.SplashActivity;
import com.zenrilor.supermarket.activity.UpdatePasswordActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;
import stubserver.Store;

/** The account jobs, each from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static final Store STORE = ReplacementServer.STORE;

	private static String token() {
		return ((ZxrApp) SupermarketApplication.getInstance()).getSuperToken();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and lets the screen work until it asks for another screen. */
	private static Activity clickThrough(Activity a, int id) {
		return clickThrough(a, a.findViewById(id));
	}

	private static Activity clickThrough(final Activity a, android.view.View v) {
		v.performClick();
		Host.settle(() -> shadowOf(a).peekNextStartedActivity() != null
				|| shadowOf(a.getApplication()).peekNextStartedActivity() != null, 10000);
		return Host.follow(a);
	}

	/** Clicks the view and waits for the toast it ends with. */
	private static void clickToToast(Activity a, int id, final String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** The login screen, reached from the app's start without a token. */
	private static Activity loginScreen() {
		Activity login = Host.follow(Host.start(SplashActivity.class, null));
		assertTrue(login instanceof FlexLoginActivity);
		return login;
	}

	/** Asks for an SMS code on a register / forgotten-password screen; the code is read from the server. */
	private static String smsCode(Activity a, String phone) {
		type(a, R.id.edit_phone, phone);
		a.findViewById(R.id.btn_get_auth).performClick();
		Host.settle(() -> STORE.lastSms(phone) != null, 10000);
		return STORE.lastSms(phone);
	}

	private static String newPhone() {
		return "137" + String.format("%08d", STORE.nextId());
	}

	/** Register from the login screen's link with an SMS code; logged in, HomeActivity opens; the mine tab shows the phone. */
	@Test
	public void registerOpensHome() {
		Activity reg = clickThrough(loginScreen(), R.id.tv_register);
		assertTrue(reg instanceof FastRegisterActivity);
		String phone = newPhone();
		type(reg, R.id.edit_authcode, smsCode(reg, phone));
		type(reg, R.id.edit_new_password, "secret1");
		Activity home = clickThrough(reg, R.id.btn_confirm);
		assertTrue(home instanceof HomeActivity);
		assertTrue(!home.isFinishing());
		JSONObject user = STORE.findBy("users", "phone", phone);
		assertEquals("secret1", user.getString("password"));
		assertEquals(user.getLongValue("id"), STORE.userByToken(token()).getLongValue("id"));
		Activity mine = Host.start(HomeActivity.class, new Intent().putExtra("stepTo", 3));
		assertTrue(Host.texts(mine.getWindow().getDecorView()).contains(phone));
	}

	/** Rules under registration: a wrong or expired code and a phone already registered are refused with the server's message; a number written with the country code passes the app's check and is left to the server. */
	@Test
	public void registerRefusals() {
		Activity reg = Host.start(FastRegisterActivity.class, null);
		String phone = newPhone();
		String code = smsCode(reg, phone);
		type(reg, R.id.edit_authcode, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.edit_new_password, "secret1");
		clickToToast(reg, R.id.btn_confirm, "验证码错误或已失效");
		long valid = Store.smsValidMs;
		Store.smsValidMs = -1;
		try {
			type(reg, R.id.edit_authcode, code);
			clickToToast(reg, R.id.btn_confirm, "验证码错误或已失效");
		} finally {
			Store.smsValidMs = valid;
		}
		assertNull(STORE.findBy("users", "phone", phone));
		reg = Host.start(FastRegisterActivity.class, null);
		type(reg, R.id.edit_new_password, "secret1");
		type(reg, R.id.edit_authcode, smsCode(reg, "13800000000"));
		clickToToast(reg, R.id.btn_confirm, "该手机号已注册");
		assertNull(shadowOf(reg).getNextStartedActivity());
		reg = Host.start(FastRegisterActivity.class, null);
		type(reg, R.id.edit_phone, "+86-" + newPhone());
		clickToToast(reg, R.id.btn_get_auth, "请输入正确的手机号");
	}

	/** Log in with phone and password; the token is stored and HomeActivity opens. */
	@Test
	public void loginOpensHome() {
		JSONObject user = Host.loginFresh();
		((ZxrApp) SupermarketApplication.getInstance()).setSuperToken("");
		Activity login = loginScreen();
		type(login, R.id.et_phone, user.getString("phone"));
		type(login, R.id.et_password, user.getString("password"));
		assertTrue(clickThrough(login, R.id.bt_login) instanceof HomeActivity);
		assertEquals(user.getLongValue("id"), STORE.userByToken(token()).getLongValue("id"));
	}

	/** A wrong password or an unknown phone shows the server's message and stays on the login screen. */
	@Test
	public void loginRefusals() {
		Activity login = loginScreen();
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_password, "wrong-password");
		clickToToast(login, R.id.bt_login, "用户名或密码错误");
		type(login, R.id.et_phone, newPhone());
		clickToToast(login, R.id.bt_login, "该手机号未注册");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", token());
	}

	/** Forgotten password by SMS code, back to login; the old password fails, the new one works. */
	@Test
	public void forgottenPassword() {
		JSONObject user = Host.loginFresh();
		((ZxrApp) SupermarketApplication.getInstance()).setSuperToken("");
		String phone = user.getString("phone"), oldPwd = user.getString("password");
		Activity forget = clickThrough(loginScreen(), R.id.tv_forgetPassword);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.edit_authcode, smsCode(forget, phone));
		type(forget, R.id.edit_new_password, "newpass9");
		Activity login = clickThrough(forget, R.id.btn_confirm);
		assertTrue(login instanceof FlexLoginActivity);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, oldPwd);
		clickToToast(login, R.id.bt_login, "用户名或密码错误");
		type(login, R.id.et_password, "newpass9");
		assertTrue(clickThrough(login, R.id.bt_login) instanceof HomeActivity);
	}

	/** Change the password with the old one (MoreActivity -> UpdatePasswordActivity); then log in again. */
	@Test
	public void changePassword() {
		JSONObject user = Host.loginFresh();
		Activity update = clickThrough(Host.start(MoreActivity.class, null), R.id.rela_xgmm);
		assertTrue(update instanceof UpdatePasswordActivity);
		type(update, R.id.edit_old_password, "not-the-old-one");
		type(update, R.id.edit_new_password, "changed7");
		type(update, R.id.edit_confirm_password, "changed7");
		clickToToast(update, R.id.btn_confirm, "原密码错误");
		type(update, R.id.edit_old_password, user.getString("password"));
		assertTrue(clickThrough(update, R.id.btn_confirm) instanceof FlexLoginActivity);
		assertEquals("changed7", STORE.find("users", user.getLongValue("id")).getString("password"));
	}

	/** Log out from MoreActivity; the token is dropped on the server and in the app; the login screen shows. */
	@Test
	public void logout() {
		Host.loginFresh();
		String token = token();
		Activity more = Host.start(MoreActivity.class, null);
		more.findViewById(R.id.btn_cancel).performClick();
		Activity login = clickThrough(more, ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure));
		assertTrue(login instanceof FlexLoginActivity);
		assertNull(STORE.userByToken(token));
		assertEquals("", token());
	}

	/** A request answered with the login redirect takes the app back to the login screen. */
	@Test
	public void expiredTokenGoesToLogin() {
		Host.loginFresh();
		STORE.logout(token());
		Activity update = Host.start(UpdatePasswordActivity.class, null);
		type(update, R.id.edit_old_password, "secret1");
		type(update, R.id.edit_new_password, "secret2");
		type(update, R.id.edit_confirm_password, "secret2");
		assertTrue(clickThrough(update, R.id.btn_confirm) instanceof FlexLoginActivity);
		assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", token());
	}

	/** The start with a stored token goes to HomeActivity. */
	@Test
	public void startWithTokenOpensHome() {
		Host.loginFresh();
		Activity home = Host.follow(Host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
		assertTrue(home instanceof HomeActivity);
		assertTrue(!home.isFinishing());
	}

	/** WeChat login asks the real opensdk, which finds no WeChat installed. */
	@Test
	public void weChatLoginNeedsWeChat() {
		clickToToast(loginScreen(), R.id.img_wx_login, "请安装微信客户端");
	}
}
