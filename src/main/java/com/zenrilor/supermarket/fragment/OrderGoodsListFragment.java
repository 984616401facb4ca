/*
 * Shows the goods of one order plus its coupon reminders. getFragment stores the order id in the
 * arguments; initData reads it back and requests the order detail. The answer fills the ListView
 * through OrderGoodsListAdapter, then showCashRemind builds the reminder text under it.
 */
package com.zenrilor.supermarket.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.OrderGoodsListAdapter;
import com.zenrilor.supermarket.base.BaseFragment;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.TradeOrder;

import java.util.ArrayList;

public class OrderGoodsListFragment extends BaseFragment {
    private ListView list_order_list;
    private ArrayList<OrderItem> orderItems = new ArrayList<>();
    private long orderId = 0;
    private OrderGoodsListAdapter carAdapter;
    private TradeOrder tradeOrder;
    private LinearLayout cash_describe;
    private TextView tv_cash_promotion;

    /**
     * The id is stored under "orderId", the key initData reads.
     */
    public static OrderGoodsListFragment getFragment(long orderId) {
        OrderGoodsListFragment orderGoodsListFragment = new OrderGoodsListFragment();
        Bundle bundle = new Bundle();
            bundle.putLong("orderId",orderId);
        orderGoodsListFragment.setArguments(bundle);
        return orderGoodsListFragment;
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
    protected View createView(LayoutInflater inflater) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_order_goods_list,null);
    }

    @Override
    protected void initView() {
        list_order_list = (ListView) findViewById(R.id.list_order_list);
        cash_describe = (LinearLayout) findViewById(R.id.cash_describe);
        tv_cash_promotion = (TextView) findViewById(R.id.tv_cash_promotion);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (null == arguments){
            return;
        }
        // A missing key gives 0, and the request is still sent with "0".
        orderId = arguments.getLong("orderId",0);
        // The order id is sent as a decimal string.
        CityDistributionApi.orderDetailNew(getTaskManager(), ZxrApp.getInstance(), orderId + "", new IApiListener.WapperApiListener() {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                tradeOrder = (TradeOrder) result.data;
                // An order with no items leaves the list without an adapter and the reminder area
                // unchanged.
                if (tradeOrder == null || tradeOrder.orderItems == null ||
                        tradeOrder.orderItems.isEmpty()) {
                    return false;
                }
                orderItems = tradeOrder.orderItems;
                // The adapter receives the whole order as well as its item list.
                carAdapter = new OrderGoodsListAdapter(getContext(),orderItems,tradeOrder);
                list_order_list.setAdapter(carAdapter);
                showCashRemind();
                return false;
            }
        });
    }

    /**
     * Joins the cash coupon and coupon reminders, one per line. For example, "A" and "B" give
     * "A\nB", and only "B" gives "B". With neither, the reminder area is hidden.
     */
    private void showCashRemind() {
        if (null == tradeOrder) {
            return;
        }
        String cashCouponRemind = tradeOrder.cashCouponRemind;
        String couponRemind = tradeOrder.couponRemind;
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(cashCouponRemind)) {
            stringBuilder.append(cashCouponRemind);
        }
        if (!TextUtils.isEmpty(couponRemind)) {
            // The newline goes in only when text is already present, so a lone coupon reminder
            // does not start with a blank line.
            if (0 == stringBuilder.length()) {
                stringBuilder.append(couponRemind);
            } else {
                stringBuilder.append("\n").append(couponRemind);
            }
        }
        if (0 != stringBuilder.length()) {
            cash_describe.setVisibility(View.VISIBLE);
            tv_cash_promotion.setText(stringBuilder.toString());
        } else {
            cash_describe.setVisibility(View.GONE);
        }
    }



    @Override
    protected void initEvent() {

    }
}
