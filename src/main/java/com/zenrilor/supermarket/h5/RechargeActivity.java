/*
 * Hosts an H5 recharge page in SenderActivity's web view and exposes RechargeBridge so page script
 * can start a payment. When script calls recharge(type, cents), the amount is checked, a recharge
 * order is requested from the server, and the returned data launches one of three channels: "1"
 * through PayUtil, "2" through UnPayUtil, "3" through the WeChat SDK. Results come back by three
 * routes: the handler for PayUtil messages, onActivityResult for request code 10, and RechargeBus
 * events on EventBus. All successes end in onEventMainThread. That method either leaves the page
 * when it was opened with a preset amount, or calls the page's gRechargeCallback. EventBus
 * registration in createView is paired with unregistration in onDestroy.
 */
package com.zenrilor.supermarket.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.model.RechargeBus;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branedor.app.ZxrApp;
import com.branedor.app.pay.PayUtil;
import com.branedor.app.pay.Result;
import com.branedor.app.pay.UnPayUtil;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.RechargeInfo;
import com.branedor.lib.network.model.WxpayInfo;

import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

public class RechargeActivity extends SenderActivity {

    private String mMoneyStr;
    /**
     * This is read from the "noRefresh" extra, which intentRecharge sets only when a money value
     * is passed. It decides whether a successful recharge closes the screen or refreshes the page.
     */
    private boolean fromPayRecharge;      //从支付界面跳转过来的充值

    private static final String TAG = "RechargeActivity";

