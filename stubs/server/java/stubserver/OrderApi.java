// Replacement server (stubs/server): the user's orders (one per supplier, TradeOrder as the app reads it), their
// lists by tab, detail, cancel, re-buy, delivery time, tracking, delivered goods and the driver rating; and how
// an order moves on once paid: advance(id) (or POST /stub/order/advance?id=) takes it one step along
// 10 paid -> 50 picked -> 29 shipped (driver) -> 30 delivered -> 40 signed for.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.GoodsApi.good;
import static stubserver.GoodsApi.price;
import static stubserver.GoodsApi.yuan;
import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

public class OrderApi {
	static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

	static void register() {
		route("/order/v2/list/complete/*", OrderApi::completed);
		route("/order/list/complete/*", OrderApi::completed);
		route("/order/v2/list/*", r -> list(r.user(), r.path.substring(r.path.lastIndexOf('/') + 1)));
		route("/order/list/*", r -> list(r.user(), r.path.substring(r.path.lastIndexOf('/') + 1)));
		route("/order/v2/detail", r -> view(own(r)));
		route("/order/cancel", r -> {
			cancel(own(r), r.need("reason"), "用户取消");
			return null;
		});
		route("/dic/cancelReasonList", r -> STORE.list("cancelReasons"));
		route("/order/v2/orderCopyToShoppingCart", OrderApi::copyToCart);
		route("/order/v2/deliverytime/update", OrderApi::deliveryTime);
		route("/order/v2/track", r -> track(own(r)));
		route("/order/v2/delivery/item", OrderApi::deliveredItems);
		route("/evaluate/query/tags", OrderApi::tags);
		route("/evaluate/driver", OrderApi::rate);
		route("/banner/queryAddBannerConf", r -> {
			JSONObject b = STORE.find("adBanners", r.num("id", 0));
			return (b == null ? new JSONObject().fluentPut("height", 0) : b).toJSONString();
		});
		route("/stub/order/advance", r -> view(advance(r.num("id", 0))));
		for (Object o : STORE.list("orders")) normalize((JSONObject) o);
	}

	/** The time the store's records get; set only while seeded orders replay their history. */
	private static long clock;

	static String now() {
		return format(clock > 0 ? clock : System.currentTimeMillis());
	}

	static String format(long ms) {
		return new SimpleDateFormat(YMDHMS, Locale.CHINA).format(new Date(ms));
	}

	static long time(String s) {
		try {
			return new SimpleDateFormat(YMDHMS, Locale.CHINA).parse(s).getTime();
		} catch (Exception e) {
			throw new Fail("时间格式不正确: " + s);
		}
	}

	// ---- the store's orders ----

	/** The user's orders, newest first, each completed (seeded ones) and expired where due. */
	static List<JSONObject> orders(JSONObject user) {
		List<JSONObject> out = STORE.listBy("orders", "userId", user.getLongValue("id"));
		for (JSONObject o : out) expire(normalize(o));
		out.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
		return out;
	}

	/** The request's orderId, which must be the user's. */
	static JSONObject own(Req r) {
		JSONObject o = STORE.find("orders", r.num("orderId", 0));
		if (o == null || o.getLongValue("userId") != r.user().getLongValue("id")) throw new Fail("订单不存在");
		return expire(normalize(o));
	}

	static JSONObject line(JSONObject order, JSONObject g, long amount, long shoppingItemId) {
		return new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("orderId", order.getLongValue("id")).fluentPut("itemId", g.getLongValue("id"))
				.fluentPut("itemName", g.getString("goodsName")).fluentPut("brandName", g.getString("brandName")).fluentPut("goodsVarieties", g.getString("goodsVarieties"))
				.fluentPut("amount", amount).fluentPut("unit", g.getString("goodsUnit")).fluentPut("size", g.getString("goodsNet") + "x" + g.getIntValue("specNumber"))
				.fluentPut("shoppingItemId", shoppingItemId).fluentPut("isFreshItem", g.getLongValue("freshGoodsStatus")).fluentPut("supplierId", g.getLongValue("supplierId"))
				.fluentPut("originalPrice", g.getLongValue("showPrice")).fluentPut("totalOriginalMoney", g.getLongValue("showPrice") * amount)
				.fluentPut("salesPrice", g.getLongValue("onsalePrice")).fluentPut("xscxPrice", g.getLongValue("promotionPrice"))
				.fluentPut("salesMoney", price(g) * amount).fluentPut("itemMoney", price(g) * amount).fluentPut("imgUrl", g.getString("imgUrl"))
				.fluentPut("activityFlags", g.getString("flagTag") == null || g.getString("flagTag").isEmpty() ? new JSONArray() : new JSONArray().fluentAdd(g.getString("flagTag")))
				.fluentPut("isGift", 0).fluentPut("cashCouponTag", 0).fluentPut("subGoodsVOList", new JSONArray());
	}

