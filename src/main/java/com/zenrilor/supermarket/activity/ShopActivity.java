/*
 * Shows one supplier's shop as a header with the shop's details and a favourite toggle, followed
 * by four tabs. Each tab has its own list: list_hot (index 0), list_activity (1), listView (2) and
 * list_info (3). The shop comes from the intent, or initData fetches it by id, and fillTheInfo
 * then fills the header and opens either the activity tab or the goods tab. Each tab's data loads
 * on its first tap and later taps only swap visibility; switchUI keeps the header tab strip and
 * its floating copy in linear_over highlighted alike. Adding a good to the cart updates a
 * preference counter and posts a BusEvent, which refreshWithEvent copies into the activity list.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyBannerAdapter;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.BannerView;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.CustomProgressDialog;
import com.zenrilor.supermarket.widget.EditDialog;
import com.zenrilor.supermarket.widget.IndicatorView;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.umeng.analytics.MobclickAgent;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ActivityInfo;
import com.branedor.lib.network.model.AddCartEntity;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.MainGoodInfo;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.SupplierShop;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All four lists share the same two header views, and selectIndex records which list is showing.
 * The scroll callbacks, the tab handlers and the loaders' success paths all rely on selectIndex.
 */
public class ShopActivity extends BusBaseActivity {
	/**
	 * listView sits in swipe_container (index 2), list_activity in swipe_activity (index 1) and
	 * list_hot in swipe_hot (index 0). list_info (index 3) has no swipe container and never loads
	 * more.
	 */
	private OnlyLoadMoreListView listView;
	private OnlyLoadMoreListView list_activity;
	private OnlyLoadMoreListView list_hot;
	private OnlyLoadMoreListView list_info;
	private RelativeLayout rela_switch_sp_header;
	private RelativeLayout rela_switch_hd_header;
	private RelativeLayout rela_switch_gys_header;
	private RelativeLayout rela_switch_rx_header;
	private RelativeLayout rela_search;
	private RelativeLayout rela_delete;
	private RelativeLayout rela_switch_sp_over;
	private RelativeLayout rela_switch_hd_over;
	private RelativeLayout rela_switch_gys_over;
	private RelativeLayout rela_switch_rx_over;
	private RelativeLayout rela_progress;
	private RelativeLayout rela_message;
	private TextView txt_sc;
	private TextView txt_ysc;
	private ImageView img_shop;
	private ImageView img_message;
	private ImageView loading_progressBar;
	private TextView txt_dpmc;
	private TextView txt_dzhpc;
	private TextView txt_jyl;
	private TextView txt_tdsj;
	private TextView txt_switch_gys_over;
	private TextView txt_switch_hd_over;
	private TextView txt_switch_sp_over;
	private TextView txt_switch_rx_over;
	private TextView txt_switch_gys_header;
	private TextView txt_switch_hd_header;
	private TextView txt_switch_sp_header;
	private TextView txt_switch_rx_header;
	private View view_switch_gys_over;
	private View view_switch_hd_over;
	private View view_switch_sp_over;
	private View view_switch_rx_over;
	private View view_switch_gys_header;
	private View view_switch_hd_header;
	private View view_switch_sp_header;
	private View view_switch_rx_header;
	private TextView txt_error;
	/**
	 * Holds the *_over copy of the tab strip. It is shown only while the selected list has
	 * scrolled past its first row, so the tabs stay reachable once headerOne is off screen.
	 */
	private LinearLayout linear_over;
	private FrameLayout frame_content;
	/**
	 * These lists collect pages across requests. The adapters keep a reference to these same
	 * lists, so clear() and addAll() here change what the adapter draws once notifyDataSetChanged
	 * runs.
	 */
	private ArrayList<BaseGood> goods = new ArrayList<>();
    private ArrayList<BaseGood> hots = new ArrayList<>();
	private ShopDoubleAdapter adapter;
    private ShopDoubleAdapter adapterHot;
	private View headerOne;
	private View headerTwo;
	private CustomProgressDialog customProgressDialog;
	private String imgDemoUrl = "http://img2.imgtn.bdimg.com/it/u=2375270505,906947825&fm=21&gp=0.jpg";
	private IndicatorView indicator_shop_activity;
	private BannerView banner_shop_activity;
	private MyBannerAdapter bannerAdapter;
	private SwipeRefreshLayout swipe_container;
	/**
	 * currentPage and currentPageHot are raised before a load-more request and lowered again if it
	 * fails. totalPage and totalPageHot come from the server's pageCount, and a refresh resets
	 * both pairs to 1.
	 */
	private int currentPage = 1;
	private int currentPageHot = 1;
	private int totalPage = 1;
	private int totalPageHot = 1;
	/**
	 * Sent as the page size with every goods and hot request, so each appended page adds up to 20
	 * goods.
	 */
	private final int PAGESIZE = 20;
	/**
	 * The goods, hot and activity queries use supplierShop.userId. The shop fetch and the
	 * favourite calls use supplierId, where 0 means the intent carried no id.
	 */
	private SupplierShop supplierShop;
	private long supplierId;
	/**
	 * 0 selects list_hot, 1 list_activity, 2 listView and 3 list_info, matching the branches in
	 * switchUI.
	 */
	private int selectIndex = 0;
	/**
	 * When true, fillTheInfo opens the activity tab first instead of the goods tab.
	 */
	private boolean isFromMessage = false;
	private SwipeRefreshLayout swipe_activity;
	private SwipeRefreshLayout swipe_hot;
    private ActivityInfo activityInfo;

	/**
	 * When true, rela_delete, onBackPressed and onKeyDown all restart HomeActivity with stepTo 2
	 * instead of simply closing this screen.
	 */
	private boolean coudan = false;

	@Override
	protected void createView() {
		setContentView(R.layout.activity_shop);
		// Missing extras fall back to false, null and 0, and initData treats null plus 0 as
		// "nothing to show".
		coudan = getIntent().getBooleanExtra("coudan",false);
		supplierShop = (SupplierShop) getIntent().getSerializableExtra("supplierShop");
		supplierId = getIntent().getLongExtra("id", 0L);
		isFromMessage = getIntent().getBooleanExtra("isFromMessage", false);
	}

	@Override
	protected void initView() {
		setTitleOnToolBar("店铺");
		listView = (OnlyLoadMoreListView) findViewById(R.id.lv);
		list_hot = (OnlyLoadMoreListView) findViewById(R.id.list_hot);
		list_info = (OnlyLoadMoreListView) findViewById(R.id.list_info);
		list_activity = (OnlyLoadMoreListView) findViewById(R.id.list_activity);
		linear_over = (LinearLayout) findViewById(R.id.linear_over);
		rela_search = (RelativeLayout) findViewById(R.id.rela_search);
		rela_delete = (RelativeLayout) findViewById(R.id.rela_delete);
		frame_content = (FrameLayout) findViewById(R.id.frame_content);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_activity = (SwipeRefreshLayout) findViewById(R.id.swipe_activity);
		swipe_hot = (SwipeRefreshLayout) findViewById(R.id.swipe_hot);
		rela_switch_sp_over = (RelativeLayout) findViewById(R.id.rela_switch_sp_over);
		rela_switch_hd_over = (RelativeLayout) findViewById(R.id.rela_switch_hd_over);
		rela_switch_gys_over = (RelativeLayout) findViewById(R.id.rela_switch_gys_over);
		rela_switch_rx_over = (RelativeLayout) findViewById(R.id.rela_switch_rx_over);
		rela_progress = (RelativeLayout) findViewById(R.id.rela_progress);
		rela_message = (RelativeLayout) findViewById(R.id.rela_message);
		img_message = (ImageView) findViewById(R.id.img_message);
		loading_progressBar = (ImageView) findViewById(R.id.loading_progressBar);
		view_switch_sp_over = findViewById(R.id.view_switch_sp_over);
		view_switch_hd_over = findViewById(R.id.view_switch_hd_over);
		view_switch_gys_over = findViewById(R.id.view_switch_gys_over);
		view_switch_rx_over = findViewById(R.id.view_switch_rx_over);
		txt_switch_gys_over = (TextView) findViewById(R.id.txt_switch_gys_over);
		txt_switch_hd_over = (TextView) findViewById(R.id.txt_switch_hd_over);
		txt_switch_sp_over = (TextView) findViewById(R.id.txt_switch_sp_over);
		txt_switch_rx_over = (TextView) findViewById(R.id.txt_switch_rx_over);
		txt_error = (TextView) findViewById(R.id.txt_error);
		// Both headers are inflated once without a parent. headerOne carries the shop details and
		// banner, and headerTwo carries the in-list tab strip.
		headerOne = View.inflate(this, R.layout.header_shop, null);
		headerTwo = View.inflate(this, R.layout.header_shop_over, null);
		img_shop = (ImageView) headerOne.findViewById(R.id.img_shop);
		txt_dpmc = (TextView) headerOne.findViewById(R.id.txt_dpmc);
		txt_dzhpc = (TextView) headerOne.findViewById(R.id.txt_dzhpc);
		txt_jyl = (TextView) headerOne.findViewById(R.id.txt_jyl);
		txt_tdsj = (TextView) headerOne.findViewById(R.id.txt_tdsj);
		txt_sc = (TextView) headerOne.findViewById(R.id.txt_sc);
		txt_ysc = (TextView) headerOne.findViewById(R.id.txt_ysc);
		rela_switch_sp_header = (RelativeLayout) headerTwo.findViewById(R.id.rela_switch_sp_header);
		rela_switch_hd_header = (RelativeLayout) headerTwo.findViewById(R.id.rela_switch_hd_header);
		rela_switch_gys_header = (RelativeLayout) headerTwo.findViewById(R.id.rela_switch_gys_header);
		rela_switch_rx_header = (RelativeLayout) headerTwo.findViewById(R.id.rela_switch_rx_header);
		txt_switch_sp_header = (TextView) headerTwo.findViewById(R.id.txt_switch_sp_header);
		txt_switch_hd_header = (TextView) headerTwo.findViewById(R.id.txt_switch_hd_header);
		txt_switch_gys_header = (TextView) headerTwo.findViewById(R.id.txt_switch_gys_header);
		txt_switch_rx_header = (TextView) headerTwo.findViewById(R.id.txt_switch_rx_header);
		view_switch_sp_header = headerTwo.findViewById(R.id.view_switch_sp_header);
		view_switch_hd_header = headerTwo.findViewById(R.id.view_switch_hd_header);
		view_switch_gys_header = headerTwo.findViewById(R.id.view_switch_gys_header);
		view_switch_rx_header = headerTwo.findViewById(R.id.view_switch_rx_header);
		banner_shop_activity = (BannerView) headerOne.findViewById(R.id.banner_shop_activity);
		indicator_shop_activity = (IndicatorView) headerOne
				.findViewById(R.id.indicator_shop_activity);
		customProgressDialog = new CustomProgressDialog(this, "");
		// The banner height is one eighth of the screen height, so a screen 1920 px tall gets a
		// banner 240 px tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Constants.screenHeight / 8);
		banner_shop_activity.setLayoutParams(params);

		// The same two headers go onto every list, so each tab shows the shop header and tab strip
		// above its rows, at positions 0 and 1. They are added here, before any setAdapter call,
		// which older ListView versions require.
		listView.addHeaderView(headerOne);
		listView.addHeaderView(headerTwo);
		list_info.addHeaderView(headerOne);
		list_info.addHeaderView(headerTwo);
		list_activity.addHeaderView(headerOne);
		list_activity.addHeaderView(headerTwo);
		list_hot.addHeaderView(headerOne);
		list_hot.addHeaderView(headerTwo);
	}

