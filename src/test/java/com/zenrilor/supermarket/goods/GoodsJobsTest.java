/*
 * Drives the goods, search, shop, favourites, scan, recommend and topic screens under Robolectric.
 * Each test opens a screen with extras, lets requests and UI posts settle, and then checks either
 * the texts on screen or the records in the replacement server's store (carts, favourites, orders,
 * goods). The user from a fresh login scopes every store lookup. The helpers find views by id and
 * shown text, build intents from key/value pairs, read cart amounts and favourites straight from
 * the store, and check which screen an activity started next. loadMoreStopsAtLastPage and the two
 * scan tests undo their changes in finally blocks.
 */
package com.zenrilor.supermarket.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branedor.lib.network.model.Gift;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CgqdActivity;
import com.zenrilor.supermarket.activity.CollectListActivity;
import com.zenrilor.supermarket.activity.ColumnsListActivity;
import com.zenrilor.supermarket.activity.FastSearchActivity;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.LuckSearchActivity;
import com.zenrilor.supermarket.activity.MakingUpSearchActivity;
import com.zenrilor.supermarket.activity.MessageListActivity;
import com.zenrilor.supermarket.activity.MoreProductCategoryActivity;
import com.zenrilor.supermarket.activity.QRcodeSearchActivity;
import com.zenrilor.supermarket.activity.RecommendActivity;
import com.zenrilor.supermarket.activity.SearchHistoryActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.ShopActivity;
import com.zenrilor.supermarket.activity.SwitchSearchActivity;
import com.zenrilor.supermarket.db.DatabaseHelper;
import com.zenrilor.supermarket.model.SearchHistory;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer;

