// Replacement server (stubs/server): accounts (login, register, passwords by SMS, logout), the start-up calls
// (auth state, common config, update info), the shop information and the region pickers.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

/**
 * Registers a handler for each path with route. Handlers read parameters through Req, fail with a
 * Fail that carries the user-facing message, and read and change the shared STORE in place.
 * Accounts are JSON objects in the users list. Registering checks the phone format, then that the
 * phone is not taken, then the password length, then the SMS code. Saving a shop sets the
 * account's authState to 1.
 */
class AccountApi {

	static void register() {
		route("/none/login/v2", AccountApi::login);
		route("/none/register/smsCode", r -> sms(phone(r.need("phoneNum"))));
		route("/none/register", AccountApi::registerUser);
		route("/none/password/forgot/smsCode", r -> sms(known(r.need("phoneNum")).getString("phone")));
		route("/none/password/forgot/reset", AccountApi::resetPassword);
		route("/user/password/changePwd.action", AccountApi::changePassword);
		route("/none/login/bindingLogin", AccountApi::bindingLogin);
		route("/login/newUserBindingLogin", AccountApi::newUserBindingLogin);
		route("/user/logout", r -> {
			STORE.logout(r.token());
			return null;
		});
		route("/user/auth/info", r -> new JSONObject().fluentPut("id", r.user().getLongValue("id")).fluentPut("authState", r.user().getIntValue("authState")));
		route("/user/info.action", AccountApi::userInfo);
		route("/contactstaff/contactCityAll", r -> new JSONObject().fluentPut("workingPhone", STORE.obj("config").getString("workingPhone"))
				.fluentPut("workingTime", STORE.obj("config").getString("workingTime")).fluentPut("couponSlogan", STORE.obj("config").getString("couponSlogan")));
		route("/oss/download/appUpdate", r -> STORE.obj("config").getJSONObject("update"));
		route("/user/query/shop/info", r -> shopInfo(r.user()));
		route("/user/add/shop/info", AccountApi::saveShop);
		route("/user/update/shop/info", AccountApi::saveShop);
		route("/user/potentialCustomer/registerQuery2", r -> STORE.listBy("potentialCustomers", "contactPhoneNum", r.need("contactPhoneNum")));
		route("/address/all/info", r -> STORE.listBy("regions", "level", 1));
		route("/address/all/city", r -> STORE.listBy("regions", "provinceId", r.need("provinceId")).stream().filter(e -> e.getIntValue("level") == 2).toArray());
		route("/address/all/area", r -> STORE.listBy("regions", "cityId", r.need("cityId")).stream().filter(e -> e.getIntValue("level") == 3).toArray());
		route("/address/all/street", r -> STORE.listBy("regions", "areaId", r.need("areaId")).stream().filter(e -> e.getIntValue("level") == 4).toArray());
		route("/user/headpic/update.action", AccountApi::headPic);
	}

	static String phone(String p) {
		if (!p.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		return p;
	}

	static JSONObject known(String phone) {
		JSONObject u = STORE.findBy("users", "phone", phone);
		if (u == null) throw new Fail("该手机号未注册");
		return u;
	}

	static Object sms(String phone) {
		STORE.sendSms(phone);
		return null;
	}

	static void checkCode(String phone, String code) {
		if (!STORE.checkSms(phone, code)) throw new Fail("验证码错误或已失效");
	}

	static String password(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 18) throw new Fail("密码长度为6-18位");
		return pwd;
	}

	/** LoginResult{token <random>_<userId>, status = the account's auth state (10 = certified)}. */
	static JSONObject loginResult(JSONObject user) {
		return new JSONObject().fluentPut("token", STORE.login(user)).fluentPut("status", user.getIntValue("authState"));
	}

	static Object login(Req r) {
		JSONObject u = known(r.need("uname"));
		if (!u.getString("password").equals(r.need("pwd"))) throw new Fail("用户名或密码错误");
		return loginResult(u);
	}

	/** A new account for the phone (code from /none/register/smsCode); it is certified at once and logged in. */
	static JSONObject newUser(String phone, String pwd, String code) {
		phone(phone);
		if (STORE.findBy("users", "phone", phone) != null) throw new Fail("该手机号已注册");
		password(pwd);
		checkCode(phone, code);
		JSONObject u = new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("phone", phone).fluentPut("password", pwd)
				.fluentPut("payPwd", null).fluentPut("name", "").fluentPut("authState", 10).fluentPut("balance", 0).fluentPut("freezeBalance", 0)
				.fluentPut("shop", new JSONObject().fluentPut("contactName", "").fluentPut("contactPhoneNum", phone)).fluentPut("shopGradeName", "普通店铺").fluentPut("discount", 10);
		STORE.list("users").add(u);
		return u;
	}

