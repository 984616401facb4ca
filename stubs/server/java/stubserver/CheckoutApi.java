// Replacement server (stubs/server): checkout (price calculation, coupons and cash coupons, submit of normal
// and presale orders), paying an order from the balance, and the coupon centre and "my coupons" (signed /api/).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.GoodsApi.good;
import static stubserver.GoodsApi.price;
import static stubserver.GoodsApi.yuan;
import static stubserver.OrderApi.now;
import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

class CheckoutApi {

	static void register() {
		route("/order/v2/default/calculate/order", r -> calculate(r.user(), r, true).get("result"));
		route("/order/v2/calculate/order", r -> calculate(r.user(), r, false).get("result"));
		route("/order/v2/available/coupon", r -> available(r.user(), rows(r.param("items"))));
		route("/order/available/coupon", r -> available(r.user(), rows(r.param("items"))));
		route("/order/optionalCoupon", CheckoutApi::optional);
		route("/order/v2/cash/coupon", CheckoutApi::cashCoupons);
		route("/cash/coupon/return/gift", r -> reminds(r.user(), r.num("totalSaleMoney", 0)));
		route("/order/v2/generateaddto", r -> submit(r, false));
		route("/order/v2/generateaddtoys", r -> submit(r, true));
		route("/order/v2/readyPay", r -> payAd(OrderApi.own(r)));
		route("/order/sign", CheckoutApi::payFromBalance);
		route("api:member_coupon_list", CheckoutApi::myCoupons);
		route("api:supermarket_coupon_suppliers", CheckoutApi::couponShops);
		route("api:coupon_supermarket_obtain", r -> {
			obtain(r.user(), r.data().getLongValue("schemeId"));
			return null;
		});
		route("api:coupon_supermarket_obtainUse", r -> view(obtain(r.user(), r.data().getLongValue("schemeId"))));
		route("api:coupon_supermarket_obtainList", CheckoutApi::obtainList);
	}

	static JSONObject rules() {
		return STORE.obj("orderRules");
	}

	// ---- coupons ----

	/** A user's coupon with its scheme's fields, as Discoupon reads it; status 1 unused, 2 used, 3 expired. */
	static JSONObject view(JSONObject uc) {
		JSONObject s = STORE.find("coupons", uc.getLongValue("schemeId"));
		int status = uc.getIntValue("status") == 1 && now().compareTo(s.getString("effectEndTime")) > 0 ? 3 : uc.getIntValue("status");
		return new JSONObject().fluentPut("id", uc.getLongValue("id")).fluentPut("code", uc.getString("code")).fluentPut("couponCode", uc.getString("code"))
				.fluentPut("name", s.getString("name")).fluentPut("couponName", s.getString("name")).fluentPut("cpnsName", s.getString("name"))
				.fluentPut("info", s.getString("info")).fluentPut("amount", s.getLongValue("amount")).fluentPut("couponAmount", s.getLongValue("amount"))
				.fluentPut("conAmount", s.getLongValue("minAmount")).fluentPut("supplierId", s.getLongValue("shopId")).fluentPut("status", status)
				.fluentPut("couponSchemeId", s.getLongValue("id")).fluentPut("orderId", uc.getLongValue("orderId"))
				.fluentPut("effectStartTime", s.getString("effectStartTime")).fluentPut("effectEndTime", s.getString("effectEndTime"));
	}

