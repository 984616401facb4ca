package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Message;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity{
	
	/**
	 * Message list screen. It reloads from the server on every resume, so unread counts refresh
	 * after returning from a detail screen.
	 */
	private MongoPullToRefreshOrLoadMoreListView listView;

	private SwipeRefreshLayout swipe_container;
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
		}
		
	};
	@Override
	protected void createView() {
		setContentView(R.layout.activity_message_list);
	}
	
	@Override
	protected void initView() {
		setTitleOnToolBar("消息列表");
		txt_empty = (TextView) findViewById(R.id.txt_empty);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		progress = (ProgressBar) findViewById(R.id.progress);
		loading_progressBar = (ImageView) findViewById(R.id.loading_progressBar);
		listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
		
	}

	@Override
	protected void initEvent() {
		swipe_container.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh passes showLoading false, because the swipe spinner is already
				// visible and the full-screen animation would hide the list.
				getMessageList(true, false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps are ignored until a non-empty list has loaded.
				if(messages != null && !messages.isEmpty()){
					// the list has a header row, so positions are shifted by one
					Message message = messages.get(position-1);
					// The read mark is sent without waiting. Its errors are dropped, so the shown
					// unread count only changes on the next reload.
					setRead(message);
					Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
					intent.putExtra("title", message.name);
					intent.putExtra("id", message.id);
					startActivity(intent);
				}
			}
		});
		
	}
	
	private void setRead(final Message message){
		// The message id is sent as its decimal string form.
		CityDistributionApi.setAlreadyRead(getTaskManager(), (ZxrApp) getApplication(), ""+message.id, new IApiListener.WapperApiListener(this){

			@Override
			public void onCancel(int taskId) {
				super.onCancel(taskId);
			}

			@Override
			public void onError(ResponseResult result) {
				
			}

			@Override
			protected boolean onHandleSuccess(ResponseResult result) {
				return true;
			}
			
		});
	}
	

	  @Override
		protected int getLoadAction() {
			return 0;
		}

		@Override
		protected void initData() {
			
		}

		@Override
		protected String getLoadText() {
			return null;
		}

		private ImageView loading_progressBar;
		private ProgressBar progress;
		private TextView txt_empty;
		private MessageAdapter adapter;
		private ArrayList<Message> messages;
		
		private void resetOption(){
		}
		
				@Override
		protected void onResume() {
			super.onResume();
			// showLoading is true here, so the list is hidden behind the loading animation until
			// the request ends.
			getMessageList(true,true);
		}
		
		
		private void getMessageList(final boolean refresh,final boolean showLoading){
				if (showLoading) {
					// When showLoading is set, the swipe container is hidden. Success shows it
					// again and error keeps it hidden, but cancel does not restore it.
					loading_progressBar.setVisibility(View.VISIBLE);
					((AnimationDrawable) loading_progressBar.getBackground()).start();
					swipe_container.setVisibility(View.GONE);
				}
				CityDistributionApi.getMessageList(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this){
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						loading_progressBar.setVisibility(View.GONE);
						messages = (ArrayList<Message>) result.data;
						
						// On a null or empty result the adapter keeps its previous rows, yet the
						// list is still shown and the empty text hidden.
						if (messages != null && !messages.isEmpty()) {
							// The adapter is created once and later only handed the new list
							// reference.
							if (adapter == null) {
								adapter = new MessageAdapter(messages);
								listView.setAdapter(adapter);
							} else {
								adapter.setData(messages);
							}
							
						}
						listView.setVisibility(View.VISIBLE);
						swipe_container.setVisibility(View.VISIBLE);
						txt_empty.setVisibility(View.GONE);
						try {
							// Every completion path stops the swipe spinner, so a pull-to-refresh
							// never keeps spinning.
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return true;
					}
					
					@Override
					public void onError(ResponseResult result) {
						loading_progressBar.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						swipe_container.setVisibility(View.GONE);
						txt_empty.setVisibility(View.VISIBLE);
						// An empty server message falls back to the fixed failure text.
						txt_empty.setText(TextUtils.isEmpty(result.message) ? "获取数据失败"
								: result.message);
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel(int taskId) {
						super.onCancel(taskId);
						loading_progressBar.setVisibility(View.GONE);
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				   });
			
		}
		
		/**
		 * Holds the caller's list by reference, so reassigning messages does not change it without
		 * setData.
		 */
		class MessageAdapter extends BaseAdapter{
			private ArrayList<Message> results;
			public MessageAdapter(ArrayList<Message> results){
				this.results = results;
			}
			
			@Override
			public int getCount() {
				return results.size();
			}

			public void setData(ArrayList<Message> results){
				this.results = results;
				notifyDataSetChanged();
			}
			@Override
			public Object getItem(int position) {
				return results.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids are row positions, not message ids.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view ;
				ViewHolder viewHolder ;
				// Rows are recycled. A reused view keeps its holder in the tag, so every field
				// must be set again below.
				if (convertView==null) {
					viewHolder = new ViewHolder();
					view = View.inflate(MessageListActivity.this,R.layout.layout_message_list_item ,null);
					viewHolder.txt_wdxx = (TextView) view.findViewById(R.id.txt_wdxx);
					viewHolder.txt_xxlx = (TextView) view.findViewById(R.id.txt_xxlx);
					viewHolder.img_message = (ImageView) view.findViewById(R.id.img_message);
					view.setTag(viewHolder);
				}else{
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}
				Message message = results.get(position);

				if (message!=null) {
					viewHolder.txt_xxlx.setText(message.name);
					// Converting to String keeps setText on its text overload rather than the int
					// overload, which looks up a string resource.
					viewHolder.txt_wdxx.setText(""+message.unreadCount);
					// message.name must be non-null, since equals is called on it. A name matching
					// none of these keeps whatever icon the recycled row last had.
					if (message.name.equals("订单通知")) {
						viewHolder.img_message.setImageResource(R.drawable.icon_ddxx);
					}else if (message.name.equals("系统通知")) {
						viewHolder.img_message.setImageResource(R.drawable.icon_xtxx);
					}else if (message.name.equals("账户通知")) {
						viewHolder.img_message.setImageResource(R.drawable.icon_zhxx);
					}else if (message.name.equals("活动通知")) {
						viewHolder.img_message.setImageResource(R.drawable.icon_hdxx);
					}else if (message.name.equals("平台通知")) {
						viewHolder.img_message.setImageResource(R.drawable.icon_ptxx);
					}
				}
				return view;
			}
			
		}
		
		class ViewHolder{
			public TextView txt_xxlx;
			public ImageView img_message;
			public TextView txt_wdxx;
			
		}

	   @Override
		protected void onDestroy() {
			super.onDestroy();
		}

}