	static Object registerUser(Req r) {
		return loginResult(newUser(r.need("userName"), r.need("pwd"), r.need("checkCode")));
	}

	static Object resetPassword(Req r) {
		JSONObject u = known(r.need("uname"));
		String pwd = password(r.need("newPwd"));
		checkCode(u.getString("phone"), r.need("authCode"));
		u.put("password", pwd);
		return null;
	}

	static Object changePassword(Req r) {
		JSONObject u = r.user();
		if (!u.getString("password").equals(r.need("oldPwd"))) throw new Fail("原密码错误");
		u.put("password", password(r.need("newPwd")));
		return null;
	}

	/** WeChat binding of an existing account: the SMS code proves the phone; the WeChat ids are kept on it. */
	static Object bindingLogin(Req r) {
		JSONObject u = known(r.need("uname"));
		checkCode(u.getString("phone"), r.need("checkCode"));
		u.put("unionId", r.param("unionId"));
		u.put("openId", r.param("appOpenId"));
		return loginResult(u);
	}

	static Object newUserBindingLogin(Req r) {
		JSONObject u = newUser(r.need("uname"), r.need("pwd"), r.need("checkCode"));
		u.put("unionId", r.param("unionId"));
		u.put("openId", r.param("appOpenId"));
		return loginResult(u);
	}

	static Object userInfo(Req r) {
		JSONObject u = r.user();
		JSONObject auth = new JSONObject().fluentPut("id", u.getLongValue("id")).fluentPut("authState", u.getIntValue("authState"));
		JSONArray auths = new JSONArray();
		auths.add(auth);
		return new JSONObject().fluentPut("baseInfo", new JSONObject().fluentPut("id", u.getLongValue("id")).fluentPut("mobileNum", u.getString("phone"))
				.fluentPut("state", 1).fluentPut("type", 1)).fluentPut("auths", auths);
	}

	/** SubmitInfo: the account's shop with detail.shopAddress, its region names (checkout and the address screen read them). */
	static JSONObject shopInfo(JSONObject u) {
		JSONObject shop = u.getJSONObject("shop");
		if (shop == null) return null;
		JSONObject address = new JSONObject();
		String[] keys = { "provinceId", "province", "cityId", "city", "areaId", "area", "streetId", "street" };
		for (int i = 0; i < keys.length; i += 2) {
			JSONObject region = STORE.find("regions", shop.getLongValue(keys[i]));
			address.put(keys[i + 1], region == null ? "" : region.getString("name"));
		}
		// The shallow clone keeps the detail object out of the stored shop, so it appears only in
		// this reply.
		return ((JSONObject) shop.clone()).fluentPut("detail", new JSONObject().fluentPut("shopAddress", address));
	}

	/**
	 * SubmitInfo from the shop form (add or update); the shop's details are the account's. A submitted shop is
	 * under review: the account's authState (what /user/auth/info and the login report) becomes 1 (已提交认证).
	 */
	static Object saveShop(Req r) {
		JSONObject u = r.user();
		JSONObject shop = u.getJSONObject("shop") == null ? new JSONObject() : u.getJSONObject("shop");
		shop.put("shopName", r.need("shopName"));
		shop.put("contactName", r.need("contactName"));
		shop.put("contactPhoneNum", r.need("contactPhoneNum"));
		shop.put("detailAddress", r.need("detailAddress"));
		for (String k : new String[] { "provinceId", "cityId", "areaId", "streetId" }) shop.put(k, r.num(k, 0));
		for (String k : new String[] { "backupPhoneNum", "salesMan", "location", "potentialId" }) shop.put(k, r.param(k));
		StringBuilder where = new StringBuilder();
		for (String k : new String[] { "provinceId", "cityId", "areaId", "streetId" }) {
			JSONObject region = STORE.find("regions", shop.getLongValue(k));
			if (region != null) where.append(region.getString("name"));
		}
		shop.put("locationDetail", where.append(shop.getString("detailAddress")).toString());
		if (!shop.containsKey("id")) shop.put("id", STORE.nextId());
		u.put("shop", shop);
		u.put("authState", 1);
		return shop;
	}

	/** The avatar (multipart part "file") is kept and served under /img/head/<userId>. */
	static Object headPic(Req r) {
		JSONObject u = r.user();
		byte[] file = r.files.get("file");
		if (file == null) throw new Fail("请选择头像");
		ImageApi.UPLOADS.put("head/" + u.getLongValue("id"), file);
		u.put("headPic", "https://pubapi.shop.example/img/head/" + u.getLongValue("id"));
		return null;
	}
}
