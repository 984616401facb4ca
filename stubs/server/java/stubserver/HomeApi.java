// Replacement server (stubs/server): the home page, the category tab, the per-user cart ("carts") and the mine tab.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.GoodsApi.card;
import static stubserver.GoodsApi.good;
import static stubserver.GoodsApi.price;
import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

class HomeApi {

	static void register() {
		route("/banner/query/ad", HomeApi::adverts);
		route("/banner/saveIsShowRecommend", r -> {
			r.user().put("showRecommend", r.num("isShow", 1) == 1);
			return null;
		});
		route("/item/frontgoods/queryFrontGoodsTypeAllFirst.do", r -> new JSONObject().fluentPut("goodsTypeList", levels(false)));
		route("/item/frontgoods/queryFrontGoodsTypeAllFirstAndSecond.do", r -> new JSONObject().fluentPut("goodsTypeList", levels(true)));
		route("/item/frontgoods/queryFrontGoodsByTypeSecondAndBrand.do", HomeApi::secondLevelGoods);
		route("api:home_page_module", HomeApi::modules);
		route("/item/view/getFloor.do", HomeApi::floors);
		route("/item/view/getFloorContect.do", HomeApi::floorContent);
		route("/item/view/getURLDictionary.do", r -> new JSONObject().fluentPut("list", STORE.list("urlDictionary")).toJSONString());
		route("/message/exist/unread", HomeApi::unread);
		route("/smCoupon/queryObtainableCoupon", HomeApi::obtainableCoupons);
		route("/calculate/original/money", r -> total(r.user(), false));
		route("/shopping/cart/add/item/clearInventory", r -> add(r.user(), r.num("itemId", 0), r.num("amount", 0)));
		route("/shopping/cart/special/add/item", r -> add(r.user(), r.num("itemId", 0), r.num("amount", 0)));
		route("/shopping/cart/modifyGoodsAmount", HomeApi::judgeLimit);
		route("/shopping/cart/update/amount/clearInventory", r -> setAmount(r.user(), r.num("id", 0), r.num("amount", 0)));
		route("/shopping/cart/batch/remove", HomeApi::remove);
		route("/shopping/cart/add/item/batch.do", HomeApi::addBatch);
		route("/shopping/cart/v2/list2", HomeApi::cart);
		route("/order/desaddtos", r -> tips(r.user(), r.num("supplierId", 0)));
		route("/order/v2/goodsSellOut.do", HomeApi::sellOut);
		route("/order/v2/repeatOrder", HomeApi::repeatOrder);
		route("/cash/coupon/return/remind", r -> new JSONObject().fluentPut("cashCouponRemind", null));
		route("/calculate/money.do", HomeApi::calculateMoney);
		route("/order/list/state/count", HomeApi::orderCounts);
		route("/grade/shopInfo", HomeApi::shopInfo);
		route("/franchisee/manage/index", r -> new JSONObject().fluentPut("isFranchisee", r.user().getBooleanValue("franchisee") ? "1" : "0").toJSONString());
		route("/multDistribution/totalIncome", r -> new JSONObject().fluentPut("isCityPartners", r.user().getLongValue("isCityPartners"))
				.fluentPut("totalIncome", r.user().getLongValue("totalIncome")));
	}

	// ---- home ----

	static Object adverts(Req r) {
		JSONObject user = r.user();
		JSONArray top = new JSONArray();
		JSONArray left = new JSONArray();
		for (Object o : STORE.list("banners")) {
			JSONObject b = (JSONObject) o;
			if ("app".equals(b.getString("position"))) top.add(b);
			if ("app_top_left".equals(b.getString("position"))) left.add(b);
		}
		JSONObject out = new JSONObject();
		out.put("app", new JSONObject().fluentPut("id", 1).fluentPut("name", "app").fluentPut("images", top));
		out.put("app_top_left", new JSONObject().fluentPut("id", 2).fluentPut("name", "app_top_left").fluentPut("images", left));
		out.put("isShowRecommend", user.getBooleanValue("showRecommend"));
		out.put("waitting_payment", orderCount(user, "waitingPay"));
		out.put("waitting_evaluated", orderCount(user, "waitingEvaluate"));
		return out;
	}

