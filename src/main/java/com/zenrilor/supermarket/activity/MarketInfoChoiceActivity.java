/*
 * Shows a list of MarketInfo entries and lets the user pick at most one before moving on to
 * SubmitAuthActivity. The list comes from the "marketInfos" intent extra when that extra is
 * non-empty. Otherwise it is fetched with CityDistributionApi.marketInfoChoice using the
 * "contactPhoneNum" extra, and pull-to-refresh fetches it again. The chosen market's id, or 0 when
 * none is chosen, is written to shared preferences under "potentialId". The toolbar's right action
 * clears every selection and continues with 0 stored.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.SDXAdapter;
import com.zenrilor.supermarket.widget.SDXViewHolder;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.MarketInfo;

import java.util.ArrayList;

public class MarketInfoChoiceActivity extends BaseActivity {

	private String contactPhoneNum;
	
	/**
	 * Replaced as a whole by the intent extra in initView and by each non-empty fetch result, and
	 * then handed to the adapter.
	 */
	private ArrayList<MarketInfo> marketInfos = new ArrayList<MarketInfo>();
	
	private SwipeRefreshLayout swipe_container;
	
	private MongoPullToRefreshOrLoadMoreListView listView;
	
	private BaseAdapter adapter;
	
	@Override
	protected void createView() {
		setContentView(R.layout.activity_market_info_choice);
	}

	@Override
	protected void initView() {
		setTitleOnToolBar("选择您的超市信息");
		setRightText("取消选择");
		// Unchecked cast; a missing extra gives null, which initData treats the same as an empty
		// list and answers with a network fetch.
		marketInfos = (ArrayList<MarketInfo>) getIntent().getSerializableExtra("marketInfos");
		// Used only as the query argument of marketInfoChoice.
		contactPhoneNum = getIntent().getStringExtra("contactPhoneNum");
		swipe_container = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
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
				getMarketInfoList();
			}
		});
	}

	@Override
	protected void initData() {
		
		if (marketInfos != null && !marketInfos.isEmpty()) {
			
			fillListWithInfos();
			
		}else{
			
			getMarketInfoList();
			
		}
	}
	
	@Override
	protected void onRightClick() {
		
		// Stores 0 before opening SubmitAuthActivity; the row listener also stores 0 when a row is
		// deselected.
		SharePreferenceUtil.saveLong("potentialId", 0, this);
		
		// The flags are cleared only after the adapter exists, because there are no rendered rows
		// to update before that.
		if (marketInfos != null && !marketInfos.isEmpty() && adapter != null) {
			for(MarketInfo marketInfo : marketInfos){
				marketInfo.isSelected = false;
			}
			
			((SDXAdapter)adapter).setData(marketInfos);
		}
		
		startActivity(new Intent(MarketInfoChoiceActivity.this,SubmitAuthActivity.class));
	}
	
	private void fillListWithInfos(){
		
		// The adapter is built and attached only on the first call; later calls swap in the
		// current marketInfos list, so the list view keeps one adapter.
		if (adapter == null) {
			
			adapter = new SDXAdapter<MarketInfo>(MarketInfoChoiceActivity.this,marketInfos,
					R.layout.layout_market_info) {
				
				@Override
				public void convertView(SDXViewHolder holder, final MarketInfo marketInfo, int position) {
					
					View view = holder.getConvertView();
					if (view == null) {
						return;
					}
					
					RelativeLayout rela_select = (RelativeLayout) view.findViewById(R.id.rela_select);
					TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
					TextView txt_boss = (TextView) view.findViewById(R.id.txt_boss);
					TextView txt_address = (TextView) view.findViewById(R.id.txt_address);
					TextView txt_visitor = (TextView) view.findViewById(R.id.txt_visitor);
					ImageView img_select = (ImageView) view.findViewById(R.id.img_select);
					
					txt_name.setText(marketInfo.name);
					txt_boss.setText(marketInfo.contactName);
					txt_address.setText(marketInfo.detailAddress);
					txt_visitor.setText(marketInfo.cnName);
					
					if (marketInfo.isSelected) {
						img_select.setImageResource(R.drawable.icon_select);
					}else{
						img_select.setImageResource(R.drawable.icon_unselect);
					}
					
					rela_select.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Single selection: the tapped entry flips, then every entry with a
							// different id is cleared. If A is selected and B is tapped, B becomes
							// true and A false; tapping B again leaves none selected.
							marketInfo.isSelected = !marketInfo.isSelected;
							for(MarketInfo info : marketInfos){
								if (info.id != marketInfo.id) {
									info.isSelected = false;
								}
							}
							notifyDataSetChanged();
							
							if (marketInfo.isSelected) {
								SharePreferenceUtil.saveLong("potentialId", marketInfo.id, MarketInfoChoiceActivity.this);
							}else{
								SharePreferenceUtil.saveLong("potentialId", 0, MarketInfoChoiceActivity.this);
							}
							
							Intent intent = new Intent(MarketInfoChoiceActivity.this,SubmitAuthActivity.class);
							// SubmitAuthActivity receives a "marketInfo" extra only when a market
							// is selected.
							if (marketInfo.isSelected) {
								intent.putExtra("marketInfo", marketInfo);
							}
							startActivity(intent);
						}
					});
				}
			};
			
			listView.setAdapter(adapter);
			
		}else{
			
			((SDXAdapter)adapter).setData(marketInfos);
			
		}
	}
	
	private void getMarketInfoList(){
		
		CityDistributionApi.marketInfoChoice(getTaskManager(), (ZxrApp) getApplication(), contactPhoneNum,
				new IApiListener.WapperApiListener(this) {

					@SuppressWarnings("unchecked")
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						
						ArrayList<MarketInfo> list = (ArrayList<MarketInfo>) result.data;
						// A null or empty result leaves the list on screen unchanged, so a refresh
						// that returns nothing does not clear it.
						if(list != null && !list.isEmpty()){
							
							marketInfos = list;
							fillListWithInfos();
						}
						
						try {
							// The spinner is stopped in the success, error and cancel callbacks
							// alike, so a refresh never leaves it spinning.
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return true;
					}
					
					@Override
					public void onError(ResponseResult result) {
						super.onError(result);
						try {
							swipe_container.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCancel(int actionId) {
						super.onCancel(actionId);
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

	@Override
	protected int getLoadAction() {
		return 0;
	}

}
