/*
 * Shows the activity_after_buy layout and does nothing more: its other BaseActivity hooks are
 * empty, and the load hooks return 0 and null.
 */
package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;

public class AfterBuyActivity extends BaseActivity {

	@Override
	protected void createView() {
		setContentView(R.layout.activity_after_buy);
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
