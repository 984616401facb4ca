/*
 * Resets a forgotten password in two steps. First it requests an SMS code for a valid phone
 * number, which starts a 60-second countdown on the request button. The countdown is driven by a
 * Handler that posts one message per second and shares the time field with the success callback.
 * Then it submits the phone, code and new password, showing a loading dialog until the request
 * ends. After a successful reset it waits one second and then calls the activity's tokenFailure
 * with an empty string.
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
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UiUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.task.TaskManager;

public class ForgetPasswordActivity extends BaseActivity {
    private EditText edit_phone;
    private Button btn_get_auth, btn_confirm;
    private EditText edit_authcode;
    private EditText edit_new_password;
    /**
     * Seconds left before another code can be requested. It is set to 60 when a code is sent, and
     * each Handler tick lowers it by one.
     */
    private long time = 0;


    @Override
    protected void createView() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("忘记密码");
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_authcode = (EditText) findViewById(R.id.edit_authcode);
        edit_new_password = (EditText) findViewById(R.id.edit_new_password);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_get_auth = (Button) findViewById(R.id.btn_get_auth);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        btn_confirm.setOnClickListener(mClickListener);
        btn_get_auth.setOnClickListener(mClickListener);
    }

    // 验证码倒计时，每秒一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers time and then updates the label. Starting from 60, the first tick
            // after one second shows "已发送(59s)", and the sixtieth tick reaches 0, which re-enables
            // the button with "重新获取". Every tick before that posts the next message one second
            // later.
            time--;
            btn_get_auth.setText("已发送(" + time + "s)");
            // After the activity is destroyed, the chain stops here without posting another
            // message.
            if (isDestroy)
                return;
            if (time <= 0) {
                btn_get_auth.setEnabled(true);
                btn_get_auth.setText("重新获取");
                btn_get_auth.setTextColor(getResources().getColor(R.color.white));
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }

        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_get_auth:
                    final String mobile = edit_phone.getText().toString();
                    // A code is requested only for a non-empty number that
                    // StringPatternUtil.isMobile accepts and only while the network is available.
                    // Either failure shows a toast and leaves the button untouched.
                    if (TextUtils.isEmpty(mobile) || !StringPatternUtil.isMobile(mobile)) {
                        UiUtil.showToast(getApplicationContext(), "请输入有效电话号码");
                        return;
                    }
                    if (!UiUtil.isNetworkAvailable(ForgetPasswordActivity.this)) {
                        UiUtil.showToast(getApplicationContext(), "网络连接失败，请检查网络");
                        return;
                    }
                    // Disabled before the request so repeated taps cannot start a second code
                    // request. The error and cancel paths re-enable it.
                    btn_get_auth.setEnabled(false);
                    btn_get_auth.setText("发送中");
                    CityDistributionApi.getForgetSmscode(TaskManager.getInstance(1), (ZxrApp) getApplication(), mobile, new IApiListener() {
                        @Override
                        public void onTaskPreExecute(int taskId) {

                        }

                        @Override
                        public boolean onSuccess(ResponseResult result) {
                            // After a successful send, the button stays disabled and greys out,
                            // and the first countdown message is posted one second later with time
                            // at 60.
                            btn_get_auth.setEnabled(false);
                            time = 60;
                            btn_get_auth.setText("已发送(" + time + "s)");
                            btn_get_auth.setTextColor(getResources().getColor(R.color.gray_text));
                            handler.sendEmptyMessageDelayed(0, 1000);
                            return true;
                        }

                        @Override
                        public void onError(ResponseResult result) {
                            // A failure while showing the toast is caught so the button is still
                            // reset below and the user can try again.
                            try {
                                showToast(result.message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            btn_get_auth.setEnabled(true);
                            btn_get_auth.setText("重新获取");
                            btn_get_auth.setTextColor(getResources().getColor(R.color.white));
                        }

                        @Override
                        public void onCancel(int taskId) {
                            btn_get_auth.setEnabled(true);
                            btn_get_auth.setText("重新获取");
                            btn_get_auth.setTextColor(getResources().getColor(R.color.white));
                        }

                        @Override
                        public void tokenFailure() {
                            ((ZxrApp) getApplication()).setSuperToken("");
                            showToast("登录信息已失效，请重新登录");
                            Intent intent = new Intent(ForgetPasswordActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void asyncSuccess(ResponseResult result) {

                        }
                    });
                    break;
                case R.id.btn_confirm:
                    // All three inputs are trimmed and checked in order: phone, code, new
                    // password. Only the first empty one gets a toast, and then no request is
                    // sent.
                    final String userName = edit_phone.getText().toString().trim();
                    final String smsCode = edit_authcode.getText().toString().trim();
                    final String newPwd = edit_new_password.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        showToast("手机号不能为空");
                        return;
                    } else if (TextUtils.isEmpty(smsCode)) {
                        showToast("验证码不能为空");
                        return;
                    } else if (TextUtils.isEmpty(newPwd)) {
                        showToast("新密码不能为空");
                        return;
                    }
                    // The loading dialog is shown only if it is not already showing. The success,
                    // cancel and error callbacks each dismiss it.
                    myLoadingDialog = getMyLoadingDialog();
                    if (myLoadingDialog != null && !myLoadingDialog.isShowing()) {
                        myLoadingDialog.show();
                    }
                    CityDistributionApi.setForgetPwd(TaskManager.getInstance(1), (ZxrApp) getApplication(), userName,
                            newPwd, smsCode, new IApiListener.WapperApiListener(ForgetPasswordActivity.this) {
                                @Override
                                protected boolean onHandleSuccess(ResponseResult result) {
                                    if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                                        myLoadingDialog.dismiss();
                                    }
                                    showToast("修改密码成功");
                                    // The one-second sleep runs on a separate thread so the
                                    // success toast stays visible for a moment before the handoff
                                    // to tokenFailure("").
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ForgetPasswordActivity.this.tokenFailure("");
                                        }
                                    }.start();
                                    return true;
                                }

                                @Override
                                public void onCancel(int taskId) {
                                    if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                                        myLoadingDialog.dismiss();
                                    }
                                    super.onCancel(taskId);
                                }

                                @Override
                                public void onError(ResponseResult result) {
                                    if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
                                        myLoadingDialog.dismiss();
                                    }
                                    super.onError(result);
                                }

                                @Override
                                public void tokenFailure() {
                                    super.tokenFailure();
                                }
                            });
                    break;
            }
        }
    };

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
