/*
 * Shows the orders returned by CityDistributionApi.obtainOrderList for the status filter "0" and
 * lets the user refresh, cancel an order or leave for the home screen. The base fragment calls
 * createView, initView, initEvent and initData, and the listeners and getDFHData depend on the
 * view fields set in initView. Each load goes through getDFHData: on success it replaces
 * tradeOrders and builds a fresh TradeAdapter, and an empty or null result shows the empty panel
 * instead. TradeAdapter draws one row per order and adds one sub-row per order item through
 * addOrderItem. A confirmed cancel reloads the list.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.ParallaxBaseFragment;
import com.zenrilor.supermarket.interfaze.IOrderCancel;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.TradeOrder;

import java.util.ArrayList;

public class PDFHFragment extends ParallaxBaseFragment {

	private ProgressBar progress;
	private TextView txt_tjsp;
	private SwipeRefreshLayout swipe_container;
	private LinearLayout rela_empty;
	/**
	 * Replaced by each successful load, so it may become null when the response carries no data.
	 */
	private ArrayList<TradeOrder> tradeOrders = new ArrayList<TradeOrder>();
	private TradeAdapter tradeAdapter;

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected String getLoadText() {
		return null;
	}

	@Override
	protected void createView(LayoutInflater inflater) {
		// contentView and listView are inherited fields; initView finds its views inside this
		// inflated root.
		contentView = inflater.inflate(R.layout.fragment_dfh, null);
	}

	@Override
	protected void initView() {
		progress = (ProgressBar) findViewById(R.id.progress);
		listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
		txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
	}

	@Override
	protected void initEvent() {
		swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		rela_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty panel is only visible after a load that returned nothing, so tapping
				// it retries with the full progress bar.
				getDFHData(true);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Passes false because the swipe spinner already shows that a load is running.
				getDFHData(false);
			}

		});
		txt_tjsp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fragment may already be detached when the click arrives, and there would
				// then be no context for the Intent.
				if (getActivity() == null) {
					return;
				}
				Intent ii = new Intent(getActivity(), HomeActivity.class);
				// NEW_TASK together with CLEAR_TASK drops the current task's stack, so Back from
				// HomeActivity does not return to this list.
				ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(ii);
			}
		});
	}

	/**
	 * Called from initData, from an empty-panel tap, from a pull-to-refresh and after a confirmed
	 * cancel. The flag only decides whether the centre progress bar shows. Each call hides the
	 * empty panel first, so a stale empty state never shows while the request is running.
	 */
	private void getDFHData(boolean shouldShowProgress) {
		progress.setVisibility(shouldShowProgress ? View.VISIBLE : View.GONE);
		rela_empty.setVisibility(View.GONE);
		CityDistributionApi.obtainOrderList(getTaskManager(), (ZxrApp) getActivity().getApplication(), "0", new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
			@Override
			protected boolean onHandleSuccess(ResponseResult result) {
				progress.setVisibility(View.GONE);
				// Assumes result.data is an ArrayList of TradeOrder.
				tradeOrders = (ArrayList<TradeOrder>) result.data;
				// The swipe container is hidden together with the list, so pull-to-refresh is out
				// of reach until the empty panel is tapped.
				if (tradeOrders == null || tradeOrders.isEmpty()) {
					rela_empty.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					swipe_container.setVisibility(View.GONE);
				} else {
					// A new adapter is built on every load instead of updating the old one, so the
					// adapter always holds the list from this response.
					tradeAdapter = new TradeAdapter(tradeOrders);
					listView.setAdapter(tradeAdapter);
					listView.setVisibility(View.VISIBLE);
					swipe_container.setVisibility(View.VISIBLE);
				}
				// Any exception here is printed and swallowed so the callback still reaches its
				// return.
				try {
					swipe_container.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onError(ResponseResult result) {
				// The empty panel stays hidden and the list keeps whatever it showed before. Only
				// the loading indicators are cleared before the wrapper's own error handling runs.
				progress.setVisibility(View.GONE);
				try {
					swipe_container.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onError(result);
			}

			@Override
			public void onCancel(int cancelCode) {
				progress.setVisibility(View.GONE);
				try {
					swipe_container.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onCancel(cancelCode);
			}
		});
	}

	@Override
	protected void initData() {
		if (getActivity() == null) {
			return;
		}
		// The first load starts before the inherited scroll listener is attached.
		getDFHData(true);
		setListViewOnScrollListener();
	}

	class TradeAdapter extends BaseAdapter {

		/**
		 * Holds the same list object the fragment passed in at construction.
		 */
		private ArrayList<TradeOrder> tradeOrders;

		public TradeAdapter(ArrayList<TradeOrder> tradeOrders) {
			this.tradeOrders = tradeOrders;
		}

		@Override
		public int getCount() {
			return tradeOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return tradeOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets its child views looked up once and cached in a ViewHolder tag. A
			// recycled row reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.layout_trade_item, null);
				holder.txt_ddbh = (TextView) convertView.findViewById(R.id.txt_ddbh);
				holder.txt_zt = (TextView) convertView.findViewById(R.id.txt_zt);
				holder.txt_cjsj = (TextView) convertView.findViewById(R.id.txt_cjsj);
				holder.txt_je = (TextView) convertView.findViewById(R.id.txt_je);
				holder.txt_lxkf = (TextView) convertView.findViewById(R.id.txt_lxkf);
				holder.txt_qxdd = (TextView) convertView.findViewById(R.id.txt_qxdd);
				holder.linear_order_items = (LinearLayout) convertView.findViewById(R.id.linear_order_items);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TradeOrder tradeOrder = tradeOrders.get(position);
			holder.txt_ddbh.setText("订单编号: " + tradeOrder.orderCode);
			holder.txt_cjsj.setText("创建时间: " + tradeOrder.created);
			holder.txt_je.setText("金额: ¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney));
			// The cancel button shows only for state 10. Every other state hides it, and a
			// recycled row is reset each time.
			holder.txt_qxdd.setVisibility(tradeOrder.state == 10 ? View.VISIBLE : View.GONE);
			// States 20, 21 and 50 share one label, and 10, -10, 30, -30, -40 and -20 each have
			// their own. Any other value falls to the last label; for example, state 40 shows the
			// final label.
			holder.txt_zt.setText(tradeOrder.state == 10 ? "配货中" : (tradeOrder.state == 21 || tradeOrder.state == 20 || tradeOrder.state == 50) ? "待发货" : tradeOrder.state == -10 ? "已取消" : tradeOrder.state == 30 ? "已发货" : tradeOrder.state == -30 ? "换货待审核" : tradeOrder.state == -40 ? "少货待审核" : tradeOrder.state == -20 ? "审核未通过" : "已签收");
			final ArrayList<OrderItem> orderItems = tradeOrder.orderItems;
			// A recycled row still holds the previous order's item rows, and without this clear
			// they would pile up on every bind.
			holder.linear_order_items.removeAllViews();
			if (orderItems != null && !orderItems.isEmpty()) {
				for (OrderItem orderItem: orderItems) {
					addOrderItem(orderItem, holder.linear_order_items, tradeOrder.supplierName);
				}
			}
			// Listeners are set again on every bind so that the captured tradeOrder matches the
			// row's current position.
			holder.linear_order_items.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("orderId", tradeOrder.id);
					startActivity(intent);
				}
			});
			holder.txt_qxdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback ignores the id it receives and simply reloads the whole list
					// without the centre progress bar.
					ProductUtil.cancelOrderDialog((BaseActivity) getActivity(), tradeOrder.orderCode, tradeOrder.id, false, new IOrderCancel() {

						@Override
						public void orderCancel(long id) {
							getDFHData(false);
						}
						
					});
				}
			});
			holder.txt_lxkf.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SdxUtil.callCustomerService(getActivity());
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Cached child views of one order row, stored as the row's tag.
	 */
	class ViewHolder {
		TextView txt_ddbh;
		TextView txt_zt;
		TextView txt_cjsj;
		TextView txt_je;
		LinearLayout linear_order_items;
		TextView txt_lxkf;
		TextView txt_qxdd;
	}
	
	/**
	 * 给订单中添加一条订单物品详情
	 * 
	 * @param orderItem
	 * @param parent
	 * @param gys
	 */
	private void addOrderItem(OrderItem orderItem, LinearLayout parent, String gys) {
		// Inflates one item row and fills only the quantity, supplier and size fields. For
		// example, amount 3 and unit "kg" give "x3kg". The order's supplierName is written into
		// every item row of that order.
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_item, null);
		TextView txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
		TextView txt_price = (TextView) convertView.findViewById(R.id.txt_price);
		TextView txt_gys = (TextView) convertView.findViewById(R.id.txt_gys);
		TextView txt_number = (TextView) convertView.findViewById(R.id.txt_number);
		TextView txt_yhxx = (TextView) convertView.findViewById(R.id.txt_yhxx);
		View line_promotion = convertView.findViewById(R.id.line_promotion);
		TextView txt_hdmc = (TextView) convertView.findViewById(R.id.txt_hdmc);
		TextView txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
		
		txt_number.setText("x" + orderItem.amount + orderItem.unit);
		txt_gys.setText(gys);
		txt_gg.setText(orderItem.size);
		
		parent.addView(convertView);
	}

}
