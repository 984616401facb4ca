/*
 * Shows a static recharge-success screen: it only inflates activity_recharge_success and leaves
 * every other BaseActivity hook empty, so it reads no intent extras and handles no clicks.
 */
package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;

public class RechargeSuccessActivity extends BaseActivity{

    @Override
    protected void createView() {
        setContentView(R.layout.activity_recharge_success);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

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
