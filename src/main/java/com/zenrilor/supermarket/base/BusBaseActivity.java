/*
 * Base page that receives BusEvent posts on the main thread. It registers with the default
 * EventBus before super.onCreate, unregisters before super.onDestroy, and hands each BusEvent to
 * the subclass through refreshWithEvent.
 */
package com.zenrilor.supermarket.base;

import android.os.Bundle;

import com.zenrilor.supermarket.model.BusEvent;

import de.greenrobot.event.EventBus;

/**
 * 订阅 EventBus 的页面基类: 创建时注册, 销毁时注销; 子类可再声明自己的 onEventMainThread.
 */
public abstract class BusBaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Without this, the bus would keep a reference to the destroyed page and keep delivering
        // events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BusEvent event) {
        refreshWithEvent(event);
    }

    /**
     * 收到商品购物车数量变化
     */
    public abstract void refreshWithEvent(BusEvent event);
}
