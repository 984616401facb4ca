/*
 * Shows the category screen by inflating its layout and setting the toolbar title; it registers no
 * events, loads no data, and returns 0 and null for the load action and text.
 */
package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;

public class CategoryActivity extends BaseActivity {

    @Override
    protected void createView() {
        setContentView(R.layout.activity_category);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("分类");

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