    @Override
    protected void createView() {
        super.createView();
        EventBus.getDefault().register(this);
        fromPayRecharge = getIntent().getBooleanExtra("noRefresh",false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void intentRecharge(Activity activity) {
        intentRecharge(activity, "");
    }

    /**
     * With money "50", the URL becomes the index URL plus "&money=50" and noRefresh is set to
     * true. An empty money leaves the URL unchanged and noRefresh absent, so it defaults to false.
     * The screen is started for result with request code 731.
     */
    public static void intentRecharge(Activity activity, String money) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        String H5url = CityDistributionApi.getH5BaseUrl() +
                "/account/recharge/index?user_id=" + SupermarketApplication.getInstance().getUserId_2();
        intent.putExtra("intent_title", "账户充值");
        intent.putExtra("intent_url", TextUtils.isEmpty(money) ? H5url : (H5url + "&money=" + money));
        if (!TextUtils.isEmpty(money)) {
            intent.putExtra("noRefresh", true);
        }
        activity.startActivityForResult(intent, 731);
    }


    /**
     * This opens the recharge help page in a plain SenderActivity. The right-hand text that
     * triggers it is set by showRechargeDeclare.
     */
    @Override
    protected void onRightClick(){
        Intent intent = new Intent(this, SenderActivity.class);
        String url = CityDistributionApi.getH5BaseUrl()
                + "/account/recharge/help?user_id="
                + SupermarketApplication.getInstance().getUserId_2();
        intent.putExtra("intent_title", "充值说明");
        intent.putExtra("intent_url", url);
        startActivity(intent);
    }


    private class RechargeBridge extends AndroidBridge {
        public RechargeBridge(SenderActivity activity) {
            super(activity, RechargeActivity.this.webView);
        }

        /**
         * JavascriptInterface methods are invoked off the UI thread, so the title-bar change is
         * posted with runOnUiThread.
         */
        @JavascriptInterface
        public void showRechargeDeclare() {
            RechargeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RechargeActivity.this.setRightText("充值说明");
                }
            });
        }

        @JavascriptInterface
        public void recharge(final String type, final long cents) {
            if("3".equals(type)){//微信充值
                if (!isWxInstall()) {
                    showToast("请安装微信客户端!");
                    return;
                }
            }
            mMoneyStr = StringPatternUtil.cent2unitTwo(cents);
            if (cents <= 0) {
                showToast("输入的金额不能为空或0");
                return;
            }

            // The limit is in cents: 10000000 cents is rejected, while 9999999 passes.
            if (cents >= 10000000) {
                showToast("一次性充值金额应小于100000");
                return;
            }


            CityDistributionApi.requestRecharge(getTaskManager(),
                    (ZxrApp) getApplication(), String.valueOf(cents), type, new IApiListener.WapperApiListener(RechargeActivity.this) {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult responseResult) {
                            closeProgressDialog();
                            RechargeInfo info = (RechargeInfo) responseResult.data;
                            // The WeChat API object is created and registered for every channel,
                            // though only the "3" branch sends a request through it.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(RechargeActivity.this, "YOUR_WECHAT_APP_ID");
                            wxapi.registerApp("YOUR_WECHAT_APP_ID");
                            if (type.equals("1")) {
                                PayUtil payUtil = new PayUtil(RechargeActivity.this);
                                payUtil.pay(info.signType, info.orderString, handler);
                            } else if (type.equals("2")) {
                                UnPayUtil unionPayUtils = new UnPayUtil();
                                unionPayUtils.startPay(RechargeActivity.this, info.thirdTradeNumber);

                            } else if (type.equals("3")) {

                                //微信支付
                                Type mType = new TypeReference<WxpayInfo>() {
                                }.getType();
                                // info.wxpayInfo is a JSON string parsed into WxpayInfo. A null
                                // result skips the payment silently, and any exception while
                                // building or sending the request is only printed.
                                WxpayInfo wxpayInfo = JSON.parseObject(info.wxpayInfo, mType);

                                if (wxpayInfo != null) {
                                    try {
                                        PayReq req = new PayReq();
                                        req.appId = wxpayInfo.appid;
                                        req.partnerId = wxpayInfo.mch_id;
                                        req.prepayId = wxpayInfo.prepay_id;
                                        req.nonceStr = wxpayInfo.nonce_str;
                                        req.timeStamp = wxpayInfo.timestamp;
                                        req.packageValue = "Sign=WXPay";
                                        req.sign = wxpayInfo.sign;
                                        req.extData = "多快好省付款(充值)";
                                        wxapi.sendReq(req);
                                        // These two preference values are written only after
                                        // sendReq has been called, under the keys "wxCzValue" and
                                        // "wxType".
                                        SharePreferenceUtil.save("wxCzValue",mMoneyStr,RechargeActivity.this);
                                        SharePreferenceUtil.save("wxType","cz",RechargeActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }


                            // Any type other than "1", "2" or "3" just closes the dialog and does
                            // nothing further.
                            return true;
                        }

                        // Both onError and onCancel close the progress dialog before delegating,
                        // so the dialog is not left open on a failed or cancelled request.
                        @Override
                        public void onError(ResponseResult responseResult) {
                            closeProgressDialog();
                            super.onError(responseResult);
                        }

                        @Override
                        public void onCancel(int responseType) {
                            closeProgressDialog();
                            super.onCancel(responseType);
                        }
                    });

        }
    }

    @Override
    protected AndroidBridge getJsBridge() {
        return new RechargeBridge(this);
    }

    /**
     * dispatchMessage is overridden instead of handleMessage, so this logic runs before normal
     * handling. super.dispatchMessage is still called afterwards. Only what == 1 is examined: its
     * obj is parsed into a Result, and status "9000" is treated as success, "8000" as pending, and
     * anything else as failure.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1: {
                        Result result = new Result((String) msg.obj);
                        String resultInfo = result.getResultStatus();
                        if (TextUtils.equals(resultInfo, "9000")) {
                            // 账户余额充值成功
                            onEventMainThread(null);
                        } else if (TextUtils.equals(resultInfo, "8000")) {
                            ZxrApp.showToast("充值结果确认中");
                        } else {
                            ZxrApp.showToast("充值失败");
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
            super.dispatchMessage(msg);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled here. Its extras must contain "pay_result" and are
        // compared case-insensitively. Values other than success, fail and cancel produce no
        // feedback.
        if (requestCode == 10) {
            if (data == null) {
                ZxrApp.showToast("数据回调异常");
                return;
            }
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                onEventMainThread(null);

            } else if (result.equalsIgnoreCase("fail")) { // 支付失败,可进行支付失败处理
                ZxrApp.showToast("充值失败！");

            } else if (result.equalsIgnoreCase("cancel")) { // 支付取消,可进行取消支付处理
                ZxrApp.showToast("充值取消！");

            }

        }
    }


    /**
     * The RechargeBus argument is never read, so direct calls pass null.
     */
    public void onEventMainThread(RechargeBus bus) {
        ZxrApp.showToast("充值成功!");
        //支付充值完成后，不需要刷新
        if(fromPayRecharge){
            SharePreferenceUtil.saveInt("shouldFinish",0,this);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            },100);
        }else {
            webView.loadUrl("javascript:gRechargeCallback()");
        }

    }

    /**
     * mMoneyStr is saved and restored under "rechargeMoney" so the last formatted amount survives
     * activity recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rechargeMoney", mMoneyStr);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMoneyStr = savedInstanceState.getString("rechargeMoney");
    }
}
