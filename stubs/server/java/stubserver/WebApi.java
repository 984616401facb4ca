// Replacement server (stubs/server): the H5 pages the web screens load (/h5/..., /more/..., /sender/...), the
// update's APK file (/download/...), and the usage statistics upload (signed /api/ method app_action_stat).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

class WebApi {
	/** Page titles by a part of the path; any other page is titled by its path. */
	static final String[][] TITLES = { { "/shop/unexamined", "审核中" }, { "/account/recharge/help", "充值说明" },
			{ "/account/recharge", "账户充值" }, { "/shop/about", "关于我们" }, { "/couponDescribe", "优惠券说明" },
			{ "/check-in/list", "签到记录" }, { "/check-in", "每日签到" }, { "/score-exchange", "积分兑换" }, { "/score/help", "积分规则" },
			{ "/help", "帮助中心" }, { "/share/index", "分享" }, { "/invite", "邀请好友" }, { "/distribute", "分销中心" },
			{ "/grade", "店铺等级" }, { "/order-list", "我的订单" }, { "voucher", "优惠券" } };

	static void register() {
		for (String prefix : new String[] { "/h5", "/h5/*", "/more/*", "/sender/*", "/user/address/editlist", "/user/address/toDelete" }) {
			route(prefix, WebApi::page);
		}
		route("/download/*", WebApi::apk);
		route("api:app_action_stat", WebApi::statistics);
		route("/none/login/appwx", WebApi::weChatCode);
		route("/app/integral/exchange/exchangeCoupon", WebApi::exchange);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A plain page naming its path and echoing its query values, with the buttons its page would hold for the bridge. */
	static Object page(Req r) {
		String title = r.path;
		String where = r.path + (r.param("path") == null ? "" : "/" + r.param("path")); // /h5/sdx/html?path=voucher/coupon
		for (String[] t : TITLES) {
			if (where.contains(t[0])) {
				title = t[1];
				break;
			}
		}
		JSONObject user = STORE.userByToken(r.param("token") != null ? r.param("token") : cookie(r, "token"));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title)).append("</title></head><body><h3>")
				.append(esc(title)).append("</h3><p class=\"path\">").append(esc(r.path)).append("</p><dl>");
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			b.append("<dt>").append(esc(p.getKey())).append("</dt><dd>").append(esc(p.getValue())).append("</dd>");
		}
		b.append("</dl>");
		if (user != null) b.append("<p class=\"user\">").append(esc(user.getString("phone"))).append("</p>");
		if (r.path.contains("/shop/unexamined")) {
			b.append("<p>您的店铺资料正在审核中，审核通过后请下拉刷新</p><button onclick=\"android.popAuthDialog()\">提交认证</button>"
					+ "<button onclick=\"android.switchAccount()\">切换账号</button>");
		} else if (r.path.endsWith("/account/recharge/index")) {
			b.append("<input id=\"money\" value=\"").append(esc(r.param("money"))).append("\">");
			for (String[] pay : new String[][] { { "1", "支付宝" }, { "2", "银联" }, { "3", "微信" } }) {
				b.append("<button onclick=\"android.recharge('").append(pay[0])
						.append("',Math.round(document.getElementById('money').value*100))\">").append(pay[1]).append("</button>");
			}
			b.append("<script>function gRechargeCallback(){location.reload()}android.showRechargeDeclare()</script>");
		} else if (r.path.contains("/score-exchange")) {
			if (user != null) b.append("<p>可用积分 ").append(WalletApi.points(user, true)).append("</p>");
			for (Object o : STORE.list("scoreExchanges")) {
				JSONObject e = (JSONObject) o;
				b.append("<button onclick=\"android.conversion(").append(e.getLongValue("id")).append(",'gExchangeCallback')\">")
						.append(esc(e.getString("name"))).append(" ").append(e.getLongValue("integral")).append("积分</button>");
			}
			b.append("<script>function gExchangeCallback(){location.reload()}</script>");
		}
		return new ReplacementServer.Raw("text/html;charset=UTF-8", b.append("</body></html>").toString());
	}

	static String cookie(Req r, String name) {
		String c = r.headers.get("cookie");
		if (c == null) return null;
		for (String part : c.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) return kv[1];
		}
		return null;
	}

	/** The offered update as a file: a small archive naming the version; honours "RANGE: bytes=n-" for a resumed download. */
	static Object apk(Req r) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		ZipEntry entry = new ZipEntry("assets/update.txt");
		entry.setTime(1700000000000L); // the same bytes on every request, so a resumed download fits
		zip.putNextEntry(entry);
		JSONObject update = STORE.obj("config").getJSONObject("update");
		zip.write(("path=" + r.path + "\nversionCode=" + (update == null ? "" : update.getString("versionCode")) + "\n")
				.getBytes(StandardCharsets.UTF_8));
		entry = new ZipEntry("classes.dex"); // an APK-like size (the same bytes every time), so the download reports progress
		entry.setTime(1700000000000L);
		zip.putNextEntry(entry);
		byte[] code = new byte[256 * 1024];
		new java.util.Random(87).nextBytes(code);
		zip.write(code);
		zip.close();
		byte[] body = out.toByteArray();
		String range = r.headers.get("range");
		if (range != null && range.matches("bytes=\\d+-")) {
			int from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
			body = Arrays.copyOfRange(body, from, body.length);
		}
		return new ReplacementServer.Raw("application/vnd.android.package-archive", body);
	}

	/** Statistics{common{user_no, user_id, ...}, list[{operation_type, create_time, params}]}: each row kept with its common part. */
	static Object statistics(Req r) {
		JSONObject data = r.data();
		JSONObject common = data.getJSONObject("common") == null ? new JSONObject() : data.getJSONObject("common");
		JSONArray list = data.getJSONArray("list");
		if (list == null || list.isEmpty()) throw new ReplacementServer.Fail("没有统计数据");
		for (Object o : list) {
			JSONObject row = new JSONObject(new LinkedHashMap<String, Object>(common));
			row.putAll((JSONObject) o);
			row.put("id", STORE.nextId());
			STORE.list("actionStats").add(row);
		}
		return null;
	}

	/**
	 * The WeChat sign-in code (from the WeChat app; here the code names the WeChat user): WxUserInfo{openid, refresh_token,
	 * unionId}, with state -3 while no account is bound to that unionId (the app then opens the binding screen), else 0.
	 */
	static Object weChatCode(Req r) {
		String code = r.need("code");
		JSONObject info = new JSONObject().fluentPut("openid", "openid-" + code).fluentPut("unionId", "union-" + code)
				.fluentPut("refresh_token", UUID.randomUUID().toString());
		Map<String, Object> reply = ReplacementServer.envelope(info);
		reply.put("state", STORE.findBy("users", "unionId", "union-" + code) == null ? -3 : 0);
		return new ReplacementServer.Raw("application/json;charset=UTF-8", JSON.toJSONString(reply));
	}

	/** The bridge's conversion(id): an item of "scoreExchanges" {id, name, couponId, integral}: the coupon, paid with points. */
	static Object exchange(Req r) {
		JSONObject user = r.user();
		JSONObject item = STORE.find("scoreExchanges", r.num("exchangeId", 0));
		if (item == null) throw new ReplacementServer.Fail("兑换商品不存在");
		if (WalletApi.points(user, true) < item.getLongValue("integral")) throw new ReplacementServer.Fail("积分不足");
		CheckoutApi.obtain(user, item.getLongValue("couponId"));
		WalletApi.addPoints(user, 200, "兑换" + item.getString("name"), item.getLongValue("integral"), 0);
		return null;
	}
}
