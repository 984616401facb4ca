/*
 * Payment management screen: it shows two rows, and tapping one opens either the page that creates
 * or modifies the pay password or the page for a forgotten pay password. initView looks up both
 * rows and initEvent gives them one shared listener, so initEvent relies on initView having
 * already found the rows.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;

/**
 * 支付管理: 修改(未设置时为创建)支付密码, 忘记支付密码.
 */
public class ZfglActivity extends BaseActivity {
    private RelativeLayout rela_xgzfmm;// 修改支付密码
    private RelativeLayout rela_wjzfmm;// 忘记支付密码

    @Override
    protected void createView() {
        setContentView(R.layout.activity_zfgl);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("支付管理");
        rela_xgzfmm = (RelativeLayout) findViewById(R.id.rela_xgzfmm);
        rela_wjzfmm = (RelativeLayout) findViewById(R.id.rela_wjzfmm);
    }

    @Override
    protected void initEvent() {
        rela_xgzfmm.setOnClickListener(mClickListener);
        rela_wjzfmm.setOnClickListener(mClickListener);
    }

    @Override
    protected void initData() {
    }

    /**
     * One listener serves both rows and tells them apart by view id; a tap on any other view
     * matches no case and does nothing.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rela_xgzfmm:
                    // 创建还是修改由 "noTradePwd" 决定 (账户页已检查过)
                    startActivity(new Intent(ZfglActivity.this, CreateModifyZfmmActivity.class));
                    break;
                case R.id.rela_wjzfmm:
                    startActivity(new Intent(ZfglActivity.this, ForgetPayPasswordActivity.class));
                    break;
            }
        }
    };

    /**
     * This screen supplies no load action (0) and no load text (null), and initData is empty, so
     * it fetches nothing of its own when it opens.
     */
    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
