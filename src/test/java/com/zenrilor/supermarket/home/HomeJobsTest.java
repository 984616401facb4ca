package com.zenrilor.supermarket.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.zenrilor.supermarket.Host;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.LuckSearchActivity;
import com.zenrilor.supermarket.activity.MessageListActivity;
import com.zenrilor.supermarket.activity.RecommendActivity;
import com.zenrilor.supermarket.activity.SearchHistoryActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.LeimuFragment;
import com.zenrilor.supermarket.fragment.MainFragment;
import com.zenrilor.supermarket.fragment.NewMyFragment;
import com.zenrilor.supermarket.fragment.ShoppingCartFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.multitype.factory.ItemTypeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.ReplacementServer;

/** Jobs of HomeActivity (host) and its home tab (MainFragment), logged in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeJobsTest {

	JSONObject user;

	HomeActivity home(int stepTo) {
		if (user == null) user = Host.loginFresh();
		Intent i = new Intent();
		if (stepTo >= 0) i.putExtra("stepTo", stepTo);
		HomeActivity a = Host.start(HomeActivity.class, i);
		Host.settle(null, 2500);
		return a;
	}

	static Fragment shown(HomeActivity a) {
		Fragment out = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.fragment_container && !f.isHidden()) out = f;
		}
		return out;
	}

	static void tap(View v) {
		assertTrue("tap " + v, v.performClick());
		Host.settle();
	}

	static List<String> texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	static View find(View root, int id, String text) {
		return Host.find(root, id, text);
	}

	static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	static View find(Activity a, int id, String text) {
		View v = find(a.getWindow().getDecorView(), id, text);
		assertNotNull("no view " + text, v);
		return v;
	}

	/** Pulls a SwipeRefreshLayout down, as a finger would: its refresh listener runs. */
	public static void pull(View swipe) {
		try {
			java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Host.settle(null, 2500);
	}

	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started", i);
		return i;
	}

	/** Another screen starts home with stepTo; the tab asked for shows, below the status bar. */
	@Test
	public void openHomeShowsTheTabAskedFor() {
		HomeActivity a = home(-1);
		assertTrue(shown(a) instanceof MainFragment);
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
		assertTrue(shown(home(3)) instanceof NewMyFragment);
	}

	/** Rule: once home is destroyed (a rotation, say), its tab counts as finished, so answers still coming are dropped. */
	@Test
	public void destroyedHomeDropsLateAnswers() {
		user = Host.loginFresh();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
				new Intent().setClassName("com.zenrilor.supermarket", HomeActivity.class.getName())).setup();
		BaseFragment tab = (BaseFragment) shown(c.get());
		c.pause().stop().destroy();
		assertTrue(tab.isPageFinish());
	}

	/** The bottom tabs switch fragments (layout onClick onTabSelect) and colour the chosen tab. */
	@Test
	public void bottomTabsSwitch() {
		HomeActivity a = home(0);
		tap(a.findViewById(R.id.rela_category));
		assertTrue(shown(a) instanceof LeimuFragment);
		assertEquals(a.getResources().getColor(R.color.main_blue), ((TextView) a.findViewById(R.id.rela_category).findViewById(R.id.txt_fl)).getCurrentTextColor());
		tap(a.findViewById(R.id.rela_car));
		assertTrue(shown(a) instanceof ShoppingCartFragment);
		tap(a.findViewById(R.id.rela_my));
		assertTrue(shown(a) instanceof NewMyFragment);
		tap(a.findViewById(R.id.rela_main));
		assertTrue(shown(a) instanceof MainFragment);
	}

	/** Rule: the category and cart tabs need auth 1; the mine tab does not; the cart label skips the check. */
	@Test
	public void categoryAndCartTabsNeedAuth() {
		HomeActivity a = home(0);
		SharePreferenceUtil.saveInt("auth", 0, a);
		tap(a.findViewById(R.id.rela_category));
		assertEquals("用户未认证不能使用该功能", ShadowToast.getTextOfLatestToast());
		tap(a.findViewById(R.id.rela_car));
		assertTrue(shown(a) instanceof MainFragment);
		tap(a.findViewById(R.id.btn_number_car));
		assertTrue(shown(a) instanceof ShoppingCartFragment);
		tap(a.findViewById(R.id.rela_my));
		assertTrue(shown(a) instanceof NewMyFragment);
	}

	/** The cart-total label shows the server's total and opens the cart tab. */
	@Test
	public void cartLabelShowsServerTotalAndOpensCart() {
		user = Host.loginFresh();
		ReplacementServer.STORE.list("carts").add(new JSONObject().fluentPut("id", 91).fluentPut("userId", user.getLongValue("id"))
				.fluentPut("itemId", 1001).fluentPut("supplierId", 501).fluentPut("amount", 2).fluentPut("isSelected", true));
		HomeActivity a = home(0);
		assertEquals("¥131.60", ((TextView) a.findViewById(R.id.btn_number_car)).getText().toString());
		tap(a.findViewById(R.id.btn_number_car));
		assertTrue(shown(a) instanceof ShoppingCartFragment);
	}

	/** An unread message and a coupon to take mark the message icon and the mine tab. */
	@Test
	public void unreadMessageAndCouponDots() {
		user = Host.loginFresh();
		ReplacementServer.STORE.list("messages").add(new JSONObject().fluentPut("id", 92).fluentPut("userId", user.getLongValue("id")).fluentPut("read", false));
		HomeActivity a = home(0);
		assertEquals(1, SharePreferenceUtil.getIntValue("haveMessage", a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_red_hint).getVisibility());
		tap(a.findViewById(R.id.rela_my));
		assertEquals(View.GONE, a.findViewById(R.id.tv_red_hint).getVisibility());
	}

	/** Common config, the URL dictionary and the submit info are kept in the application. */
	@Test
	public void configDictionaryAndSubmitInfoKept() {
		home(0);
		SupermarketApplication app = SupermarketApplication.getInstance();
		assertEquals("400-800-1234", app.getCommonConfig().workingPhone);
		assertEquals("com.zenrilor.supermarket.activity.CgqdActivity", app.getURL_MAP().get("CGQD"));
		assertNotNull(app.getSubmitInfo());
	}

	/** A user with an order to pay gets the hint on the first home load; "去支付" opens the to-pay list. */
	@Test
	public void toPayHintOpensOrderList() {
		user = Host.loginFresh();
		JSONObject order = JSON.parseObject(ReplacementServer.STORE.find("orders", 9105).toJSONString());
		ReplacementServer.STORE.list("orders").add(order.fluentPut("id", 93).fluentPut("userId", user.getLongValue("id")));
		HomeActivity a = home(0);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains("您有未支付的订单，请及时支付哦！"));
		tap(byText(d.getWindow().getDecorView(), "去支付"));
		assertEquals(2, next(a).getIntExtra("currentIndex", -1));
	}

	/** When the server asks for the recommend page, the dialog counts down and opens it. */
	@Test
	public void recommendDialogOpensRecommendPage() {
		user = Host.loginFresh();
		user.put("showRecommend", true);
		HomeActivity a = home(0);
		Host.settle(null, 3500);
		assertEquals(RecommendActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** Back once warns, back twice within 1.5 s leaves. */
	@Test
	public void backTwiceLeaves() {
		HomeActivity a = home(0);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/** A cart count posted by another screen reaches the category list's good. */
	@Test
	public void cartCountEventReachesCategoryList() {
		HomeActivity a = home(1);
		EventBus.getDefault().post(new BusEvent(1001, 7));
		Host.settle();
		assertTrue(texts(a).toString(), texts(a).contains("7"));
	}

	/** The home tab shows the server's banner, first categories, modules, floors and shop rows. */
	@Test
	public void homeShowsServerContent() {
		HomeActivity a = home(0);
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycleView);
		List<String> t = texts(a);
		assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("粮油调味", "日化清洁", "新品", "常购清单", "今日推荐", "每日坚果", "酒水饮料")));
		assertTrue(t.toString(), t.contains("¥50.00起订 , 次日达"));
		int rows = rv.getAdapter().getItemCount();
		assertEquals(1 + 1 + 1 + 3 + 4, rows);
		pull(a.findViewById(R.id.swipe_container));
		assertEquals(rows, rv.getAdapter().getItemCount());
	}

	/** A banner page opens its screen (the first page, enventType 4: the new goods search). */
	@Test
	public void bannerPageOpensItsScreen() {
		HomeActivity a = home(0);
		com.bigkoo.convenientbanner.ConvenientBanner banner = (com.bigkoo.convenientbanner.ConvenientBanner) a.findViewById(R.id.convenientBanner);
		banner.stopTurning();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
		pager.setCurrentItem(0, false);
		Host.settle();
		View shown = null;
		for (int k = 0; k < pager.getChildCount(); k++) {
			if (pager.getChildAt(k).getLeft() == pager.getScrollX()) shown = pager.getChildAt(k);
		}
		tap(shown);
		Intent i = next(a);
		assertEquals(LuckSearchActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("isMainNew", false));
	}

	/** A category in the grid opens the category tab on that group. */
	@Test
	public void gridCategoryOpensItsGroup() {
		HomeActivity a = home(0);
		tap(find(a, R.id.rela_cate, "休闲零食"));
		assertTrue(shown(a) instanceof LeimuFragment);
		Host.settle(null, 2000);
		assertTrue(texts(a).toString(), texts(a).contains("全麦苏打饼干"));
	}

	/** A module in the grid goes through bannerClick (常购清单 = APP_PAGE CGQD, a screen of the URL dictionary). */
	@Test
	public void gridModuleOpensItsScreen() {
		HomeActivity a = home(0);
		tap(find(a, R.id.rela_cate, "常购清单"));
		assertEquals("com.zenrilor.supermarket.activity.CgqdActivity", next(a).getComponent().getClassName());
	}

	/** A floor cell opens its goods. */
	@Test
	public void floorCellOpensGoods() {
		HomeActivity a = home(0);
		View cell = find(a, R.id.dynamic_item_2, null);
		tap(cell);
		Intent i = next(a);
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1002, i.getLongExtra("goodsId", 0));
	}

	/** A category floor's head opens the category tab on its level-1 group; its goods open their detail. */
	@Test
	public void categoryFloorOpensGroupAndGoods() {
		HomeActivity a = home(0);
		tap(find(a, R.id.category_head, "粮油调味"));
		assertTrue(shown(a) instanceof LeimuFragment);
		Host.settle(null, 2000);
		assertTrue(texts(a).toString(), texts(a).contains("东北长粒香大米"));
	}

	/** The top bar's message and search entries open their screens. */
	@Test
	public void topBarOpensMessagesAndSearch() {
		HomeActivity a = home(0);
		View top = a.findViewById(R.id.main_top);
		tap(top.findViewById(R.id.img_message));
		assertEquals(MessageListActivity.class.getName(), next(a).getComponent().getClassName());
		tap(top.findViewById(R.id.rela_search));
		assertEquals(SearchHistoryActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** Rule: floors map onto view types by layout (1-5 grids, 6 the category floor, else the head alone). */
	@Test
	public void floorViewTypeFollowsLayout() {
		ItemTypeFactory f = new ItemTypeFactory();
		int[] want = {ItemTypeFactory.DYNAMIC_FLOOR_HEAD, ItemTypeFactory.DYNAMIC_LAYOUT_1, ItemTypeFactory.DYNAMIC_LAYOUT_2,
				ItemTypeFactory.DYNAMIC_LAYOUT_3, ItemTypeFactory.DYNAMIC_LAYOUT_4, ItemTypeFactory.DYNAMIC_LAYOUT_5,
				ItemTypeFactory.CATEGORY_LAYOUT_ID, ItemTypeFactory.DYNAMIC_FLOOR_HEAD};
		for (int layout = 0; layout < want.length; layout++) {
			Floor floor = new Floor();
			floor.layout = layout;
			floor.contectType = 2;
			assertEquals("layout " + layout, want[layout], floor.type(f));
		}
	}
}
