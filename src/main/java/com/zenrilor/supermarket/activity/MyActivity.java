/*
 * An empty screen that only sets the activity_my layout. Its other hooks do nothing, return 0 or
 * return null.
 */
package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;

public class MyActivity extends BaseActivity {


	@Override
	protected void createView() {
		setContentView(R.layout.activity_my);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected int getLoadAction() {
		
		return 0;
	}
	@Override
	protected void initData() {
		
	}
	@Override
	protected String getLoadText() {
		return null;
	}
}
