/*
 * Shows the cart total in a bar inflated into this FrameLayout, and opens HomeActivity with a
 * stepTo extra of 2 when its cart view is tapped. The total is fetched through RequestManage once
 * at construction and again on each CarChangeEvent posted to the default EventBus.
 * onAttachedToWindow and onDetachedFromWindow keep that registration in step with the window and
 * refetch the total after a reattach.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.model.busEvent.CarChangeEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.citydistribution.ResponseResult;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能描述：底部购物车栏
 */

public class BottomCartLayout extends FrameLayout {
    /**
     * The shorter constructors delegate down the chain so init runs once however the view is
     * created.
     */
    public BottomCartLayout(@NonNull Context context) {
        this(context, null);
    }

    public BottomCartLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCartLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView tv_total_price;

    private void init() {
        final Context context = getContext();
        // attachToRoot true places the layout's views under this FrameLayout, which the
        // findViewById calls then search.
        LayoutInflater.from(context).inflate(R.layout.bottom_cart_layout, this, true);

        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        findViewById(R.id.tv_cart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //购物车
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("stepTo", 2);
                // These flags start HomeActivity as the root of a fresh task and clear existing
                // activities; NEW_TASK also allows starting from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
        refreshCartMoney();
        // Registering here means the first onAttachedToWindow finds the view already registered
        // and skips a second fetch.
        EventBus.getDefault().register(this);
    }

    /**
     * 刷新当前的购物车总价
     */
    private void refreshCartMoney() {
        RequestManage.getInstance().refreshCarLabel(this, new BaseCallBack<ResponseResult<Long>>() {
            @Override
            public void onSuccess(ResponseResult<Long> result, Call call, Response response) {
                Long aLong = result.data;
                // A missing total is shown as 0 instead of failing when the Long is unboxed.
                long pay = aLong != null ? aLong : 0;
                tv_total_price.setText("¥" + StringPatternUtil.cent2unitTwo(pay));
            }
        });
    }

    /**
     * The method name follows EventBus's convention for main-thread delivery, so the refresh
     * starts on the UI thread whichever thread posted the change.
     */
    public void onEventMainThread(CarChangeEvent event) {
        refreshCartMoney();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, and refetches the total missed while detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            refreshCartMoney();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the bus from holding this view and its context.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
