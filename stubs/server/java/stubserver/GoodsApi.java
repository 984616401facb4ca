// Replacement server (stubs/server): goods, categories, search, suppliers, favourites, recommend; plus the
// helpers other areas share (prices, goods cards with the user's cart and favourites, paging, category trees).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.ReplacementServer.STORE;
import static stubserver.ReplacementServer.route;

class GoodsApi {

	static void register() {
		route("/item/goods/searchGoods.do", r -> page(filter(r, g -> matches(g, r.param("searchKey"))), r, "page", "rows"));
		route("/item/frontgoods/queryFrontGoodsByTypeFirst.do", r -> page(filter(r, g -> true), r, "page", "rows"));
		route("/item/frontgoods/queryFrontGoodsByTypeSecond.do", r -> page(filter(r, g -> true), r, "page", "rows"));
		route("/item/frontgoods/queryFrontGoodsByTypeThird.do", r -> page(filter(r, g -> true), r, "page", "rows"));
		route("/item/frontgoods/queryMoreFrontGoodsByTypeFirst.do", r -> page(filter(r, g -> true), r, "page", "rows"));
		route("/item/goods/fresh/list2", r -> page(filter(r, g -> g.getIntValue("isNew") == 1 && matches(g, r.param("searchKey"))), r, "page", "rows"));
		route("/item/goods/findSimilar.do", GoodsApi::similar);
		route("/item/goods/scanBarCode.do", GoodsApi::scan);
		route("/item/goods/queryGoodsDetail.do", GoodsApi::detail);
		route("/item/goods/queryGoodsBySupplierId.do", r -> page(filter(r, g -> g.getLongValue("supplierId") == r.num("supplierId", 0)), r, "page", "rows"));
		route("/item/goods/queryHotGoodsBySupplierId.do", r -> page(filter(r, g -> g.getLongValue("supplierId") == r.num("supplierId", 0) && g.getIntValue("hot") == 1), r, "page", "rows"));
		route("/item/v2/goods/querySuppilerPromotionGoods.do", r -> cards(filter(r, g -> g.getLongValue("supplierId") == r.num("supplierId", 0) && promoted(g)), optUser(r)));
		route("/item/v2/goods/queryPromotionGoods.do", r -> cards(filter(r, GoodsApi::promoted), optUser(r)));
		route("/item/v2/goods/queryOrderMakingUpGoodsList.do", GoodsApi::makingUp);
		route("/item/v2/goods/queryHotGoodsTag.do", r -> STORE.obj("config").getJSONArray("hotTags"));
		route("/banner/query/hotList", r -> new JSONObject().fluentPut(r.need("type"), STORE.obj("config").getJSONObject("share").get(r.param("type"))));
		route("/searchkey/getSearchKey", GoodsApi::searchKeys);
		route("/store/all", r -> shops(s -> true, optUser(r)));
		route("/store/query", r -> shops(s -> shopMatches(s, r.param("keyword")), optUser(r)));
		route("/store/single", r -> shop(supplier(r.num("supplierUserId", 0)), optUser(r)));
		route("/collection/addGoods.do", r -> favourite(r, "goods", r.num("itemId", 0), true));
		route("/collection/delGoods.do", r -> favourite(r, "goods", r.num("itemId", 0), false));
		route("/collection/addSupplier.do", r -> favourite(r, "supplier", r.num("supplierId", 0), true));
		route("/collection/delSupplier.do", r -> favourite(r, "supplier", r.num("supplierId", 0), false));
		route("/collection/goodsQuery.do", GoodsApi::favouriteGoods);
		route("/collection/supplierQuery.do", GoodsApi::favouriteShops);
		route("/often/shopping/list", GoodsApi::oftenBought);
		route("/item/recommend/banner.do", r -> new JSONObject().fluentPut("imgUrl", STORE.obj("config").getString("recommendBanner")).toJSONString());
		route("/item/recommend/goods.do", GoodsApi::recommend);
	}

	// ---- shared helpers ----

	/** The price a good sells at now, in cents: the promotion price when there is one. */
	static long price(JSONObject g) {
		return g.getLongValue("promotionPrice") > 0 ? g.getLongValue("promotionPrice") : g.getLongValue("onsalePrice");
	}

	static boolean promoted(JSONObject g) {
		return g.getLongValue("promotionPrice") > 0 || "2".equals(g.getString("flagTag"));
	}

