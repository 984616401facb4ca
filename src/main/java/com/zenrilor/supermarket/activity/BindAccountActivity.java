/*
 * Binds a phone number to a third-party login whose refresh token, unionId and openid arrive as
 * intent extras. Requesting an SMS code checks the number in getPhoneNumber, calls registerSms
 * and, on success, starts a 60-second countdown driven by handler. The login button sends the
 * phone, code and the three credentials to "/none/login/bindingLogin", or, after the register link
 * is tapped, adds a 6-to-18-character password and posts to "/login/newUserBindingLogin". Either
 * success goes through loginSuccess, which stores the token, user id, phone and auth status and
 * then opens HomeActivity or SenderActivity depending on that status.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.LoginResult;
import com.branedor.lib.network.task.TaskManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定账号（手机号）
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys under which the caller passes the login credentials read in initData.
     */
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String UNIONID = "unionId";
    public static final String OPENID = "openid";
    //登录授权凭证
    String refresh_token = "";
    String unionId = "";
    String openId = "";

    /**
     * Set only by the register link and never reset; it picks the second endpoint and enables the
     * password length checks.
     */
    private boolean  isRegister= false;

    TextView tv_register ;//注册并绑定账号

    /**
     * 手机号码
     */
    EditText txv_phone;
    EditText txt_code;
    //设置密码
    EditText ext_password;

    /**
     * 获取验证码
     */
    Button btn_code;
    /**
     * 本地手机号
     */
    String phoneNum;
    String pwd;

    /**
     * 登陆
     */
    Button bt_login;
    /**
     * Seconds left before a new code may be requested; set to 60 when the SMS request succeeds.
     */
    long time;
    /**
     * Each message takes one second off and updates the label, then schedules the next message
     * after 1000 ms; starting from 60, the 60th message reaches 0 and re-enables the button as a
     * retry.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            time--;

            btn_code.setText("已发送(" + time + "s)");

            // Ends the chain once isDestroy is set, so no further messages are scheduled for a
            // destroyed screen.
            if (isDestroy) {
                return;
            }

            if (time <= 0) {
                btn_code.setEnabled(true);
                btn_code.setText("重新获取");
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void createView() {
        setContentView(R.layout.activity_bind_account);
    }


    @Override
    protected void initView() {
        tv_register = (TextView) findViewById(R.id.tv_register);
        taskManager = TaskManager.getInstance(1);

        txv_phone = (EditText) findViewById(R.id.txv_phone);
        txt_code = (EditText) findViewById(R.id.txt_code);
        ext_password = (EditText) findViewById(R.id.ext_password);
        btn_code = (Button) findViewById(R.id.btn_code);
        bt_login = (Button) findViewById(R.id.bt_login);
        setTitle("账号绑定");

    }

    @Override
    protected void initEvent() {
        btn_code.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
           // getStringExtra gives null for a missing extra, which replaces the empty default and
           // is passed on into the request map as is.
           refresh_token = intent.getStringExtra(REFRESH_TOKEN);
           unionId = intent.getStringExtra(UNIONID);
           openId = intent.getStringExtra(OPENID);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                getCodeForVerify();
                break;
            case R.id.tv_register:
                // Switches to register mode: relabels the button and shows the password field that
                // the login branch reads.
                isRegister = true;
                bt_login.setText("注册并绑定");
                ext_password.setVisibility(View.VISIBLE);
                break;

            case R.id.bt_login:
                phoneNum = txv_phone.getText().toString().trim();

                // Phone and code are checked before the progress dialog appears, so these early
                // returns need no dialog cleanup.
                if (TextUtils.isEmpty(phoneNum) || !StringPatternUtil.isMobile(phoneNum)) {
                    UiUtil.showToast(getApplicationContext(), "请输入有效电话号码");
                    return;
                }

                if (TextUtils.isEmpty(txt_code.getText().toString().trim())) {
                    UiUtil.showToast(getApplicationContext(),"请输入短信验证码");
                    return;
                }

                Map<String, String> map = new HashMap<String, String>();

                map.put("uname", phoneNum);
                map.put("clientType", "1");

                map.put("checkCode", txt_code.getText().toString().trim());

                map.put("appRefreshToken", refresh_token);
                map.put("unionId", unionId);
                map.put("appOpenId", openId);

                // Shown before the register-mode password checks, which is why those checks close
                // it before returning.
                showProgressDialog("", true);
                if (!isRegister) {
                    RequestManage.getInstance().executeSmRequest(this, "/none/login/bindingLogin", map, new BaseCallBack<ResponseResult<LoginResult>>() {


                        @Override
                        public void onSuccess(ResponseResult<LoginResult> loginResultResponseResult, Call call, Response response) {

                            closeProgressDialog();
                            loginSuccess(loginResultResponseResult);

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            closeProgressDialog();
                            super.onError(call, response, e);
                            showToast(e.getMessage());
                        }
                    });
                }else {

                    pwd = ext_password.getText().toString().trim();
                    // Length is counted after trimming; e.g. 5 characters are rejected here and 19
                    // by the next check, while 6 through 18 pass.
                    if (TextUtils.isEmpty(pwd) || pwd.length()<6) {
                        UiUtil.showToast(getApplicationContext(),"请输入6位以上密码");
                        closeProgressDialog();
                        return;
                    }
                    if (pwd.length()> 18){
                        UiUtil.showToast(getApplicationContext(),"密码长度不能大于18位");
                        closeProgressDialog();
                        return;
                    }
                    // Only the register request carries the password; the plain binding request
                    // omits it.
                    map.put("pwd",pwd);

                    RequestManage.getInstance().executeSmRequest(this, "/login/newUserBindingLogin", map, new BaseCallBack<ResponseResult<LoginResult>>() {
                        @Override
                        public void onSuccess(ResponseResult<LoginResult> loginResultResponseResult, Call call, Response response) {
                            closeProgressDialog();
                            loginSuccess(loginResultResponseResult);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            closeProgressDialog();
                            super.onError(call, response, e);
                            showToast(e.getMessage());
                        }
                    });

                }


                break;
        }
    }

    /**
     * Shared by both endpoints; a response without data is ignored and the screen stays open.
     */
    private void loginSuccess(ResponseResult<LoginResult> loginResultResponseResult) {
        LoginResult loginResult = loginResultResponseResult.data;
        if(loginResult == null) return;
        //保存superToken
        String token=loginResult.token;
        //记住Userid
        if (token.contains("_")) {
            // The user id is the text after the first underscore, e.g. "abc_123" gives "123"; a
            // token without an underscore stores no user id.
            String id=token.substring(token.indexOf("_") + 1);
            SharePreferenceUtil.save("userId", id, BindAccountActivity.this);
        }
        ((ZxrApp)getApplication()).setSuperToken(token);
        //记住登录手机号
        SharePreferenceUtil.save("phoneSuper", phoneNum, BindAccountActivity.this);
        //设置崩溃日志中的登录名
        CrashReport.setUserId(phoneNum);
        //记住认证状态
        int status=loginResult.status;
        //修改status为特殊的int类型
        SharePreferenceUtil.saveIntSpecial("statusAuther", status, BindAccountActivity.this);
        SdxStatisticsUtil.startApp();

        // Status 10 stores auth 1 and opens HomeActivity; any other status stores auth 0 and opens
        // SenderActivity on a web page with pureWeb set.
        if ( status == 10) {
            SharePreferenceUtil.saveInt("auth", 1, BindAccountActivity.this);
            //友盟统计事件点
            UmengStatisticsUtil.onEventHomePage(BindAccountActivity.this,"进入首页");


            startActivity(new Intent(BindAccountActivity.this, HomeActivity.class));

        } else {
            SharePreferenceUtil.saveInt("auth", 0, BindAccountActivity.this);
            Intent indent = new Intent(BindAccountActivity.this, SenderActivity.class);
            indent.putExtra("intent_url", "https://pubapi.shop.example/h5/shop/unexamined/index.html?sign=SIGN_PLACEHOLDER");
            indent.putExtra("pureWeb", true);
            startActivity(indent);
        }
        // Finishing here keeps back from returning to the binding screen after login.
        finish();
    }

    /**
     * 从输入框中获取手机号码
     */
    private boolean getPhoneNumber() {
        // Besides checking the number, this also locks the code button and shows a sending label;
        // it returns false only for an invalid number, while no network only shows a toast and
        // continues.
        phoneNum = txv_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || !StringPatternUtil.isMobile(phoneNum)) {
            UiUtil.showToast(getApplicationContext(), "请输入有效电话号码");
            return false;
        }
        if (!UiUtil.isNetworkAvailable(this)) {
            UiUtil.showToast(getApplicationContext(), "网络连接失败，请检查网络");
        }

        btn_code.setEnabled(false);
        btn_code.setText("发送中");

        //设置文字颜色
        btn_code.setTextColor(getResources().getColor(R.color.gray_text));
        return true;
    }

    /**
     * 请求验证码
     */
    private void getCodeForVerify() {
        if (!getPhoneNumber()) {
            return;
        }
        CityDistributionApi.registerSms(taskManager, (ZxrApp) getApplicationContext(), phoneNum, new IApiListener.WapperApiListener(BindAccountActivity.this) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                // The button stays disabled and the countdown starts at 60 seconds, with the first
                // tick one second later.
                btn_code.setEnabled(false);
                time = 60;
                btn_code.setText("已发送(" + time + "s)");
                handler.sendEmptyMessageDelayed(0, 1000);
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                // The toast is guarded so that any exception from showing the server message is
                // only printed and the button is still re-enabled below.
                try {
                    showToast(result.message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-enables the button so the user can ask for a code again after a failed
                // request.
                btn_code.setEnabled(true);
                btn_code.setText("重新获取");
            }
        });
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
