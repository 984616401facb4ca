/*
 * Shows a paged list of messages for the message id and title passed in the intent, fetched 20 at
 * a time through CityDistributionApi.getMessageDetail. Pull-to-refresh resets to page 1 and
 * replaces the list, while load-more moves currentPage forward and appends. A load-more that fails
 * or is cancelled moves currentPage back, so the next attempt asks for the same page.
 * MessageAdapter picks each row's icon and action link from the screen title and the item's
 * relatedId or subTypeId. Tapping a link or a row opens order details, a shop, the address screen
 * or a web page.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.MessageDetail;
import com.branedor.lib.network.model.MessageDetailInfo;

import java.util.ArrayList;

public class MessageDetailActivity extends BaseActivity {

	/**
	 * Cached on each row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		public TextView txt_content;

		public TextView txt_top;

		public TextView txt_ckdd;

		public RelativeLayout rela_top;

		public ImageView img_inner;
	}

	class MessageAdapter extends BaseAdapter {

		private ArrayList<MessageDetailInfo> results;

		/**
		 * Given the same list object as messageDetailInfos, so setData with that list only
		 * triggers a redraw.
		 */
		public MessageAdapter(ArrayList<MessageDetailInfo> results) {
			this.results = results;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		public void setData(ArrayList<MessageDetailInfo> results) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Only a freshly inflated row gets a new holder; a recycled convertView reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MessageDetailActivity.this, R.layout.layout_message_detail_item, null);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_top = (TextView) convertView.findViewById(R.id.txt_top);
				holder.txt_ckdd = (TextView) convertView.findViewById(R.id.txt_ckdd);
				holder.rela_top = (RelativeLayout) convertView.findViewById(R.id.rela_top);
				holder.img_inner = (ImageView) convertView.findViewById(R.id.img_inner);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			TextView txt_content = holder.txt_content;
			TextView txt_top = holder.txt_top;
			TextView txt_ckdd = holder.txt_ckdd;
			ImageView img_inner = holder.img_inner;
			
			int topLayoutHeight = Constants.screenWidth/3;
					
			final MessageDetailInfo messageDetailInfo = results.get(position);
			if (messageDetailInfo != null) {
				
				// The title is fixed for the whole screen, so every row gets the same icon. The
				// action link shows only when relatedId is nonzero for two of the titles, only
				// when subTypeId is 20 for a third, and never for the others.
				if (title.equals("订单通知")) {
					img_inner.setImageResource(R.drawable.icon_ddxx_inner);
					if (messageDetailInfo.relatedId !=0) {
						txt_ckdd.setText("查看订单");
						txt_ckdd.setVisibility(View.VISIBLE);
						txt_ckdd.setTextColor(getIntColor(R.color.xx_gray));
					}else{
						txt_ckdd.setVisibility(View.GONE);
					}
				}else if(title.equals("活动通知")){
					img_inner.setImageResource(R.drawable.icon_hdxx_inner);
					if (messageDetailInfo.relatedId !=0) {
						txt_ckdd.setText("查看活动");
						txt_ckdd.setVisibility(View.VISIBLE);
						txt_ckdd.setTextColor(getIntColor(R.color.xx_orange));
					}else{
						txt_ckdd.setVisibility(View.GONE);
					}
				}else if(title.equals("系统通知")){
					img_inner.setImageResource(R.drawable.icon_xtxx_inner);
					if (messageDetailInfo.subTypeId == 20) {
						txt_ckdd.setVisibility(View.VISIBLE);
						txt_ckdd.setText("开始定位");
						txt_ckdd.setTextColor(getIntColor(R.color.xx_yellow));
					}else{
						txt_ckdd.setVisibility(View.GONE);
					}
				}else if(title.equals("账户通知")){
					img_inner.setImageResource(R.drawable.icon_zhxx_inner);
					txt_ckdd.setVisibility(View.GONE);
				}else if(title.equals("平台通知")){
					img_inner.setImageResource(R.drawable.icon_ptxx_inner);
					txt_ckdd.setVisibility(View.GONE);
				}else{
					txt_ckdd.setVisibility(View.GONE);
				}
				
				txt_content.setText(messageDetailInfo.content);
				// Date header is shown only when it differs from the previous item's
				if (position == 0) {
					txt_top.setText(messageDetailInfo.updated);
					txt_top.setVisibility(View.VISIBLE);
				}else if(messageDetailInfo.updated.equals(results.get(position - 1).updated)){
					txt_top.setVisibility(View.GONE);
				}else{
					txt_top.setText(messageDetailInfo.updated);
					txt_top.setVisibility(View.VISIBLE);
				}
				
				// A listener is set on every bind, so a recycled row always acts on its current
				// item; its conditions match the visibility rules above.
				txt_ckdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (title.equals("订单通知") && messageDetailInfo.relatedId != 0) {
							final Intent intent = new Intent(MessageDetailActivity.this, OrderDetailActivity.class);
							intent.putExtra("orderId", messageDetailInfo.relatedId);
							startActivity(intent);
						} else if (title.equals("活动通知") && messageDetailInfo.relatedId != 0) {
							final Intent intent = new Intent(MessageDetailActivity.this, ShopActivity.class);
							intent.putExtra("id", messageDetailInfo.relatedId);
							intent.putExtra("isFromMessage", true);
							startActivity(intent);
						} else if(title.equals("系统通知") && messageDetailInfo.subTypeId == 20){
							final Intent intent = new Intent(MessageDetailActivity.this, MyAddressActivity.class);
							startActivity(intent);
						}
					}
				});
			}

			return convertView;
		}
	}
	
	/**
	 * Holds all fetched pages; the adapter reads this same list.
	 */
	private ArrayList<MessageDetailInfo> messageDetailInfos = new ArrayList<MessageDetailInfo>();

	private MessageAdapter adapter;

	/**
	 * Page numbers start at 1; totalPage is recomputed from totalCount after each non-empty
	 * response.
	 */
	private int currentPage = 1, totalPage = 1;

	private final int PAGESIZE = 20;

	/**
	 * When the id is 0, initData makes no request and the screen stays empty.
	 */
	private long id;
	
	private String title;

	private TextView txt_empty;

	private SwipeRefreshLayout swipe_container;
	private ProgressBar progress;

	private MongoPullToRefreshOrLoadMoreListView listView;

	@Override
	protected void createView() {

		setContentView(R.layout.activity_message_detail);
		// Null becomes "" so the title equals checks never see null, and the toolbar falls back to
		// a default label.
		title = getIntent().getStringExtra("title");
		if (title == null) {
			title = "";
		}
		id = getIntent().getLongExtra("id", 0);
	}

	@Override
	protected void initView() {

		setTitleOnToolBar(TextUtils.isEmpty(title) ? "消息详情" : title);
		txt_empty = (TextView) findViewById(R.id.txt_empty);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		progress = (ProgressBar) findViewById(R.id.progress);
		listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void initEvent() {

		swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				totalPage = 1;
				getMessageDetail(id, true, false);
			}
		});

		listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page number is raised before the request and lowered again in onError or
				// onCancel when appending fails.
				currentPage = currentPage + 1;
				getMessageDetail(id, false, false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position is shifted down by one before indexing messageDetailInfos.
				MessageDetailInfo messageDetailInfo = messageDetailInfos.get(position - 1);
				// Row taps navigate only when relatedId is positive, including the web-link
				// branch, whose target URL comes from relateVal.
				if (messageDetailInfo.relatedId > 0) {
					if (title.equals("订单通知")) {
						final Intent intent = new Intent(MessageDetailActivity.this, OrderDetailActivity.class);
						intent.putExtra("orderId", messageDetailInfo.relatedId);
						startActivity(intent);
					} else if (title.equals("活动通知")) {
						final Intent intent = new Intent(MessageDetailActivity.this, ShopActivity.class);
						intent.putExtra("id", messageDetailInfo.relatedId);
						intent.putExtra("isFromMessage", true);
						startActivity(intent);
					} else {
						if (TextUtils.equals(messageDetailInfo.linkType, "APP_H5")) {
							
							final Intent intent = new Intent(MessageDetailActivity.this, SenderActivity.class);
							intent.putExtra("intent_title", title);
							intent.putExtra("intent_url", messageDetailInfo.relateVal);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected void initData() {

		// currentPage is set to 1 again so that currentPage < totalPage after the response
		// reflects the first page only.
		if (id != 0) {
			currentPage = 1;
			totalPage = 1;
			getMessageDetail(id, true,true);
		}
	}

	private void getMessageDetail(long id, final boolean needClearFirst,final boolean showProgress) {

		// Only the first load shows the progress bar; refresh and load-more rely on their own
		// indicators.
		if (showProgress) {
			progress.setVisibility(View.VISIBLE);
		}
		txt_empty.setVisibility(View.GONE);
		CityDistributionApi.getMessageDetail(getTaskManager(), (ZxrApp) getApplication(), "" + id,
				"" + currentPage, String.valueOf(PAGESIZE), new IApiListener.WapperApiListener(this) {

					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						
						progress.setVisibility(View.GONE);
						MessageDetail messageDetails = (MessageDetail) result.data;
						if (messageDetails != null && messageDetails.recordList != null && !messageDetails.recordList.isEmpty()) {

							int total = messageDetails.totalCount;
							// Ceiling division: a total of 45 gives 45 / 20 = 2 plus 1 for the
							// remainder of 5, so 3 pages; a total of 40 gives exactly 2.
							totalPage = total % PAGESIZE == 0 ? total / PAGESIZE : total / PAGESIZE + 1;
							// True for the first load and for refresh, so a fresh page 1 replaces
							// old rows instead of repeating them.
							if (needClearFirst) {
								messageDetailInfos.clear();
							}
							messageDetailInfos.addAll(messageDetails.recordList);

							if (adapter == null) {
								adapter = new MessageAdapter(messageDetailInfos);
								listView.setAdapter(adapter);
							} else {
								adapter.setData(messageDetailInfos);
							}

							listView.onLoadMoreComplete();
							// Load-more stays enabled only while pages remain; on page 3 of 3 it
							// is disabled.
							if (currentPage < totalPage) {
								listView.setCanLoadMore(true);
								listView.setAutoLoadMore(true);
							} else {
								listView.setCanLoadMore(false);
							}

							listView.setVisibility(View.VISIBLE);
							swipe_container.setVisibility(View.VISIBLE);
							txt_empty.setVisibility(View.GONE);
						} else if (!needClearFirst && !messageDetailInfos.isEmpty()) {
							listView.onLoadMoreComplete();
							listView.setCanLoadMore(false);
						} else {
							listView.setVisibility(View.GONE);
							txt_empty.setVisibility(View.VISIBLE);
							txt_empty.setText("无相关消息");
							swipe_container.setVisibility(View.GONE);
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
						progress.setVisibility(View.GONE);
						// An error on page 1 hides the list and shows the server message, or a
						// default one when that message is empty.
						if (currentPage == 1) {
							progress.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							swipe_container.setVisibility(View.GONE);
							txt_empty.setVisibility(View.VISIBLE);
							txt_empty.setText(!TextUtils.isEmpty(result.message) ? result.message : "获取数据失败");
						}
						// Only load-more requests move the page back; a refresh or first load is
						// already on page 1.
						if (!needClearFirst) {
							currentPage = currentPage - 1;
							listView.onLoadMoreComplete();
						}
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCancel(int actionId) {
						super.onCancel(actionId);
						progress.setVisibility(View.GONE);
						// A cancelled load-more is undone the same way as a failed one.
						if (!needClearFirst) {
							currentPage = currentPage - 1;
							listView.onLoadMoreComplete();
						}
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	protected String getLoadText() {
		return null;
	}

}