	/** Level-1 categories as MainCateOpenApi (show 1), with their level 2 as typeList when asked. */
	static JSONArray levels(boolean withSecond) {
		JSONArray out = new JSONArray();
		for (JSONObject c : STORE.listBy("categories", "level", 1)) {
			JSONObject e = new JSONObject().fluentPut("id", c.getLongValue("id")).fluentPut("typeId", c.getLongValue("id"))
					.fluentPut("typeName", c.getString("typeName")).fluentPut("level", "1").fluentPut("image", c.getString("image"))
					.fluentPut("colorFont", c.getString("colorFont")).fluentPut("urlMod", "").fluentPut("urlParam", "").fluentPut("show", 1);
			if (withSecond) {
				JSONArray second = new JSONArray();
				for (JSONObject s : STORE.listBy("categories", "parentId", c.getLongValue("id"))) {
					second.add(new JSONObject().fluentPut("id", s.getLongValue("id")).fluentPut("typeId", s.getLongValue("id"))
							.fluentPut("typeName", s.getString("typeName")).fluentPut("level", "2"));
				}
				e.put("typeList", second);
			}
			out.add(e);
		}
		return out;
	}

	/** Product.DataBean: goods of a level 2 (page of rows), its level-3 tags and its brands. */
	static Object secondLevelGoods(Req r) {
		long second = r.num("secondId", 0), third = r.num("thirdId", 0), brand = r.num("brandId", 0);
		List<JSONObject> all = new ArrayList<JSONObject>(), shown = new ArrayList<JSONObject>();
		for (Object o : STORE.list("goods")) {
			JSONObject g = (JSONObject) o;
			if (g.getIntValue("status") != 1 || (second > 0 && g.getLongValue("typeLevel2") != second)) continue;
			all.add(g);
			if ((third <= 0 || g.getLongValue("typeLevel3") == third) && (brand <= 0 || g.getLongValue("brandId") == brand)) shown.add(g);
		}
		long rows = Math.max(1, r.num("rows", 20));
		return new JSONObject().fluentPut("goodsList", GoodsApi.cards(GoodsApi.slice(shown, r.num("page", 1), rows), GoodsApi.optUser(r)))
				.fluentPut("categorys", GoodsApi.tree(all)).fluentPut("brands", GoodsApi.brands(all, third));
	}

	static Object modules(Req r) {
		JSONArray module = new JSONArray(), advert = new JSONArray();
		for (Object o : STORE.list("homeModules")) {
			JSONObject m = (JSONObject) o;
			("advert".equals(m.getString("kind")) ? advert : module).add(m);
		}
		return new JSONObject().fluentPut("module", module).fluentPut("advert", advert).toJSONString();
	}

	/** The floors of a page (0 = home, else a topic column) with their goods resolved, and the page's banner. */
	static Object floors(Req r) {
		JSONObject user = GoodsApi.optUser(r);
		JSONArray list = new JSONArray();
		for (JSONObject f : STORE.listBy("floors", "pageId", r.num("pageId", 0))) {
			JSONObject c = (JSONObject) f.clone();
			c.put("contect", r.num("isAllResturn", 1) == 1 ? content(f, user) : new JSONArray());
			list.add(c);
		}
		JSONObject page = STORE.find("pages", r.num("pageId", 0));
		return new JSONObject().fluentPut("list", list).fluentPut("banner", page == null ? new JSONArray() : page.getJSONArray("banner")).toJSONString();
	}

	static JSONArray content(JSONObject floor, JSONObject user) {
		JSONArray out = new JSONArray();
		for (Object o : floor.getJSONArray("contect")) {
			JSONObject c = (JSONObject) ((JSONObject) o).clone();
			JSONObject g = STORE.find("goods", c.getLongValue("goodsId"));
			if (g != null && g.getIntValue("status") == 1) c.put("goods", card(g, user));
			if (g != null && c.getString("imgUrl").isEmpty()) c.put("imgUrl", g.getString("homePageImg"));
			out.add(c);
		}
		return out;
	}

