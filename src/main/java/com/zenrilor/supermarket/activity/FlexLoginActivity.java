/*
 * Runs the login screen. Users sign in with phone and password through CityDistributionApi, or
 * start WeChat authorization, and the screen also opens registration and password recovery.
 * initView looks up the views that initData and initEvent then use, so it must run before both.
 * When a login succeeds, the token goes to the application object, and the phone, user id, status
 * and auth flag go to SharePreferenceUtil. The status then decides whether the user goes to
 * HomeActivity or to a web page in SenderActivity, and the activity then finishes. Focus listeners
 * and text watchers keep each field's underline, icon, hint and clear button in step with its
 * content.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.LoginResult;

public class FlexLoginActivity extends BaseActivity {
    private Button bt_login;
    EditText et_phone;
    EditText et_password;
    private TextView tv_register;
    private TextView tv_forgetPassword;
    private View view_one;
    private View view_two;
    private View view_one_sold;
    private View view_two_sold;
    private ImageView img_account;
    private ImageView img_password;
    private RelativeLayout rela_delete_un;
    private RelativeLayout rela_delete_pw;
    private IWXAPI api;
    private ImageView img_wx_login;
    private static final String TAG = "FlexLoginActivity";
    public static final String KEY_INTENT_MY_USER = "key_intent_my_user";

    @Override
    protected void createView() {
        // Resets the home refresh count to 0 and marks the application as being in login before
        // any layout is set.
        SupermarketApplication.getInstance().setHomeRefreshNum(0);
        SupermarketApplication.getInstance().setLogin(true);
        // Window features have to be requested before setContentView at the end of this method;
        // Android throws if content is already set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent status and navigation bar colors need API 21 or later, so older devices keep
        // the default system bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//清除设置的半透明模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//布局延伸到状态栏和导航栏下方
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//由窗口绘制系统栏背景
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_flex_login);
    }

    @Override
    protected void initView() {
        view_one = findViewById(R.id.view_one);
        view_one_sold = findViewById(R.id.view_one_sold);
        view_two = findViewById(R.id.view_two);
        view_two_sold = findViewById(R.id.view_two_sold);
        bt_login = (Button) findViewById(R.id.bt_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        img_account = (ImageView) findViewById(R.id.img_account);
        img_password = (ImageView) findViewById(R.id.img_password);
        img_wx_login = (ImageView) findViewById(R.id.img_wx_login);
        rela_delete_un = (RelativeLayout) findViewById(R.id.rela_delete_un);
        rela_delete_pw = (RelativeLayout) findViewById(R.id.rela_delete_pw);
    }

    @Override
    protected void initData() {
        // Fills in the phone number stored under "phoneSuper", which is saved after each
        // successful login, so a returning user only has to type the password.
        String phoneSuper = SharePreferenceUtil.getStringValue("phoneSuper", this);
        if (!TextUtils.isEmpty(phoneSuper)) {
            et_phone.setText(phoneSuper);
        }
    }

    @Override
    protected void initEvent() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); //必须放在注册方法上面
        //将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // One shared listener handles all clickable views and tells them apart by view id.
        bt_login.setOnClickListener(mClickListener);
        rela_delete_un.setOnClickListener(mClickListener);
        rela_delete_pw.setOnClickListener(mClickListener);
        img_wx_login.setOnClickListener(mClickListener);
        // When the phone field gains focus, the hint clears, the thin underline is swapped for the
        // solid one and the icon changes. The clear button appears only if the trimmed text is
        // non-empty. Losing focus restores the hint, the thin underline and the idle icon, and
        // always hides the clear button.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_phone.setHint("");
                    view_one.setVisibility(View.GONE);
                    view_one_sold.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                        rela_delete_un.setVisibility(View.VISIBLE);
                    }
                    img_account.setImageResource(R.drawable.icon_sj);
                } else {
                    et_phone.setHint("在此输入您的手机号码");
                    view_one.setVisibility(View.VISIBLE);
                    view_one_sold.setVisibility(View.GONE);
                    img_account.setImageResource(R.drawable.icon_sj_lost);
                    rela_delete_un.setVisibility(View.GONE);
                }

            }
        });
        // Does the same focus handling for the password field, using view_two, view_two_sold,
        // img_password and rela_delete_pw.
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_password.setHint("");
                    view_two.setVisibility(View.GONE);
                    view_two_sold.setVisibility(View.VISIBLE);
                    img_password.setImageResource(R.drawable.icon_pwd);
                    if (!TextUtils.isEmpty(et_password.getText().toString().trim())) {
                        rela_delete_pw.setVisibility(View.VISIBLE);
                    }
                } else {
                    et_password.setHint("在此输入您的密码");
                    view_two.setVisibility(View.VISIBLE);
                    view_two_sold.setVisibility(View.GONE);
                    img_password.setImageResource(R.drawable.icon_pwd_lost);
                    rela_delete_pw.setVisibility(View.GONE);
                }
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    rela_delete_un.setVisibility(View.GONE);
                } else {
                    rela_delete_un.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    rela_delete_pw.setVisibility(View.GONE);
                } else {
                    rela_delete_pw.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_register.setOnClickListener(mClickListener);
        tv_forgetPassword.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_login:
                    // Both values are trimmed before checking. The phone is checked first, so if
                    // both fields are empty only the phone prompt appears and no request is sent.
                    final String userName = et_phone.getText().toString().trim();
                    final String password = et_password.getText().toString().trim();

                    if (TextUtils.isEmpty(userName)) {
                        showToast("请输入手机号码");
                        return;
                    } else if (TextUtils.isEmpty(password)) {
                        showToast("请输入密码");
                        return;
                    }

                    // The progress dialog is closed again in every callback below (success, error
                    // and cancel), so it never stays up after the request ends.
                    showProgressDialog("正在登录", true);
                            // The request runs through the activity's task manager.
                            // WapperApiListener takes the activity and forwards to the overridden
                            // callbacks below.
                            CityDistributionApi.loginBusiAuther(getTaskManager(), (ZxrApp) getApplicationContext(), userName, password,
                                    new IApiListener.WapperApiListener(FlexLoginActivity.this) {
                                        @Override
                                        protected boolean onHandleSuccess(ResponseResult result) {
                                            closeProgressDialog();
                                            final LoginResult loginResult = (LoginResult) result.data;
                                            // If the server returns no LoginResult, the callback
                                            // reports the result as handled without saving
                                            // anything or navigating, so the user stays on this
                                            // screen.
                                            if (loginResult == null) {
                                                return true;
                                            }
                                            String _token = loginResult.token;
                                            // The user id is the text after the first underscore
                                            // of the token. For example, "abc_123" saves "123" and
                                            // "a_b_c" saves "b_c". A token without an underscore
                                            // leaves the stored userId unchanged.
                                            if (_token.contains("_")) {
                                                String userId = _token.substring(_token.indexOf("_") + 1);
                                                SharePreferenceUtil.save("userId", userId, FlexLoginActivity.this);
                                            }
                                            ((ZxrApp) getApplication()).setSuperToken(_token);
                                            SharePreferenceUtil.save("phoneSuper", userName, FlexLoginActivity.this);
                                            CrashReport.setUserId(userName); //将异常上传到指定的用户关联上
                                            int status = loginResult.status;
                                            SharePreferenceUtil.saveIntSpecial("statusAuther", status, FlexLoginActivity.this);//状态
                                            SdxStatisticsUtil.startApp();//启动统计

                                            // A status of exactly 10 stores auth 1 and opens
                                            // HomeActivity. Any other status stores auth 0 and
                                            // opens SenderActivity with a web URL and pureWeb set
                                            // to true.
                                            if (status==10){
                                                //进入首页
                                                SharePreferenceUtil.saveInt("auth", 1, FlexLoginActivity.this);
                                                UmengStatisticsUtil.onEventHomePage(FlexLoginActivity.this, "进入首页");
                                                Intent intent = new Intent(FlexLoginActivity.this, HomeActivity.class);
                                                startActivity(intent);
                                            }else {
                                                SharePreferenceUtil.saveInt("auth", 0, FlexLoginActivity.this);
                                                Intent intentCheck = new Intent(FlexLoginActivity.this, SenderActivity.class);
                                                intentCheck.putExtra("intent_url", "https://pubapi.shop.example/h5/shop/unexamined/index.html?sign=YOUR_SIGN");
                                                intentCheck.putExtra("pureWeb",true);
                                                startActivity(intentCheck);
                                            }
                                            // Finishing removes the login screen from the back
                                            // stack, so Back from the next screen does not return
                                            // here.
                                            finish();
                                            return true;
                                        }

                                        @Override
                                        public void onError(ResponseResult result) {
                                            closeProgressDialog();
                                            // The server's message is shown only when it is
                                            // non-empty. The default error handling in the parent
                                            // listener then still runs.
                                            if (!TextUtils.isEmpty(result.message)) {
                                                showToast(result.message);
                                            }
                                            super.onError(result);
                                        }

                                        @Override
                                        public void onCancel(int taskId) {
                                            closeProgressDialog();
                                            super.onCancel(taskId);
                                        }
                                    }
                            );

                    break;
                // Clearing the text fires the phone watcher, which hides this clear button again.
                case R.id.rela_delete_un:
                    et_phone.setText("");
                    break;
                case R.id.rela_delete_pw:
                    et_password.setText("");
                    break;
                case R.id.img_wx_login:
                    wxLogin();
                    break;
                case R.id.tv_register:
                    //注册账号
                    Intent intent = new Intent(FlexLoginActivity.this, FastRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_forgetPassword:
                    Intent intent1 = new Intent(FlexLoginActivity.this, ForgetPasswordActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };

    /**
     * Sends a WeChat authorization request with scope "snsapi_userinfo". If the WeChat client is
     * not installed, it only shows a toast. The api field is always set by then, because initEvent
     * creates it before attaching the click listener. No result of the request is handled in this
     * class.
     */
    private void wxLogin() {
        if (!api.isWXAppInstalled()) {
            showToast("请安装微信客户端");
            return;
        }
        Log.d(TAG, ">>");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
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
