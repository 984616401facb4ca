/*
 * Shows the read-only goods list of an order. The Item list, total count, total money and pre-sell
 * flag arrive as Intent extras; the items feed CarAdapter and the count goes into the toolbar
 * title. initData also posts the total money and an order type to "/cash/coupon/return/gift", and
 * turns the coupon reminders that come back into a promotion banner. CarAdapter binds one row per
 * Item, showing price, quantity and total, a cash-coupon label and an expandable list of combo
 * sub-goods. It keeps each row's open or closed state across view recycling.
 */
package com.zenrilor.supermarket.activity;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.ComboAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.ComboGoods;
import com.zenrilor.supermarket.model.Coupon;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.widget.MyListView;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ExistReturnCashCoupon;
import com.branedor.lib.network.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查看商品清单
 */
public class CheckGoodsListActivity extends BaseActivity {

	private ListView list_order_list;

	/**
	 * Created in initView and filled in initData, so initView has to run before initData or
	 * setDataList would be called on a null adapter.
	 */
	private CarAdapter carAdapter;

	public static final String CHECK_LIST = "checkList";
	public static final String TOTAL_MONEY = "totalMoney";
	public static final String TOTAL_COUNT = "totalCount";

	/**
	 * Intent extra key for a boolean; when it is true the coupon request is sent with orderType
	 * "3", otherwise with "2".
	 */
	public static final String IS_PRE_SELL = "isPreSell";
	
	private boolean isPreSell=false;

	private LinearLayout cash_describe;

	private TextView tv_cash_promotion;

