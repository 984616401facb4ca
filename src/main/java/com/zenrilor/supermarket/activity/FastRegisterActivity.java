/*
 * Registers an account from a phone number, an SMS code and a 6-18 character password, then logs
 * straight in with them. Both buttons share one click listener that first checks the phone number.
 * The code button starts a 60-second countdown driven by a Handler that reposts itself every
 * second. The register button chains register, login and, for accounts whose status is not 10, a
 * market lookup that opens either the market chooser or the auth form. One progress dialog spans
 * the whole chain: ProgressListener closes it on any error or cancel, and the final successful
 * step closes it before leaving.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.LoginResult;
import com.branedor.lib.network.model.MarketInfo;

import java.util.ArrayList;

/**
 * 快速注册: 手机号 + 短信验证码 + 密码. 注册成功后登录: 已认证进入首页, 否则去选择/提交超市认证信息.
 */
public class FastRegisterActivity extends BaseActivity {
    private EditText edit_phone;
    private EditText edit_authcode;
    private EditText edit_password;
    private Button btn_get_auth, btn_confirm;
    /**
     * 重新获取验证码的剩余秒数
     */
    private long time = 0;

    @Override
    protected void createView() {
        // Reuses the forget-password layout; initView then changes its password hint, title and
        // confirm label for registration.
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("注册账号");
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_authcode = (EditText) findViewById(R.id.edit_authcode);
        edit_password = (EditText) findViewById(R.id.edit_new_password);
        btn_get_auth = (Button) findViewById(R.id.btn_get_auth);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        edit_password.setHint("请输入6-18位密码");
        btn_confirm.setText("注册");
    }

    @Override
    protected void initEvent() {
        btn_get_auth.setOnClickListener(mClickListener);
        btn_confirm.setOnClickListener(mClickListener);
    }

    @Override
    protected void initData() {
    }

