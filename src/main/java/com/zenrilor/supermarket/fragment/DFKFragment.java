/*
 * Lists unpaid orders by reusing DSHFragment's views and adapter, replacing only the loading step,
 * the state label and the refresh key. getData asks CityDistributionApi for orders matching
 * getDataSign(), then shows either the list or the empty panel and stops the swipe refresh. On
 * success it also resets the shared-preference flag named by getRefreshSign() to 0. Subclasses
 * change those two strings to list other order states with the same flow.
 */
package com.zenrilor.supermarket.fragment;

import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.base.BaseActivity;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.TradeOrder;

import java.util.ArrayList;

/**
 * 待付款
 */
public class DFKFragment extends DSHFragment {
    /**
     * Preference key whose value getData resets to 0 after a successful load.
     */
    public static final String REFRESH_DFK = "refreshDFK";

    @Override
    protected void initView() {
        super.initView();
        txt_empty.setText("您目前还没有待付款订单");
    }

    @Override
    protected void getData(boolean showProgress) {
        // The spinner appears only when asked for; the empty panel stays hidden until the result
        // decides.
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        rela_empty.setVisibility(View.GONE);
        // The host must be a BaseActivity whose application is a ZxrApp, as both casts assume.
        CityDistributionApi.obtainOrderListNew(getTaskManager(), (ZxrApp) getActivity().getApplication(),
                getDataSign(), new IApiListener.WapperApiListener((BaseActivity) getActivity()) {

                    @Override
                    protected boolean onHandleSuccess(ResponseResult data) {
                        progress.setVisibility(View.GONE);
                        tradeOrders = (ArrayList<TradeOrder>) data.data;
                        if (null != tradeOrders && !tradeOrders.isEmpty()) {
                            // A new adapter is built for each result, replacing the previous one
                            // rather than updating it.
                            tradeAdapter = new TradeAdapter(tradeOrders);
                            listView.setAdapter(tradeAdapter);
                            listView.setVisibility(View.VISIBLE);
                            swipe_container.setVisibility(View.VISIBLE);
                        } else {
                            rela_empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            swipe_container.setVisibility(View.GONE);
                        }
                        // A failure here is printed and skipped, so the preference flag below is
                        // still reset.
                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The callback can arrive after the fragment has left its activity, when
                        // there is no context to write with.
                        if (getActivity() != null) {
                            SharePreferenceUtil.saveInt(getRefreshSign(), 0, getActivity());
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        // Errors and cancels both show the empty panel and stop refreshing before
                        // the base listener's own handling runs.
                        progress.setVisibility(View.GONE);
                        rela_empty.setVisibility(View.VISIBLE);
                        swipe_container.setRefreshing(false);
                        super.onError(result);
                    }

                    @Override
                    public void onCancel(int reason) {
                        progress.setVisibility(View.GONE);
                        rela_empty.setVisibility(View.VISIBLE);
                        swipe_container.setRefreshing(false);
                        super.onCancel(reason);
                    }
                });
    }

    @Override
    protected void setOrderState(TextView txt_state, TradeOrder tradeOrder) {
        txt_state.setText("未付款");
    }

    /**
     * Query value sent with the order request; DPJFragment returns waitingEvaluate here to reuse
     * getData unchanged.
     */
    protected String getDataSign() {
        return "waitingPay";
    }

    @Override
    protected String getRefreshSign() {
        return REFRESH_DFK;
    }
}
