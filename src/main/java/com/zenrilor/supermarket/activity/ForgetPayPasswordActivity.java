/*
 * Lets the user reset the pay password using an SMS verification code. The get-code button first
 * checks the network, then requests a code through CityDistributionApi. On success, the handler
 * runs a 60-second countdown on that button by posting itself a message every second. The confirm
 * button checks the code and new-password fields, sends them with resetPayPwd, and closes the
 * progress dialog whether the request is cancelled, fails or succeeds.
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
import com.zenrilor.supermarket.utils.UiUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.task.TaskManager;

/**
 * description :忘记支付密码页面
 */
public class ForgetPayPasswordActivity extends BaseActivity {

    private Button btn_confirm;
    private EditText edit_phone;
    private EditText edit_authcode;
    private EditText edit_new_pay_password;
    private Button btn_get_auth;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_forget_pay_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("忘记密码");
        // Views are looked up here so that initEvent and the click handlers can use them; until
        // this runs the fields are null and setting listeners on them would fail.
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_authcode = (EditText) findViewById(R.id.edit_authcode);
        edit_new_pay_password = (EditText) findViewById(R.id.edit_new_pay_password);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_get_auth = (Button) findViewById(R.id.btn_get_auth);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Both buttons share mClickListener, which branches on the clicked view's id.
        btn_confirm.setOnClickListener(mClickListener);
        btn_get_auth.setOnClickListener(mClickListener);
    }

    // 验证码倒计时，每秒更新一次按钮文字
    Handler handler = new Handler() {
        // Each message is one countdown tick: time drops by one and the label shows it, so a send
        // that sets 60 reads 59 after the first second.
        @Override
        public void handleMessage(Message msg) {
            time--;
            btn_get_auth.setText("已发送(" + time + "s)");
            // After the activity is destroyed, no further message is posted, so the countdown
            // chain stops here.
            if (isDestroy) {
                return;
            }
            // At zero the button returns to its retry state; otherwise the next tick is posted one
            // second later.
            if (time <= 0) {
                btn_get_auth.setEnabled(true);
                btn_get_auth.setText("重新获取");
                btn_get_auth.setTextColor(getResources().getColor(R.color.white));
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Seconds left in the countdown, set to 60 by a successful code request and lowered by one on
     * each handler tick.
     */
    private long time ;
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // Both inputs are trimmed, so a value made only of spaces counts as empty and
                    // is rejected below.
                    String authCode = edit_authcode.getText().toString().trim();
                    String newpayPassword = edit_new_pay_password.getText().toString().trim();
                    if (TextUtils.isEmpty(authCode)) {
                        showToast("验证码不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(newpayPassword)) {
                        showToast("新支付密码不能为空");
                        return;
                    }
                    // The dialog is closed in onCancel, onError and onHandleSuccess, while
                    // tokenFailure only hands off to the base listener.
                    showProgressDialog("", true);
                    CityDistributionApi.resetPayPwd(TaskManager.getInstance(1), (ZxrApp) getApplication(), newpayPassword, authCode, new IApiListener.WapperApiListener(ForgetPayPasswordActivity.this) {
                        @Override
                        public void tokenFailure() {
                            super.tokenFailure();
                        }

                        @Override
                        public void onCancel(int taskID) {
                            closeProgressDialog();
                            super.onCancel(taskID);
                        }

                        @Override
                        public void onError(ResponseResult msg) {
                            closeProgressDialog();
                            super.onError(msg);
                        }

                        @Override
                        protected boolean onHandleSuccess(ResponseResult result) {
                            closeProgressDialog();
                            showToast("修改支付密码成功");
                            finish();
                            return true;
                        }
                    });
                    break;
                case R.id.btn_get_auth:
                    // The network check runs before the button is disabled, so with no connection
                    // the button stays usable and no request is made.
                    if(!UiUtil.isNetworkAvailable(ForgetPayPasswordActivity.this)){
                        UiUtil.showToast(getApplicationContext(), "网络连接失败，请检查网络");
                        return;
                    }
                    // Disabled before the request so repeated taps cannot send another code.
                    // onError and onCancel re-enable it, and a successful send keeps it disabled
                    // until the countdown ends.
                    btn_get_auth.setEnabled(false);
                    btn_get_auth.setText("发送中");
                    CityDistributionApi.getPayForgetSmscode(TaskManager.getInstance(1), (ZxrApp) getApplication(), new IApiListener() {
                        @Override
                        public boolean onSuccess(ResponseResult result) {
                            // Starts the countdown at 60 and posts the first tick one second
                            // later; the grey text marks the button as inactive until the handler
                            // sets it back to white.
                            btn_get_auth.setEnabled(false);
                            time = 60;
                            btn_get_auth.setText("已发送(" + time + "s)");
                            btn_get_auth.setTextColor(getResources().getColor(R.color.gray_text));
                            handler.sendEmptyMessageDelayed(0, 1000);
                            return true;
                        }

                        @Override
                        public void onCancel(int taskID) {
                            // A cancelled request puts the button into the same retry state that
                            // the countdown ends in.
                            btn_get_auth.setEnabled(true);
                            btn_get_auth.setText("重新获取");
                            btn_get_auth.setTextColor(getResources().getColor(R.color.white));
                        }

                        @Override
                        public void asyncSuccess(ResponseResult result) {

                        }

                        @Override
                        public void onError(ResponseResult msg) {
                            // The toast is guarded so that an exception while showing the server
                            // message still lets the button be re-enabled below.
                            try {
                                showToast(msg.message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            btn_get_auth.setEnabled(true);
                            btn_get_auth.setText("重新获取");
                            btn_get_auth.setTextColor(getResources().getColor(R.color.white));
                        }

                        @Override
                        public void tokenFailure() {
                            ((ZxrApp) getApplication()).setSuperToken("");
                            // The token is cleared, and SplashActivity starts with NEW_TASK and
                            // CLEAR_TASK, which clear the existing task; this screen is also
                            // finished.
                            showToast("登录信息已失效，请重新登录");
                            Intent intent = new Intent(ForgetPayPasswordActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onTaskPreExecute(int taskID) {

                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected String getLoadText() {
        // No load text or load action is supplied for this screen.
        return null;
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }
}