	@Override
	protected void initEvent() {
		// All eight tab views share mClickListener, and each header/over pair lands in the same
		// switch case, so either strip behaves the same.
		rela_message.setOnClickListener(mClickListener);
		rela_switch_sp_over.setOnClickListener(mClickListener);
		rela_switch_hd_over.setOnClickListener(mClickListener);
		rela_switch_gys_over.setOnClickListener(mClickListener);
		rela_switch_rx_over.setOnClickListener(mClickListener);
		rela_switch_sp_header.setOnClickListener(mClickListener);
		rela_switch_hd_header.setOnClickListener(mClickListener);
		rela_switch_gys_header.setOnClickListener(mClickListener);
		rela_switch_rx_header.setOnClickListener(mClickListener);
		txt_sc.setOnClickListener(mClickListener);
		txt_ysc.setOnClickListener(mClickListener);
		img_shop.setOnClickListener(mClickListener);
		// firstVisibleItem of 1 or more means headerOne has scrolled off the top, so the floating
		// tab strip is shown. Each list checks its own tab index, so only the visible tab's list
		// drives linear_over.
		list_hot.setOnCheckFirstNumber(new MongoPullToRefreshOrLoadMoreListView.OnCheckFirstNumber() {

			@Override
			public void getFirstNumber(int firstVisibleItem) {
				Log.i("firstVisibleItem", "firstVisibleItem = " + firstVisibleItem);
				if (selectIndex == 0) {
					if (firstVisibleItem >= 1) {
						linear_over.setVisibility(View.VISIBLE);
					} else {
						linear_over.setVisibility(View.GONE);
					}
				}
			}
		});

		list_info.setOnCheckFirstNumber(new MongoPullToRefreshOrLoadMoreListView.OnCheckFirstNumber() {

			@Override
			public void getFirstNumber(int firstVisibleItem) {
				if (selectIndex == 3) {
					if (firstVisibleItem >= 1) {
						linear_over.setVisibility(View.VISIBLE);
					} else {
						linear_over.setVisibility(View.GONE);
					}
				}
			}
		});

		listView.setOnCheckFirstNumber(new MongoPullToRefreshOrLoadMoreListView.OnCheckFirstNumber() {

			@Override
			public void getFirstNumber(int firstVisibleItem) {
				Log.i("firstVisibleItem", "firstVisibleItem = " + firstVisibleItem);
				if (selectIndex == 2) {
					if (firstVisibleItem >= 1) {
						linear_over.setVisibility(View.VISIBLE);
					} else {
						linear_over.setVisibility(View.GONE);
					}
				}
			}
		});

		list_activity.setOnCheckFirstNumber(new MongoPullToRefreshOrLoadMoreListView.OnCheckFirstNumber() {

			@Override
			public void getFirstNumber(int firstVisibleItem) {
				if (selectIndex == 1) {
					if (firstVisibleItem >= 1) {
						linear_over.setVisibility(View.VISIBLE);
					} else {
						linear_over.setVisibility(View.GONE);
					}
				}
			}
		});

		swipe_container.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipe_activity.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipe_hot.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		// A pull-to-refresh restarts paging at page 1 and reloads with needClearFirst true, so the
		// new first page replaces the list. No spinner or dialog is requested because the swipe
		// indicator already shows, and every callback turns that indicator off.
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				currentPage = 1;
				totalPage = 1;
				getGoodBySupplierId(true, false, false);
			}
		});

        swipe_hot.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPageHot = 1;
                totalPageHot = 1;
                getHotBySupplierId(true, false, false);
            }
        });
		
		// The activity list has no paging, so a refresh simply refetches it and setData swaps in
		// the new list.
		swipe_activity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getShopActivities(false, false);
			}
		});
		
		// The page is raised before the request. For example, page 1 becomes 2 and needClearFirst
		// false appends page 2's goods; if the request fails, onError lowers it back to 1.
		listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				currentPage++;

				getGoodBySupplierId(false, false, false);
			}
		});

        list_hot.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                currentPageHot++;

                getHotBySupplierId(false, false, false);
            }
        });
		
		// The search bar opens the search history screen.
		rela_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShopActivity.this, SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		// Follows the same coudan rule as onBackPressed. Otherwise it just finishes this screen.
		rela_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (coudan) {
					Intent intent = new Intent(ShopActivity.this, HomeActivity.class);
					intent.putExtra("stepTo", 2);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
	}

	private void showCustomDialog() {
		if (customProgressDialog != null) {
			if (!customProgressDialog.isShowing()) {
				customProgressDialog.show();
			}
		}
	}

	private void dismissCustomDialog() {
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		}
	}

	/**
	 * A shop passed in the intent is shown at once; otherwise the shop is fetched by supplierId.
	 * If neither is present, nothing loads.
	 */
	@Override
	protected void initData() {
		if (null != supplierShop) {
			fillTheInfo();
		} else if (supplierId != 0) {
			// The full-screen spinner started here stays up through fillTheInfo. The first tab
			// loader is then called with needProgress true and hides rela_progress when it
			// succeeds.
			rela_progress.setVisibility(View.VISIBLE);
			((AnimationDrawable) loading_progressBar.getBackground()).start();
			CityDistributionApi.getSupplierInfo(getTaskManager(), (ZxrApp) getApplication(), ""
					+ supplierId, new IApiListener.WapperApiListener(this) {
				@Override
				protected boolean onHandleSuccess(ResponseResult result) {
					// If the response carries no shop, fillTheInfo is skipped and the spinner
					// stays up.
					supplierShop = (SupplierShop) result.data;
					if (null != supplierShop) {
						fillTheInfo();
					}
					return true;
				}

				@Override
				public void onError(ResponseResult result) {
					// On failure, the loading animation gives way to txt_error, filled with the
					// server's message when there is one, and listView stops offering load-more.
					closeProgressDialog();
					txt_error.setVisibility(View.VISIBLE);
                    loading_progressBar.setVisibility(View.GONE);
                    listView.setCanLoadMore(false);
                    try {
                        swipe_container.setRefreshing(false);
                        if (!TextUtils.isEmpty(result.message)) {
                            txt_error.setText(result.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					super.onError(result);
				}

				@Override
				public void onCancel(int cancelCode) {
					closeProgressDialog();
					super.onCancel(cancelCode);
				}
			});
		}
	}

    @Override
    public void refreshWithEvent(BusEvent event){
        try {
            // Acts only for a positive goodId and a non-empty activity goods list. Only the
            // first good with that id is updated. Exceptions are swallowed so a stray event cannot
            // crash the screen.
            if(event.goodId>0&&activityAdapter!=null&&activityAdapter.shopActivities!=null&&!activityAdapter.shopActivities.isEmpty()){
                for(BaseGood good:activityAdapter.shopActivities){
                    if(good.id==event.goodId){
                        good.cartCount = event.cartCount;
                        break;
                    }
                }
                if(activityAdapter!=null){
                    activityAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	
	@Override
	protected void onResume() {
		super.onResume();
		// Checks for unread messages on every resume, so the icon reflects messages read on other
		// screens. The result is stored as haveMessage, 1 or 0, and drawn via
		// haveMessage(boolean).
		CityDistributionApi.existUnread(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
			@Override
			protected boolean onHandleSuccess(ResponseResult result) {
				try {
					// A null result.data makes the unboxing in the next line throw a
					// NullPointerException. The catch then reports failure by returning false.
					Boolean hasMessage = (Boolean) result.data;
					SharePreferenceUtil.saveInt("haveMessage", (hasMessage) ? 1 : 0, ShopActivity.this);
					haveMessage(hasMessage);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			
			@Override
			public void onCancel(int cancelCode) {
				super.onCancel(cancelCode);
			}
			
			// The empty body means a failed check leaves the icon as it was and skips the base
			// listener's error handling.
			@Override
			public void onError(ResponseResult result) {
				
			}
		});
	}

	private BaseGood getTarget(long goodId) {
		for (BaseGood good : activityInfo.saleList) {
			if (good.id == goodId) {
				return good;
			}
		}
		return null;
	}

	public class ShopWord {
		public String content;
		public boolean isFull;
	}

	/**
	 * Swaps between the two message icons and does nothing while img_message has not been found
	 * yet.
	 */
	public void haveMessage(boolean have){
		if(img_message!=null){
			if(have){
			   img_message.setImageResource(R.drawable.icon_message_have);
			}else{
				img_message.setImageResource(R.drawable.icon_message_empty);
			}
		}
	}

	/**
	 * Requires supplierShop with a non-null supplierUser and deliveryTime, since both are
	 * dereferenced unguarded. It fills headerOne, builds the info rows and picks the first tab.
	 */
	private void fillTheInfo() {
		txt_dpmc.setText(supplierShop.supplierUser.name);
		// The minimum-order amount goes through cent2unitTwo, followed by the fixed order text and
		// the delivery time name. The same string is reused as the last info row.
		txt_dzhpc.setText("¥" + StringPatternUtil.cent2unitTwo(supplierShop.lowestAmount) + "起订"
				+ " , " + supplierShop.deliveryTime.name + "");
		txt_tdsj.setText(supplierShop.deliveryRule);
		SwitchImageLoader.getInstance().displayImage(supplierShop.headPic, img_shop,
				SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
		// The banner gets a one-item list built from imgDemoUrl rather than from supplierShop.
		ArrayList<String> banners = new ArrayList<String>();
		banners.add(imgDemoUrl);
		bannerAdapter = new MyBannerAdapter(this, banner_shop_activity, banners);
		banner_shop_activity.setAdapter(bannerAdapter);
		txt_jyl.setText("" + supplierShop.completeOrderCount);

		// These four strings become list_info's rows, so tab 3 needs no request of its own.
		ArrayList<String> infos = new ArrayList<String>();
		infos.add("供应商名称: " + supplierShop.supplierUser.name);
		infos.add("主营: " + supplierShop.mainProducts);
		infos.add("地址: " + supplierShop.supplierUser.address);
		infos.add("¥" + StringPatternUtil.cent2unitTwo(supplierShop.lowestAmount) + "起订"
				+ " , " + supplierShop.deliveryTime.name + "");
		// A collectionStatus of 0 shows the favourite button txt_sc; any other value shows
		// txt_ysc.
		if (supplierShop.collectionStatus == 0) {
			txt_sc.setVisibility(View.VISIBLE);
			txt_ysc.setVisibility(View.GONE);
		} else {
			txt_sc.setVisibility(View.GONE);
			txt_ysc.setVisibility(View.VISIBLE);
		}

		list_info.setAdapter(new WordAdapter(infos));
		list_info.setCanLoadMore(false);

		// On the first call activityAdapter is still null, so the activity tab is fetched with the
		// full-screen spinner. The else branch covers a later call after activities were already
		// loaded.
		if (isFromMessage) {
			if (activityAdapter == null) {
				getShopActivities(true, false);
			} else {
				switchUI(1);
				listView.setVisibility(View.GONE);
				list_hot.setVisibility(View.GONE);
				swipe_container.setVisibility(View.GONE);
				swipe_hot.setVisibility(View.GONE);
				list_info.setVisibility(View.GONE);
				swipe_activity.setVisibility(View.VISIBLE);
				list_activity.setVisibility(View.VISIBLE);
			}
		} else {
			// The goods tab is highlighted before its data arrives. needClearFirst and
			// needProgress are both true, so the full-screen spinner started in initData is reused
			// and then hidden.
			switchUI(2);
			getGoodBySupplierId(true, true, false);
		}
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// list_info was filled in fillTheInfo, so this tab only swaps visibility and never
			// makes a request.
			case R.id.rela_switch_gys_header:
			case R.id.rela_switch_gys_over:
				switchUI(3);
				listView.setVisibility(View.GONE);
				list_activity.setVisibility(View.GONE);
				list_hot.setVisibility(View.GONE);
				swipe_container.setVisibility(View.GONE);
				swipe_activity.setVisibility(View.GONE);
				swipe_hot.setVisibility(View.GONE);
				list_info.setVisibility(View.VISIBLE);
				break;
			case R.id.rela_switch_hd_header:
			case R.id.rela_switch_hd_over:
                // On the first tap the activities are fetched with the progress dialog, and the
                // success handler switches to tab 1. An empty result leaves activityAdapter null,
                // so the next tap fetches again.
                if(activityAdapter==null){
                    getShopActivities(false, true);
                }else {
                    switchUI(1);
                    listView.setVisibility(View.GONE);
                    swipe_container.setVisibility(View.GONE);
                    list_info.setVisibility(View.GONE);
                    list_hot.setVisibility(View.GONE);
                    swipe_hot.setVisibility(View.GONE);
                    swipe_activity.setVisibility(View.VISIBLE);
                    list_activity.setVisibility(View.VISIBLE);
                }
				break;
			case R.id.rela_switch_sp_header:
			case R.id.rela_switch_sp_over:
				// adapter is created only when a page contains goods, so an empty or failed first
				// load leaves it null and the next tap retries. needShadowProgress true makes the
				// success handler switch to tab 2.
				if (adapter == null) {
					getGoodBySupplierId(true, false, true);
				} else {
					switchUI(2);
					listView.setVisibility(View.VISIBLE);
					swipe_container.setVisibility(View.VISIBLE);
					list_hot.setVisibility(View.GONE);
					swipe_hot.setVisibility(View.GONE);
					list_info.setVisibility(View.GONE);
					list_activity.setVisibility(View.GONE);
					swipe_activity.setVisibility(View.GONE);
				}

				break;
                case R.id.rela_switch_rx_header:
                case R.id.rela_switch_rx_over:
                    // Mirrors the goods tab for list_hot. On the first tap needShadowProgress
                    // makes getHotBySupplierId's success switch to tab 0.
                    if (adapterHot == null) {
                        getHotBySupplierId(true, false, true);
                    } else {
                        switchUI(0);
                        list_hot.setVisibility(View.VISIBLE);
                        swipe_hot.setVisibility(View.VISIBLE);
                        list_info.setVisibility(View.GONE);
                        list_activity.setVisibility(View.GONE);
                        swipe_activity.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        swipe_container.setVisibility(View.GONE);
                    }

                    break;
			case R.id.txt_sc:
				// A shop opened through the supplierShop extra has supplierId 0, so the id is
				// taken from supplierUser and kept for later taps.
				if(supplierId==0){
					supplierId = supplierShop.supplierUser.id;
				}
				// The button swaps before the request finishes, and onError swaps it back, so the
				// UI undoes a failed favourite.
				txt_ysc.setVisibility(View.VISIBLE);
				txt_sc.setVisibility(View.GONE);
				CityDistributionApi.collectShop(getTaskManager(), (ZxrApp) getApplication(), ""+supplierId, new IApiListener.WapperApiListener(ShopActivity.this) {
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						showToast("收藏成功");
						return true;
					}
					
					@Override
					public void onError(ResponseResult result) {
						super.onError(result);
						txt_ysc.setVisibility(View.GONE);
						txt_sc.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onCancel(int cancelCode) {
						super.onCancel(cancelCode);
					}
				});
				
				break;
			case R.id.txt_ysc:
				if(supplierId==0){
					supplierId = supplierShop.supplierUser.id;
				}
				// The same pattern in reverse: the swap happens first, onError restores it, and a
				// successful removal stores cancelCollectShop as 1.
				txt_ysc.setVisibility(View.GONE);
				txt_sc.setVisibility(View.VISIBLE);
				CityDistributionApi.discollectShop(getTaskManager(), (ZxrApp) getApplication(), ""+supplierId, new IApiListener.WapperApiListener(ShopActivity.this) {
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						showToast("取消收藏成功");
						SharePreferenceUtil.saveInt("cancelCollectShop", 1, ShopActivity.this);
						return true;
					}
					
					@Override
					public void onError(ResponseResult result) {
						super.onError(result);
						txt_ysc.setVisibility(View.VISIBLE);
						txt_sc.setVisibility(View.GONE);
					}
					
					@Override
					public void onCancel(int cancelCode) {
						super.onCancel(cancelCode);
					}
				});
				break;
			case R.id.img_shop:
				break;
			case R.id.rela_message:
				// Opens the message list. onResume's unread check runs again when the user
				// returns.
				Intent intent = new Intent(ShopActivity.this, MessageListActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * needProgress shows the full-screen rela_progress animation and needShadowProgress shows a
	 * dialog; with neither (swipe refresh), no extra indicator appears. The query uses
	 * supplierShop.userId.
	 */
	private void getShopActivities(final boolean needProgress, final boolean needShadowProgress) {
        if(needProgress){
            rela_progress.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loading_progressBar.getBackground()).start();
        }else if(needShadowProgress){
            showProgressDialog("", true);
        }
		CityDistributionApi.getShopActivitiesNew(getTaskManager(), (ZxrApp) getApplication(),
				""+supplierShop.userId, new IApiListener.WapperApiListener(this) {
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
                        // Only the full-screen path has to reveal frame_content, because that path
                        // hid it behind rela_progress.
                        if(needProgress){
                            rela_progress.setVisibility(View.GONE);
                            frame_content.setVisibility(View.VISIBLE);
                        }else if(needShadowProgress){
                            closeProgressDialog();
                        }
						ArrayList<BaseGood> data = (ArrayList<BaseGood>) result.data;
						// The first non-empty result creates activityAdapter and later ones
						// replace its list. Every non-empty result switches to tab 1, which also
						// covers the first-tap and isFromMessage cases.
						if (null != data && !data.isEmpty()) {
							if (activityAdapter == null) {
								activityAdapter = new ActivityAdapter(data);
								list_activity.setAdapter(activityAdapter);
							} else {
								activityAdapter.setData(data);
							}
							switchUI(1);
							listView.setVisibility(View.GONE);
							list_info.setVisibility(View.GONE);
							swipe_container.setVisibility(View.GONE);
							list_hot.setVisibility(View.GONE);
                            swipe_hot.setVisibility(View.GONE);
							list_activity.setVisibility(View.VISIBLE);
                            swipe_activity.setVisibility(View.VISIBLE);
						} else {
							// An empty result shows a one-button notice with empty callbacks. The
							// current tab and list stay as they were, and activityAdapter keeps
							// its old value, which may be null.
							CommonDialog dialog = new CommonDialog(ShopActivity.this,
									new CommonDialog.ExecuteListener() {
										@Override
										public void cancel() {
										}

										@Override
										public void select(String city) {
										}

                                        @Override
                                        public void selectItem(ProCityArea area) {

                                        }
                                    });
							dialog.setTitle("提示");
							dialog.setMessage("暂没发现活动商品");
							dialog.getSureView().setText("知道了");
							dialog.getCancelView().setVisibility(View.GONE);
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
                        // The swipe indicator is stopped on success, error and cancel alike. Each
                        // call is wrapped because it runs from a network callback.
                        try {
                            swipe_activity.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
					}

					@Override
					public void onError(ResponseResult result) {
						// The dialog is closed in every case. With needProgress, the error
						// replaces the spinner with txt_error and the server's message. Unlike
						// onCancel, this override does not call super.
						closeProgressDialog();
						if (needProgress) {
							txt_error.setVisibility(View.VISIBLE);
							loading_progressBar.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(result.message)) {
								txt_error.setText(result.message);
							}
						}
                        try {
                            swipe_activity.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}

					@Override
					public void onCancel(int cancelCode) {
						super.onCancel(cancelCode);
                        closeProgressDialog();
                        try {
                            swipe_activity.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				});
	}

	/**
	 * initSwitch greys all eight labels and hides all eight underline views first, so exactly one
	 * pair ends up highlighted. For example, switchUI(2) colours txt_switch_sp_over and
	 * txt_switch_sp_header main_blue and shows their underlines. Any index other than 0, 1 or 2
	 * falls into the gys branch.
	 */
	private void switchUI(int index) {
		initSwitch();
		selectIndex = index;
        if (selectIndex == 0) {
            txt_switch_rx_over.setTextColor(getResources().getColor(R.color.main_blue));
            txt_switch_rx_header.setTextColor(getResources().getColor(R.color.main_blue));
            view_switch_rx_over.setVisibility(View.VISIBLE);
            view_switch_rx_header.setVisibility(View.VISIBLE);
        } else if (selectIndex == 1) {
			txt_switch_hd_over.setTextColor(getResources().getColor(R.color.main_blue));
			txt_switch_hd_header.setTextColor(getResources().getColor(R.color.main_blue));
			view_switch_hd_over.setVisibility(View.VISIBLE);
			view_switch_hd_header.setVisibility(View.VISIBLE);
		} else if (selectIndex == 2) {
			txt_switch_sp_over.setTextColor(getResources().getColor(R.color.main_blue));
			txt_switch_sp_header.setTextColor(getResources().getColor(R.color.main_blue));
			view_switch_sp_over.setVisibility(View.VISIBLE);
			view_switch_sp_header.setVisibility(View.VISIBLE);
		} else {
			txt_switch_gys_over.setTextColor(getResources().getColor(R.color.main_blue));
			txt_switch_gys_header.setTextColor(getResources().getColor(R.color.main_blue));
			view_switch_gys_over.setVisibility(View.VISIBLE);
			view_switch_gys_header.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts both tab strips back to their unselected look. switchUI relies on this reset before it
	 * highlights one tab.
	 */
	private void initSwitch() {
		txt_switch_sp_over.setTextColor(getIntColor(R.color.light_gray));
		txt_switch_hd_over.setTextColor(getIntColor(R.color.light_gray));
		txt_switch_gys_over.setTextColor(getIntColor(R.color.light_gray));
        txt_switch_rx_over.setTextColor(getIntColor(R.color.light_gray));
        txt_switch_sp_header.setTextColor(getIntColor(R.color.light_gray));
		txt_switch_hd_header.setTextColor(getIntColor(R.color.light_gray));
		txt_switch_gys_header.setTextColor(getIntColor(R.color.light_gray));
        txt_switch_rx_header.setTextColor(getIntColor(R.color.light_gray));

		view_switch_sp_over.setVisibility(View.GONE);
        view_switch_sp_header.setVisibility(View.GONE);
        view_switch_hd_over.setVisibility(View.GONE);
        view_switch_hd_header.setVisibility(View.GONE);
        view_switch_gys_over.setVisibility(View.GONE);
		view_switch_gys_header.setVisibility(View.GONE);
        view_switch_rx_over.setVisibility(View.GONE);
        view_switch_rx_header.setVisibility(View.GONE);
	}

    /**
     * needClearFirst replaces the list instead of appending. needProgress uses the full-screen
     * spinner and needShadowProgress the dialog. The request sends currentPageHot and PAGESIZE as
     * strings.
     */
    private void getHotBySupplierId(final boolean needClearFirst, final boolean needProgress, final boolean needShadowProgress) {
        if(needProgress){
            rela_progress.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loading_progressBar.getBackground()).start();
        }else if(needShadowProgress){
            showProgressDialog("", true);
        }
        CityDistributionApi.getHotsWithSupplierId(getTaskManager(), (ZxrApp) getApplication(), ""+supplierShop.userId, ""+currentPageHot, String.valueOf(PAGESIZE), new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                if(needProgress){
                    rela_progress.setVisibility(View.GONE);
                }else if(needShadowProgress){
                    closeProgressDialog();
                }
                // frame_content is shown on every success, including the first full-screen load
                // where rela_progress had covered it.
                frame_content.setVisibility(View.VISIBLE);
                MainGoodInfo mainGoodInfo = (MainGoodInfo) result.data;
                // Only a response with a non-empty goodsList changes paging and hots. Anything
                // else falls through to the empty-row adapter below.
                if (null != mainGoodInfo && null != mainGoodInfo.goodsList&& !mainGoodInfo.goodsList.isEmpty()) {
                    totalPageHot = mainGoodInfo.pageCount;
                    if (needClearFirst) {
                        hots.clear();
                    }
                    hots.addAll(mainGoodInfo.goodsList);
                    // Setting the adapter again after a clear puts the list back at its first row.
                    // Without needClearFirst, setData and notifyDataSetChanged keep the scroll
                    // position while appending.
                    if (adapterHot == null) {
                        adapterHot = new ShopDoubleAdapter(hots);
                        list_hot.setAdapter(adapterHot);
                    } else {
                        adapterHot.setData(hots);
                        if (needClearFirst) {
                            list_hot.setAdapter(adapterHot);
                        }
                    }
                    // Load-more stays on while pages remain. For example, with pageCount 3, pages
                    // 1 and 2 enable auto load-more and page 3 turns it off.
                    list_hot.onLoadMoreComplete();
                    if (currentPageHot < totalPageHot) {
                        list_hot.setCanLoadMore(true);
                        list_hot.setAutoLoadMore(true);
                    } else {
                        list_hot.setCanLoadMore(false);
                    }

                } else {
                    // With no goods, a single placeholder row replaces the list and load-more is
                    // switched off. adapterHot keeps whatever value it had.
                    list_hot.setAdapter(new EmptyWordAdapter());
                    list_hot.setCanLoadMore(false);

                }
                list_hot.setVisibility(View.VISIBLE);
                swipe_hot.setVisibility(View.VISIBLE);
                // needShadowProgress is only set by a tab tap, so this is where the tap's switch
                // to tab 0 happens once data is ready.
                if(needShadowProgress){
                    switchUI(0);
                    list_info.setVisibility(View.GONE);
                    list_activity.setVisibility(View.GONE);
                    swipe_activity.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    swipe_container.setVisibility(View.GONE);
                }
                try {
                    swipe_hot.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                // With the full-screen spinner, the error replaces it with txt_error. Otherwise
                // the dialog is closed and a failed load-more gives its page back.
                if (needProgress) {
                    txt_error.setVisibility(View.VISIBLE);
                    loading_progressBar.setVisibility(View.GONE);
                    list_hot.setCanLoadMore(false);
                    try {
                        swipe_hot.setRefreshing(false);
                        if (!TextUtils.isEmpty(result.message)) {
                            txt_error.setText(result.message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    closeProgressDialog();
                    // Only a failed load-more gives its page back. For example, currentPageHot 3
                    // returns to 2 so the next scroll retries page 3; a failed refresh already
                    // sits at page 1.
                    if (!needClearFirst) {
                        currentPageHot--;
                    }
                    list_hot.onLoadMoreComplete();
                    try {
                        swipe_hot.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onError(result);
                }
            }
            @Override
            public void onCancel(int cancelCode) {
                // Cancelling clears both kinds of indicator but leaves currentPageHot as it was.
                super.onCancel(cancelCode);
                closeProgressDialog();
                try {
                    swipe_hot.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * Same flow as getHotBySupplierId but for goods, currentPage, adapter and listView inside
	 * swipe_container. On success with needShadowProgress it switches to tab 2.
	 */
	private void getGoodBySupplierId(final boolean needClearFirst, final boolean needProgress, final boolean needShadowProgress) {
        if(needProgress){
            rela_progress.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loading_progressBar.getBackground()).start();
        }else if(needShadowProgress){
            showProgressDialog("", true);
        }
		CityDistributionApi.getGoodsWithSupplierId(getTaskManager(),
				(ZxrApp) getApplication(), ""+supplierShop.userId, ""+currentPage,
				String.valueOf(PAGESIZE), new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        if(needProgress){
                            rela_progress.setVisibility(View.GONE);
                        }else if(needShadowProgress){
                            closeProgressDialog();
                        }
                        frame_content.setVisibility(View.VISIBLE);
                        MainGoodInfo mainGoodInfo = (MainGoodInfo) result.data;
                        // totalPage is only updated from a non-empty page, so an empty response
                        // keeps the previous page count.
                        if (null != mainGoodInfo && null != mainGoodInfo.goodsList&& !mainGoodInfo.goodsList.isEmpty()) {
                            totalPage = mainGoodInfo.pageCount;
                            if (needClearFirst) {
                                goods.clear();
                            }
                            goods.addAll(mainGoodInfo.goodsList);
                            if (adapter == null) {
                                adapter = new ShopDoubleAdapter(goods);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setData(goods);
                                if (needClearFirst) {
                                    listView.setAdapter(adapter);
                                }
                            }
                            // With needClearFirst false, the new page has just been appended
                            // through the shared goods list, so the adapter needs no new list.
                            listView.onLoadMoreComplete();
                            if (currentPage < totalPage) {
                                listView.setCanLoadMore(true);
                                listView.setAutoLoadMore(true);
                            } else {
                                listView.setCanLoadMore(false);
                            }

                        } else {
                            // Replacing the adapter with the placeholder leaves the adapter field
                            // untouched, so the goods tab click still finds a non-null adapter
                            // after an empty reload.
                            listView.setAdapter(new EmptyWordAdapter());
                            listView.setCanLoadMore(false);

                        }
                        listView.setVisibility(View.VISIBLE);
                        swipe_container.setVisibility(View.VISIBLE);
                        if(needShadowProgress){
                            switchUI(2);
                            list_info.setVisibility(View.GONE);
                            list_activity.setVisibility(View.GONE);
                            swipe_activity.setVisibility(View.GONE);
                        	list_hot.setVisibility(View.GONE);
                            swipe_hot.setVisibility(View.GONE);
                        }
                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

					@Override
					public void onError(ResponseResult result) {
						// The full-screen case ends on txt_error with load-more disabled. The page
						// counter is not adjusted there, because that path is only used with
						// needClearFirst true.
						if (needProgress) {
							txt_error.setVisibility(View.VISIBLE);
							loading_progressBar.setVisibility(View.GONE);
							listView.setCanLoadMore(false);
                            try {
                                swipe_container.setRefreshing(false);
                                if (!TextUtils.isEmpty(result.message)) {
                                    txt_error.setText(result.message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
						} else {
							closeProgressDialog();
							// A failed load-more lowers currentPage again. For example, 2 goes
							// back to 1, so the next scroll asks for page 2 once more.
							if (!needClearFirst) {
								currentPage--;
							}
							listView.onLoadMoreComplete();
							try {
								swipe_container.setRefreshing(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onError(result);
						}
					}

					@Override
					public void onCancel(int cancelCode) {
						super.onCancel(cancelCode);
						closeProgressDialog();
                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
				});
	}

	/**
	 * Stays null until the first non-empty activity result. Tab clicks, fillTheInfo and
	 * refreshWithEvent test it to decide whether to fetch or redraw.
	 */
	private ActivityAdapter activityAdapter;

	/**
	 * Binds one activity good per row, with price, stock state, a chosen amount that steps in
	 * sellNumber units, and an add-to-cart button. It edits the BaseGood objects in shopActivities
	 * in place.
	 */
	class ActivityAdapter extends BaseAdapter {

        private ArrayList<BaseGood> shopActivities;

        public ActivityAdapter(ArrayList<BaseGood> shopActivities) {
			this.shopActivities = shopActivities;
		}

		/**
		 * Replaces the list reference rather than copying into it, then redraws.
		 */
		public void setData(ArrayList<BaseGood> shopActivities) {
			this.shopActivities = shopActivities;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shopActivities.size();
		}

		@Override
		public Object getItem(int position) {
			return shopActivities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row looks up its child views once and stores them in the tag. Recycled rows
			// reuse the stored holder.
			ActivityHolder holder = null;
			if (convertView == null) {
				holder = new ActivityHolder();
				convertView = View.inflate(ShopActivity.this, R.layout.layout_shop_activity_item, null);
				holder.img_child = (ImageView) convertView.findViewById(R.id.img_child);
				holder.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);
				holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
				holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
				holder.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
				holder.txt_qpl = (TextView) convertView.findViewById(R.id.txt_qpl);
				holder.txt_kc = (TextView) convertView.findViewById(R.id.txt_kc);
				holder.txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
				holder.txt_limit = (TextView) convertView.findViewById(R.id.txt_limit);
				holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txt_price_now = (TextView) convertView.findViewById(R.id.txt_price_now);
				holder.txt_hdmc = (TextView) convertView.findViewById(R.id.txt_hdmc);
				holder.rela_car = (RelativeLayout) convertView.findViewById(R.id.rela_car);
				holder.linear_child = (RelativeLayout) convertView.findViewById(R.id.linear_child);
				holder.img_yzz_activity = (ImageView) convertView.findViewById(R.id.img_yzz_activity);
				holder.rela_activity_img = (RelativeLayout) convertView.findViewById(R.id.rela_activity_img);
				holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
				holder.rela_plus = (RelativeLayout) convertView.findViewById(R.id.rela_plus);
				holder.rela_minus = (RelativeLayout) convertView.findViewById(R.id.rela_minus);
				holder.rela_bottom = (RelativeLayout) convertView.findViewById(R.id.rela_bottom);
				holder.txt_zxs = (TextView) convertView.findViewById(R.id.txt_zxs);
				holder.txt_cart_count = (TextView) convertView.findViewById(R.id.txt_cart_count);
				holder.img_cx = (ImageView) convertView.findViewById(R.id.img_cx);
				holder.img_ms = (ImageView) convertView.findViewById(R.id.img_ms);
				convertView.setTag(holder);
			} else {
				holder = (ActivityHolder) convertView.getTag();
			}
			setData(holder, position, convertView);
			return convertView;
		}

		/**
		 * Redraws a single row in place without notifyDataSetChanged, after a local amount change.
		 * It returns at once for a null view, looks the child views up again from the row and then
		 * calls setData.
		 */
		public void updateView(View convertView, final int position){
			if(convertView==null) return;
			ActivityHolder holder = (ActivityHolder) convertView.getTag();
			holder.img_child = (ImageView) convertView.findViewById(R.id.img_child);
			holder.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);
			holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
			holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
			holder.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
			holder.txt_qpl = (TextView) convertView.findViewById(R.id.txt_qpl);
			holder.txt_kc = (TextView) convertView.findViewById(R.id.txt_kc);
			holder.txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
			holder.txt_limit = (TextView) convertView.findViewById(R.id.txt_limit);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_price_now = (TextView) convertView.findViewById(R.id.txt_price_now);
			holder.txt_hdmc = (TextView) convertView.findViewById(R.id.txt_hdmc);
			holder.rela_car = (RelativeLayout) convertView.findViewById(R.id.rela_car);
			holder.linear_child = (RelativeLayout) convertView.findViewById(R.id.linear_child);
			holder.img_yzz_activity = (ImageView) convertView.findViewById(R.id.img_yzz_activity);
			holder.rela_activity_img = (RelativeLayout) convertView.findViewById(R.id.rela_activity_img);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.rela_plus = (RelativeLayout) convertView.findViewById(R.id.rela_plus);
			holder.rela_minus = (RelativeLayout) convertView.findViewById(R.id.rela_minus);
			holder.rela_bottom = (RelativeLayout) convertView.findViewById(R.id.rela_bottom);
			holder.txt_zxs = (TextView) convertView.findViewById(R.id.txt_zxs);
			holder.txt_cart_count = (TextView) convertView.findViewById(R.id.txt_cart_count);
			holder.img_cx = (ImageView) convertView.findViewById(R.id.img_cx);
			holder.img_ms = (ImageView) convertView.findViewById(R.id.img_ms);
			setData(holder, position, convertView);
		}
		
		/**
		 * Called for each bind and each in-place redraw. It sets every visible field and replaces
		 * all click listeners, so a recycled row carries nothing over from its previous good.
		 */
		private void setData(ActivityHolder holder, final int position, final View convertView){
			final BaseGood shopActivity = shopActivities.get(position);
			holder.txt_describe.setText(shopActivity.goodsName);
			holder.txt_kc.setText("库存: " +shopActivity.goodsStock);
			// The strike-through flag is OR-ed into the paint flags, so applying it again on every
			// bind leaves them unchanged.
			holder.txt_price.getPaint().setFlags(holder.txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.txt_qpl.setText("起批量: " + shopActivity.sellNumber);
			holder.txt_gg.setText(shopActivity.goodsNet + "x" +shopActivity.specNumber);
			holder.img_xp.setVisibility(shopActivity.freshGoodsStatus==1? View.VISIBLE : View.GONE);
			// An amount of 0 is replaced with one minimum batch, and the change is stored on the
			// model so the stepper starts there. For example, sellNumber 6 gives amount 6 the
			// first time the row is drawn.
			if(shopActivity.amount==0){
				shopActivity.amount = shopActivity.sellNumber;
			}
			
			String tag = shopActivity.flagTag;
			// Both badges are hidden before the tag is read, because recycled rows may still show
			// them. A flagTag containing "1" shows img_ms and one containing "2" shows img_cx, so
			// "12" shows both.
			holder.img_cx.setVisibility(View.GONE);
			holder.img_ms.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(tag)) {
				if (tag.contains("1")) {
					holder.img_ms.setVisibility(View.VISIBLE);
				}
				if (tag.contains("2")) {
					holder.img_cx.setVisibility(View.VISIBLE);
				}
			}
			
			// promotionPrice wins over onsalePrice, and onsalePrice wins over showPrice. When
			// either discount applies, the struck-through txt_price shows showPrice; with neither,
			// only showPrice is shown and txt_price is hidden.
			if(shopActivity.promotionPrice!=0){
				holder.txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(shopActivity.promotionPrice));
				holder.txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(shopActivity.showPrice));
				holder.txt_price.setVisibility(View.VISIBLE);
			}else if(shopActivity.onsalePrice!=0){
				holder.txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(shopActivity.onsalePrice));
				holder.txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(shopActivity.showPrice));
				holder.txt_price.setVisibility(View.VISIBLE);
			}else{
				holder.txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(shopActivity.showPrice));
				holder.txt_price.setVisibility(View.GONE);
			}
			
			holder.txt_hdmc.setVisibility(View.GONE);
			// A limitBuy of 0 leaves the limit text empty. Otherwise the fixed text is followed by
			// the limit and goodsUnit.
			holder.txt_limit.setText((shopActivity.limitBuy!= 0) ? ("每日限购" +shopActivity.limitBuy + shopActivity.goodsUnit) :"");
			// The image box is a square one third of the screen wide; on a 1080 px screen that is
			// 360 by 360, with 12 dp margins on top, bottom and left.
			int width = Constants.screenWidth / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
			params.topMargin = UiUtil.dip2px(ShopActivity.this, 12);
			params.bottomMargin = UiUtil.dip2px(ShopActivity.this, 12);
			params.leftMargin = UiUtil.dip2px(ShopActivity.this, 12);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.rela_activity_img.setLayoutParams(params);
			
			SwitchImageLoader.getInstance().displayImage(shopActivity.homePageImg, holder.img_child, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
			// Stock is checked before status, so a good with no stock and status 2 shows the yzz
			// image. Either case hides the stepper and cart button and shows txt_zxs in their
			// place.
			if(shopActivity.goodsStock<=0){
				holder.img_yzz_activity.setImageResource(R.drawable.yzz);
				holder.img_yzz_activity.setVisibility(View.VISIBLE);
				holder.rela_bottom.setVisibility(View.GONE);
				holder.rela_car.setVisibility(View.GONE);
				holder.txt_zxs.setVisibility(View.VISIBLE);
				holder.txt_cart_count.setVisibility(View.GONE);
			}else if(shopActivity.status==2){
				holder.img_yzz_activity.setImageResource(R.drawable.icon_yxj);
				holder.img_yzz_activity.setVisibility(View.VISIBLE);
				holder.rela_bottom.setVisibility(View.GONE);
				holder.rela_car.setVisibility(View.GONE);
				holder.txt_zxs.setVisibility(View.VISIBLE);
				holder.txt_cart_count.setVisibility(View.GONE);
			}else{
				holder.img_yzz_activity.setVisibility(View.GONE);
				holder.rela_bottom.setVisibility(View.VISIBLE);
				holder.rela_car.setVisibility(View.VISIBLE);
				holder.txt_zxs.setVisibility(View.GONE);
				// The selected count appears only when this good already has units in the cart,
				// for example "6" plus the unit after one batch of 6.
				if(shopActivity.cartCount>0){
					holder.txt_cart_count.setText("已选"+ shopActivity.cartCount+shopActivity.goodsUnit);
					holder.txt_cart_count.setVisibility(View.VISIBLE);
				}else {
					holder.txt_cart_count.setVisibility(View.GONE);
				}
			}
			holder.txt_number.setText(shopActivity.amount +shopActivity.goodsUnit);
			// The click repeats the stock and status checks because the model may have changed
			// since binding. It then adds the stepper's amount, not a fixed batch.
			holder.rela_car.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(shopActivity.goodsStock<=0){
						showTipsDialog("抱歉，该商品补货中");
						return;
					}else if(shopActivity.status==2){
						showTipsDialog("抱歉，该商品已下架");
						return;
					}
					showProgressDialog("正在加入购物车", true);
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("addcart", "加入购物车--"+shopActivity.goodsName);
						MobclickAgent.onEvent(ShopActivity.this, "shop_click", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					CityDistributionApi.addCartNumberNew(getTaskManager(), (ZxrApp) getApplication(), shopActivity.id, shopActivity.amount+"", new IApiListener.WapperApiListener(ShopActivity.this) {
						@Override
						protected boolean onHandleSuccess(ResponseResult result) {
							closeProgressDialog();
							int intFlag = 0;
							AddCartEntity entity = (AddCartEntity) result.data;
							int cartNumbers = SharePreferenceUtil.getIntValue("cartNumber", ShopActivity.this);
							// qfh is compared with the requested amount. For example, cartNumber
							// 10, amount 12 and qfh 8 show the shortage toast, save cartNumber 18
							// and raise cartCount by 8; a qfh of 0 shows the plain shortage toast
							// and adds nothing.
							if (entity.qfh != shopActivity.amount) {
								if (entity.qfh > 0) {
									showToast("抱歉，因库存不足，当前只有" + entity.qfh +shopActivity.goodsUnit+ "加入购物车");
								} else {
									showToast("抱歉，库存不足");
								}
								intFlag = (int) (cartNumbers + entity.qfh);
								shopActivity.cartCount += entity.qfh;
							} else {
								showToast("加入进货单成功");
								intFlag = (int) (cartNumbers + shopActivity.amount);
								shopActivity.cartCount += shopActivity.amount;
							}
							
							// shouldRefreshCart is set to 1 so another screen can tell the cart
							// changed. The running total is stored as an int after the cast above.
							SharePreferenceUtil.saveInt("cartNumber", intFlag, ShopActivity.this);
							SharePreferenceUtil.saveInt("shouldRefreshCart", 1, ShopActivity.this);
                            // refreshWithEvent consumes this event and copies cartCount onto the
                            // matching good in the activity adapter's list.
                            EventBus.getDefault().post(new BusEvent(shopActivity.id,shopActivity.cartCount));
							return true;
						}

						@Override
						public void onError(ResponseResult result) {
							closeProgressDialog();
							super.onError(result);
						}

						@Override
						public void onCancel(int cancelCode) {
							closeProgressDialog();
							super.onCancel(cancelCode);
						}
					});
				}
			});
			
			// A tap on the row body logs an analytics event and opens the goods detail screen for
			// this good.
			holder.linear_child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("addcart", "加入购物车--"+shopActivity.goodsName);
						MobclickAgent.onEvent(ShopActivity.this, "shop_click", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(ShopActivity.this, GoodsDetailActivity.class);
					intent.putExtra("goodsId", shopActivity.id);
					intent.putExtra("isJdFinish", true);
					startActivity(intent);
					targetConvertView = convertView;
					targetPosition = position;
				}
			});
			
			holder.txt_number.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens a number entry dialog; only select(String) does anything, and the
					// goods unit is passed along for display.
					EditDialog dialog = new EditDialog(ShopActivity.this, "请输入整数", new CommonDialog.ExecuteListener() {
						
						@Override
						public void select(String number) {
							// The checks run in order: "0", empty input, less than sellNumber,
							// then not a multiple of it. For example, with sellNumber 6, an input
							// of 4 is refused as too small, 15 as not a multiple (15 % 6 = 3), and
							// 18 is accepted.
							if (number.equals("0")) {
								showToast("商品数量不能为0");
							} else if (TextUtils.isEmpty(number)) {
								showToast("输入不能为空");
							} else if (Long.parseLong(number) < shopActivity.sellNumber) {
								showToast("最少要订" + shopActivity.sellNumber +shopActivity.goodsUnit + "哦!");
							} else if (Long.parseLong(number) % shopActivity.sellNumber != 0) {
								showToast("商品数量应为起批量的倍数");
							} else {
								final long nowAmount = Long.parseLong(number);
								// A good with a purchase limit must pass judgeLimit before the new
								// amount is kept. Without a limit, the amount is applied and the
								// row is redrawn in place.
								if (shopActivity.limitBuy != 0) {
									showProgressDialog("", true);
									CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(), shopActivity.id + "", nowAmount + "", new IApiListener.WapperApiListener(ShopActivity.this) {
										@Override
										protected boolean onHandleSuccess(ResponseResult result) {
											closeProgressDialog();
											shopActivity.amount = nowAmount;
											// The adapter is notified, so whichever row now shows
											// this good is redrawn.
											ActivityAdapter.this.notifyDataSetChanged();
											return true;
										}
										
										@Override
										public void onError(ResponseResult result) {
											super.onError(result);
											closeProgressDialog();
											if (result.state != -2) {
												int state = result.state;
											}
										}
										
										@Override
										public void onCancel(int cancelCode) {
											super.onCancel(cancelCode);
											closeProgressDialog();
										}
									});
								}else{
									shopActivity.amount = nowAmount;
									updateView(convertView, position);
								}
								
							}
						}
						
						@Override
						public void cancel() {
						}

                        @Override
                        public void selectItem(ProCityArea area) {

                        }
                    }, shopActivity.goodsUnit);
					dialog.setTitle("输入购买数量");
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			});
			
			holder.rela_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The amount drops by one batch only while it is above sellNumber, so it never
					// goes below one batch. For example, 18 becomes 12, then 6, then stays. The
					// row is redrawn before judgeLimit answers, and a failure only shows its
					// message.
					if (shopActivity.amount > shopActivity.sellNumber) {
						shopActivity.amount -= shopActivity.sellNumber;
						updateView(convertView, position);
						if (shopActivity.limitBuy != 0) {
							CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(), shopActivity.id + "", shopActivity.amount + "", new IApiListener.WapperApiListener(ShopActivity.this) {
								@Override
								public void onError(
										ResponseResult result) {
									super.onError(result);
									showToast(TextUtils
											.isEmpty(result.message) ? ""
											: result.message);
									if (result.state != -2) {
										int state = result.state;
									}
								}

								@Override
								protected boolean onHandleSuccess(
										ResponseResult result) {

									return true;
								}

								@Override
								public void onCancel(
										int cancelCode) {
									super.onCancel(cancelCode);
								}

							});
						} else {
							if (shopActivity.amount <= shopActivity.goodsStock) {
							} else {
							}
						}

					} else {
					}
				}
			});

			holder.rela_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no stock the click does nothing; the row already hides the stepper in
					// that state.
					if (shopActivity.goodsStock <= 0) {
						return;
					}
					// The next amount is one batch more than the current one. For example,
					// sellNumber 6 turns 12 into 18.
					final long currentNumber = shopActivity.amount + shopActivity.sellNumber;
					// Any non-zero limitBuy waits for judgeLimit before the amount changes.
					// Without a limit the amount is raised locally.
					if (shopActivity.limitBuy != 0) {
						showProgressDialog("", true);
						CityDistributionApi.judgeLimit(getTaskManager(), (ZxrApp) getApplication(), shopActivity.id + "", currentNumber + "", new IApiListener.WapperApiListener(
								ShopActivity.this) {
							@Override
							protected boolean onHandleSuccess(ResponseResult result) {
								closeProgressDialog();
								shopActivity.amount = currentNumber;
								ActivityAdapter.this.notifyDataSetChanged();
								return true;
							}

							@Override
							public void onError(ResponseResult result) {
								closeProgressDialog();
								showToast(TextUtils.isEmpty(result.message) ? "" : result.message);
								if (result.state != -2) {
									int state = result.state;
								}
							}

							@Override
							public void onCancel(int cancelCode) {
								closeProgressDialog();
								super.onCancel(cancelCode);
							}
						});
					} else {
						shopActivity.amount = currentNumber;
						updateView(convertView, position);
					}
				}
			});
			
			// Only shown for goods with no stock or status 2. It opens FastSearchActivity with
			// this good's id as similarGoodsId.
			holder.txt_zxs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					long id = shopActivity.id;
					Intent intent = new Intent(ShopActivity.this, FastSearchActivity.class);
					intent.putExtra("similarGoodsId", id);
					intent.putExtra("isFromMain", true);
					startActivity(intent);
				}
			});
		}
	}

    /**
     * Always reports exactly one row, drawn from layout_shop_empty_item with no text set. The
     * goods and hot lists show it in place of an empty list.
     */
    class EmptyWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            WordHolder holder = null;
            if (view == null) {
                holder = new WordHolder();
                view = View.inflate(ShopActivity.this, R.layout.layout_shop_empty_item, null);
                holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
            } else {
                holder = (WordHolder) view.getTag();
            }
            return view;
        }
    }

	/**
	 * Shared by WordAdapter and EmptyWordAdapter; only WordAdapter stores it as the row tag.
	 */
	class WordHolder {
		TextView txt_content;
	}

	/**
	 * One text row per string. fillTheInfo passes the four shop info lines.
	 */
	class WordAdapter extends BaseAdapter {
		private ArrayList<String> words;

		public WordAdapter(ArrayList<String> words) {
			this.words = words;
		}

		@Override
		public int getCount() {
			return words.size();
		}

		@Override
		public Object getItem(int position) {
			return words.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			WordHolder holder = null;
			if (view == null) {
				holder = new WordHolder();
				view = View.inflate(ShopActivity.this, R.layout.layout_shop_content_item, null);
				holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
				view.setTag(holder);
			} else {
				holder = (WordHolder) view.getTag();
			}
			holder.txt_content.setText(words.get(position));
			return view;
		}

	}

	private View targetConvertView;
	private int targetPosition = -1;

	/**
	 * Child views of one activity row, stored as the row's tag so they are looked up only when the
	 * row is created.
	 */
	class ActivityHolder {
		ImageView img_child;
		ImageView img_xp;
		ImageView img_plus;
		ImageView img_minus;
		TextView txt_describe;
		TextView txt_qpl;
		TextView txt_kc;
		TextView txt_gg;
		TextView txt_limit;
		TextView txt_price;
		TextView txt_price_now;
		TextView txt_hdmc;
		TextView txt_zxs;
		TextView txt_cart_count;
		RelativeLayout rela_car;
		RelativeLayout linear_child;
		ImageView img_yzz_activity;
		RelativeLayout rela_activity_img;
		TextView txt_number;
		RelativeLayout rela_plus;
		RelativeLayout rela_minus;
		RelativeLayout rela_bottom;
		ImageView img_cx;
		ImageView img_ms;
	}

	/**
	 * Shows two goods per row, from indices 2 × position and 2 × position + 1 in results. It
	 * serves both the goods and the hot lists.
	 */
	class ShopDoubleAdapter extends BaseAdapter {
		private ArrayList<BaseGood> results;

		public ShopDoubleAdapter(ArrayList<BaseGood> results) {
			this.results = results;
		}

		@Override
		public int getCount() {
			// The row count is the number of goods divided by two and rounded up. For example, 20
			// goods make 10 rows and 5 goods make 3 rows.
			return (results.size() % 2 == 0) ? (results.size() / 2) : (results
					.size() / 2 + 1);
		}

		/**
		 * The loaders pass the same list the adapter already holds, so this mostly triggers a
		 * redraw after pages were appended.
		 */
		public void setData(ArrayList<BaseGood> results) {
			this.results = results;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(ShopActivity.this,
                        R.layout.layout_shop_horizontal_item, null);
                holder.linear_horizontal = (LinearLayout) view
                        .findViewById(R.id.linear_horizontal);
                holder.img_left = (ImageView) view.findViewById(R.id.img_left);
                holder.img_right = (ImageView) view.findViewById(R.id.img_right);
                holder.img_yzz_left = (ImageView) view
                        .findViewById(R.id.img_yzz_left);
                holder.img_yzz_right = (ImageView) view
                        .findViewById(R.id.img_yzz_right);
                holder.img_xp_left = (ImageView) view.findViewById(R.id.img_xp_left);
                holder.img_xp_right = (ImageView) view
                        .findViewById(R.id.img_xp_right);
                holder.img_cx_left = (ImageView) view.findViewById(R.id.img_cx_left);
                holder.img_cx_right = (ImageView) view
                        .findViewById(R.id.img_cx_right);
                holder.img_ms_left = (ImageView) view.findViewById(R.id.img_ms_left);
                holder.img_ms_right = (ImageView) view
                        .findViewById(R.id.img_ms_right);
                holder.rela_left = (RelativeLayout) view
                        .findViewById(R.id.rela_left);
                holder.rela_right = (RelativeLayout) view
                        .findViewById(R.id.rela_right);
                holder.linear_left = (LinearLayout) view
                        .findViewById(R.id.linear_left);
                holder.linear_right = (LinearLayout) view
                        .findViewById(R.id.linear_right);
                holder.txt_price = (TextView) view.findViewById(R.id.txt_price);
                holder.txt_price_now = (TextView) view
                        .findViewById(R.id.txt_price_now);
                holder.txt_describe = (TextView) view
                        .findViewById(R.id.txt_describe);
                holder.txt_gg = (TextView) view.findViewById(R.id.txt_gg);
                holder.txt_qpl = (TextView) view.findViewById(R.id.txt_qpl);
                holder.txt_zxl = (TextView) view.findViewById(R.id.txt_zxl);
                holder.txt_zxs_left = (TextView) view
                        .findViewById(R.id.txt_zxs_left);
                holder.txt_zxs_right = (TextView) view
                        .findViewById(R.id.txt_zxs_right);
                holder.rela_car = (RelativeLayout) view
                        .findViewById(R.id.rela_car);
                holder.rela_car_right = (RelativeLayout) view
                        .findViewById(R.id.rela_car_right);
                holder.txt_price_right = (TextView) view
                        .findViewById(R.id.txt_price_right);
                holder.txt_price_now_right = (TextView) view
                        .findViewById(R.id.txt_price_now_right);
                holder.txt_describe_right = (TextView) view
                        .findViewById(R.id.txt_describe_right);
                holder.txt_gg_right = (TextView) view
                        .findViewById(R.id.txt_gg_right);
                holder.txt_qpl_right = (TextView) view
                        .findViewById(R.id.txt_qpl_right);
                holder.txt_zxl_right = (TextView) view
                        .findViewById(R.id.txt_zxl_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each cell is a square of half the screen width minus 39 dp. For example, a 1080 px
            // screen where dip2px turns 39 into 117 gives 423 by 423, with a 12 dp top and left
            // margin.
            int width = Constants.screenWidth / 2
                    - UiUtil.dip2px(ShopActivity.this, 39);
            int margin = UiUtil.dip2px(ShopActivity.this, 12);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                    width, width);
            childParams.topMargin = margin;
            childParams.leftMargin = margin;
            holder.rela_left.setLayoutParams(childParams);
            holder.rela_right.setLayoutParams(childParams);
            holder.img_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The left good always exists because every row index is below getCount, which was
            // rounded up from the goods count.
            final BaseGood leftGood = results.get(position * 2);
            // All four badges are hidden first so a recycled row never keeps a badge from its
            // previous goods. Each side's flagTag then turns its own badges back on.
            holder.img_cx_left.setVisibility(View.GONE);
            holder.img_ms_left.setVisibility(View.GONE);
            holder.img_cx_right.setVisibility(View.GONE);
            holder.img_ms_right.setVisibility(View.GONE);
            if (leftGood != null) {
                holder.txt_describe.setText(leftGood.brandName + " "
                        + leftGood.goodsName + " " + leftGood.goodsVarieties);
                holder.txt_gg.setText(leftGood.goodsNet + "x"
                        + leftGood.specNumber);
                holder.txt_qpl.setText(leftGood.sellNumber + leftGood.goodsUnit
                        + "起批");
                holder.txt_zxl.setText("总销量: " + leftGood.volume);
                holder.img_xp_left.setVisibility(leftGood.freshGoodsStatus == 1 ? View.VISIBLE : View.GONE);
                // One price is shown per cell, chosen in the order promotionPrice, onsalePrice,
                // showPrice, with 0 meaning "not set".
                if (leftGood.promotionPrice!=0) {
                    holder.txt_price.setText("¥"
                            + StringPatternUtil.cent2unitTwo(leftGood.promotionPrice));
                } else if (leftGood.onsalePrice != 0) {
                    holder.txt_price.setText("¥"
                            + StringPatternUtil.cent2unitTwo(leftGood.onsalePrice));
                } else {
                    holder.txt_price.setText("¥"
                            + StringPatternUtil.cent2unitTwo(leftGood.showPrice));
                }
                // Logs the tap to both statistics helpers with this good's id, then opens its
                // detail screen.
                holder.linear_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        UmengStatisticsUtil.onEvent(ShopActivity.this,
                                "shop_click", "加入购物车", false);
                        SdxStatisticsUtil.onEventGoods(ShopActivity.this,
                                "shop_click", "加入购物车", leftGood.id);
                        Intent intent = new Intent(
                                ShopActivity.this,
                                GoodsDetailActivity.class);
                        intent.putExtra("goodsId", leftGood.id);
                        intent.putExtra("isJdFinish", true);
                        startActivity(intent);
                    }
                });
                // No stock shows the yzz image, status 2 shows icon_yxj, and otherwise the overlay
                // is hidden. As in ActivityAdapter, stock is checked first.
                if(leftGood.goodsStock<=0){
                    holder.img_yzz_left.setImageResource(R.drawable.yzz);
                    holder.img_yzz_left.setVisibility(View.VISIBLE);
                }else if(leftGood.status==2){
                    holder.img_yzz_left.setImageResource(R.drawable.icon_yxj);
                    holder.img_yzz_left.setVisibility(View.VISIBLE);
                }else{
                    holder.img_yzz_left.setVisibility(View.GONE);
                }

                String tagLeft = leftGood.flagTag;
                if (!TextUtils.isEmpty(tagLeft)) {
                    if (tagLeft.contains("1")) {
                        holder.img_ms_left.setVisibility(View.VISIBLE);
                    }
                    if (tagLeft.contains("2")) {
                        holder.img_cx_left.setVisibility(View.VISIBLE);
                    }
                }

                SwitchImageLoader.getInstance().displayImage(
                        leftGood.homePageImg, holder.img_left,
                        SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
                // Adds exactly one minimum batch, sellNumber, since this layout has no amount
                // stepper. The stock and status checks run again at click time.
                holder.rela_car.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (leftGood.goodsStock <= 0) {
                            showTipsDialog("抱歉，该商品补货中");
                            return;
                        }else if(leftGood.status==2){
                            showTipsDialog("抱歉，该商品已下架");
                            return;
                        }
                        showProgressDialog("正在加入购物车", true);
                        UmengStatisticsUtil.onEvent(ShopActivity.this,
                                "shop_click", "加入购物车", false);
                        SdxStatisticsUtil.onEventGoods(ShopActivity.this,
                                "shop_click", "加入购物车", leftGood.id);
                        CityDistributionApi.addCartNumberNew(
                                getTaskManager(), (ZxrApp) getApplication(),
                                leftGood.id, leftGood.sellNumber+"",
                                new IApiListener.WapperApiListener(ShopActivity.this) {
                                    @Override
                                    protected boolean onHandleSuccess(
                                            ResponseResult result) {
                                        closeProgressDialog();
                                        int intFlag = 0;
                                        AddCartEntity entity = (AddCartEntity) result.data;
                                        int cartNumbers = SharePreferenceUtil
                                                .getIntValue("cartNumber",
                                                        ShopActivity.this);
                                        // For example, with sellNumber 6 and qfh 4, the
                                        // partial-stock toast names 4 units, 4 is added to
                                        // cartNumber and to cartCount, and 4 is posted in the
                                        // BusEvent.
                                        if (entity.qfh != leftGood.sellNumber) {
                                            if (entity.qfh > 0) {
                                                showToast("抱歉，因库存不足，当前只有"
                                                        + entity.qfh + leftGood.goodsUnit
                                                        + "加入购物车");
                                            } else {
                                                showToast("抱歉，库存不足");
                                            }
                                            intFlag = (int) (cartNumbers + entity.qfh);
                                            leftGood.cartCount += entity.qfh;
                                        } else {
                                            showToast("加入进货单成功");
                                            intFlag = (int) (cartNumbers + leftGood.sellNumber);
                                            leftGood.cartCount += leftGood.sellNumber;
                                        }
                                        SharePreferenceUtil.saveInt(
                                                "cartNumber", intFlag,
                                                ShopActivity.this);
                                        SharePreferenceUtil.saveInt(
                                                "shouldRefreshCart", 1,
                                                ShopActivity.this);
                                        // refreshWithEvent applies this new count to the same good
                                        // in the activity list, if that list holds it.
                                        EventBus.getDefault().post(new BusEvent(leftGood.id,leftGood.cartCount));
                                        return true;
                                    }

                                    @Override
                                    public void onError(
                                            ResponseResult result) {
                                        closeProgressDialog();
                                        super.onError(result);
                                    }

                                    @Override
                                    public void onCancel(int cancelCode) {
                                        closeProgressDialog();
                                        super.onCancel(cancelCode);
                                    }
                                });
                    }

                });
            }

            // The right cell exists only while its index is inside results. With 5 goods, row 2
            // asks for index 5, which fails the test, so the right cell is hidden with INVISIBLE
            // and the left cell keeps its width.
            if (position * 2 + 1 < results.size()) {
                final BaseGood rigthGood = results.get(position * 2 + 1);
                holder.txt_describe_right.setText(rigthGood.goodsName);
                holder.txt_gg_right.setText(rigthGood.goodsNet + "x"
                        + rigthGood.specNumber);
                holder.txt_qpl_right.setText(rigthGood.sellNumber
                        + rigthGood.goodsUnit + "起批");
                holder.txt_zxl_right.setText("总销量: " + rigthGood.volume);
                holder.img_xp_right.setVisibility(rigthGood.freshGoodsStatus == 1 ? View.VISIBLE : View.GONE);
                if (rigthGood.promotionPrice!=0) {
                    holder.txt_price_right.setText("¥"
                            + StringPatternUtil.cent2unitTwo(rigthGood.promotionPrice));
                } else if (rigthGood.onsalePrice != 0) {
                    holder.txt_price_right.setText("¥"
                            + StringPatternUtil.cent2unitTwo(rigthGood.onsalePrice));
                } else {
                    holder.txt_price_right.setText("¥"
                            + StringPatternUtil.cent2unitTwo(rigthGood.showPrice));
                }
                
                if(rigthGood.goodsStock<=0){
                    holder.img_yzz_right.setImageResource(R.drawable.yzz);
                    holder.img_yzz_right.setVisibility(View.VISIBLE);
                }else if(rigthGood.status==2){
                    holder.img_yzz_right.setImageResource(R.drawable.icon_yxj);
                    holder.img_yzz_right.setVisibility(View.VISIBLE);
                }else{
                    holder.img_yzz_right.setVisibility(View.GONE);
                }
                String tagRight = rigthGood.flagTag;
                if (!TextUtils.isEmpty(tagRight)) {
                    if (tagRight.contains("1")) {
                        holder.img_ms_right.setVisibility(View.VISIBLE);
                    }
                    if (tagRight.contains("2")) {
                        holder.img_cx_right.setVisibility(View.VISIBLE);
                    }
                }
                
                
                holder.linear_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmengStatisticsUtil.onEvent(ShopActivity.this,
                                "shop_click", "查看商品详情", false);
                        SdxStatisticsUtil.onEventGoods(ShopActivity.this,
                                "shop_click", "查看商品详情", rigthGood.id);
                        Intent intent = new Intent(ShopActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", rigthGood.id);
                        intent.putExtra("isJdFinish", true);
                        startActivity(intent);
                    }

                });

                SwitchImageLoader.getInstance().displayImage(
                        rigthGood.homePageImg, holder.img_right,
                        SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
                // Works like the left cart button, using rigthGood: one sellNumber batch, a qfh
                // check, a preference update and a BusEvent.
                holder.rela_car_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rigthGood.goodsStock <= 0) {
                            showTipsDialog("抱歉，该商品补货中");
                            return;
                        }else if(rigthGood.status==2){
                            showTipsDialog("抱歉，该商品已下架");
                            return;
                        }
                        showProgressDialog("正在加入购物车",
                                true);
                        UmengStatisticsUtil.onEvent(ShopActivity.this,
                                "shop_click", "加入购物车", false);
                        SdxStatisticsUtil.onEventGoods(ShopActivity.this,
                                "shop_click", "加入购物车", rigthGood.id);
                        CityDistributionApi.addCartNumberNew(
                                getTaskManager(), (ZxrApp) getApplication(),
                                rigthGood.id, rigthGood.sellNumber+"",
                                new IApiListener.WapperApiListener(ShopActivity.this) {
                                    @Override
                                    protected boolean onHandleSuccess(
                                            ResponseResult result) {
                                        closeProgressDialog();
                                        int intFlag = 0;
                                        AddCartEntity entity = (AddCartEntity) result.data;
                                        int cartNumbers = SharePreferenceUtil
                                                .getIntValue("cartNumber",
                                                        ShopActivity.this);
                                        if (entity.qfh != rigthGood.sellNumber) {
                                            if (entity.qfh > 0) {
                                                showToast("抱歉，因库存不足，当前只有"
                                                        + entity.qfh + rigthGood.goodsUnit
                                                        + "加入购物车");
                                            } else {
                                                showToast("抱歉，库存不足");
                                            }
                                            intFlag = (int) (cartNumbers + entity.qfh);
                                            rigthGood.cartCount += entity.qfh;
                                        } else {
                                            showToast("加入进货单成功");
                                            intFlag = (int) (cartNumbers + rigthGood.sellNumber);
                                            rigthGood.cartCount += rigthGood.sellNumber;
                                        }
                                        SharePreferenceUtil.saveInt(
                                                "cartNumber", intFlag,
                                                ShopActivity.this);
                                        SharePreferenceUtil
                                                .saveInt("shouldRefreshCart",
                                                        1, ShopActivity.this);
                                        EventBus.getDefault().post(new BusEvent(rigthGood.id,rigthGood.cartCount));
                                        return true;
                                    }

                                    @Override
                                    public void onError(
                                            ResponseResult result) {
                                        closeProgressDialog();
                                        super.onError(result);
                                    }

                                    @Override
                                    public void onCancel(int cancelCode) {
                                        closeProgressDialog();
                                        super.onCancel(cancelCode);
                                    }
                                });
                    }
                });

                holder.linear_right.setVisibility(View.VISIBLE);
            } else {
                holder.linear_right.setVisibility(View.INVISIBLE);
            }

            return view;
        }
	}

	/**
	 * Child views of one two-cell row, stored as the row's tag. The unsuffixed fields belong to
	 * the left cell and the _right fields to the right cell.
	 */
	class ViewHolder {
		public LinearLayout linear_horizontal;
		public ImageView img_left;
		public ImageView img_right;
		public ImageView img_yzz_left;
		public ImageView img_yzz_right;
		public ImageView img_xp_left;
		public ImageView img_xp_right;
		public ImageView img_cx_left;
		public ImageView img_cx_right;
		public ImageView img_ms_left;
		public ImageView img_ms_right;
		public RelativeLayout rela_left;
		public RelativeLayout rela_right;
		public LinearLayout linear_left;
		public LinearLayout linear_right;
		public TextView txt_describe;
		public TextView txt_gg;
		public TextView txt_qpl;
		public TextView txt_zxl;
		public TextView txt_price;
		public TextView txt_price_now;
		public TextView txt_zxs_left;
		public TextView txt_zxs_right;
		public RelativeLayout rela_car;
		public RelativeLayout rela_car_right;
		public TextView txt_describe_right;
		public TextView txt_gg_right;
		public TextView txt_qpl_right;
		public TextView txt_zxl_right;
		public TextView txt_price_right;
		public TextView txt_price_now_right;
    }

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected String getLoadText() {
		return null;
	}

    /**
     * With coudan set, back restarts HomeActivity on step 2 in a fresh task instead of returning
     * to the previous screen.
     */
    @Override
    public void onBackPressed() {
        if (coudan) {
            Intent intent = new Intent(ShopActivity.this, HomeActivity.class);
            intent.putExtra("stepTo", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press with coudan set is consumed here by returning true, after the same
        // HomeActivity restart. All other keys, and back without coudan, go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&coudan) {
            Intent intent = new Intent(ShopActivity.this, HomeActivity.class);
            intent.putExtra("stepTo", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