	static List<JSONObject> owned(JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject uc : STORE.listBy("userCoupons", "userId", user.getLongValue("id"))) out.add(view(uc));
		return out;
	}

	/** Why a coupon can't go on a supplier's order of this much (after other discounts), or null when it can. */
	static String unusable(JSONObject c, long supplierId, long money) {
		if (c.getIntValue("status") != 1) return "优惠券已使用或已过期";
		if (now().compareTo(c.getString("effectStartTime")) < 0) return "优惠券未到使用时间";
		if (c.getLongValue("supplierId") != 0 && c.getLongValue("supplierId") != supplierId) return "该优惠券不适用于本店铺";
		if (money < c.getLongValue("conAmount")) return "未满" + yuan(c.getLongValue("conAmount")) + "元，不能使用该优惠券";
		return null;
	}

	/** Coupon schemes with some left, not yet taken by the user, for this supplier (or all). */
	static List<JSONObject> claimable(JSONObject user, long supplierId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : STORE.list("coupons")) {
			JSONObject s = (JSONObject) o;
			if (s.getIntValue("couponNum") <= 0 || now().compareTo(s.getString("effectEndTime")) > 0 || taken(user, s.getLongValue("id"))) continue;
			if (supplierId < 0 || s.getLongValue("shopId") == 0 || s.getLongValue("shopId") == supplierId) out.add(s);
		}
		return out;
	}

	static boolean taken(JSONObject user, long schemeId) {
		for (JSONObject uc : STORE.listBy("userCoupons", "userId", user.getLongValue("id"))) {
			if (uc.getLongValue("schemeId") == schemeId) return true;
		}
		return false;
	}

	/** Takes one coupon of a scheme for the user (one each). */
	static JSONObject obtain(JSONObject user, long schemeId) {
		JSONObject s = STORE.find("coupons", schemeId);
		if (s == null) throw new Fail("优惠券不存在");
		if (taken(user, schemeId)) throw new Fail("您已领取过该优惠券");
		if (s.getIntValue("couponNum") <= 0 || now().compareTo(s.getString("effectEndTime")) > 0) throw new Fail("优惠券已领完");
		s.put("couponNum", s.getIntValue("couponNum") - 1);
		long id = STORE.nextId();
		JSONObject uc = new JSONObject().fluentPut("id", id).fluentPut("code", "CP" + id).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("schemeId", schemeId).fluentPut("status", 1).fluentPut("orderId", 0).fluentPut("created", now());
		STORE.list("userCoupons").add(uc);
		return uc;
	}

	static Object obtainList(Req r) {
		JSONObject user = r.user();
		int got = 0;
		for (Object o : JSON.parseArray(r.param("data") == null ? "[]" : r.param("data"))) {
			try {
				obtain(user, ((JSONObject) o).getLongValue("schemeId"));
				got++;
			} catch (Fail e) {
				// taken already or none left: the others are still claimed
			}
		}
		if (got == 0) throw new Fail("没有可领取的优惠券");
		return null;
	}

	/** Discoupon4Result{supplierId, list}: the user's unused coupons for the supplier; status 1 usable on these goods, 2 not. */
	static Object available(JSONObject user, List<JSONObject> rows) {
		long supplierId = rows.isEmpty() ? 0 : good(rows.get(0).getLongValue("itemId")).getLongValue("supplierId");
		long money = 0;
		for (JSONObject row : rows) money += price(good(row.getLongValue("itemId"))) * row.getLongValue("amount");
		JSONArray list = new JSONArray();
		for (JSONObject c : owned(user)) {
			if (c.getIntValue("status") != 1 || (c.getLongValue("supplierId") != 0 && c.getLongValue("supplierId") != supplierId)) continue;
			c.put("status", unusable(c, supplierId, money) == null ? 1 : 2);
			list.add(c);
		}
		list.sort((a, b) -> ((JSONObject) a).getIntValue("status") - ((JSONObject) b).getIntValue("status"));
		return new JSONObject().fluentPut("supplierId", supplierId).fluentPut("list", list);
	}

	static Object optional(Req r) {
		long supplierId = r.num("supplierId", 0);
		JSONArray list = new JSONArray();
		for (JSONObject s : claimable(r.user(), supplierId)) list.add(scheme(s, supplierId));
		return new JSONObject().fluentPut("supplierId", supplierId).fluentPut("optionalCoupons", list);
	}

	static JSONObject scheme(JSONObject s, long supplierId) {
		return new JSONObject().fluentPut("couponSchemeId", s.getLongValue("id")).fluentPut("code", "").fluentPut("cpnsName", s.getString("name"))
				.fluentPut("name", s.getString("name")).fluentPut("info", s.getString("info")).fluentPut("amount", s.getLongValue("amount"))
				.fluentPut("conAmount", s.getLongValue("minAmount")).fluentPut("supplierId", supplierId)
				.fluentPut("effectStartTime", s.getString("effectStartTime")).fluentPut("effectEndTime", s.getString("effectEndTime"));
	}

	/** DiscouponInfo of the user's coupons by status (1 unused, 2 used, 3 expired) and shop (0 = all). */
	static Object myCoupons(Req r) {
		JSONObject d = r.data();
		long shopId = d.getLongValue("shopId");
		int status = d.getIntValue("status") == 0 ? 1 : d.getIntValue("status");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : owned(r.user())) {
			if (c.getIntValue("status") == status && (shopId == 0 || c.getLongValue("supplierId") == 0 || c.getLongValue("supplierId") == shopId)) all.add(c);
		}
		int rows = Math.max(1, d.getIntValue("rows") == 0 ? 20 : d.getIntValue("rows"));
		return new JSONObject().fluentPut("dataCount", all.size()).fluentPut("pageCount", (all.size() + rows - 1) / rows)
				.fluentPut("list", GoodsApi.slice(all, Math.max(1, d.getIntValue("page")), rows));
	}

	/** Shop4Discoupon list: the suppliers (the app lists a supplier's coupons; shopId 0 would ask for none). */
	static Object couponShops(Req r) {
		r.user();
		JSONArray out = new JSONArray();
		for (Object o : STORE.list("suppliers")) {
			JSONObject s = (JSONObject) o;
			out.add(new JSONObject().fluentPut("shopId", s.getLongValue("userId")).fluentPut("shopName", s.getJSONObject("supplierUser").getString("name")));
		}
		return out;
	}

	// ---- cash coupons ----

	static JSONObject cashView(JSONObject c) {
		return new JSONObject().fluentPut("id", c.getLongValue("id")).fluentPut("name", c.getString("name")).fluentPut("info", c.getString("info"))
				.fluentPut("amount", c.getLongValue("amount")).fluentPut("couponType", 0).fluentPut("couponNum", 1)
				.fluentPut("effectStartTime", c.getString("effectStartTime")).fluentPut("effectEndTime", c.getString("effectEndTime"));
	}

	static boolean cashUsable(JSONObject c) {
		return c.getIntValue("status") == 1 && now().compareTo(c.getString("effectStartTime")) >= 0 && now().compareTo(c.getString("effectEndTime")) <= 0;
	}

	/** The most cash coupons may pay of an order: cashRate percent of it. */
	static long maxCash(long money) {
		return money * rules().getLongValue("cashRate") / 100;
	}

	/** CashCoupon{canUseCashCoupon, unUseCashCoupon, maxCashMoney} for the goods sent. */
	static Object cashCoupons(Req r) {
		JSONObject user = r.user();
		long money = 0;
		for (JSONObject row : rows(r.param("items"))) money += price(good(row.getLongValue("itemId"))) * row.getLongValue("amount");
		JSONArray can = new JSONArray(), cannot = new JSONArray();
		for (JSONObject c : STORE.listBy("cashCoupons", "userId", user.getLongValue("id"))) {
			if (c.getIntValue("status") == 1) (cashUsable(c) ? can : cannot).add(cashView(c));
		}
		return new JSONObject().fluentPut("canUseCashCoupon", can).fluentPut("unUseCashCoupon", cannot).fluentPut("maxCashMoney", maxCash(money));
	}

	/** Coupon{cashCouponRemind, couponRemind}: what an order of this much earns on completion and the coupon it reaches. */
	static Object reminds(JSONObject user, long money) {
		JSONObject back = rules().getJSONObject("cashReturn");
		long lack = back.getLongValue("minMoney") - money;
		String cash = lack > 0 ? "再买" + yuan(lack) + "元，订单完成后可返" + yuan(back.getLongValue("amount")) + "元现金券"
				: "订单完成后可返" + yuan(back.getLongValue("amount")) + "元现金券";
		String coupon = null;
		for (JSONObject s : claimable(user, -1)) {
			if (money >= s.getLongValue("minAmount") && (coupon == null)) coupon = "本单可领取" + s.getString("name") + "（" + s.getString("info") + "）";
		}
		return new JSONObject().fluentPut("cashCouponRemind", cash).fluentPut("couponRemind", coupon);
	}

	// ---- calculation ----

	/** Rows [{itemId, amount, shoppingItemId}] from an items JSON array. */
	static List<JSONObject> rows(String json) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : JSON.parseArray(json == null || json.isEmpty() ? "[]" : json)) {
			JSONObject i = (JSONObject) o;
			if (!i.getBooleanValue("isGift") && i.getLongValue("amount") > 0) out.add(i);
		}
		return out;
	}

	/** The full-cut off a supplier's goods of the full-cut tag worth this much. */
	static long fullCut(long cutBase) {
		JSONObject cut = rules().getJSONObject("fullCut");
		return cutBase >= cut.getLongValue("minMoney") ? cut.getLongValue("cut") : 0;
	}

	/** The user's grade discount (discount in tenths, 9.8 = 2% off) on this much. */
	static long grade(JSONObject user, long money) {
		double discount = user.getDoubleValue("discount");
		return discount > 0 && discount < 10 ? Math.round(money * (10 - discount) / 10) : 0;
	}

	/**
	 * Prices what is sent: the goods of req.orders[].orderItems (or items), per supplier, at today's prices;
	 * ump004 full cut, ump006 grade discount, one coupon per supplier (first: the best the user holds; else
	 * req.orders[].couponCode), cash coupons over the whole checkout (first: the best that fit; else
	 * req.orders[].cashCouponIds). Returns {result: CalculateResult, shops: per-supplier figures}.
	 */
	static JSONObject calculate(JSONObject user, Req r, boolean first) {
		JSONObject parm = r.param("req") == null || r.param("req").isEmpty() ? new JSONObject() : JSON.parseObject(r.param("req"));
		Map<Long, JSONObject> shops = new LinkedHashMap<Long, JSONObject>();
		Map<Long, String> codes = new LinkedHashMap<Long, String>();
		List<Long> cashIds = new ArrayList<Long>();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray orders = parm.getJSONArray("orders");
		if (orders != null) for (Object o : orders) {
			JSONObject order = (JSONObject) o;
			if (order.getBooleanValue("isUseCoupon") && order.getString("couponCode") != null && !order.getString("couponCode").isEmpty()) {
				codes.put(order.getLongValue("supplierId"), order.getString("couponCode"));
			}
			if (order.getJSONArray("cashCouponIds") != null) for (Object id : order.getJSONArray("cashCouponIds")) {
				if (!cashIds.contains(((Number) id).longValue())) cashIds.add(((Number) id).longValue());
			}
			rows.addAll(rows(order.getString("orderItems")));
		}
		if (rows.isEmpty()) rows = rows(r.param("items"));
		if (rows.isEmpty()) throw new Fail("没有要结算的商品，请返回购物车重新选择", -101);
		long count = 0;
		for (JSONObject row : rows) {
			JSONObject g = good(row.getLongValue("itemId"));
			long amount = row.getLongValue("amount");
			String why = g.getIntValue("status") != 1 ? "已下架" : amount > g.getLongValue("goodsStock") ? "库存不足"
					: g.getLongValue("limitBuy") > 0 && amount > g.getLongValue("limitBuy") ? "每人限购" + g.getLongValue("limitBuy") + g.getString("goodsUnit") : null;
			if (why != null) throw new Fail(g.getString("goodsName") + why + "，请返回购物车修改", first ? -101 : -2);
			JSONObject shop = shops.get(g.getLongValue("supplierId"));
			if (shop == null) {
				shop = new JSONObject().fluentPut("supplierId", g.getLongValue("supplierId")).fluentPut("supplierName", g.getString("supplierName"))
						.fluentPut("confirmShopOrderItemList", new JSONArray()).fluentPut("activitys", new JSONArray()).fluentPut("acitivtysMj", new JSONObject());
				shops.put(g.getLongValue("supplierId"), shop);
			}
			JSONObject item = GoodsApi.card(g, user);
			item.put("shoppingItemId", row.getLongValue("shoppingItemId"));
			item.put("amount", amount);
			item.put("isGift", false);
			item.put("salesPrice", price(g));
			item.put("originalPrice", g.getLongValue("showPrice"));
			item.put("salesMoney", price(g) * amount);
			item.put("originalMoney", g.getLongValue("showPrice") * amount);
			item.put("activityFlag", g.getString("flagTag") == null || g.getString("flagTag").isEmpty() ? new JSONArray() : new JSONArray().fluentAdd(g.getString("flagTag")));
			item.put("subGoodsVOList", new JSONArray());
			item.put("supplierId", g.getLongValue("supplierId"));
			shop.getJSONArray("confirmShopOrderItemList").add(item);
			shop.put("sales", shop.getLongValue("sales") + price(g) * amount);
			shop.put("original", shop.getLongValue("original") + g.getLongValue("showPrice") * amount);
			if (rules().getJSONObject("fullCut").getString("flagTag").equals(g.getString("flagTag"))) shop.put("cutBase", shop.getLongValue("cutBase") + price(g) * amount);
			count += amount;
		}
		List<JSONObject> mine = owned(user);
		List<String> usedCodes = new ArrayList<String>();
		JSONArray used = new JSONArray(), receive = new JSONArray(), optional = new JSONArray();
		long sales = 0, original = 0, mjAll = 0, gradeAll = 0, couponAll = 0, after = 0;
		for (JSONObject shop : shops.values()) {
			long sid = shop.getLongValue("supplierId");
			long mj = fullCut(shop.getLongValue("cutBase"));
			long grade = grade(user, shop.getLongValue("sales") - mj);
			long base = shop.getLongValue("sales") - mj - grade;
			JSONObject coupon = null;
			if (first) {
				for (JSONObject c : mine) {
					if (!usedCodes.contains(c.getString("code")) && unusable(c, sid, base) == null
							&& (coupon == null || c.getLongValue("amount") > coupon.getLongValue("amount"))) coupon = c;
				}
			} else if (codes.containsKey(sid)) {
				for (JSONObject c : mine) {
					if (c.getString("code").equals(codes.get(sid))) coupon = c;
				}
				if (coupon == null) throw new Fail("优惠券不存在");
				String why = usedCodes.contains(coupon.getString("code")) ? "该优惠券已用于其他店铺" : unusable(coupon, sid, base);
				if (why != null) throw new Fail(why);
			}
			long off = coupon == null ? 0 : Math.min(base, coupon.getLongValue("amount"));
			if (coupon != null) {
				usedCodes.add(coupon.getString("code"));
				used.add(new JSONObject().fluentPut("code", coupon.getString("code")).fluentPut("cpnsName", coupon.getString("name"))
						.fluentPut("supplierId", sid).fluentPut("discount", off));
			}
			for (JSONObject s : claimable(user, sid)) {
				if (base >= s.getLongValue("minAmount") && s.getLongValue("amount") > off) {
					receive.add(new JSONObject().fluentPut("code", "").fluentPut("cpnsName", s.getString("name")).fluentPut("supplierId", sid).fluentPut("discount", s.getLongValue("amount")));
					break;
				}
			}
			for (JSONObject c : mine) {
				if (coupon == null && !usedCodes.contains(c.getString("code")) && unusable(c, sid, base) == null) {
					optional.add(new JSONObject().fluentPut("code", c.getString("code")).fluentPut("cpnsName", c.getString("name")).fluentPut("supplierId", sid).fluentPut("discount", c.getLongValue("amount")));
					break;
				}
			}
			shop.fluentPut("mj", mj).fluentPut("grade", grade).fluentPut("coupon", coupon).fluentPut("couponMoney", off).fluentPut("after", base - off);
			shop.put("totalItemMoney", shop.getLongValue("sales"));
			shop.put("totalCouponMoney", off);
			sales += shop.getLongValue("sales");
			original += shop.getLongValue("original");
			mjAll += mj;
			gradeAll += grade;
			couponAll += off;
			after += base - off;
		}
		// cash coupons
		long max = maxCash(after), cash = 0;
		JSONArray cashList = new JSONArray();
		List<JSONObject> held = STORE.listBy("cashCoupons", "userId", user.getLongValue("id"));
		if (first) held.sort((a, b) -> Long.compare(b.getLongValue("amount"), a.getLongValue("amount")));
		for (JSONObject c : held) {
			boolean chosen = first ? cashUsable(c) && cash + c.getLongValue("amount") <= max : cashIds.contains(c.getLongValue("id"));
			if (!chosen) continue;
			if (!cashUsable(c)) throw new Fail("现金券已使用或已过期");
			cash += c.getLongValue("amount");
			cashList.add(new JSONObject().fluentPut("cashCouponId", c.getLongValue("id")).fluentPut("cashCouponAmount", c.getLongValue("amount"))
					.fluentPut("cashCouponName", c.getString("name")));
		}
		if (cashList.size() < cashIds.size() && !first) throw new Fail("现金券不存在");
		if (cash > max) throw new Fail("现金券最多可抵扣" + yuan(max) + "元");
		long left = cash;
		for (JSONObject shop : shops.values()) {
			long use = Math.min(left, shop.getLongValue("after"));
			left -= use;
			shop.put("cash", use);
			shop.put("paid", shop.getLongValue("after") - use);
		}
		JSONObject result = new JSONObject();
		result.put("confirmShopOrderList", new JSONArray(new ArrayList<Object>(shops.values())));
		result.put("discountMoneyList", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "ump004").fluentPut("money", mjAll))
				.fluentAdd(new JSONObject().fluentPut("code", "ump006").fluentPut("money", gradeAll)));
		result.put("itemCount", count);
		result.put("totalOriginalMoney", original);
		result.put("totalItemDiscountMoney", original - sales);
		result.put("totalOrderDiscountMoney", mjAll + gradeAll + couponAll);
		result.put("totalSalesMoney", sales);
		result.put("totalPaidMoney", after - cash);
		result.put("usedCoupons", used);
		result.put("receiveCoupons", receive);
		result.put("optionalCoupons", optional);
		result.put("useCashCouponAmount", cash);
		result.put("listCashCoupon", cashList);
		return new JSONObject().fluentPut("result", result).fluentPut("shops", new JSONArray(new ArrayList<Object>(shops.values())));
	}

	// ---- submit and pay ----

	/** AddCartResult: one order per supplier from what was sent, checked against each supplier's minimum and the total shown. */
	static Object submit(Req r, boolean presale) {
		JSONObject user = r.user();
		JSONObject calc = calculate(user, r, false);
		JSONObject result = calc.getJSONObject("result");
		for (Object o : calc.getJSONArray("shops")) {
			JSONObject shop = (JSONObject) o;
			long lack = GoodsApi.supplier(shop.getLongValue("supplierId")).getLongValue("lowestAmount") - shop.getLongValue("sales");
			if (lack > 0) throw new Fail(String.valueOf(lack), -100);
		}
		if (result.getLongValue("totalPaidMoney") != r.num("totalPaidMoney", -1)) {
			throw new Fail("订单金额已变化（应付" + yuan(result.getLongValue("totalPaidMoney")) + "元），请重新确认订单");
		}
		JSONObject notes = r.param("supplierNotes") == null || r.param("supplierNotes").isEmpty() ? new JSONObject() : JSON.parseObject(r.param("supplierNotes"));
		JSONArray info = new JSONArray();
		JSONObject firstOrder = null;
		for (Object o : calc.getJSONArray("shops")) {
			JSONObject order = OrderApi.create(user, (JSONObject) o, presale, notes.getString(((JSONObject) o).getString("supplierId")));
			if (firstOrder == null) firstOrder = order;
			info.add(new JSONObject().fluentPut("id", order.getLongValue("id")).fluentPut("totalPaidMoney", order.getLongValue("totalPaidMoney")));
		}
		for (Object c : result.getJSONArray("listCashCoupon")) {
			STORE.find("cashCoupons", ((JSONObject) c).getLongValue("cashCouponId")).fluentPut("status", 2).put("orderId", firstOrder.getLongValue("id"));
		}
		JSONObject pre = rules().getJSONObject("presale");
		JSONObject out = new JSONObject();
		out.put("orderInfo", info);
		out.put("adjustActivityInfos", OrderApi.offer(firstOrder));
		out.put("bannerInfo", banner("tradeSuccess"));
		out.put("supplierStore", presale ? new JSONObject().fluentPut("ysCancelType", pre.getIntValue("ysCancelType"))
				.fluentPut("cancelMinute", pre.getIntValue("cancelMinute")).fluentPut("endCancelTime", firstOrder.getString("endCancelTime"))
				.fluentPut("cancelTime", firstOrder.getString("cancelTime")) : null);
		out.put("planTime", firstOrder.getString("expectedDeliveryTime").substring(0, 10));
		out.put("addToTime", firstOrder.getString("created"));
		out.put("content", "订单已提交，共" + info.size() + "笔，应付¥" + yuan(result.getLongValue("totalPaidMoney"))
				+ (presale ? "，请在" + pre.getIntValue("cancelMinute") + "分钟内完成支付" : "，付款后商家开始配货"));
		return out;
	}

	static JSONObject banner(String place) {
		JSONObject b = STORE.findBy("adBanners", "place", place);
		return b == null ? new JSONObject().fluentPut("height", 0) : b;
	}

	/** PayAdInfo as JSON text: the order's pay-now offer and the pay page banner. */
	static Object payAd(JSONObject order) {
		return new JSONObject().fluentPut("adjustActivityInfos", OrderApi.offer(order)).fluentPut("bannerInfo", banner("payPage")).toJSONString();
	}

	/** Pays an unpaid order from the balance (after the pay password was checked); JSON text {totalPaidMoney}. */
	static Object payFromBalance(Req r) {
		JSONObject order = OrderApi.own(r);
		JSONObject user = r.user();
		if (order.getIntValue("payStatus") != 0) throw new Fail("订单已支付");
		if (order.getIntValue("state") != 10) throw new Fail("订单已取消，不能支付");
		long due = OrderApi.due(order);
		if (user.getLongValue("balance") - user.getLongValue("freezeBalance") < due) throw new Fail("可用余额不足，请先充值");
		WalletApi.passwordChecked(user);
		WalletApi.book(user, -due, "Consume", "订单支付", "订单" + order.getString("orderCode"), order.getString("id"));
		OrderApi.paid(order, due, "余额支付");
		return new JSONObject().fluentPut("totalPaidMoney", due).toJSONString();
	}
}