/** Jobs of the goods, search, shop, favourites, scan, recommend and topic screens, logged in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GoodsJobsTest {

	/**
	 * Runs once per test method, because JUnit makes a new instance for each one. Its "id" scopes
	 * the lookups in cartAmount and favourite, and it is the user of the search-history rows.
	 */
	JSONObject user = Host.loginFresh();

	/**
	 * Fails with a message when the view is missing, or when performClick returns false because no
	 * click listener is set. It settles afterwards so that the handler's requests and UI updates
	 * finish before the next assertion.
	 */
	static void tap(View v) {
		assertNotNull("no view", v);
		assertTrue("tap " + v, v.performClick());
		Host.settle();
	}

	static List<String> texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	/** The first view with this id whose visible texts hold the text (any when text is null). */
	static View find(View root, int id, String text) {
		return Host.find(root, id, text);
	}

	/**
	 * Asserts here so that a missing view fails with the searched text in the message, rather than
	 * as a NullPointerException further on.
	 */
	static View find(Activity a, int id, String text) {
		View v = find(a.getWindow().getDecorView(), id, text);
		assertNotNull("no view " + text, v);
		return v;
	}

	/** The stepper's plus or minus on the goods card naming the good. */
	static View cardButton(Activity a, String goodsName, int button) {
		// Finds the goods_layout card whose texts name the good, then searches only inside that
		// card. The plus or minus buttons of other cards on the same list therefore never match.
		return find(find(a, R.id.goods_layout, goodsName), button, null);
	}

	/**
	 * Extras come as alternating key and value arguments, e.g. open(X, "firstId", 103L, "isFresh",
	 * 0) puts a long 103 and an int 0. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException at extras[k + 1].
	 */
	static <T extends Activity> T open(Class<T> cls, Object... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) {
			Object v = extras[k + 1];
			// Each value goes through the putExtra overload for its runtime type, so a Long reads
			// back with getLongExtra and a Boolean with getBooleanExtra.
			if (v instanceof Long) i.putExtra((String) extras[k], (Long) v);
			else if (v instanceof Integer) i.putExtra((String) extras[k], (Integer) v);
			else if (v instanceof Boolean) i.putExtra((String) extras[k], (Boolean) v);
			else if (v instanceof java.io.Serializable && !(v instanceof String)) i.putExtra((String) extras[k], (java.io.Serializable) v);
			else i.putExtra((String) extras[k], (String) v);
		}
		T a = Host.start(cls, i);
		// Settles with no condition and a bound of 2500, giving the screen's first loads time to
		// finish before the caller reads its texts.
		Host.settle(null, 2500);
		return a;
	}

	/**
	 * Returns the amount of the first cart row of this user for the item. It returns 0 when there
	 * is no row, so a good that was removed and one that was never added both read 0.
	 */
	long cartAmount(long itemId) {
		for (JSONObject c : ReplacementServer.STORE.listBy("carts", "userId", user.getLongValue("id"))) {
			if (c.getLongValue("itemId") == itemId) return c.getLongValue("amount");
		}
		return 0;
	}

	/**
	 * Both kind and objId must match. A row with no kind gives a null from getString, which
	 * kind.equals treats as false.
	 */
	boolean favourite(String kind, long id) {
		for (JSONObject f : ReplacementServer.STORE.listBy("favourites", "userId", user.getLongValue("id"))) {
			if (kind.equals(f.getString("kind")) && f.getLongValue("objId") == id) return true;
		}
		return false;
	}

	/**
	 * Robolectric's getNextStartedActivity takes the intent off the shadow's queue. Two calls
	 * therefore check two separate starts, as coudanShopReturnsToCart does.
	 */
	Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A typed word gets suggestions; its search lists the matching goods and the word shows in history after a restart. */
	@Test
	public void searchListsGoodsAndKeepsTheWord() {
		SearchHistoryActivity s = open(SearchHistoryActivity.class);
		// The hot-word tags are filled before anything is typed.
		assertTrue(Host.texts(s.findViewById(R.id.tags)).contains("啤酒"));
		((EditText) s.findViewById(R.id.edit_search)).setText("大米");
		Host.settle();
		assertTrue(((ListView) s.findViewById(R.id.list_view_search)).getAdapter().getCount() > 0);
		assertTrue(s.findViewById(R.id.edit_search).isShown() && s.findViewById(R.id.list_view_search).isShown());
		// The search button finishes this screen. Host.follow then picks up the results screen it
		// started.
		tap(s.findViewById(R.id.txt_search));
		assertTrue(s.isFinishing());
		Activity r = Host.follow(s);
		Host.settle(null, 2500);
		assertTrue(r instanceof SwitchSearchActivity);
		List<String> shown = texts(r);
		assertTrue(shown.containsAll(Arrays.asList("东北长粒香大米", "五常稻花香大米", "珍珠小粒香米")));
		assertFalse(shown.contains("清爽柠檬汽水"));
		// A newly opened history screen shows the word, so it was stored and not just held by the
		// closed screen.
		assertTrue(Host.texts(open(SearchHistoryActivity.class).findViewById(R.id.history_tags)).contains("大米"));
	}

	/** A word already kept is not stored twice; each part shows its newest ten; clearing removes both parts. */
	@Test
	public void historyKeepsNewestTenPerPartAndClears() throws Exception {
		// Seeds twelve "sp" words, w1 to w12, and one "gys" word, which makes 13 rows for the
		// user.
		com.j256.ormlite.dao.Dao<SearchHistory, Integer> dao = DatabaseHelper.getHelper(org.robolectric.RuntimeEnvironment.getApplication()).getSearchHisDao();
		String id = user.getString("id");
		for (int k = 1; k <= 12; k++) dao.create(new SearchHistory(id, "sp", "w" + k));
		dao.create(new SearchHistory(id, "gys", "酒水"));
		SearchHistoryActivity s = open(SearchHistoryActivity.class);
		((EditText) s.findViewById(R.id.edit_search)).setText("w5");
		// w5 is already kept, so searching it again adds no row and the count stays 13.
		tap(s.findViewById(R.id.txt_search));
		assertEquals(13, dao.queryForEq("userId", id).size());
		s = open(SearchHistoryActivity.class);
		List<String> sp = Host.texts(s.findViewById(R.id.history_tags));
		// Newest first and ten at most: of w1 to w12 the tags run from w12 down to w3. w5 keeps
		// its place, so the repeat search did not move it forward.
		assertEquals(Arrays.asList("w12", "w11", "w10", "w9", "w8", "w7", "w6", "w5", "w4", "w3"), sp);
		// Switching part shows only the other part's history, here its single word.
		tap(s.findViewById(R.id.txt_switch_gys));
		assertEquals(Arrays.asList("酒水"), Host.texts(s.findViewById(R.id.history_tags)));
		// Clearing deletes all 13 rows of the user, from both parts, and then the empty text
		// shows.
		tap(s.findViewById(R.id.txt_clear_history));
		assertEquals(0, dao.queryForEq("userId", id).size());
		assertEquals(View.VISIBLE, s.findViewById(R.id.txt_empty).getVisibility());
	}

	/** The supplier tab lists the suppliers of the word; a row opens the shop, its cell's cart button adds the good. */
	@Test
	public void supplierTabListsShops() {
		SwitchSearchActivity r = open(SwitchSearchActivity.class, "searchWord", "啤酒");
		tap(r.findViewById(R.id.rela_switch_gys));
		Host.settle(null, 2500);
		List<String> shown = texts(r);
		assertTrue(shown.contains("顺达酒水商行"));
		assertFalse(shown.contains("鑫源粮油批发"));
		// The first supplier cell's cart button leaves 24 of good 1008 in the store's cart.
		tap(find(r, R.id.rela_car, null));
		assertEquals(24, cartAmount(1008));
		tap(find(r, R.id.rela_jdgg, null));
		// The first shop card opens supplier 502, the one matching the word.
		assertEquals(502L, next(r, ShopActivity.class).getLongExtra("id", 0));
	}

	/** Category, "more" and similar-goods listings list their goods. */
	@Test
	public void categoryMoreAndSimilarListings() {
		// Each listing gets the extras its caller passes: a long firstId for a category; firstId
		// plus an int isFresh for the "more" page; similarGoodsId with isFromMain for similar
		// goods. The negative checks show that each lists only its own goods, and that the similar
		// list leaves out good 1012 itself.
		List<String> cat = texts(open(SwitchSearchActivity.class, "firstId", 103L));
		assertTrue(cat.contains("每日坚果") && !cat.contains("东北长粒香大米"));
		List<String> more = texts(open(MoreProductCategoryActivity.class, "firstId", 104L, "isFresh", 0));
		assertTrue(more.contains("原木抽纸") && !more.contains("每日坚果"));
		List<String> similar = texts(open(SwitchSearchActivity.class, "similarGoodsId", 1012L, "isFromMain", true));
		assertTrue(similar.contains("清爽型啤酒") && !similar.contains("原浆精酿啤酒") && !similar.contains("清爽柠檬汽水"));
	}

	/** The new-goods zone lists new goods and shares; the promotion zone lists promoted goods, after a pull too. */
	@Test
	public void newGoodsAndPromotionZones() {
		LuckSearchActivity n = open(LuckSearchActivity.class, "isFromMain", true, "isMainNew", true, "index", 0);
		List<String> fresh = texts(n);
		assertTrue(fresh.contains("非转基因大豆油") && !fresh.contains("五常稻花香大米"));
		// Picking the first share target ends in the toast checked below, because the test
		// environment has no app to share to.
		tap(n.findViewById(R.id.img_share));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Host.settle();
		assertEquals("请先确保已安装微信且网络畅通", ShadowToast.getTextOfLatestToast());
		LuckSearchActivity zone = open(LuckSearchActivity.class, "isActivity", true, "index", 1);
		// Drives a pull-to-refresh on the swipe container, so the promoted goods are checked after
		// a reload as well.
		com.zenrilor.supermarket.home.HomeJobsTest.pull(zone.findViewById(R.id.swipe_container));
		List<String> promo = texts(zone);
		assertTrue(promo.contains("五常稻花香大米") && promo.contains("原浆精酿啤酒") && !promo.contains("非转基因大豆油"));
	}

	/** The make-up zone lists the goods the gift applies to, less the excluded ones. */
	@Test
	public void makingUpZoneListsGiftGoods() {
		// With filterType 1, objIds 1004 and 1006, and 1006 excluded, only good 1004 is left to
		// list. Rice is not among the objIds and stays out as well.
		Gift g = new Gift();
		g.filterType = 1;
		g.objIds = new ArrayList<Long>(Arrays.asList(1004L, 1006L));
		g.excludeObjIds = new ArrayList<Long>(Arrays.asList(1006L));
		List<String> shown = texts(open(MakingUpSearchActivity.class, "gift", g));
		assertTrue(shown.contains("压榨一级花生油") && !shown.contains("特级生抽酱油") && !shown.contains("东北长粒香大米"));
	}

	/** A card's plus adds one sell batch at a time, minus takes one back and then removes the good. */
	@Test
	public void cardPlusAndMinusStepBySellNumber() {
		// Good 1006 is sold in batches of 6. Plus gives 6 and then 12; minus goes back to 6 and
		// then to 0, after which cartAmount finds no amount.
		SwitchSearchActivity r = open(SwitchSearchActivity.class, "searchWord", "生抽");
		tap(cardButton(r, "特级生抽酱油", R.id.img_plus));
		assertEquals(6, cartAmount(1006));
		tap(cardButton(r, "特级生抽酱油", R.id.img_plus));
		assertEquals(12, cartAmount(1006));
		tap(cardButton(r, "特级生抽酱油", R.id.img_minus));
		assertEquals(6, cartAmount(1006));
		tap(cardButton(r, "特级生抽酱油", R.id.img_minus));
		assertEquals(0, cartAmount(1006));
	}

	/**
	 * Encodes the text with ZXing at a requested 400x200. The image takes the matrix's actual
	 * size, with set modules painted black (0) and the rest white (0xFFFFFF). It is written as a
	 * PNG to a temp file that is deleted when the JVM exits, and the file's path is returned.
	 */
	static String barcode(String text, BarcodeFormat format) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(text, format, 400, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		File f = File.createTempFile("scan", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** A scanned barcode lists its good, which opens from the list. */
	@Test
	public void scanOfBarcodeOpensTheGood() throws Exception {
		// Set before the scan screen starts and cleared in finally, so that the code image is
		// present only during this test.
		System.setProperty("stub.scan.image", barcode("6903200001012", BarcodeFormat.CODE_128));
		try {
			QRcodeSearchActivity q = Host.start(QRcodeSearchActivity.class, null);
			// Waits, with a bound of 5000, until the scan screen finishes; only then is the screen
			// it started there to follow.
			Host.settle(q::isFinishing, 5000);
			Activity r = Host.follow(q);
			Host.settle(null, 2500);
			assertTrue(r instanceof FastSearchActivity);
			List<String> shown = texts(r);
			// The scanned number lists only good 1012's beer and not the other beer matching the
			// same word.
			assertTrue(shown.contains("原浆精酿啤酒") && !shown.contains("清爽型啤酒"));
			tap(find(r, R.id.goods_layout, "原浆精酿啤酒"));
			assertEquals(1012L, next(r, GoodsDetailActivity.class).getLongExtra("goodsId", 0));
		} finally {
			System.clearProperty("stub.scan.image");
		}
	}

	/** A scan started for a web page returns the code's text. */
	@Test
	public void scanForWebPageReturnsText() throws Exception {
		System.setProperty("stub.scan.image", barcode("https://pubapi.shop.example/x?id=7", BarcodeFormat.QR_CODE));
		try {
			// KEY_ACTION 156 starts a scan for a caller that wants the decoded text back. The
			// screen finishes with RESULT_OK and puts the text under KEY_SCAN_RESULT.
			QRcodeSearchActivity q = open(QRcodeSearchActivity.class, QRcodeSearchActivity.KEY_TITLE, "扫一扫", QRcodeSearchActivity.KEY_ACTION, 156);
			Host.settle(q::isFinishing, 5000);
			assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
			assertEquals("https://pubapi.shop.example/x?id=7", shadowOf(q).getResultIntent().getStringExtra(QRcodeSearchActivity.KEY_SCAN_RESULT));
		} finally {
			System.clearProperty("stub.scan.image");
		}
	}

	/** The detail shows prices, limit and shop; adding puts one batch in the cart and the cart sum rises. */
	@Test
	public void detailShowsGoodAndAddsToCart() {
		GoodsDetailActivity d = open(GoodsDetailActivity.class, "goodsId", 1002L);
		List<String> shown = texts(d);
		assertTrue(shown.containsAll(Arrays.asList("¥52.90", "每日限购10袋", "鑫源粮油批发", "限时促销，特价52.90元")));
		// One tap adds one unit here, so the cart button shows 1 × 52.90 = ¥52.90.
		tap(d.findViewById(R.id.txt_jrjhd));
		Host.settle(null, 2500);
		assertEquals(1, cartAmount(1002));
		assertTrue(texts(d).contains("已选1袋"));
		assertEquals("¥52.90", ((TextView) d.findViewById(R.id.btn_number_car)).getText().toString());
	}

	/** Add-to-cart guards: an unchecked account is refused, a sold-out good opens similar goods, a limit stops the stepper. */
	@Test
	public void addToCartGuards() {
		// Clones good 1020 and gives the copy a new id and a stock of 0, so the seeded good keeps
		// its stock.
		JSONObject soldOut = (JSONObject) ReplacementServer.STORE.find("goods", 1020).clone();
		long soldId = ReplacementServer.STORE.nextId();
		soldOut.fluentPut("id", soldId).fluentPut("goodsStock", 0);
		ReplacementServer.STORE.list("goods").add(soldOut);
		GoodsDetailActivity d = open(GoodsDetailActivity.class, "goodsId", soldId);
		tap(d.findViewById(R.id.txt_jrjhd));
		// A sold-out good opens similar goods for its own id instead of adding to the cart.
		assertEquals(soldId, next(d, SwitchSearchActivity.class).getLongExtra("similarGoodsId", 0));
		assertEquals(0, cartAmount(soldId));

		d = open(GoodsDetailActivity.class, "goodsId", 1019L);
		// An auth preference of 0 marks the account as unchecked. It is set back to 1 so that the
		// next detail opened in this test can add.
		com.branedor.lib.cache.SharePreferenceUtil.saveInt("auth", 0, d);
		tap(d.findViewById(R.id.txt_jrjhd));
		assertEquals("用户未认证不能使用该功能", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cartAmount(1019));
		com.branedor.lib.cache.SharePreferenceUtil.saveInt("auth", 1, d);

		d = open(GoodsDetailActivity.class, "goodsId", 1019L);
		tap(d.findViewById(R.id.txt_jrjhd));
		// The first add puts in 1, and the pluses try to go past the per-person limit of 5. The
		// cart stops at 5 and the limit toast shows.
		for (int k = 0; k < 5; k++) tap(find(find(d, R.id.minus_plus_layout, null), R.id.img_plus, null));
		Host.settle(null, 2500);
		assertEquals(5, cartAmount(1019));
		assertEquals("该商品每人限购5盒", ShadowToast.getTextOfLatestToast());
	}

	/** A favourited good is listed under favourites; unfavouriting removes it on the server. */
	@Test
	public void favouriteAndUnfavourite() {
		GoodsDetailActivity d = open(GoodsDetailActivity.class, "goodsId", 1016L);
		tap(d.findViewById(R.id.txt_sc));
		assertTrue(favourite("goods", 1016));
		assertTrue(texts(open(CollectListActivity.class)).contains("全麦苏打饼干"));
		// Once favourited, the detail shows txt_ysc, and tapping it removes the favourite on the
		// server.
		tap(d.findViewById(R.id.txt_ysc));
		assertFalse(favourite("goods", 1016));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(open(CollectListActivity.class)).contains("全麦苏打饼干"));
	}

	/** The detail's shop card, share, price complaint and cart links. */
	@Test
	public void detailLinks() {
		GoodsDetailActivity d = open(GoodsDetailActivity.class, "goodsId", 1008L);
		tap(d.findViewById(R.id.rela_jdgg));
		assertEquals(502L, next(d, ShopActivity.class).getLongExtra("id", 0));
		tap(d.findViewById(R.id.txt_tousu));
		// The price complaint opens the web sender with a URL holding the complaint path and the
		// good's id.
		assertTrue(next(d, SenderActivity.class).getStringExtra(SenderActivity.KEY_INTENT_URL).contains("path=complain/price&goodsId=1008"));
		tap(d.findViewById(R.id.img_right_click));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Host.settle();
		assertEquals("请先确保已安装微信且网络畅通", ShadowToast.getTextOfLatestToast());
		tap(d.findViewById(R.id.rela_ckjhd));
		// The cart link opens home with stepTo 2; coudanShopReturnsToCart checks the same value.
		assertEquals(2, next(d, HomeActivity.class).getIntExtra("stepTo", 0));
		// With isJdFinish set, the shop card finishes the detail instead of starting the shop.
		d = open(GoodsDetailActivity.class, "goodsId", 1008L, "isJdFinish", true);
		tap(d.findViewById(R.id.rela_jdgg));
		assertTrue(d.isFinishing());
	}

	/** The shop lists its goods, hot goods and activities; adds, is favourited (listed under shop favourites), opens messages. */
	@Test
	public void shopPage() {
		ShopActivity s = open(ShopActivity.class, "id", 502L);
		List<String> shown = texts(s);
		assertTrue(shown.contains("顺达酒水商行") && shown.contains("¥2.20") && !shown.contains("东北长粒香大米"));
		tap(find(s, R.id.rela_car, null));
		assertEquals(24, cartAmount(1008));
		tap(s.findViewById(R.id.txt_sc));
		assertTrue(favourite("supplier", 502));
		// currentIndex picks the shop-favourites tab of the favourites screen.
		assertTrue(texts(open(CollectListActivity.class, "currentIndex", CollectListActivity.TAB_DPSC)).contains("顺达酒水商行"));
		// The hot and activity tabs each load their own list, so each is checked through its own
		// list view's texts.
		tap(s.findViewById(R.id.rela_switch_rx_over));
		Host.settle(null, 2500);
		assertTrue(Host.texts(s.findViewById(R.id.list_hot)).toString().contains("天然饮用水"));
		tap(s.findViewById(R.id.rela_switch_hd_over));
		Host.settle(null, 2500);
		String acts = Host.texts(s.findViewById(R.id.list_activity)).toString();
		assertTrue(acts.contains("原浆精酿啤酒") && !acts.contains("天然饮用水"));
		tap(s.findViewById(R.id.rela_message));
		next(s, MessageListActivity.class);
	}

	/** The frequently-bought list shows the goods of past orders. */
	@Test
	public void frequentlyBoughtList() {
		// An order that holds only its user and items, 10 of good 1017, is enough for that good to
		// appear in the list.
		JSONArray items = new JSONArray();
		items.add(new JSONObject().fluentPut("itemId", 1017).fluentPut("amount", 10));
		ReplacementServer.STORE.list("orders").add(new JSONObject().fluentPut("id", ReplacementServer.STORE.nextId())
				.fluentPut("userId", user.getLongValue("id")).fluentPut("orderItems", items));
		List<String> shown = texts(open(CgqdActivity.class));
		assertTrue(shown.contains("奶香夹心饼干") && !shown.contains("东北长粒香大米"));
	}

	/** The recommend page lists goods with all picked and sums them; unpicking one changes the sum. */
	@Test
	public void recommendSumsPicks() {
		RecommendActivity a = open(RecommendActivity.class);
		String sum = ((TextView) a.findViewById(R.id.tv_calculate)).getText().toString();
		assertTrue(sum, sum.startsWith("订单优惠¥"));
		// Unpicking the first select box must change the summed text read before it.
		tap(find(a, R.id.img_select, null));
		Host.settle(null, 2500);
		assertFalse(sum.equals(((TextView) a.findViewById(R.id.tv_calculate)).getText().toString()));
	}

	/** A topic column shows its first floor's goods. */
	@Test
	public void topicColumnShowsFloorGoods() {
		// The column's name comes from the extra and shows as the title, next to its first floor's
		// goods.
		List<String> shown = texts(open(ColumnsListActivity.class, "COLUMN_ID", 11L, "COLUMN_NAME", "夏日饮品"));
		assertTrue(shown.containsAll(Arrays.asList("夏日饮品", "山泉水桶装", "清爽型啤酒")) && !shown.contains("每日坚果"));
	}

	/** Paging on the results: load-more appends the next page and stops at the last one. */
	@Test
	public void loadMoreStopsAtLastPage() throws Exception {
		List<Object> added = new ArrayList<Object>();
		// Adds 21 copies of good 1018 with fresh ids and names that share the search word. With
		// the 20-row first page asserted below, load-more brings exactly one more, the 21st.
		for (int k = 0; k < 21; k++) {
			JSONObject g = (JSONObject) ReplacementServer.STORE.find("goods", 1018).clone();
			added.add(g.fluentPut("id", ReplacementServer.STORE.nextId()).fluentPut("goodsName", "分页面包" + k).fluentPut("typeLevel1", 0));
		}
		ReplacementServer.STORE.list("goods").addAll(added);
		try {
			SwitchSearchActivity r = open(SwitchSearchActivity.class, "searchWord", "分页面包");
			MongoPullToRefreshOrLoadMoreListView list = (MongoPullToRefreshOrLoadMoreListView) r.findViewById(R.id.listView);
			// The list wraps its adapter with header and footer views; the wrapped adapter counts
			// only goods.
			ListAdapter goods = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertEquals(20, goods.getCount());
			// The last row of the whole adapter is the footer, which tells whether more pages
			// remain.
			assertEquals(Arrays.asList("上拉加载更多"), Host.texts(list.getAdapter().getView(list.getCount() - 1, null, list)));
			// onLoadMore is private, so it is reached by reflection.
			java.lang.reflect.Method more = MongoPullToRefreshOrLoadMoreListView.class.getDeclaredMethod("onLoadMore");
			more.setAccessible(true);
			more.invoke(list); // the finger reaching the list's end
			Host.settle(null, 2500);
			assertEquals(21, goods.getCount());
			assertEquals(Arrays.asList("没有更多了"), Host.texts(list.getAdapter().getView(list.getCount() - 1, null, list)));
		} finally {
			// Removes the copies again so that other searches see only the seeded goods.
			ReplacementServer.STORE.list("goods").removeAll(added);
		}
	}

	/** Picks the row showing the text from the spinner's open popup list (by id in the popup). */
	static void pick(int listId, String text) {
		// Reads the list with this id from the latest popup window, compares each item's
		// String.valueOf with the text, and clicks a row view built by the adapter. It throws
		// AssertionError when no item matches.
		ListView lv = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
				lv.getAdapter().getView(i, null, lv).performClick();
				Host.settle(null, 2500);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The goods names the results list shows, in order. */
	static List<String> goodsShown(Activity a) {
		ListAdapter goods = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		// Items are cast to BaseGood; any other item type throws ClassCastException.
		for (int i = 0; i < goods.getCount(); i++) out.add(((com.branedor.lib.network.model.BaseGood) goods.getItem(i)).goodsName);
		return out;
	}

	/** The filter spinners: a brand narrows the results, price sorts them, a category narrows and resets the sort. */
	@Test
	public void filterSpinnersNarrowAndSort() {
		SwitchSearchActivity r = open(SwitchSearchActivity.class, "searchWord", "酒");
		// The four goods for the word show in the server's order.
		assertEquals(Arrays.asList("原浆精酿啤酒", "清爽型啤酒", "浓香型白酒", "光瓶白酒"), goodsShown(r));
		tap(r.findViewById(R.id.spBrand));
		pick(R.id.listView, "鸿运");
		// The brand leaves two goods. Sorting by price, low to high, then swaps them, and picking
		// the category in both popup lists brings back the unsorted order.
		assertEquals(Arrays.asList("浓香型白酒", "光瓶白酒"), goodsShown(r));
		tap(r.findViewById(R.id.spSort));
		pick(R.id.listView, "价格从低到高");
		assertEquals(Arrays.asList("光瓶白酒", "浓香型白酒"), goodsShown(r));
		tap(r.findViewById(R.id.spCategory));
		pick(R.id.list_left, "酒类");
		pick(R.id.list_right, "白酒");
		assertEquals(Arrays.asList("浓香型白酒", "光瓶白酒"), goodsShown(r));
	}

	/** The number dialog (long press on the stepper): the amount must be a non-zero multiple of the sell batch. */
	@Test
	public void numberDialogSetsCartInSellBatches() {
		SwitchSearchActivity r = open(SwitchSearchActivity.class, "searchWord", "生抽");
		tap(cardButton(r, "特级生抽酱油", R.id.img_plus));
		// The batch is 6 and the cart starts at 6. Typed 10 is not a multiple of 6 and 0 is
		// refused, so the cart stays at 6 in both cases. 18 = 3 × 6 is accepted.
		for (String typed : new String[] { "10", "0", "18" }) {
			assertTrue(cardButton(r, "特级生抽酱油", R.id.img_plus).performLongClick());
			Host.settle();
			// The long press shows the dialog fragment under the tag "editNum", so the fragment
			// manager finds it there.
			android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) r.getSupportFragmentManager().findFragmentByTag("editNum");
			((EditText) d.getView().findViewById(R.id.et_num)).setText(typed);
			tap(d.getView().findViewById(R.id.btn_confirm));
			if (!typed.equals("18")) assertEquals(typed.equals("0") ? "商品数量不能为0" : "购买商品数量必须为起批量的整数倍", ShadowToast.getTextOfLatestToast());
			assertEquals(typed.equals("18") ? 18 : 6, cartAmount(1006));
		}
		assertTrue(texts(r).contains("18"));
	}

	/** The shop opened to make up an order goes back to the cart (close and back), otherwise it just closes. */
	@Test
	public void coudanShopReturnsToCart() {
		ShopActivity s = open(ShopActivity.class, "id", 502L, "coudan", true);
		// When opened to make up an order, closing restarts home at stepTo 2 with
		// FLAG_ACTIVITY_CLEAR_TASK.
		tap(s.findViewById(R.id.rela_delete));
		Intent home = next(s, HomeActivity.class);
		assertEquals(2, home.getIntExtra("stepTo", 0));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Back does the same, and next takes the second start off the queue.
		s.onBackPressed();
		assertEquals(2, next(s, HomeActivity.class).getIntExtra("stepTo", 0));
		ShopActivity plain = open(ShopActivity.class, "id", 502L);
		tap(plain.findViewById(R.id.rela_delete));
		// Without coudan, the close button only finishes the shop.
		assertTrue(plain.isFinishing());
	}

	/** A home banner or page link of type 201 opens the dictionary's screens by class name: the plain detail, the shop's orders, the category page. */
	@Test
	public void dictionaryScreensOpenByClassName() {
		java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		// Maps each dictionary row's urlMod to its androidUrl and hands the map to the
		// application, where bannerClick looks up class names.
		for (Object o : ReplacementServer.STORE.list("urlDictionary")) map.put(((JSONObject) o).getString("urlMod"), ((JSONObject) o).getString("androidUrl"));
		com.zenrilor.supermarket.application.SupermarketApplication.getInstance().setURL_MAP(map); // as the home screen keeps it
		Activity from = open(CgqdActivity.class);
		com.zenrilor.supermarket.model.BannerPicInfo banner = new com.zenrilor.supermarket.model.BannerPicInfo();
		// Event type 201, with go GOODS_PURE and objectId 1019, opens the plain detail of good
		// 1019.
		banner.enventType = 201;
		banner.go = "GOODS_PURE";
		banner.objectId = 1019;
		com.zenrilor.supermarket.utils.SdxUtil.bannerClick(from, banner);
		Activity pure = Host.follow(from);
		Host.settle(null, 2500);
		assertTrue(texts(pure).toString().contains("每日坚果"));
		tap(pure.findViewById(R.id.txt_jrjhd));
		assertEquals(1, cartAmount(1019));
		// The two-string form of bannerClick opens an app page by its key.
		com.zenrilor.supermarket.utils.SdxUtil.bannerClick(from, "APP_PAGE", "SHOP_ORDERS");
		Activity orders = Host.follow(from);
		Host.settle(null, 2500);
		assertTrue(texts(orders).containsAll(Arrays.asList("全部", "热销", "活动")));
		com.zenrilor.supermarket.utils.SdxUtil.bannerClick(from, "APP_PAGE", "CATEGORY");
		assertTrue(texts(Host.follow(from)).contains("分类"));
	}
}