	@Override
	protected void createView() {
		setContentView(R.layout.activity_check_goods_list);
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
	protected void initView() {
		list_order_list = (ListView) findViewById(R.id.list_order_list);
		cash_describe = (LinearLayout) findViewById(R.id.cash_describe);
		tv_cash_promotion = (TextView) findViewById(R.id.tv_cash_promotion);
		carAdapter = new CarAdapter();
		list_order_list.setAdapter(carAdapter);
	}

	@Override
	protected void initData() {
		// Unchecked cast of the serialized extra; setDataList stores this list reference directly
		// in the adapter.
		ArrayList<Item> dataList = (ArrayList<Item>) getIntent()
				.getSerializableExtra(CHECK_LIST);
		int totalCount = getIntent().getIntExtra(TOTAL_COUNT, 0);
		// Defaults to 0 when the caller sends no total; it is sent as a decimal string, so 12990
		// becomes "12990".
		long totalMoney = getIntent().getLongExtra(TOTAL_MONEY, 0);
		 isPreSell = getIntent().getBooleanExtra( IS_PRE_SELL, false);
		carAdapter.setDataList(dataList);
		this.setTitleOnToolBar("全部商品（" + totalCount + "）");

		Map<String, String> params = new HashMap<>();
		params.put("totalSaleMoney",String.valueOf(totalMoney));
		params.put("orderType",isPreSell?"3":"2");
		// Only onSuccess is overridden, so nothing here changes the banner when the request does
		// not succeed.
		RequestManage.getInstance().executeSmRequest(this, "/cash/coupon/return/gift", params, new BaseCallBack<ResponseResult<Coupon>>() {
			@Override
			public void onSuccess(ResponseResult<Coupon> objectBaseResponse, Call call, Response response) {
				Coupon coupon = objectBaseResponse.data;
				// A null data payload leaves cash_describe with whatever visibility the layout
				// gave it.
				if (coupon !=null) {
					String cashCouponRemind = coupon.cashCouponRemind;
					String couponRemind = coupon.couponRemind;
					// Joins the two reminders: if both are present the text is "A\nB", if only one
					// is present it appears alone, and if neither is present sb stays empty and
					// the banner is hidden below.
					StringBuilder sb = new StringBuilder();
					if (!TextUtils.isEmpty(cashCouponRemind)) {
						sb.append(cashCouponRemind);
					}
					if (!TextUtils.isEmpty(couponRemind)) {
						if (sb.length()==0) {
							sb.append(couponRemind);
						}else {
							sb.append("\n");
							sb.append(couponRemind);
						}
					}

					if (sb.length() != 0) {
						cash_describe.setVisibility(View.VISIBLE);
						tv_cash_promotion.setText(sb.toString());
					}else {
						cash_describe.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	protected void initEvent() {

	}

	/**
	 * Holds the rows and the per-item expansion state of combo goods; setDataList replaces
	 * carItemList rather than merging into it.
	 */
	class CarAdapter extends BaseAdapter {

		private ArrayList<Item> carItemList = new ArrayList<Item>();

		/**
		 * Backed by an IdentityHashMap, so expansion is tracked per Item instance whatever Item's
		 * equals does. Because the state lives here and not in the recycled view, an item stays
		 * expanded when its row scrolls away and back.
		 */
		private Set<Item> expandedItems = Collections
				.newSetFromMap(new IdentityHashMap<Item, Boolean>());

		@Override
		public int getCount() {
			return carItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return carItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are inflated once and their child views cached in a ViewHolder tag; later calls
			// reuse the recycled view and only rebind data.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(CheckGoodsListActivity.this,
						R.layout.item_order_list, null);
				viewHolder.img_good = (ImageView) convertView
						.findViewById(R.id.img_good);
				viewHolder.txt_good_name = (TextView) convertView
						.findViewById(R.id.txt_good_name);
				viewHolder.txt_gg = (TextView) convertView
						.findViewById(R.id.txt_gg);
				viewHolder.txt_mj = (TextView) convertView
						.findViewById(R.id.txt_mj);
				viewHolder.txt_mz = (TextView) convertView
						.findViewById(R.id.txt_mz);
				viewHolder.txt_lq = (TextView) convertView
						.findViewById(R.id.txt_lq);
				viewHolder.back_txt_number = (TextView) convertView
						.findViewById(R.id.back_txt_number);
				viewHolder.txt_spzl = (TextView) convertView
						.findViewById(R.id.txt_spzl);
				viewHolder.txt_salesprice = (TextView) convertView
						.findViewById(R.id.txt_salesprice);
				viewHolder.txt_price = (TextView) convertView
						.findViewById(R.id.txt_price);
				viewHolder.txt_num_price = (TextView) convertView
						.findViewById(R.id.txt_num_price);
				viewHolder.tv_combo_detail = (TextView) convertView
						.findViewById(R.id.tv_combo_detail);
				viewHolder.ll_combo = (LinearLayout) convertView
						.findViewById(R.id.ll_combo);
				viewHolder.lv_combo = (MyListView) convertView
						.findViewById(R.id.lv_combo);
				viewHolder.txt_cash_coupon=(TextView) convertView.findViewById(R.id.txt_cash_coupon);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Item item = carItemList.get(position);
			// A null entry skips all binding and returns the view as it is.
			if (item == null) {
				return convertView;
			}
			String goodImgUrl = item.imgUrl;
			SwitchImageLoader.getInstance().displayImage(goodImgUrl,
					viewHolder.img_good);
			String goodName = item.goodsName;
			viewHolder.txt_good_name.setText(goodName);

			ArrayList<String> labelList = item.activityFlag;
			
			// Recycled rows keep their old visibility, so every flag is reset first: txt_mj,
			// txt_mz and txt_lq stay hidden, and txt_spzl is shown only for gifts.
			viewHolder.txt_mj.setVisibility(View.GONE);
			viewHolder.txt_mz.setVisibility(View.GONE);
			viewHolder.txt_lq.setVisibility(View.GONE);
			viewHolder.txt_spzl.setVisibility(View.GONE);
			if (item.isGift) {
				viewHolder.txt_spzl.setVisibility(View.VISIBLE);
			} 
			viewHolder.txt_salesprice.setVisibility(View.GONE);
			// OR-ing the strike-through flag is idempotent, so binding the same view again leaves
			// it set once.
			viewHolder.txt_salesprice.getPaint().setFlags(
					viewHolder.txt_salesprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// A promotionPrice of 0 means no promotion, and the row shows showPrice. Otherwise
			// promotionPrice becomes the main price and showPrice is shown struck through only
			// when the two differ. For example, 800 and 1000 show ¥ plus cent2unitTwo(800) above a
			// struck-through cent2unitTwo(1000).
			if (item.promotionPrice != 0) {
				viewHolder.txt_price.setText("¥"
						+ StringPatternUtil.cent2unitTwo(item.promotionPrice));
				if (item.promotionPrice != item.showPrice) {
					viewHolder.txt_salesprice.setVisibility(View.VISIBLE);
					viewHolder.txt_salesprice
							.setText(StringPatternUtil
									.cent2unitTwo(item.showPrice));
				} else {
					viewHolder.txt_salesprice.setVisibility(View.GONE);
				}
			} else {
				viewHolder.txt_salesprice.setVisibility(View.GONE);
				viewHolder.txt_price.setText("¥"
						+ StringPatternUtil.cent2unitTwo(item.showPrice));
			}

			// Builds coloured text "共 {amount}{goodsUnit}, 总价 ¥{salesMoney}", with the count and
			// the money in the accent colour.
			viewHolder.txt_num_price.setText(Html
					.fromHtml("<font color='#1A181F '>共</font><font color='#FF653C'>"
							+ item.amount + "</font>" + "<font color='#1A181F'>"
							+ item.goodsUnit + ", 总价 " + "</font>"
							+ "<font color='#FF653C'>¥"
							+ StringPatternUtil.cent2unitTwo(item.salesMoney)
							+ "</font>"));
			viewHolder.txt_gg.setText(item.goodsNet + "x" + item.specNumber);
			
			ExistReturnCashCoupon returnCashCoupon = item.existReturnCashCoupon;
			// The label needs a coupon object, a positive couponAmount and a positive
			// cashCouponTag. Tag 1 picks the cash-coupon string and any other positive tag picks
			// the discount string. The amount shown is couponAmount times returnNum, for example
			// 500 × 2 = 1000 before formatting.
			if (returnCashCoupon != null && returnCashCoupon.couponAmount > 0&&(item.cashCouponTag>0)) {
				viewHolder.txt_cash_coupon.setVisibility(View.VISIBLE);
				viewHolder.txt_cash_coupon.setText(getString(item.cashCouponTag==1?R.string.existReturnCashCoupon:R.string.existReturnDiscounts, StringPatternUtil.cent2unitTwo(returnCashCoupon.couponAmount*returnCashCoupon.returnNum)));
			}else {
				viewHolder.txt_cash_coupon.setVisibility(View.GONE);
			}
			
			// 组合商品
			final ArrayList<ComboGoods> subGoodsVOList = item.subGoodsVOList;
			if (subGoodsVOList != null && !subGoodsVOList.isEmpty()) {
				viewHolder.ll_combo.setVisibility(View.VISIBLE);
				// The expanded state is kept per item in expandedItems and mirrored to the tag on
				// tv_combo_detail (non-null means expanded) on every bind.
				boolean expanded = expandedItems.contains(item);
				viewHolder.tv_combo_detail.setTag(expanded ? "combo" : null);
				viewHolder.tv_combo_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						expanded ? R.drawable.bottom_arrow_small_up : R.drawable.bottom_arrow_small, 0);
				viewHolder.lv_combo.setVisibility(expanded ? View.VISIBLE : View.GONE);
				// A new ComboAdapter is built on every bind for this item's sub-goods, with
				// quantities hidden through showNumber(false).
				ComboAdapter comboAdapter = new ComboAdapter(
						CheckGoodsListActivity.this, subGoodsVOList);
				comboAdapter.showNumber(false);
				viewHolder.lv_combo.setAdapter(comboAdapter);
				// The listener is replaced on every bind and captures this bind's holder and item,
				// so a click on a recycled row toggles the item the row currently shows. It
				// updates the arrow, the list visibility, the tag and expandedItems together, so
				// the next bind restores the same state.
				viewHolder.tv_combo_detail
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getTag() == null) {// 展开
									viewHolder.tv_combo_detail
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.bottom_arrow_small_up,
													0);
									viewHolder.lv_combo
											.setVisibility(View.VISIBLE);
									v.setTag("combo");
									expandedItems.add(item);
								} else {// 收起
									v.setTag(null);
									expandedItems.remove(item);
									viewHolder.tv_combo_detail
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.bottom_arrow_small,
													0);
									viewHolder.lv_combo
											.setVisibility(View.GONE);
								}

							}
						});
			} else {
				viewHolder.ll_combo.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Replaces the backing list with the given reference and redraws; later changes to that
		 * list appear only after another notify.
		 */
		public void setDataList(ArrayList<Item> list) {
			carItemList = list;
			notifyDataSetChanged();
		}

	}

	/**
	 * Caches the child views of one item_order_list row; it is stored as the row's tag when the
	 * row is inflated.
	 */
	class ViewHolder {
		public ImageView img_good;
		public TextView txt_good_name;
		public TextView txt_gg;
		public TextView txt_mj;
		public TextView txt_mz;
		public TextView txt_lq;
		public TextView back_txt_number;
		public TextView txt_spzl;
		public TextView txt_salesprice;
		public TextView txt_price;
		public TextView tv_combo_detail;
		public LinearLayout ll_combo;
		public TextView txt_num_price;
		public MyListView lv_combo;
		public TextView txt_cash_coupon;

	}
}