	static Object floorContent(Req r) {
		JSONObject floor = STORE.find("floors", r.num("floorId", 0));
		if (floor == null) throw new Fail("楼层不存在");
		List<Object> all = content(floor, GoodsApi.optUser(r));
		return new JSONObject().fluentPut("list", GoodsApi.slice(all, r.num("pageNum", 1), Math.max(1, r.num("pageSize", 20)))).toJSONString();
	}

	/** Whether the user has an unread message ("messages" entries {userId, read}). */
	static Object unread(Req r) {
		for (JSONObject m : STORE.listBy("messages", "userId", r.user().getLongValue("id"))) {
			if (!m.getBooleanValue("read")) return true;
		}
		return false;
	}

	/** Coupon schemes with some left that the user has not taken yet ("userCoupons" entries {userId, schemeId});
	 *  couponNum is how many the user may still take: one of each scheme. */
	static Object obtainableCoupons(Req r) {
		JSONObject user = r.user();
		JSONArray out = new JSONArray();
		for (Object o : STORE.list("coupons")) {
			JSONObject c = (JSONObject) o;
			boolean taken = false;
			for (JSONObject uc : STORE.listBy("userCoupons", "userId", user.getLongValue("id"))) {
				taken |= uc.getLongValue("schemeId") == c.getLongValue("id");
			}
			if (!taken && c.getIntValue("couponNum") > 0) {
				JSONObject e = (JSONObject) c.clone();
				e.put("couponSchemeId", c.getLongValue("id"));
				e.put("couponNum", 1);
				out.add(e);
			}
		}
		return out;
	}

	// ---- cart ----

	static List<JSONObject> cartOf(JSONObject user) {
		return STORE.listBy("carts", "userId", user.getLongValue("id"));
	}

	/** Cents of the user's cart (only the selected rows when asked). */
	static long total(JSONObject user, boolean selectedOnly) {
		long sum = 0;
		for (JSONObject c : cartOf(user)) {
			if (!selectedOnly || c.getBooleanValue("isSelected")) sum += price(good(c.getLongValue("itemId"))) * c.getLongValue("amount");
		}
		return sum;
	}

	/** The most this user may hold of a good: its stock, and its purchase limit when it has one. */
	static long most(JSONObject g) {
		long max = g.getLongValue("goodsStock");
		return g.getLongValue("limitBuy") > 0 ? Math.min(max, g.getLongValue("limitBuy")) : max;
	}

	/** The amount cut down to whole steps of the good's sell number (never below 0). */
	static long steps(JSONObject g, long amount) {
		long step = Math.max(1, g.getLongValue("sellNumber"));
		return Math.max(0, amount / step * step);
	}

	/** Adds up to amount (as stock and limit allow); AddCartEntity{qfh = added, shoppingItemId}. */
	static Object add(JSONObject user, long itemId, long amount) {
		JSONObject g = good(itemId);
		if (g.getIntValue("status") != 1) throw new Fail("商品已下架");
		if (amount <= 0) throw new Fail("数量不正确");
		JSONObject c = GoodsApi.cartEntry(user, itemId);
		long had = c == null ? 0 : c.getLongValue("amount");
		long added = steps(g, Math.min(amount, most(g) - had));
		if (added == 0) throw new Fail(g.getLongValue("limitBuy") > 0 && had >= g.getLongValue("limitBuy") ? "该商品每人限购" + g.getLongValue("limitBuy") + g.getString("goodsUnit") : "库存不足", -2);
		if (c == null) {
			c = new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id")).fluentPut("itemId", itemId)
					.fluentPut("supplierId", g.getLongValue("supplierId")).fluentPut("amount", 0).fluentPut("isSelected", true);
			STORE.list("carts").add(c);
		}
		c.put("amount", had + added);
		return new JSONObject().fluentPut("qfh", added).fluentPut("shoppingItemId", c.getLongValue("id"));
	}

