/*
 * Shows the about-us screen, where tapping the txt_two text calls SdxUtil.callCustomerService with
 * this activity.
 */
package com.zenrilor.supermarket.activity;

import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.SdxUtil;

/**
 * 关于我们页面
 */
public class GywmActivity extends BaseActivity {
    private TextView txt_two;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_gywm);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleOnToolBar("关于我们");
        // initEvent attaches its listener to the view found here, so this lookup must have run
        // first, or txt_two is still null.
        txt_two = (TextView) findViewById(R.id.txt_two);
    }

    @Override
    protected void initEvent() {
        txt_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdxUtil.callCustomerService(GywmActivity.this);
            }
        });

    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }
}
