/*
 * Shows a paged list of collected shops fetched through CityDistributionApi, where each row also
 * carries a grid of that shop's display products. initData loads page 1 with the progress bar.
 * Pull-to-refresh, and onResume when the "cancelCollectShop" or "collectChange" preference flag is
 * 1, reset to page 1 and replace the list. Load-more advances currentPage and appends.
 * getCollectShops fills the shared supplierShops list that ShopAdapter renders, and each row binds
 * a ThirdAdapter whose cells can collect, uncollect or add a product to the cart. Opening a shop
 * or product screen, and adding to the cart, only proceed when the "auth" preference is 1.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.ShopActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.interfaze.OnGoodsNumChange;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.MyGridView;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.SupplierShop;
import com.branedor.lib.network.model.SupplierShopInfo;

import java.util.ArrayList;

public class DpscFragment extends BaseFragment {
	private LinearLayout rela_empty;
	private SwipeRefreshLayout swipe_container;
	private OnlyLoadMoreListView listView;
	private ProgressBar progress;
	private TextView txt_empty;
	private CharSequence emptyText;
	private ShopAdapter shopAdapter;
	private ThirdAdapter thirdAdapter;
	/**
	 * The single backing list, handed by reference to ShopAdapter. Page-1 loads clear it and later
	 * pages append to it.
	 */
	private ArrayList<SupplierShop> supplierShops = new ArrayList<SupplierShop>();
	/**
	 * 1-based page index sent with each request. After a successful nonempty response it is
	 * compared with totalPage to decide whether load-more stays enabled.
	 */
	private int currentPage = 1;
	/**
	 * Overwritten with pageCount from the latest nonempty response.
	 */
	private int totalPage = 1;
	private final int PAGESIZE = 20;

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_dpsc, null);
	}
	
	@Override
	protected void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
		rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
		txt_empty = (TextView) findViewById(R.id.txt_empty);
		// Keeps the layout's original empty message so that a successful empty response can
		// restore it after an error has replaced it with server text.
		emptyText = txt_empty.getText();
	}

	@Override
	protected void initEvent() {
		swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Both counters are reset before reloading so the request asks for page 1 and,
				// with needClearFirst true, the result replaces the list instead of appending.
				currentPage =1;
				totalPage  =1;
				getCollectShops(true, false);
			}
		});
		listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is advanced before the request, so the request fetches the next page
				// and the success handler appends it because needClearFirst is false.
				currentPage++;
				getCollectShops(false, false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null)return;
		// Either flag at 1 triggers a silent page-1 reload. The success handler of getCollectShops
		// sets both back to 0, so later resumes do not reload again until something sets a flag to
		// 1.
		if((SharePreferenceUtil.getIntValue("cancelCollectShop", getActivity())==1) || (SharePreferenceUtil.getIntValue("collectChange", getActivity())==1)){
			currentPage = 1;
			totalPage = 1;
			getCollectShops(true, false);
		}
	}
	
	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected String getLoadText() {
		return null;
	}

	@Override
	protected void initData() {
		// The first load clears the list and shows the centre progress bar. Refresh and load-more
		// pass false for the progress bar because their own widgets show activity.
		getCollectShops(true, true);
	}
	

	/**
	 * needClearFirst selects between replacing the list (page-1 loads) and appending (load-more).
	 * needProgress controls the centre progress bar. The empty view is hidden up front so it is
	 * not left showing while a reload runs.
	 */
	private void getCollectShops(final boolean needClearFirst, final boolean needProgress) {
		if (needProgress) {
			progress.setVisibility(View.VISIBLE);
		}
		rela_empty.setVisibility(View.GONE);
		CityDistributionApi.getAllCollectShops(getTaskManager(), (ZxrApp) getActivity().getApplication(), currentPage, PAGESIZE,
				new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						if (needProgress) {
							progress.setVisibility(View.GONE);
						}

						SupplierShopInfo supplierShopInfo = (SupplierShopInfo) result.data;
						// Example of the nonempty path: pageCount 3 with currentPage 1 keeps
						// load-more on. After two load-mores currentPage is 3, which is not less
						// than 3, so load-more is switched off.
						if ((supplierShopInfo != null) && (supplierShopInfo.list != null)
								&& (!supplierShopInfo.list.isEmpty())) {
							totalPage = supplierShopInfo.pageCount;
							if (needClearFirst) {
								supplierShops.clear();
							}
							supplierShops.addAll(supplierShopInfo.list);
							// The adapter is created once. Later calls pass the same list and only
							// trigger notifyDataSetChanged.
							if (shopAdapter == null) {
								shopAdapter = new ShopAdapter(supplierShops);
								listView.setAdapter(shopAdapter);
							} else {
								shopAdapter.setData(supplierShops);
							}
							// The footer's loading state is ended before load-more is re-enabled
							// or disabled for the next page.
							listView.onLoadMoreComplete();
							if (currentPage < totalPage) {
								listView.setCanLoadMore(true);
								listView.setAutoLoadMore(true);
							} else {
								listView.setCanLoadMore(false);
							}
							listView.setVisibility(View.VISIBLE);
							swipe_container.setVisibility(View.VISIBLE);
							rela_empty.setVisibility(View.GONE);
						} else {
							progress.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							swipe_container.setVisibility(View.GONE);
							rela_empty.setVisibility(View.VISIBLE);
							txt_empty.setText(emptyText);
						}
						// Stopping the refresh spinner is wrapped so that an exception there
						// cannot skip resetting the preference flags below.
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The flags are only cleared while the fragment is still attached, because
						// saveInt needs the activity as its context.
						if (getActivity() != null) {
							SharePreferenceUtil.saveInt("cancelCollectShop", 0, getActivity());
							SharePreferenceUtil.saveInt("collectChange", 0, getActivity());
						}
						return true;
					}

					@Override
					public void onError(ResponseResult result) {
						progress.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						swipe_container.setVisibility(View.GONE);
						rela_empty.setVisibility(View.VISIBLE);
						// Shows the server's message, or a fixed fallback text when that message
						// is empty.
						txt_empty.setText(TextUtils.isEmpty(result.message)?"获取数据失败":result.message);
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel(int requestId) {
						super.onCancel(requestId);
						progress.setVisibility(View.GONE);
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	
	/**
	 * Renders one row per SupplierShop from the list it is given. setData swaps in the list and
	 * then refreshes.
	 */
	class ShopAdapter extends BaseAdapter {

		private ArrayList<SupplierShop> supplierShops;

		public ShopAdapter(ArrayList<SupplierShop> supplierShops) {
			super();
			this.supplierShops = supplierShops;
		}

		public void setData(ArrayList<SupplierShop> supplierShops) {
			this.supplierShops = supplierShops;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return supplierShops.size();
		}

		@Override
		public Object getItem(int position) {
			return supplierShops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopViewHolder holder;
			// Fresh rows inflate the layout and cache their views in a ShopViewHolder stored as
			// the tag. Recycled rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new ShopViewHolder();
				convertView = View.inflate(getActivity(), R.layout.layout_search_shop, null);
				holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
				holder.img_jpgys = (ImageView) convertView.findViewById(R.id.img_jpgys);
				holder.txt_dpmc = (TextView) convertView.findViewById(R.id.txt_dpmc);
				holder.txt_zy = (TextView) convertView.findViewById(R.id.txt_zy);
				holder.txt_dzhpc = (TextView) convertView.findViewById(R.id.txt_dzhpc);
				holder.rela_jdgg = (RelativeLayout) convertView.findViewById(R.id.rela_jdgg);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
				holder.rela_top = (RelativeLayout) convertView.findViewById(R.id.rela_top);
				holder.linear_bottom = (LinearLayout) convertView.findViewById(R.id.linear_bottom);
				holder.txt_empty = (TextView) convertView.findViewById(R.id.txt_empty);
				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}
			// The banner image is sized to the full screen width and one eighth of that as its
			// height. For example, 1080 px wide gives 1080×135.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Constants.screenWidth, Constants.screenWidth / 8);
			holder.img_jpgys.setLayoutParams(lp);
			holder.img_jpgys.setScaleType(ImageView.ScaleType.FIT_XY);

			final SupplierShop supplierShop = supplierShops.get(position);
			// Rows marked dataEmpty show only their empty text. A null entry matches neither
			// branch, so the recycled view keeps whatever it last showed.
			if ((supplierShop != null) && (!supplierShop.dataEmpty)) {
				holder.txt_empty.setVisibility(View.GONE);
				holder.linear_bottom.setVisibility(View.VISIBLE);
				holder.rela_top.setVisibility(View.VISIBLE);
				holder.txt_dpmc.setText(supplierShop.supplierUser.name);
				holder.txt_zy.setText(supplierShop.mainProducts);
				// lowestAmount is formatted by StringPatternUtil.cent2unitTwo and prefixed with ¥,
				// followed by the delivery time name.
				holder.txt_dzhpc.setText("¥" + StringPatternUtil.cent2unitTwo(supplierShop.lowestAmount) + "起订 , "
						+ supplierShop.deliveryTime.name);
				SwitchImageLoader.getInstance().displayImage(supplierShop.headPic, holder.img_shop,
						SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
				if ((supplierShop.displayProducts != null) && (!supplierShop.displayProducts.isEmpty())) {
					// The grid's own adapter is reused when the recycled row already has one. The
					// thirdAdapter field ends up holding whichever grid adapter was bound last.
					thirdAdapter = (ThirdAdapter) holder.gridView.getAdapter();
					if (thirdAdapter == null) {
						thirdAdapter = new ThirdAdapter(supplierShop.displayProducts);
						holder.gridView.setAdapter(thirdAdapter);
					} else {
						thirdAdapter.setData(supplierShop.displayProducts);
					}
					// The listener is set again on every bind so that a clicked position indexes
					// the current shop's displayProducts and not a shop the recycled row showed
					// before.
					holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Shows a toast and returns unless the "auth" preference is exactly 1.
							// The same check guards the shop click and the cart button.
							if(SharePreferenceUtil.getIntValue("auth", getActivity())!=1){
								showToast("用户未认证不能使用该功能");
								return;
							}
							Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
							intent.putExtra("goodsId", supplierShop.displayProducts.get(position).item.id);
							startActivity(intent);
						}
					});
					holder.gridView.setVisibility(View.VISIBLE);
				} else {
					holder.gridView.setVisibility(View.GONE);
				}
				holder.rela_jdgg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SharePreferenceUtil.getIntValue("auth", getActivity())!=1){
							showToast("用户未认证不能使用该功能");
							return;
						}
						Intent intent = new Intent(getActivity(), ShopActivity.class);
						// Opens ShopActivity, passing the shop's userId as the "id" extra.
						intent.putExtra("id", supplierShop.userId);
						startActivity(intent);
					}
				});
			} else if ((supplierShop != null) && (supplierShop.dataEmpty)) {
				holder.txt_empty.setVisibility(View.VISIBLE);
				holder.linear_bottom.setVisibility(View.GONE);
				holder.rela_top.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class ShopViewHolder {
		public ImageView img_shop;
		public ImageView img_jpgys;
		public TextView txt_dpmc;
		public TextView txt_zy;
		public TextView txt_dzhpc;
		public RelativeLayout rela_jdgg;
		public MyGridView gridView;;
		public RelativeLayout rela_top;
		public LinearLayout linear_bottom;
		public TextView txt_empty;
		public View line_grid;
		public View line_one;
		public View line_three;
	}

	/**
	 * Grid adapter for one shop's products. Like ShopAdapter, it keeps a reference to the list it
	 * is given rather than a copy.
	 */
	class ThirdAdapter extends BaseAdapter {

		private ArrayList<Good> products;

		public ThirdAdapter(ArrayList<Good> products) {
			super();
			this.products = products;
		}

		public void setData(ArrayList<Good> products) {
			this.products = products;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ThirdViewHolder holder2;
			if (convertView == null) {
				holder2 = new ThirdViewHolder();
				convertView = View.inflate(getActivity(), R.layout.layout_shop_item_grid, null);
				holder2.img_product = (ImageView) convertView.findViewById(R.id.img_product);
				holder2.img_yzz = (ImageView) convertView.findViewById(R.id.img_yzz);
				holder2.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);
				holder2.rela_grid_pic = (RelativeLayout) convertView.findViewById(R.id.rela_grid_pic);
				holder2.rela_car = (RelativeLayout) convertView.findViewById(R.id.rela_car);
				holder2.txt_sc = (TextView) convertView.findViewById(R.id.txt_sc);
				holder2.txt_ysc = (TextView) convertView.findViewById(R.id.txt_ysc);
				holder2.txt_spm = (TextView) convertView.findViewById(R.id.txt_spm);
				convertView.setTag(holder2);
			} else {
				holder2 = (ThirdViewHolder) convertView.getTag();
			}
			// Binding is shared with updateView through the three-argument setData.
			setData(holder2, position, convertView);
			return convertView;

		}
		
		/**
		 * Re-binds a single cell in place after a collect or uncollect call, without refreshing
		 * the whole grid. It reads the holder from the view's tag, so the view must be one that
		 * getView created.
		 */
		public void updateView(View view, int position) {
			if (view == null)
				return;
			ThirdViewHolder holder2 = (ThirdViewHolder) view.getTag();

			holder2.img_product = (ImageView) view.findViewById(R.id.img_product);
			holder2.img_yzz = (ImageView) view.findViewById(R.id.img_yzz);
			holder2.img_xp = (ImageView) view.findViewById(R.id.img_xp);
			holder2.rela_grid_pic = (RelativeLayout) view.findViewById(R.id.rela_grid_pic);
			holder2.rela_car = (RelativeLayout) view.findViewById(R.id.rela_car);
			holder2.txt_sc = (TextView) view.findViewById(R.id.txt_sc);
			holder2.txt_ysc = (TextView) view.findViewById(R.id.txt_ysc);
			holder2.txt_spm = (TextView) view.findViewById(R.id.txt_spm);
			setData(holder2, position, view);
		}

		/**
		 * Binds one product into a cell and attaches the collect, uncollect and cart click
		 * handlers. The handlers capture this cell's view and position so a successful call can
		 * redraw only this cell.
		 */
		private void setData(ThirdViewHolder viewHolder, final int position, final View convertView) {
			final Good product = products.get(position);
			 int dip24 = UiUtil.dip2px(getActivity(), 24);
			 int dip6 = UiUtil.dip2px(getActivity(), 6);
			// The image is square, with each side equal to half the screen width minus 24 dp. For
			// example, on a 1080 px screen where 24 dp is 72 px, each side is 540 − 72 = 468 px.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Constants.screenWidth
					/ 2 - dip24, Constants.screenWidth
					/ 2 - dip24);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.topMargin = dip6;
			viewHolder.img_product.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.img_yzz.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.img_product.setLayoutParams(lp);
			viewHolder.img_yzz.setLayoutParams(lp);
			// The img_xp badge shows only when freshGoodsStatus is 1.
			viewHolder.img_xp.setVisibility((product.item.freshGoodsStatus == 1L)?View.VISIBLE:View.GONE);
			if (product != null) {
				// The img_yzz overlay, sized like the product image, shows when goodsStock is 0 or
				// less.
				viewHolder.img_yzz.setVisibility((product.item.goodsStock <= 0L)?View.VISIBLE:View.GONE);
				viewHolder.txt_spm.setText(product.item.brandName + product.item.goodsName + product.item.goodsVarieties);
				SwitchImageLoader.getInstance().displayImage(product.item.imgUrl, viewHolder.img_product,
						SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
				/* 显示收藏状态 */
				if (product.item.collectionStatus == 1) {
					viewHolder.txt_ysc.setVisibility(View.VISIBLE);
					viewHolder.txt_sc.setVisibility(View.GONE);
				} else {
					viewHolder.txt_ysc.setVisibility(View.GONE);
					viewHolder.txt_sc.setVisibility(View.VISIBLE);
				}
				// Collecting requests the server change with a blocking progress dialog. Only on
				// success is the local status changed and the cell redrawn.
				viewHolder.txt_sc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog("", true);
						CityDistributionApi.collectGood(getTaskManager(), (ZxrApp) getActivity().getApplication(),
								product.item.id + "", new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
									@Override
									protected boolean onHandleSuccess(ResponseResult result) {
										closeProgressDialog();
										showToast("收藏成功");
										// The first Good in this adapter's list with the same item
										// id is marked collected. Because that is the object the
										// cell reads, updateView then shows the collected state.
										for (Good good : products) {
											if (good.item.id == product.item.id) {
												good.item.collectionStatus = 1L;
												break;
											}
										}
										updateView(convertView, position);
										return true;
									}

									@Override
									public void onError(ResponseResult result) {
										super.onError(result);
										closeProgressDialog();
										showToast("抱歉，收藏失败");
									}

									@Override
									public void onCancel(int requestId) {
										super.onCancel(requestId);
										closeProgressDialog();
									}
								});
					}
				});
				// Mirror of the collect handler: on success it sets collectionStatus to 0 and
				// redraws the cell.
				viewHolder.txt_ysc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog("", true);
						CityDistributionApi.discollectGood(getTaskManager(), (ZxrApp) getActivity().getApplication(),
								product.item.id + "", new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
									@Override
									protected boolean onHandleSuccess(ResponseResult result) {
										closeProgressDialog();
										showToast("取消收藏成功");

										for (Good good : products) {
											if (good.item.id == product.item.id) {
												good.item.collectionStatus = 0l;
												break;
											}
										}
										updateView(convertView, position);
										return true;
									}

									@Override
									public void onError(ResponseResult result) {
										super.onError(result);
										closeProgressDialog();
										showToast("抱歉，取消收藏失败");
									}

									@Override
									public void onCancel(int requestId) {
										super.onCancel(requestId);
										closeProgressDialog();
									}
								});
					}
				});
				// Builds a BaseGood with only the id and sellNumber and passes it to
				// ProductUtil.addCart. The total-count callback does nothing here.
				viewHolder.rela_car.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SharePreferenceUtil.getIntValue("auth", getActivity())!=1){
							showToast("用户未认证不能使用该功能");
							return;
						}
						BaseGood baseGood = new BaseGood();
						baseGood.id = product.item.id;
						baseGood.sellNumber = product.item.sellNumber;
						ProductUtil.addCart(getActivity(), baseGood, "", new OnGoodsNumChange() {
							@Override
							public void onGoodsNumChange(int totalNum) {

							}
						});
					}
				});
			}

		}

	}

	class ThirdViewHolder {
		ImageView img_product;
		ImageView img_yzz;
		ImageView img_xp;
		RelativeLayout rela_grid_pic;
		RelativeLayout rela_car;
		TextView txt_sc;
		TextView txt_ysc;
		TextView txt_spm;
	}

}