	/** A new unpaid order of one supplier from the checkout's figures (CheckoutApi.calculate); coupons and stock are taken. */
	static JSONObject create(JSONObject user, JSONObject shop, boolean presale, String note) {
		long id = STORE.nextId();
		long created = System.currentTimeMillis();
		JSONObject o = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getLongValue("id")).fluentPut("consumerId", user.getLongValue("id"))
				.fluentPut("orderCode", "SD" + format(created).replaceAll("\\D", "") + id).fluentPut("created", format(created))
				.fluentPut("supplierId", shop.getLongValue("supplierId")).fluentPut("supplierName", shop.getString("supplierName")).fluentPut("notes", note);
		JSONArray items = new JSONArray();
		for (Object i : shop.getJSONArray("confirmShopOrderItemList")) {
			JSONObject row = (JSONObject) i;
			JSONObject g = good(row.getLongValue("itemId"));
			g.put("goodsStock", g.getLongValue("goodsStock") - row.getLongValue("amount"));
			g.put("volume", g.getLongValue("volume") + row.getLongValue("amount"));
			items.add(line(o, g, row.getLongValue("amount"), row.getLongValue("shoppingItemId")));
		}
		o.put("orderItems", items);
		JSONObject coupon = shop.getJSONObject("coupon");
		if (coupon != null) {
			JSONObject uc = STORE.findBy("userCoupons", "code", coupon.getString("code"));
			uc.put("status", 2);
			uc.put("orderId", id);
			coupon = (JSONObject) coupon.clone();
			coupon.put("couponAmount", shop.getLongValue("couponMoney"));
		}
		money(o, shop.getLongValue("mj"), shop.getLongValue("grade"), coupon, shop.getLongValue("cash"));
		JSONObject pre = CheckoutApi.rules().getJSONObject("presale");
		o.put("isYs", presale ? 1 : 0);
		if (presale) {
			o.put("ysCancelType", pre.getIntValue("ysCancelType"));
			o.put("cancelMinute", pre.getIntValue("cancelMinute"));
			o.put("endCancelTime", format(created + pre.getLongValue("cancelMinute") * 60000));
			o.put("cancelTime", o.getString("endCancelTime"));
		}
		o.put("expectedDeliveryTime", deliveryDay(created, presale ? pre.getIntValue("deliverDays") : 1));
		step(o, "订单已提交，等待付款", null);
		STORE.list("orders").add(o);
		// the bought rows leave the cart
		List<Long> bought = new ArrayList<Long>();
		for (Object i : items) bought.add(((JSONObject) i).getLongValue("shoppingItemId"));
		STORE.list("carts").removeIf(c -> ((JSONObject) c).getLongValue("userId") == user.getLongValue("id") && bought.contains(((JSONObject) c).getLongValue("id")));
		return o;
	}

	static String deliveryDay(long from, int days) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(from + days * 86400000L)) + " 09:00:00";
	}

	/** The money fields of an order from its lines and discounts (cents). */
	static void money(JSONObject o, long mj, long grade, JSONObject coupon, long cash) {
		long sales = 0, original = 0;
		for (Object i : o.getJSONArray("orderItems")) {
			sales += ((JSONObject) i).getLongValue("salesMoney");
			original += ((JSONObject) i).getLongValue("totalOriginalMoney");
		}
		long off = coupon == null ? 0 : coupon.getLongValue("couponAmount");
		JSONArray acts = new JSONArray();
		if (mj > 0) acts.add(new JSONObject().fluentPut("toolCode", "ump004").fluentPut("activityName", "满立减").fluentPut("discountMoney", mj));
		if (grade > 0) acts.add(new JSONObject().fluentPut("toolCode", "ump006").fluentPut("activityName", "等级优惠").fluentPut("discountMoney", grade));
		o.fluentPut("totalOriginalMoney", original).fluentPut("totalSalesMoney", sales).fluentPut("totalItemDiscountMoney", original - sales)
				.fluentPut("totalOrderDiscountMoney", off).fluentPut("orderCoupon", coupon).fluentPut("useCashCouponMoney", cash)
				.fluentPut("totalActualOrderDiscountMoney", mj + grade + off + cash).fluentPut("totalPaidMoney", sales - mj - grade - off - cash)
				.fluentPut("distributionMoney", 0).fluentPut("orderAttributes", new JSONObject().fluentPut("orderActivityList", acts))
				.fluentPut("payStatus", 0).fluentPut("state", 10).fluentPut("isEvaluated", 0).fluentPut("moneyRefund", 0).fluentPut("refundAmount", 0)
				.fluentPut("goodsCashCouponRemind", new JSONObject()).fluentPut("orderflows", new JSONArray()).fluentPut("track", new JSONArray());
	}

	/** A seeded order ({id, userId, created, state, payStatus, orderItems:[{itemId, amount}]}) made whole, its history replayed. */
	static JSONObject normalize(JSONObject o) {
		if (o.containsKey("totalPaidMoney")) return o;
		int state = o.getIntValue("state"), evaluated = o.getIntValue("isEvaluated");
		boolean pay = o.getIntValue("payStatus") != 0;
		clock = time(o.getString("created"));
		try {
			JSONArray items = new JSONArray();
			JSONObject first = null;
			for (Object i : o.getJSONArray("orderItems")) {
				JSONObject g = good(((JSONObject) i).getLongValue("itemId"));
				if (first == null) first = g;
				items.add(line(o, g, ((JSONObject) i).getLongValue("amount"), 0));
			}
			o.fluentPut("orderItems", items).fluentPut("consumerId", o.getLongValue("userId")).fluentPut("supplierId", first.getLongValue("supplierId"))
					.fluentPut("supplierName", first.getString("supplierName")).fluentPut("isYs", 0).fluentPut("expectedDeliveryTime", deliveryDay(clock, 1));
			money(o, 0, 0, null, 0);
			step(o, "订单已提交，等待付款", null);
			clock += 600000;
			if (state == -10) cancel(o, o.getString("cancelReason"), "用户取消");
			if (pay) {
				WalletApi.record(STORE.find("users", o.getLongValue("userId")), o.getLongValue("totalPaidMoney"), "Consume", "订单支付", "订单" + o.getString("orderCode"), o.getString("id"));
				paid(o, o.getLongValue("totalPaidMoney"), "余额支付");
			}
			while (pay && o.getIntValue("state") != state) {
				clock += 4 * 3600000L;
				advance(o);
			}
		} finally {
			clock = 0;
		}
		o.put("isEvaluated", evaluated);
		return o;
	}

	/** Adds a tracking line (and an order flow for the states the detail reads); returns the line. */
	static JSONObject step(JSONObject o, String text, String phone) {
		JSONObject t = new JSONObject().fluentPut("date", now()).fluentPut("detail", text).fluentPut("phone", phone);
		o.getJSONArray("track").add(t);
		return t;
	}

	static void flow(JSONObject o, int state, String detail) {
		o.getJSONArray("orderflows").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("orderId", o.getLongValue("id"))
				.fluentPut("state", state).fluentPut("created", now()).fluentPut("updated", now()).fluentPut("detail", detail));
	}

	// ---- paying, moving on, cancelling ----

	/** The pay-now offer of an unpaid order: adjustMoney off if paid within the offer's seconds of creation. */
	static JSONArray offer(JSONObject o) {
		JSONArray out = new JSONArray();
		JSONObject rule = CheckoutApi.rules().getJSONObject("payOffer");
		if (o == null || o.getIntValue("payStatus") != 0 || o.getIntValue("state") != 10) return out;
		long left = (time(o.getString("created")) + rule.getLongValue("seconds") * 1000 - System.currentTimeMillis()) / 1000;
		boolean match = o.getLongValue("totalPaidMoney") >= rule.getLongValue("minMoney") && left > 0;
		out.add(new JSONObject().fluentPut("isMatch", match).fluentPut("countdownSecond", Math.max(0, left)).fluentPut("adjustMoney", rule.getLongValue("adjustMoney")));
		return out;
	}

	/** What paying the order now costs. */
	static long due(JSONObject o) {
		JSONArray offer = offer(o);
		boolean on = !offer.isEmpty() && offer.getJSONObject(0).getBooleanValue("isMatch");
		return o.getLongValue("totalPaidMoney") - (on ? offer.getJSONObject(0).getLongValue("adjustMoney") : 0);
	}

	/** Marks the order paid with amount (the pay-now offer, if taken, becomes its ump005). */
	static void paid(JSONObject o, long amount, String how) {
		long off = o.getLongValue("totalPaidMoney") - amount;
		if (off > 0) {
			o.getJSONObject("orderAttributes").getJSONArray("orderActivityList").add(new JSONObject().fluentPut("toolCode", "ump005")
					.fluentPut("activityName", "支付立减").fluentPut("discountMoney", off));
			o.put("totalActualOrderDiscountMoney", o.getLongValue("totalActualOrderDiscountMoney") + off);
		}
		o.put("totalPaidMoney", amount);
		o.put("payStatus", 1);
		o.put("payTime", now());
		step(o, "订单已付款（" + how + "¥" + yuan(amount) + "），商家正在配货", null);
	}

	public static JSONObject advance(long orderId) {
		JSONObject o = STORE.find("orders", orderId);
		if (o == null) throw new Fail("订单不存在");
		synchronized (STORE) {
			return advance(normalize(o));
		}
	}

	/** One step on: 10 (paid) -> 50 -> 29 (a driver) -> 30 -> 40 (points, cash coupon back). Unpaid or finished orders don't move. */
	static JSONObject advance(JSONObject o) {
		int state = o.getIntValue("state");
		if (state == 10 && o.getIntValue("payStatus") == 0) throw new Fail("订单未付款");
		if (state == 10) {
			o.put("state", 50);
			flow(o, 50, "");
			step(o, "商家已配货完成，等待发货", null);
		} else if (state == 50 || state == 20 || state == 21) {
			JSONArray drivers = STORE.list("drivers");
			JSONObject d = drivers.getJSONObject((int) (o.getLongValue("id") % drivers.size()));
			o.put("state", 29);
			flow(o, 29, new JSONObject().fluentPut("orderDriver", new JSONObject().fluentPut("supplierId", o.getLongValue("supplierId"))
					.fluentPut("driverPhone", d.getString("phone")).fluentPut("driverName", d.getString("name")).fluentPut("carNum", d.getString("carNum"))).toJSONString());
			step(o, "订单已发货，配送司机" + d.getString("name") + "（" + d.getString("carNum") + "）正在配送，电话：", d.getString("phone"));
		} else if (state == 29) {
			o.put("state", 30);
			step(o, "订单已送达，请验货签收", null);
		} else if (state == 30) {
			o.put("state", 40);
			flow(o, 40, "");
			step(o, "订单已签收，交易完成", null);
			JSONObject user = STORE.find("users", o.getLongValue("userId"));
			long points = o.getLongValue("totalPaidMoney") / 100 * CheckoutApi.rules().getLongValue("pointsPerYuan");
			if (points > 0) WalletApi.addPoints(user, 100, "订单奖励", points, o.getLongValue("id"));
			JSONObject back = CheckoutApi.rules().getJSONObject("cashReturn");
			if (o.getLongValue("totalSalesMoney") >= back.getLongValue("minMoney")) {
				long start = System.currentTimeMillis();
				STORE.list("cashCoupons").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
						.fluentPut("name", "现金券").fluentPut("info", "订单" + o.getString("orderCode") + "返券").fluentPut("amount", back.getLongValue("amount"))
						.fluentPut("status", 1).fluentPut("orderId", 0).fluentPut("effectStartTime", format(start))
						.fluentPut("effectEndTime", format(start + back.getLongValue("days") * 86400000L)));
			}
		} else {
			throw new Fail("订单已完成或已取消");
		}
		return o;
	}

	/** Cancels an order still being picked (state 10): the paid money back to the balance, coupons, cash coupons and stock back. */
	static void cancel(JSONObject o, String reason, String by) {
		if (o.getIntValue("state") != 10) throw new Fail(o.getIntValue("state") == -10 ? "订单已取消" : "订单已发货，不能取消");
		JSONObject user = STORE.find("users", o.getLongValue("userId"));
		if (o.getIntValue("payStatus") != 0) {
			o.put("moneyRefund", o.getLongValue("totalPaidMoney"));
			WalletApi.book(user, o.getLongValue("totalPaidMoney"), "PlatformReturnCash", "订单取消退款", "订单" + o.getString("orderCode"), o.getString("id"));
		}
		for (JSONObject uc : STORE.listBy("userCoupons", "orderId", o.getLongValue("id"))) uc.fluentPut("status", 1).put("orderId", 0);
		for (JSONObject c : STORE.listBy("cashCoupons", "orderId", o.getLongValue("id"))) c.fluentPut("status", 1).put("orderId", 0);
		for (Object i : o.getJSONArray("orderItems")) {
			JSONObject g = STORE.find("goods", ((JSONObject) i).getLongValue("itemId"));
			if (g != null) g.put("goodsStock", g.getLongValue("goodsStock") + ((JSONObject) i).getLongValue("amount"));
		}
		o.put("state", -10);
		o.put("cancelReason", reason);
		step(o, "订单已取消（" + by + "：" + reason + "）" + (o.getIntValue("payStatus") != 0 ? "，货款已退回账户余额" : ""), null);
	}

	/** An unpaid presale order whose time to pay has run out is cancelled. */
	static JSONObject expire(JSONObject o) {
		if (o.getIntValue("isYs") == 1 && o.getIntValue("state") == 10 && o.getIntValue("payStatus") == 0 && o.getString("endCancelTime") != null
				&& now().compareTo(o.getString("endCancelTime")) > 0) cancel(o, "超时未支付", "系统");
		return o;
	}

	// ---- lists and detail ----

	/** The tab an order shows under: waitingPay, waitingDeliver, waitingReceive, waitingEvaluate; or completed / cancelled. */
	public static String sign(JSONObject o) {
		int s = o.getIntValue("state");
		if (s == 10 && o.getIntValue("payStatus") == 0) return "waitingPay";
		if (s == 10 || s == 20 || s == 21 || s == 50) return "waitingDeliver";
		if (s == 29 || s == 30) return "waitingReceive";
		if (s == 40) return o.getIntValue("isEvaluated") == 0 ? "waitingEvaluate" : "completed";
		return "cancelled";
	}

	/** How many of the user's orders show under a tab (sign). */
	public static int count(JSONObject user, String sign) {
		int n = 0;
		for (JSONObject o : orders(user)) {
			if (sign.equals(sign(o))) n++;
		}
		return n;
	}

	/** TradeOrder as sent: the stored order with the pay-now offer as of now. */
	static JSONObject view(JSONObject o) {
		JSONObject v = (JSONObject) o.clone();
		v.remove("track");
		v.put("adjustActivityInfos", offer(o));
		if (!v.containsKey("ysCancelType")) v.put("ysCancelType", 0);
		return v;
	}

	/** /order/v2/list/{sign} (or a state number in /order/list/{state}, 0 = waitingDeliver). */
	static Object list(JSONObject user, String key) {
		JSONArray out = new JSONArray();
		for (JSONObject o : orders(user)) {
			boolean in = key.matches("-?\\d+") ? (key.equals("0") ? "waitingDeliver".equals(sign(o)) : o.getIntValue("state") == Integer.parseInt(key))
					: key.equals(sign(o));
			if (in) out.add(view(o));
		}
		return out;
	}

	/** CompeleteOrderInfo: finished (signed for or cancelled) orders created between the path's two days, matching keyWord, paged. */
	static Object completed(Req r) {
		String[] p = r.path.split("/");
		String from = p[p.length - 2], to = p[p.length - 1] + " 23:59:59";
		String key = r.param("keyWord") == null ? "" : r.param("keyWord").trim();
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject o : orders(r.user())) {
			int s = o.getIntValue("state");
			if ((s != 40 && s >= 0) || o.getString("created").compareTo(from) < 0 || o.getString("created").compareTo(to) > 0) continue;
			boolean hit = key.isEmpty() || o.getString("orderCode").contains(key) || o.getString("supplierName").contains(key);
			for (Object i : o.getJSONArray("orderItems")) hit |= ((JSONObject) i).getString("itemName").contains(key);
			if (hit) all.add(view(o));
		}
		int size = (int) Math.max(1, r.num("size", 20)), page = (int) Math.max(1, r.num("page", 1));
		return new JSONObject().fluentPut("currentPage", page).fluentPut("size", size).fluentPut("totalCount", all.size())
				.fluentPut("recordList", GoodsApi.slice(all, page, size));
	}

	/** [{date, detail, phone}], newest first. */
	static Object track(JSONObject o) {
		JSONArray out = new JSONArray();
		for (Object t : o.getJSONArray("track")) out.add(0, t);
		return out;
	}

	static Object deliveredItems(Req r) {
		JSONObject o = own(r);
		boolean delivered = o.getIntValue("state") == 30 || o.getIntValue("state") == 40;
		JSONArray list = new JSONArray();
		for (Object i : o.getJSONArray("orderItems")) {
			JSONObject line = (JSONObject) i;
			JSONObject g = STORE.find("goods", line.getLongValue("itemId"));
			list.add(new JSONObject().fluentPut("homePageImg", g == null ? line.getString("imgUrl") : g.getString("homePageImg"))
					.fluentPut("productName", line.getString("itemName")).fluentPut("packSpec", line.getString("size")).fluentPut("packUnit", line.getString("unit"))
					.fluentPut("buyQuantity", line.getIntValue("amount")).fluentPut("receiptQuantity", delivered ? line.getIntValue("amount") - line.getIntValue("rejectionAmount") : 0));
		}
		return new JSONObject().fluentPut("itemList", list);
	}

	/** Puts the order's goods back into the cart (as stock and limits allow). */
	static Object copyToCart(Req r) {
		JSONObject o = own(r);
		JSONObject user = r.user();
		int added = 0;
		for (Object i : o.getJSONArray("orderItems")) {
			try {
				HomeApi.add(user, ((JSONObject) i).getLongValue("itemId"), ((JSONObject) i).getLongValue("amount"));
				added++;
			} catch (Fail e) {
				// delisted, sold out or at its limit: the rest still go in
			}
		}
		if (added == 0) throw new Fail("订单中的商品已下架或库存不足");
		return null;
	}

	/** A paid order still being picked may get another delivery day: from today, within a week. */
	static Object deliveryTime(Req r) {
		JSONObject o = own(r);
		if (o.getIntValue("payStatus") == 0 || o.getIntValue("state") != 10) throw new Fail("当前订单状态不能修改送货时间");
		String times = r.need("times");
		long t = time(times);
		if (times.substring(0, 10).compareTo(now().substring(0, 10)) < 0 || t > System.currentTimeMillis() + 8 * 86400000L) throw new Fail("请选择一周内的送货时间");
		o.put("expectedDeliveryTime", times);
		step(o, "计划送货时间改为" + times.substring(0, 16), null);
		return times;
	}

	static Object tags(Req r) {
		JSONObject t = STORE.findBy("driverTags", "score", r.num("score", 5));
		if (t == null) throw new Fail("评分为1-5分");
		return new JSONObject().fluentPut("comments", t.getString("comments")).fluentPut("tags", t.getJSONArray("tags").toJSONString());
	}

	/** Rates the delivery of a signed-for order once; the points it earns (EvaDriver). */
	static Object rate(Req r) {
		JSONObject o = own(r);
		JSONObject user = r.user();
		if (o.getIntValue("state") != 40) throw new Fail("订单签收后才能评价");
		if (o.getIntValue("isEvaluated") != 0) throw new Fail("该订单已评价");
		long score = r.num("score", 0);
		if (score < 1 || score > 5) throw new Fail("请选择评分");
		o.put("isEvaluated", 1);
		STORE.list("evaluations").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("orderId", o.getLongValue("id")).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("score", score).fluentPut("tags", JSON.parseArray(r.param("tags") == null || r.param("tags").isEmpty() ? "[]" : r.param("tags")))
				.fluentPut("comments", r.param("comments")).fluentPut("description", r.param("description")).fluentPut("created", now()));
		step(o, "您已评价本次配送", null);
		long points = CheckoutApi.rules().getLongValue("ratePoints");
		WalletApi.addPoints(user, 101, "评价奖励", points, o.getLongValue("id"));
		return new JSONObject().fluentPut("integralNumber", points).fluentPut("totalIntegralNumber", WalletApi.points(user, true));
	}
}
