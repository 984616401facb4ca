/*
 * Chooses the first screen at launch. It first flags an update check and uploads saved statistics
 * events. Without a stored token it opens the login page and finishes; otherwise SdxUtil.toHome
 * picks the next screen.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;

/**
 * 启动页: 未登录进入登录页, 已登录进入首页(或待审核页面).
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void createView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        // 每次启动检查一次更新, HomeActivity 检查后清零
        SharePreferenceUtil.saveInt(Constants.Sp.NEED_UPDATE, 1, this);
        // 上传上次运行存下的埋点, 成功后清空本地表
        SdxStatisticsUtil.pushAllEvent();
        // TextUtils.isEmpty treats both a null token and an empty token as logged out.
        if (TextUtils.isEmpty(((ZxrApp) getApplication()).getSuperToken())) {
            startActivity(new Intent(this, FlexLoginActivity.class));
            // Finishing keeps the back button from returning to the splash screen.
            finish();
        } else {
            SdxUtil.toHome(this);
        }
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