	/** Whether amount more of a good may go into the cart (limit and stock); state -2 when not. */
	static Object judgeLimit(Req r) {
		JSONObject g = good(r.num("goodsId", 0));
		JSONObject c = GoodsApi.cartEntry(r.user(), g.getLongValue("id"));
		long after = (c == null ? 0 : c.getLongValue("amount")) + r.num("amount", 0);
		if (g.getLongValue("limitBuy") > 0 && after > g.getLongValue("limitBuy")) {
			throw new Fail("该商品每人限购" + g.getLongValue("limitBuy") + g.getString("goodsUnit"), -2);
		}
		if (after > g.getLongValue("goodsStock")) throw new Fail("库存不足", -2);
		return null;
	}

	/** Sets a cart row's amount (0 removes it), cut to stock and limit; AddCartEntity{qfh = resulting amount}. */
	static Object setAmount(JSONObject user, long id, long amount) {
		JSONObject c = null;
		for (JSONObject e : cartOf(user)) {
			if (e.getLongValue("id") == id) c = e;
		}
		if (c == null) throw new Fail("购物车中没有该商品");
		JSONObject g = good(c.getLongValue("itemId"));
		long qfh = steps(g, Math.min(amount, most(g)));
		if (qfh == 0) STORE.list("carts").remove(c);
		else c.put("amount", qfh);
		return new JSONObject().fluentPut("qfh", qfh).fluentPut("shoppingItemId", id).fluentPut("AllowClearInventory", qfh < amount);
	}

	static Object remove(Req r) {
		List<Long> ids = GoodsApi.idList(r.need("ids"));
		long user = r.user().getLongValue("id");
		STORE.list("carts").removeIf(o -> ((JSONObject) o).getLongValue("userId") == user && ids.contains(((JSONObject) o).getLongValue("id")));
		return null;
	}

	/** req = [{itemId, amount}]; JSON text {failItemCount}. */
	static Object addBatch(Req r) {
		JSONObject user = r.user();
		int failed = 0;
		for (Object o : JSON.parseArray(r.need("req"))) {
			try {
				add(user, ((JSONObject) o).getLongValue("itemId"), ((JSONObject) o).getLongValue("amount"));
			} catch (Fail e) {
				failed++;
			}
		}
		return new JSONObject().fluentPut("failItemCount", failed).toJSONString();
	}

