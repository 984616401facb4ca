/*
 * Lists the coupons passed to getInstance, together with a maximum cash amount and a disabled
 * flag, all kept in the fragment arguments. initView unpacks them, hands them to CashAdapter and
 * shows the empty view when there are no coupons; initEvent and initData do nothing.
 */
package com.zenrilor.supermarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.CashAdapter;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.branedor.lib.network.model.Coupons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashFragment extends BaseFragment {
	
	private static final String KEY_COUPON_LIST="couponList";
	private static final String KEY_DISABLE = "DISABLE";
	private static final String MAX_CASH_MONEY = "maxCashMoney";
	
	private CashAdapter couponAdapter;
	private OnlyLoadMoreListView listView;
	private View emptyView;
	
	/**
	 * The list is stored as Serializable and read back in initView as an ArrayList, so callers
	 * must pass an ArrayList or null, otherwise one of the casts fails.
	 */
	public static CashFragment getInstance(List<Coupons.Coupon> couponList,long maxCashMoney, boolean isDisable) {
		CashFragment cashFragment=new CashFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_COUPON_LIST,(Serializable)couponList);
		bundle.putBoolean(KEY_DISABLE, isDisable);
		bundle.putLong(MAX_CASH_MONEY, maxCashMoney);
		cashFragment.setArguments(bundle);
		return cashFragment;
	}


	@Override
	protected void initEvent() {
	}
	
	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_cash, null);
	}

	@Override
	protected void initView() {
		Bundle bundle=getArguments();
		// Null when getInstance was given a null list; the check below treats that like an empty
		// list.
		ArrayList<Coupons.Coupon> couponList=(ArrayList<Coupons.Coupon>) bundle.getSerializable(KEY_COUPON_LIST);
		// getLong and getBoolean would give 0 and false for a missing key, but getInstance always
		// sets both.
		long maxCashMoney = bundle.getLong(MAX_CASH_MONEY);
		boolean isDisable = bundle.getBoolean(KEY_DISABLE);
		
		listView=(OnlyLoadMoreListView) findViewById(R.id.listView);
		emptyView=findViewById(R.id.txt_empty);
		couponAdapter=new CashAdapter(getActivity(),isDisable);
		couponAdapter.setDatas(couponList);
		couponAdapter.setMaxCashMoney(maxCashMoney);
		listView.setAdapter(couponAdapter);
		if(null == couponList || couponList.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
		}else {
			emptyView.setVisibility(View.GONE);
		}
	}


	@Override
	protected void initData() {
		
	}


	@Override
	protected int getLoadAction() {
		return 0;
	}


	@Override
	protected String getLoadText() {
		return null;
	}

}
