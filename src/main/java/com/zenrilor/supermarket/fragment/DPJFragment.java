/*
 * Lists orders awaiting review through DFKFragment's loading flow, with the waitingEvaluate query
 * and its own refresh key. Each row shows 未评价 and a visible 去评价 action.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.activity.CzSuccessActivity;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.network.model.TradeOrder;

/**
 * 待评价
 */
public class DPJFragment extends DFKFragment {
	public static final String REFRESH_DPJ = "refreshDPJ";

	@Override
	protected void initView() {
		super.initView();
		txt_empty.setText("您目前还没有待评价订单");
	}

	@Override
	protected void setOrderState(TextView txt_state, TradeOrder tradeOrder) {
		txt_state.setText("未评价");
	}

	@Override
	protected void setOrderPayState(TextView txt_pay_state, TradeOrder tradeOrder) {
		txt_pay_state.setVisibility(View.VISIBLE);
		txt_pay_state.setText("去评价");
	}

	@Override
	protected void orderPay(TradeOrder tradeOrder) {
		// Logs the tap, then opens CzSuccessActivity with isCompelete true, the order id and its
		// state.
		UmengStatisticsUtil.onEventOrderList(getActivity(), "去评价", tradeOrder.id);
		Intent it = new Intent(getActivity(), CzSuccessActivity.class);
		it.putExtra("isCompelete", true);

		// Concatenating with an empty string turns the id into a String extra, so the receiver
		// must read it as text.
		it.putExtra("tradeId", "" + tradeOrder.id);
		it.putExtra("state", tradeOrder.state);
		startActivity(it);
	}

	@Override
	protected String getDataSign() {
		return "waitingEvaluate";
	}

	@Override
	protected String getRefreshSign() {
		return REFRESH_DPJ;
	}
}