	/** The user's cart rows of one tab: presale goods (isYs 1) in the presale tab, the others in the market tab. */
	static List<JSONObject> tab(JSONObject user, boolean presell) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : cartOf(user)) if ((good(c.getLongValue("itemId")).getIntValue("isYs") == 1) == presell) out.add(c);
		return out;
	}

	/** MarketCartInfo: the cart per supplier; req (CartParm) carries the rows' selection, which is kept. */
	static Object cart(Req r) {
		JSONObject user = r.user();
		boolean presell = "1".equals(r.param("isYs")) || "true".equals(r.param("isYs"));
		if (r.param("req") != null && !r.param("req").isEmpty()) {
			JSONObject parm = JSON.parseObject(r.param("req"));
			presell = parm.getBooleanValue("isYs");
			List<Long> chosen = new ArrayList<Long>();
			JSONArray orders = parm.getJSONArray("orders");
			if (orders != null) for (Object o : orders) {
				JSONArray items = ((JSONObject) o).getJSONArray("orderItems");
				if (items != null) for (Object i : items) {
					if (((JSONObject) i).getBooleanValue("isSelected")) chosen.add(((JSONObject) i).getLongValue("shoppingItemId"));
				}
			}
			for (JSONObject c : tab(user, presell)) c.put("isSelected", chosen.contains(c.getLongValue("id")));
		}
		Map<Long, JSONObject> shops = new LinkedHashMap<Long, JSONObject>();
		long sales = 0, original = 0;
		for (JSONObject c : tab(user, presell)) {
			JSONObject g = good(c.getLongValue("itemId"));
			JSONObject shop = shops.get(g.getLongValue("supplierId"));
			if (shop == null) {
				shop = new JSONObject().fluentPut("supplierId", g.getLongValue("supplierId")).fluentPut("supplierName", g.getString("supplierName"))
						.fluentPut("receiveCouponMoney", 0).fluentPut("useCouponMoney", 0).fluentPut("totalCouponMoney", 0)
						.fluentPut("activitys", new JSONArray()).fluentPut("acitivtysMj", new JSONObject()).fluentPut("objIds", new JSONArray())
						.fluentPut("shoppingCartShopOrderItemList", new JSONArray()).fluentPut("totalItemMoney", 0);
				shops.put(g.getLongValue("supplierId"), shop);
			}
			JSONObject item = card(g, user);
			long amount = c.getLongValue("amount");
			item.put("amount", amount);
			item.put("isSelected", c.getBooleanValue("isSelected"));
			item.put("salesPrice", price(g));
			item.put("originalPrice", g.getLongValue("showPrice"));
			item.put("salesMoney", price(g) * amount);
			item.put("originalMoney", g.getLongValue("showPrice") * amount);
			item.put("activityFlag", g.getString("flagTag") == null || g.getString("flagTag").isEmpty() ? new JSONArray() : new JSONArray().fluentAdd(g.getString("flagTag")));
			if ("1".equals(g.getString("flagTag"))) shop.getJSONArray("activitys").add(giftActivity(g, amount));
			item.put("subGoodsVOList", new JSONArray());
			shop.getJSONArray("shoppingCartShopOrderItemList").add(item);
			if (c.getBooleanValue("isSelected")) {
				sales += price(g) * amount;
				original += g.getLongValue("showPrice") * amount;
				shop.put("totalItemMoney", shop.getLongValue("totalItemMoney") + price(g) * amount);
				if (CheckoutApi.rules().getJSONObject("fullCut").getString("flagTag").equals(g.getString("flagTag"))) shop.put("cutBase", shop.getLongValue("cutBase") + price(g) * amount);
			}
		}
		long mj = 0, grade = 0;
		for (JSONObject shop : shops.values()) {
			long cut = CheckoutApi.fullCut(shop.getLongValue("cutBase"));
			mj += cut;
			grade += CheckoutApi.grade(user, shop.getLongValue("totalItemMoney") - cut);
		}
		JSONObject out = new JSONObject();
		out.put("userId", user.getLongValue("id"));
		out.put("totalSalesMoney", sales);
		out.put("totalOriginalMoney", original);
		out.put("totalItemDiscountMoney", original - sales);
		out.put("totalOrderDiscountMoney", mj + grade);
		out.put("totalRechargeAmountMoney", 0);
		out.put("gradeMoney", grade);
		out.put("mjMoney", mj);
		out.put("fljMoney", 0);
		out.put("useCouponMoney", 0);
		out.put("canUseCashCoupon", 0);
		out.put("sendDaysStr", presell ? OrderApi.deliveryDay(OrderApi.time(OrderApi.now()), CheckoutApi.rules().getJSONObject("presale").getIntValue("deliverDays"))
				: STORE.obj("config").getString("sendDaysStr"));
		for (JSONObject shop : shops.values()) coupons(user, shop);
		out.put("shoppingCartShopOrderList", new JSONArray(new ArrayList<Object>(shops.values())));
		return out;
	}

	/** ActivityOrder of a good's buy-more-get-one offer (flagTag 1, as the goods detail tells it: buy sellNumber*5, get 1 of it):
	 *  the gift shows once the row reaches it, else what is still missing (diffUnit 1: pieces) and the goods to make it up. */
	static JSONObject giftActivity(JSONObject g, long amount) {
		long diff = Math.max(0, g.getLongValue("sellNumber") * 5 - amount);
		String ad = "满" + g.getLongValue("sellNumber") * 5 + "件送1件";
		JSONArray ids = new JSONArray().fluentAdd(g.getLongValue("id"));
		JSONObject gift = new JSONObject().fluentPut("id", g.getLongValue("id")).fluentPut("goodsName", g.getString("goodsName"))
				.fluentPut("goodsStock", g.getLongValue("goodsStock")).fluentPut("sendNum", 1).fluentPut("isSelected", diff == 0).fluentPut("giftType", 1)
				.fluentPut("salesPrice", price(g)).fluentPut("goodsUnit", g.getString("goodsUnit")).fluentPut("goodsNet", g.getString("goodsNet"))
				.fluentPut("specNumber", g.getString("specNumber")).fluentPut("diffValue", diff).fluentPut("diffUnit", 1).fluentPut("filterType", 1).fluentPut("objIds", ids);
		return new JSONObject().fluentPut("activityId", g.getLongValue("id")).fluentPut("activityName", "满赠").fluentPut("toolCode", "MZ").fluentPut("level", 1)
				.fluentPut("ad", ad).fluentPut("isShowGift", diff == 0).fluentPut("diffValue", diff).fluentPut("diffUnit", 1).fluentPut("filterType", 1)
				.fluentPut("objIds", ids).fluentPut("excludeObjIds", new JSONArray()).fluentPut("gifts", new JSONArray().fluentAdd(gift));
	}

	/** A shop's coupon figures: what the user could still claim for it, the unused ones held for it, and the best its selected goods reach. */
	static void coupons(JSONObject user, JSONObject shop) {
		long sid = shop.getLongValue("supplierId"), receive = 0, total = 0, use = 0;
		for (JSONObject s : CheckoutApi.claimable(user, sid)) receive += s.getLongValue("amount");
		for (JSONObject c : CheckoutApi.owned(user)) {
			if (CheckoutApi.unusable(c, sid, Long.MAX_VALUE) != null) continue;
			total += c.getLongValue("amount");
			if (CheckoutApi.unusable(c, sid, shop.getLongValue("totalItemMoney")) == null) use = Math.max(use, c.getLongValue("amount"));
		}
		shop.fluentPut("receiveCouponMoney", receive).fluentPut("totalCouponMoney", total).put("useCouponMoney", use);
	}

	/** TipsInfo: how much more of a supplier's goods reaches its minimum order. */
	static Object tips(JSONObject user, long supplierId) {
		JSONObject shop = GoodsApi.supplier(supplierId);
		long sum = 0;
		for (JSONObject c : cartOf(user)) {
			if (c.getLongValue("supplierId") == supplierId && c.getBooleanValue("isSelected")) sum += price(good(c.getLongValue("itemId"))) * c.getLongValue("amount");
		}
		long lack = shop.getLongValue("lowestAmount") - sum;
		String name = shop.getJSONObject("supplierUser").getString("name");
		return new JSONObject().fluentPut("des", lack > 0 ? name + "还差¥" + GoodsApi.yuan(lack) + "起送" : name + "已满¥" + GoodsApi.yuan(shop.getLongValue("lowestAmount")) + "起送")
				.fluentPut("reward", lack > 0 ? "去凑单" : "");
	}

	/** AdjustCartItemInfo: rows now short of stock or delisted; checkout needs each supplier's minimum. */
	static Object sellOut(Req r) {
		JSONObject user = r.user();
		JSONArray adjust = new JSONArray(), remind = new JSONArray(), hints = new JSONArray();
		Map<Long, Long> perShop = new LinkedHashMap<Long, Long>();
		for (Object o : JSON.parseArray(r.param("items") == null ? "[]" : r.param("items"))) {
			JSONObject i = (JSONObject) o;
			JSONObject g = good(i.getLongValue("itemId"));
			long amount = i.getLongValue("amount");
			if (g.getIntValue("status") != 1 || g.getLongValue("goodsStock") <= 0) {
				remind.add(card(g, user).fluentPut("amount", amount).fluentPut("salesPrice", price(g)));
			} else if (amount > g.getLongValue("goodsStock")) {
				adjust.add(new JSONObject().fluentPut("id", i.getLongValue("shoppingItemId")).fluentPut("itemId", g.getLongValue("id"))
						.fluentPut("supplierId", g.getLongValue("supplierId")).fluentPut("amount", g.getLongValue("goodsStock"))
						.fluentPut("goodsStock", g.getLongValue("goodsStock")).fluentPut("item", card(g, user)));
			}
			perShop.merge(g.getLongValue("supplierId"), price(g) * amount, Long::sum);
		}
		boolean can = !perShop.isEmpty();
		for (Map.Entry<Long, Long> e : perShop.entrySet()) {
			JSONObject shop = GoodsApi.supplier(e.getKey());
			if (e.getValue() < shop.getLongValue("lowestAmount")) {
				can = false;
				hints.add(shop.getJSONObject("supplierUser").getString("name") + "满¥" + GoodsApi.yuan(shop.getLongValue("lowestAmount")) + "起送");
			}
		}
		return new JSONObject().fluentPut("adjustGoods", adjust).fluentPut("remindList", remind).fluentPut("hints", hints).fluentPut("isCanCheckOut", can);
	}

	/** RepeatOrder: an unfinished order (to pay or to ship) holding most (80%+) of the goods about to be ordered, or null. */
	static Object repeatOrder(Req r) {
		JSONObject user = r.user();
		List<Long> wanted = new ArrayList<Long>();
		for (Object o : JSON.parseArray(r.param("shops") == null ? "[]" : r.param("shops"))) wanted.add(((JSONObject) o).getLongValue("itemId"));
		for (JSONObject order : STORE.listBy("orders", "userId", user.getLongValue("id"))) {
			if (wanted.isEmpty() || !("waitingPay".equals(OrderApi.sign(order)) || "waitingDeliver".equals(OrderApi.sign(order)))) continue;
			List<Long> had = GoodsApi.orderItemIds(order);
			double share = wanted.stream().filter(had::contains).count() / (double) wanted.size();
			if (share >= 0.8) {
				return new JSONObject().fluentPut("orderCode", order.getString("orderCode")).fluentPut("orderId", order.getLongValue("id")).fluentPut("proportion", share);
			}
		}
		return null;
	}

	/** CalculateMoneyResult (JSON text) of req {itemList:[{itemId, amount}]}: list and sale totals, no coupon. */
	static Object calculateMoney(Req r) {
		long sales = 0, original = 0;
		for (Object o : JSON.parseObject(r.need("req")).getJSONArray("itemList")) {
			JSONObject g = good(((JSONObject) o).getLongValue("itemId"));
			sales += price(g) * ((JSONObject) o).getLongValue("amount");
			original += g.getLongValue("showPrice") * ((JSONObject) o).getLongValue("amount");
		}
		return new JSONObject().fluentPut("totalOriginalMoney", original).fluentPut("totalSalesMoney", sales).fluentPut("payablesMoney", sales)
				.fluentPut("totalOrderDiscountMoney", original - sales).fluentPut("totalCouponAmountMoney", 0).fluentPut("totalRechargeAmountMoney", 0).toJSONString();
	}

	// ---- mine ----

	/** Orders of the user under an order tab (OrderApi.sign: waitingPay, waitingDeliver, waitingReceive, waitingEvaluate). */
	static int orderCount(JSONObject user, String sign) {
		return OrderApi.count(user, sign);
	}

	static Object orderCounts(Req r) {
		JSONObject user = r.user();
		return new JSONObject().fluentPut("waittingPay", orderCount(user, "waitingPay")).fluentPut("waittingSend", orderCount(user, "waitingDeliver"))
				.fluentPut("waittingSign", orderCount(user, "waitingReceive")).fluentPut("waittingEvaluated", orderCount(user, "waitingEvaluate"));
	}

	static Object shopInfo(Req r) {
		JSONObject user = r.user();
		JSONObject shop = user.getJSONObject("shop") == null ? new JSONObject() : user.getJSONObject("shop");
		return new JSONObject().fluentPut("shopName", shop.getString("shopName")).fluentPut("contactName", shop.getString("contactName"))
				.fluentPut("contactPhoneNum", shop.getString("contactPhoneNum")).fluentPut("shopGradeName", user.getString("shopGradeName"))
				.fluentPut("gradeImage", user.getString("gradeImage")).fluentPut("discount", user.getFloatValue("discount"))
				.fluentPut("inDetail", user.getIntValue("inDetail"));
	}
}