	/** The logged-in account if the token is known (goods lists are served without one too). */
	static JSONObject optUser(Req r) {
		return STORE.userByToken(r.token());
	}

	static JSONObject cartEntry(JSONObject user, long itemId) {
		if (user == null) return null;
		for (JSONObject c : STORE.listBy("carts", "userId", user.getLongValue("id"))) {
			if (c.getLongValue("itemId") == itemId) return c;
		}
		return null;
	}

	static boolean isFavourite(JSONObject user, String kind, long objId) {
		if (user == null) return false;
		for (JSONObject f : STORE.listBy("favourites", "userId", user.getLongValue("id"))) {
			if (kind.equals(f.getString("kind")) && f.getLongValue("objId") == objId) return true;
		}
		return false;
	}

	/** A good as the cards read it: the seed fields plus this user's cart count and favourite state. */
	static JSONObject card(JSONObject g, JSONObject user) {
		JSONObject c = (JSONObject) g.clone();
		JSONObject inCart = cartEntry(user, g.getLongValue("id"));
		c.put("itemId", g.getLongValue("id"));
		c.put("cartCount", inCart == null ? 0 : inCart.getLongValue("amount"));
		c.put("shoppingItemId", inCart == null ? 0 : inCart.getLongValue("id"));
		c.put("collectionStatus", isFavourite(user, "goods", g.getLongValue("id")) ? 1 : 0);
		return c;
	}

	static JSONArray cards(List<JSONObject> goods, JSONObject user) {
		JSONArray a = new JSONArray();
		for (JSONObject g : goods) a.add(card(g, user));
		return a;
	}

	static JSONObject good(long id) {
		JSONObject g = STORE.find("goods", id);
		if (g == null) throw new ReplacementServer.Fail("商品不存在");
		return g;
	}

	static JSONObject supplier(long userId) {
		JSONObject s = STORE.findBy("suppliers", "userId", userId);
		if (s == null) throw new ReplacementServer.Fail("店铺不存在");
		return s;
	}

