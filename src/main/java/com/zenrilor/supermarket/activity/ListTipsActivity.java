/*
 * Shows the list tips guide screen and keeps the list_tip preference at 1 while it is in the
 * foreground.
 */
package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.branedor.lib.cache.SharePreferenceUtil;

/**
 * desc   :列表提示引导页，显示期间将 list_tip 标记为 1
 */
public class ListTipsActivity extends BaseActivity {
    @Override
    protected void createView() {
        setContentView(R.layout.activity_list_tips);
    }

    @Override
    protected void initView() {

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
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void doOnResume() {
        super.doOnResume();
        // Each resume writes 1 and each pause writes 0, so the stored value is 1 only between a
        // resume and the next pause.
        SharePreferenceUtil.saveInt("list_tip", 1, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharePreferenceUtil.saveInt("list_tip", 0, this);
    }
}
