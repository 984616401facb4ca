/*
 * Shows the user's bank card in a list, or an add-card button when there is none. Every onResume
 * calls getBankList, which shows a progress bar, requests the card and, on success, switches the
 * visibility of the list and the button. The response carries a single bankCard, so the list holds
 * at most one entry. Tapping a row opens BankDetailActivity with that card as an extra, and the
 * button opens AddBankcardActivity.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.MyListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BankInfo;
import com.branedor.lib.network.model.BankInfoBusi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的银行卡
 * 
 */
public class MyBankcardActivity extends BaseActivity{
	private Button btn_add_card;
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_add_card) {
				Intent intent = new Intent(MyBankcardActivity.this,AddBankcardActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * BankAdapter keeps this same list instance, so clearing and adding here changes what the
	 * adapter shows.
	 */
	private ArrayList<BankInfo> bankInfos = new ArrayList<BankInfo>();
	private BankAdapter adapter;
	private MyListView list;
	private LayoutInflater layoutInflater;
	private ProgressBar progress;
	@Override
	protected void createView() {
		setContentView(R.layout.activity_my_bank_card);
	}

	@Override
	protected void initView() {
		setTitleOnToolBar("我的银行卡");
		btn_add_card = (Button) findViewById(R.id.btn_add_card);
		
		list = (MyListView) findViewById(R.id.list);
		
		progress = (ProgressBar) findViewById(R.id.progress);

	}

	@Override
	protected void initEvent() {
		btn_add_card.setOnClickListener(mClickListener);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyBankcardActivity.this,BankDetailActivity.class);
				// The position indexes bankInfos directly, which matches because the adapter shows
				// this list in order. The cast assumes BankInfo is Serializable.
				intent.putExtra("bankInfo", (Serializable) bankInfos.get(position));
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the card after returning from the add or detail
		// screen.
		getBankList();
	}
	
	private void getBankList(){
		progress.setVisibility(View.VISIBLE);
		CityDistributionApi.getBankList(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
			
			@Override
			protected boolean onHandleSuccess(ResponseResult result) {
				progress.setVisibility(View.GONE);
				BankInfoBusi bankInfoBusi = (BankInfoBusi) result.data;
				// With no response data or no card, the else branch hides the list and shows the
				// add button.
				if (bankInfoBusi != null && bankInfoBusi.bankCard != null) {
					// Clearing first means repeated loads replace the card instead of adding
					// duplicates.
					bankInfos.clear();
					bankInfos.add(bankInfoBusi.bankCard);
					// The adapter is built on the first successful load; later loads only hand it
					// the list again.
					if (adapter == null) {
						adapter = new BankAdapter(bankInfos);
						list.setAdapter(adapter);
					}else{
						adapter.setData(bankInfos);
					}
					if (!bankInfos.isEmpty()) {//银行卡不为空
						btn_add_card.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					}else{
						btn_add_card.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}
				}else {
					list.setVisibility(View.GONE);
					btn_add_card.setVisibility(View.VISIBLE);
				}
				return true;
			}
			@Override
			public void onError(ResponseResult result) {
				super.onError(result);
				// The progress bar is hidden on error and on cancel too, so it does not stay
				// visible after a failed or cancelled request.
				progress.setVisibility(View.GONE);
			}
			@Override
			public void onCancel(int taskId) {
				super.onCancel(taskId);
				progress.setVisibility(View.GONE);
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
	
	class BankAdapter extends BaseAdapter{
		private ArrayList<BankInfo> bankInfos;
		
		public BankAdapter(ArrayList<BankInfo> bankInfos){
			this.bankInfos = bankInfos;
		}
		/**
		 * Replaces the list reference and redraws. getBankList passes the same list the adapter
		 * already holds, so this acts as a refresh.
		 */
		public void setData(ArrayList<BankInfo> bankInfos){
			this.bankInfos = bankInfos;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return bankInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return bankInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			View view;
			// A recycled row keeps its ViewHolder in the tag, so the four findViewById lookups
			// only happen when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(MyBankcardActivity.this, R.layout.layout_bank_item, null);
				viewHolder.txt_ckr = (TextView) view.findViewById(R.id.txt_ckr);
				viewHolder.txt_ssyh = (TextView) view.findViewById(R.id.txt_ssyh);
				viewHolder.txt_yhkh = (TextView) view.findViewById(R.id.txt_yhkh);
				viewHolder.txt_khzh = (TextView) view.findViewById(R.id.txt_khzh);
				view.setTag(viewHolder);
			}else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			BankInfo bankInfo = bankInfos.get(position);
			// A null entry leaves the recycled row's previous texts in place.
			if (bankInfo != null) {
				viewHolder.txt_ckr.setText(bankInfo.author);
				viewHolder.txt_ssyh.setText(bankInfo.bankName);
				viewHolder.txt_yhkh.setText(bankInfo.cardNum);
				viewHolder.txt_khzh.setText(bankInfo.bankPoint);
			}
			return view;
		}
		
	}
	/**
	 * Caches the four text views of one bank row.
	 */
	class ViewHolder{
		TextView txt_ckr;
		TextView txt_ssyh;
		TextView txt_yhkh;
		TextView txt_khzh;
	}


}
