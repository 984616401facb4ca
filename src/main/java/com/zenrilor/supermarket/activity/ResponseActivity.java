/*
 * Implements BaseActivity's lifecycle and loading hooks with empty bodies, so it sets no layout,
 * loads nothing, and reports load action 0 with no load text.
 */
package com.zenrilor.supermarket.activity;

import com.zenrilor.supermarket.base.BaseActivity;

public class ResponseActivity extends BaseActivity{
  @Override
  protected void createView() {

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