    // 验证码倒计时，每秒一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message takes one second off: starting from 60, the button reads 59s after the
            // first second, and at 0 it is enabled again with a retry label instead of reposting.
            time--;
            btn_get_auth.setText("已发送(" + time + "s)");
            // Once the activity is destroyed, no further message is posted, which ends the
            // countdown loop.
            if (isDestroy)
                return;
            if (time <= 0) {
                btn_get_auth.setEnabled(true);
                btn_get_auth.setText("重新获取");
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The phone is checked before the switch, so both the code button and the register
            // button refuse an empty or malformed number.
            final String phone = edit_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || !StringPatternUtil.isMobile(phone)) {
                showToast("请输入有效电话号码");
                return;
            }
            switch (v.getId()) {
                case R.id.btn_get_auth:
                    // The button stays disabled while the request runs so repeated taps send no
                    // extra SMS requests. Success keeps it disabled for the countdown, while error
                    // or cancel enables it again.
                    btn_get_auth.setEnabled(false);
                    btn_get_auth.setText("发送中");
                    CityDistributionApi.registerSms(getTaskManager(), (ZxrApp) getApplication(), phone,
                            new IApiListener.WapperApiListener(FastRegisterActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(ResponseResult result) {
                                    // Starts the countdown at 60 seconds; the first tick arrives
                                    // one second later.
                                    time = 60;
                                    btn_get_auth.setText("已发送(" + time + "s)");
                                    handler.sendEmptyMessageDelayed(0, 1000);
                                    return true;
                                }

                                @Override
                                public void onError(ResponseResult result) {
                                    btn_get_auth.setEnabled(true);
                                    btn_get_auth.setText("重新获取");
                                    super.onError(result);
                                }

                                @Override
                                public void onCancel(int action) {
                                    btn_get_auth.setEnabled(true);
                                    btn_get_auth.setText("重新获取");
                                    super.onCancel(action);
                                }
                            });
                    break;
                case R.id.btn_confirm:
                    final String smsCode = edit_authcode.getText().toString().trim();
                    final String pwd = edit_password.getText().toString().trim();
                    if (TextUtils.isEmpty(smsCode)) {
                        showToast("请输入短信验证码");
                        return;
                    }
                    // Length is counted after trimming, so " abc12 " has 5 characters and is
                    // refused.
                    if (pwd.length() < 6 || pwd.length() > 18) {
                        showToast("请输入6-18位密码");
                        return;
                    }
                    // The dialog opened here stays up through register, login and the market
                    // lookup, until one of them fails or the last step closes it.
                    showProgressDialog("正在注册", true);
                    CityDistributionApi.registeBusi(getTaskManager(), (ZxrApp) getApplication(), phone, pwd, smsCode,
                            new ProgressListener(FastRegisterActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(ResponseResult result) {
                                    // Registration only creates the account; logging in with the
                                    // same phone and password returns the token and status used
                                    // below.
                                    login(phone, pwd);
                                    return true;
                                }
                            });
                    break;
            }
        }
    };

    /**
     * 用新账号登录, 保存登录信息(同登录页)
     */
    private void login(final String phone, String pwd) {
        CityDistributionApi.loginBusiAuther(getTaskManager(), (ZxrApp) getApplication(), phone, pwd, new ProgressListener(FastRegisterActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                LoginResult loginResult = (LoginResult) result.data;
                ((ZxrApp) getApplication()).setSuperToken(loginResult.token);
                // Stores the phone and status the same way the login page does, so later screens
                // see this user as logged in.
                SharePreferenceUtil.save("phoneSuper", phone, FastRegisterActivity.this);
                CrashReport.setUserId(phone);
                SharePreferenceUtil.saveIntSpecial("statusAuther", loginResult.status, FastRegisterActivity.this);
                // auth is 1 only for status 10 and 0 for any other status; status 5, for example,
                // stores 0 and goes on to chooseMarket.
                SharePreferenceUtil.saveInt("auth", loginResult.status == 10 ? 1 : 0, FastRegisterActivity.this);
                SdxStatisticsUtil.startApp();
                // Only the status-10 branch closes the dialog here; the other branch leaves it
                // open for chooseMarket, whose success handler closes it.
                if (loginResult.status == 10) {
                    closeProgressDialog();
                    SdxUtil.toHome(FastRegisterActivity.this);
                } else {
                    chooseMarket(phone);
                }
                return true;
            }
        });
    }

    /**
     * 查询该手机号已登记的超市: 有则去选择, 没有则直接提交认证信息
     */
    private void chooseMarket(final String phone) {
        CityDistributionApi.marketInfoChoice(getTaskManager(), (ZxrApp) getApplication(), phone, new ProgressListener(FastRegisterActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                closeProgressDialog();
                ArrayList<MarketInfo> marketInfos = (ArrayList<MarketInfo>) result.data;
                Intent intent;
                // A null list and an empty list both mean no market is registered for this phone.
                if (marketInfos != null && !marketInfos.isEmpty()) {
                    intent = new Intent(FastRegisterActivity.this, MarketInfoChoiceActivity.class);
                    intent.putExtra("marketInfos", marketInfos);
                    intent.putExtra("contactPhoneNum", phone);
                } else {
                    // Sets potentialId to 0 and opens the auth form with no market extra, so its
                    // fields start empty.
                    SharePreferenceUtil.saveLong("potentialId", 0, FastRegisterActivity.this);
                    intent = new Intent(FastRegisterActivity.this, SubmitAuthActivity.class);
                }
                startActivity(intent);
                // Finishing removes registration from the back stack once the next screen has
                // started.
                finish();
                return true;
            }
        });
    }

    /**
     * 显示进度框的请求: 失败或取消时关闭进度框 (注册流程和修改密码共用)
     */
    abstract static class ProgressListener extends IApiListener.WapperApiListener {
        /**
         * Holds the activity whose dialog is closed on error or cancel; success handling is left
         * to each subclass, which must close the dialog itself.
         */
        private final BaseActivity activity;

        ProgressListener(BaseActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onError(ResponseResult result) {
            // The dialog is closed before the parent's error handling, so a failed step never
            // leaves it on screen.
            activity.closeProgressDialog();
            super.onError(result);
        }

        @Override
        public void onCancel(int action) {
            activity.closeProgressDialog();
            super.onCancel(action);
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