	/** Listed goods passing the request's filters (firstId, secondId, thirdId, brandId, isFresh), sorted. */
	static List<JSONObject> filter(Req r, Predicate<JSONObject> extra) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : STORE.list("goods")) {
			JSONObject g = (JSONObject) o;
			if (g.getIntValue("status") != 1 || !extra.test(g)) continue;
			if (!idMatch(r, "firstId", g, "typeLevel1") || !idMatch(r, "secondId", g, "typeLevel2")
					|| !idMatch(r, "thirdId", g, "typeLevel3") || !idMatch(r, "brandId", g, "brandId")) continue;
			if (r.num("isFresh", 0) == 1 && g.getIntValue("freshGoodsStatus") != 1) continue;
			out.add(g);
		}
		sort(out, r.num("sortField", 0), r.num("sortType", 0));
		return out;
	}

	private static boolean idMatch(Req r, String param, JSONObject g, String field) {
		long v = r.num(param, 0);
		return v <= 0 || g.getLongValue(field) == v;
	}

	/** sortField 1 sales, 2 newest, 3 price (sortType 0 falling, 1 rising, as the app's sort list names them); otherwise the seed order. */
	static void sort(List<JSONObject> goods, long field, long type) {
		Comparator<JSONObject> c = null;
		if (field == 1) c = Comparator.comparingLong((JSONObject g) -> g.getLongValue("volume")).reversed();
		else if (field == 2) c = Comparator.comparing((JSONObject g) -> g.getString("created")).reversed();
		else if (field == 3) c = Comparator.comparingLong(GoodsApi::price);
		if (c != null) goods.sort(field == 3 && type == 0 ? c.reversed() : c);
	}

	static boolean matches(JSONObject g, String key) {
		if (key == null || key.trim().isEmpty()) return true;
		key = key.trim();
		JSONObject type = STORE.find("categories", g.getLongValue("typeLevel3"));
		return g.getString("goodsName").contains(key) || g.getString("brandName").contains(key)
				|| g.getString("goodsSubtitle").contains(key) || (type != null && type.getString("typeName").contains(key))
				|| key.equals(g.getString("goodsCode"));
	}

	/** MainGoodInfo: one page of cards, the page count, and the category tree and brands of all matches. */
	static JSONObject page(List<JSONObject> all, Req r, String pageKey, String rowsKey) {
		long rows = Math.max(1, r.num(rowsKey, 20));
		List<JSONObject> slice = slice(all, r.num(pageKey, 1), rows);
		JSONObject info = new JSONObject();
		info.put("goodsList", cards(slice, optUser(r)));
		info.put("dataCount", all.size());
		info.put("pageCount", (all.size() + rows - 1) / rows);
		info.put("categorys", tree(all));
		info.put("brands", brands(all, 0));
		return info;
	}

	static <T> List<T> slice(List<T> all, long page, long rows) {
		int from = (int) Math.min(all.size(), (Math.max(1, page) - 1) * rows);
		return all.subList(from, (int) Math.min(all.size(), from + rows));
	}

	/** The levels 1-3 the goods belong to: [{typeId, typeName, categoryList:[{..., categoryList:[...]}]}]. */
	static JSONArray tree(List<JSONObject> goods) {
		Map<Long, JSONObject> nodes = new LinkedHashMap<Long, JSONObject>();
		JSONArray roots = new JSONArray();
		for (JSONObject g : goods) {
			JSONArray into = roots;
			for (String level : new String[] { "typeLevel1", "typeLevel2", "typeLevel3" }) {
				long id = g.getLongValue(level);
				JSONObject n = nodes.get(id);
				if (n == null) {
					JSONObject cat = STORE.find("categories", id);
					n = new JSONObject().fluentPut("typeId", id).fluentPut("typeName", cat == null ? "" : cat.getString("typeName"))
							.fluentPut("categoryList", new JSONArray());
					nodes.put(id, n);
					into.add(n);
				}
				into = n.getJSONArray("categoryList");
			}
		}
		return roots;
	}

	/** The brands of the goods; selectBrand 1 for those that also have goods in the chosen level 3. */
	static JSONArray brands(List<JSONObject> goods, long thirdId) {
		Map<Long, JSONObject> out = new LinkedHashMap<Long, JSONObject>();
		for (JSONObject g : goods) {
			long id = g.getLongValue("brandId");
			JSONObject b = out.get(id);
			if (b == null) out.put(id, b = new JSONObject().fluentPut("brandId", id).fluentPut("brandName", g.getString("brandName")).fluentPut("selectBrand", 0));
			if (thirdId > 0 && g.getLongValue("typeLevel3") == thirdId) b.put("selectBrand", 1);
		}
		return new JSONArray(new ArrayList<Object>(out.values()));
	}

	// ---- endpoints ----

	static Object similar(Req r) {
		JSONObject g = good(r.num("goodsId", 0));
		List<JSONObject> same = filter(r, o -> o.getLongValue("typeLevel2") == g.getLongValue("typeLevel2") && o.getLongValue("id") != g.getLongValue("id"));
		same.sort(Comparator.comparingInt(o -> o.getLongValue("typeLevel3") == g.getLongValue("typeLevel3") ? 0 : 1));
		return page(same, r, "page", "rows");
	}

	/** A barcode finds its good (aly "0"); no match gives the hot goods with aly "1". */
	static Object scan(Req r) {
		String code = r.need("barCode");
		List<JSONObject> hit = filter(r, g -> code.equals(g.getString("goodsCode")));
		JSONObject info = page(hit.isEmpty() ? filter(r, g -> g.getIntValue("hot") == 1) : hit, r, "page", "rows");
		info.put("aly", hit.isEmpty() ? "1" : "0");
		return info;
	}

	static Object detail(Req r) {
		JSONObject user = optUser(r);
		JSONObject g = card(good(r.num("goodsId", 0)), user);
		JSONArray imgs = new JSONArray();
		imgs.add(new JSONObject().fluentPut("imgUrl", g.getString("imgUrl")).fluentPut("sort", 1));
		g.put("goodsImgList", imgs);
		g.put("subGoodsList", new JSONArray());
		JSONArray promos = new JSONArray();
		String flag = g.getString("flagTag");
		if ("1".equals(flag)) promos.add(new JSONObject().fluentPut("type", 1).fluentPut("ad", "满" + g.getIntValue("sellNumber") * 5 + "件送1件"));
		if ("2".equals(flag)) promos.add(new JSONObject().fluentPut("type", 2).fluentPut("ad", "限时促销，特价" + yuan(price(g)) + "元"));
		if ("4".equals(flag)) promos.add(new JSONObject().fluentPut("type", 8).fluentPut("ad", "满200元减10元"));
		g.put("promotionList", promos);
		g.put("productDateText", "生产日期");
		g.put("goodsShelfText", "保质期(月)");
		g.put("goodsOutCode", g.getString("goodsCode"));
		g.put("goodsMinCode", g.getString("goodsCode"));
		g.put("amount", g.getLongValue("cartCount"));
		JSONObject sale = null;
		if (g.getLongValue("promotionPrice") > 0) {
			sale = new JSONObject().fluentPut("goodsId", g.getLongValue("id")).fluentPut("id", g.getLongValue("id"))
					.fluentPut("salePrice", g.getLongValue("promotionPrice")).fluentPut("goodsNum", g.getLongValue("goodsStock")).fluentPut("promotionName", "限时促销");
		}
		return new JSONObject().fluentPut("goods", g).fluentPut("sale", sale);
	}

	static String yuan(long cents) {
		return String.format("%.2f", cents / 100.0);
	}

	/** Goods a promotion or gift applies to: filterType 1 goods ids, 2 category ids, 3 brand ids, else all. */
	static Object makingUp(Req r) {
		List<Long> ids = idList(r.param("objIds"));
		List<Long> excluded = idList(r.param("excludeObjIds"));
		long type = r.num("filterType", 0);
		return page(filter(r, g -> !excluded.contains(g.getLongValue("id")) && (ids.isEmpty() || type < 1 || type > 3
				|| (type == 1 && ids.contains(g.getLongValue("id"))) || (type == 3 && ids.contains(g.getLongValue("brandId")))
				|| (type == 2 && (ids.contains(g.getLongValue("typeLevel1")) || ids.contains(g.getLongValue("typeLevel2")) || ids.contains(g.getLongValue("typeLevel3")))))),
				r, "page", "rows");
	}

	static List<Long> idList(String s) {
		List<Long> out = new ArrayList<Long>();
		if (s != null) for (String p : s.replace("[", "").replace("]", "").split(",")) {
			if (!p.trim().isEmpty()) out.add(Long.parseLong(p.trim()));
		}
		return out;
	}

	static Object searchKeys(Req r) {
		String key = r.param("searchKey") == null ? "" : r.param("searchKey").trim();
		JSONArray out = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (Object o : STORE.list("searchKeys")) add(out, seen, ((JSONObject) o).getString("goodsName"), key);
		for (Object o : STORE.list("goods")) add(out, seen, ((JSONObject) o).getString("goodsName"), key);
		return out;
	}

	private static void add(JSONArray out, List<String> seen, String name, String key) {
		if (!key.isEmpty() && name.contains(key) && !seen.contains(name) && out.size() < 10) {
			seen.add(name);
			out.add(new JSONObject().fluentPut("goodsName", name));
		}
	}

	static boolean shopMatches(JSONObject s, String key) {
		if (key == null || key.trim().isEmpty()) return true;
		if (s.getJSONObject("supplierUser").getString("name").contains(key.trim()) || s.getString("mainProducts").contains(key.trim())) return true;
		for (JSONObject g : STORE.listBy("goods", "supplierId", s.getLongValue("userId"))) {
			if (matches(g, key)) return true;
		}
		return false;
	}

	/** SupplierShop with this user's favourite state and three goods to show (Good{itemId, cartCount, item}). */
	static JSONObject shop(JSONObject s, JSONObject user) {
		JSONObject c = (JSONObject) s.clone();
		c.put("collectionStatus", isFavourite(user, "supplier", s.getLongValue("userId")) ? 1 : 0);
		JSONArray shown = new JSONArray();
		for (JSONObject g : slice(STORE.listBy("goods", "supplierId", s.getLongValue("userId")), 1, 3)) {
			JSONObject item = card(g, user);
			shown.add(new JSONObject().fluentPut("id", g.getLongValue("id")).fluentPut("itemId", g.getLongValue("id"))
					.fluentPut("supplierId", g.getLongValue("supplierId")).fluentPut("cartCount", item.getLongValue("cartCount")).fluentPut("item", item));
		}
		c.put("displayProducts", shown);
		return c;
	}

	static JSONArray shops(Predicate<JSONObject> p, JSONObject user) {
		JSONArray a = new JSONArray();
		for (Object o : STORE.list("suppliers")) {
			if (p.test((JSONObject) o)) a.add(shop((JSONObject) o, user));
		}
		return a;
	}

	static Object favourite(Req r, String kind, long objId, boolean add) {
		JSONObject user = r.user();
		if (kind.equals("goods")) good(objId);
		else supplier(objId);
		boolean has = isFavourite(user, kind, objId);
		if (add && !has) {
			STORE.list("favourites").add(new JSONObject().fluentPut("id", STORE.nextId()).fluentPut("userId", user.getLongValue("id"))
					.fluentPut("kind", kind).fluentPut("objId", objId));
		} else if (!add) {
			STORE.list("favourites").removeIf(o -> ((JSONObject) o).getLongValue("userId") == user.getLongValue("id")
					&& kind.equals(((JSONObject) o).getString("kind")) && ((JSONObject) o).getLongValue("objId") == objId);
		}
		return null;
	}

	static List<Long> favouriteIds(JSONObject user, String kind) {
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject f : STORE.listBy("favourites", "userId", user.getLongValue("id"))) {
			if (kind.equals(f.getString("kind"))) ids.add(0, f.getLongValue("objId"));
		}
		return ids;
	}

	static Object favouriteGoods(Req r) {
		JSONObject user = r.user();
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (long id : favouriteIds(user, "goods")) goods.add(good(id));
		long size = Math.max(1, r.num("size", 20));
		return new JSONObject().fluentPut("list", cards(slice(goods, r.num("page", 1), size), user))
				.fluentPut("dataCount", goods.size()).fluentPut("pageCount", (goods.size() + size - 1) / size);
	}

	static Object favouriteShops(Req r) {
		JSONObject user = r.user();
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (long id : favouriteIds(user, "supplier")) shops.add(shop(supplier(id), user));
		long size = Math.max(1, r.num("size", 20));
		return new JSONObject().fluentPut("list", slice(shops, r.num("page", 1), size))
				.fluentPut("dataCount", shops.size()).fluentPut("pageCount", (shops.size() + size - 1) / size);
	}

	/** Goods of the user's past orders (any order entry listing items with itemId or goodsId), most recent first. */
	static Object oftenBought(Req r) {
		JSONObject user = r.user();
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject order : STORE.listBy("orders", "userId", user.getLongValue("id"))) {
			for (long id : orderItemIds(order)) {
				if (!ids.contains(id) && STORE.find("goods", id) != null) ids.add(0, id);
			}
		}
		List<JSONObject> goods = new ArrayList<JSONObject>();
		for (long id : ids) goods.add(good(id));
		return cards(goods, user);
	}

	/** The goods ids an order lists (its "items", "orderItems" or "goods" entries, by itemId or goodsId). */
	static List<Long> orderItemIds(JSONObject order) {
		List<Long> ids = new ArrayList<Long>();
		for (String key : new String[] { "items", "orderItems", "goods" }) {
			JSONArray items = order.getJSONArray(key);
			if (items != null) for (Object o : items) {
				JSONObject i = (JSONObject) o;
				ids.add(i.containsKey("itemId") ? i.getLongValue("itemId") : i.getLongValue("goodsId"));
			}
		}
		return ids;
	}

	/** RecommendBean as JSON text: hot goods (with filters), each suggested at its sell number. */
	static Object recommend(Req r) {
		JSONObject user = optUser(r);
		List<JSONObject> hot = filter(r, g -> g.getIntValue("hot") == 1);
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject g : hot) {
			if ((r.num("typeLevel1", 0) <= 0 || g.getLongValue("typeLevel1") == r.num("typeLevel1", 0))
					&& (r.num("typeLevel2", 0) <= 0 || g.getLongValue("typeLevel2") == r.num("typeLevel2", 0))) shown.add(g);
		}
		long size = Math.max(1, r.num("pageSize", 20));
		JSONArray goods = cards(slice(shown, r.num("pageNum", 1), size), user);
		JSONArray group = new JSONArray();
		for (Object o : goods) {
			JSONObject g = (JSONObject) o;
			g.put("recommendAmount", g.getLongValue("sellNumber"));
			group.add(new JSONObject().fluentPut("id", g.getLongValue("id")).fluentPut("amount", g.getLongValue("sellNumber"))
					.fluentPut("goodsId", g.getLongValue("id")).fluentPut("supplierId", g.getLongValue("supplierId")));
		}
		return new JSONObject().fluentPut("listgroup", group).fluentPut("goodsList", goods).fluentPut("brands", brands(hot, 0))
				.fluentPut("categorys", tree(hot)).toJSONString();
	}
}
