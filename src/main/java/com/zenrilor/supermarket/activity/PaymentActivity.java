/*
 * Runs checkout for one order, chosen from the intent's tradeId and amount, by account balance or
 * one of three external payment routes. On load, readyPay may return a timed discount, which is
 * subtracted from amount wherever a price is checked or sent. The balance from obtainAccountCash
 * then decides whether the account route may be confirmed. The account route checks for a trade
 * password, shows a password dialog, validates the password and calls checkPay. The other routes
 * call payment and hand the returned RechargeInfo to PayUtil, UnPayUtil or the WeChat SDK, whose
 * results come back through handler or onActivityResult. Every success path sets the same five
 * refresh flags in SharePreferenceUtil and ends in toSucceedPage.
 */
package com.zenrilor.supermarket.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.h5.RechargeActivity;
import com.zenrilor.supermarket.model.PayAdInfo;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.DialogWidget;
import com.zenrilor.supermarket.widget.PayPasswordView;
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
import com.branedor.lib.network.model.Account;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.RechargeInfo;
import com.branedor.lib.network.model.SubmitInfo;
import com.branedor.lib.network.model.WxpayInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shared state links the callbacks: payType picks the route, discounts is cleared when the offer
 * expires, and mDialogWidget is non-null only while the password dialog is open.
 */
public class PaymentActivity extends BaseActivity {

    private RelativeLayout rela_account;
    private FrameLayout rela_alipay, rela_unipay, rela_wxpay;

    private TextView txt_kyye;
    private TextView txt_sfje;
    private TextView txt_yebz;
    private TextView tv_ad_money;
    private TextView tv_time;
    private TextView tv_2;
    private Button btn_qrfk;
    /**
     * Both values go through StringPatternUtil.cent2unitTwo before display; amount comes from the
     * intent and cashAmount from the last balance refresh.
     */
    private long amount, cashAmount;
    private boolean isToOrderList;
    private long tradeId;
    private int state;
    /**
     * "0" is the account route, and "1", "2" and "3" pick the branches in payment(); any value but
     * "0" makes the confirm button call payment().
     */
    private String payType = "0";
    private boolean fromOrderDetail = false;
    private IWXAPI api;
    /**
     * Offer reduction from readyPay, 0 when there is no active offer or after the timer ends.
     * Every comparison and request uses amount - discounts, so a stale value would charge or check
     * the wrong total.
     */
    private long discounts;
    private AdCountDownTimer adCountDownTimer;
    private ImageView imgAd;
    /**
     * Amount shown on the success page, taken from checkPay's totalPaidMoney or from
     * RechargeInfo.amount, depending on the route.
     */
    private long payMoney;
    private SubmitInfo submitInfo;
    private RechargeInfo rechargeInfo;
    private int empty;
    private TextView tv_to_recharge;
    /**
     * Entries reported by the password view through getCurrentResult, passed back into
     * PayPasswordView.getInstance when a view is built. It is cleared when the dialog is dismissed
     * or the password is accepted.
     */
    private ArrayList<String> currentmList = new ArrayList<>();
    /**
     * The null check in payWithAccount stops a second dialog from opening; the dismiss listener
     * resets this to null.
     */
    private DialogWidget mDialogWidget;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_payment);
        isToOrderList = getIntent().getBooleanExtra("toOrderList", false);
        // The same id string is used to create the API object and to register it, and this api
        // later sends every PayReq.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("付款");
        // Missing extras fall back to false or 0; a tradeId of 0 is still sent to readyPay,
        // checkPay and payment as "0".
        fromOrderDetail = getIntent().getBooleanExtra("fromOrderDetail", false);
        tradeId = getIntent().getLongExtra("tradeId", 0);
        amount = getIntent().getLongExtra("amount", 0);
        state = getIntent().getIntExtra("state", 0);
        txt_kyye = (TextView) findViewById(R.id.txt_kyye);
        txt_sfje = (TextView) findViewById(R.id.txt_sfje);
        txt_yebz = (TextView) findViewById(R.id.txt_yebz);
        tv_ad_money = (TextView) findViewById(R.id.tv_ad_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        imgAd = (ImageView) findViewById(R.id.img_ad);
        rela_account = (RelativeLayout) findViewById(R.id.rela_account);
        rela_alipay = (FrameLayout) findViewById(R.id.rela_alipay);
        rela_unipay = (FrameLayout) findViewById(R.id.rela_unipay);
        rela_wxpay = (FrameLayout) findViewById(R.id.rela_wxpay);
        btn_qrfk = (Button) findViewById(R.id.btn_qrfk);
        // Shows the full amount before any discount is known; only the balance check and the
        // password view use the reduced total.
        txt_sfje.setText(StringPatternUtil.cent2unitTwo(amount));
        // Read from the Application object when the screen is set up; nothing else in this class
        // reads it.
        submitInfo = ((SupermarketApplication) (getApplication())).getSubmitInfo();
        tv_to_recharge = (TextView) findViewById(R.id.tv_to_recharge);
        tv_to_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the shortfall string set by refreshAccount, or "" when the balance
                // already covers the price.
                toRecharge((String) v.getTag());
            }
        });
    }

    /**
     * Opens the recharge page only after the trade-password check succeeds, because
     * checkAlreadyTradePwd calls onSuccess on this listener directly. When no password is set, the
     * set-password prompt appears instead and no recharge starts.
     */
    private void toRecharge(String money) {
        checkAlreadyTradePwd(new IApiListener.WapperApiListener() {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                return false;
            }

            @Override
            public boolean onSuccess(ResponseResult result) {
                RechargeActivity.intentRecharge(PaymentActivity.this, money);
                return super.onSuccess(result);
            }
        });
    }

    @Override
    protected void initEvent() {
        rela_account.setOnClickListener(mClickListener);
        rela_alipay.setOnClickListener(mClickListener);
        rela_unipay.setOnClickListener(mClickListener);
        rela_wxpay.setOnClickListener(mClickListener);
        btn_qrfk.setOnClickListener(mClickListener);
    }

    /**
     * Selecting a route only updates highlights, payType and the button's enabled state; no
     * request is sent until btn_qrfk is clicked.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rela_account:
                    choiceAccount();
                    // Example: amount 1000, discounts 200, cashAmount 700 gives 700 < 800, so the
                    // button is disabled and payType keeps its previous value.
                    if (cashAmount >= amount - discounts) {
                        payType = "0";
                        btn_qrfk.setEnabled(true);

                    } else {
                        btn_qrfk.setEnabled(false);
                    }
                    break;
                case R.id.rela_alipay:
                    // The external routes enable the button whatever the balance is, because the
                    // charge does not come from the account.
                    payType = "1";
                    rela_account.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_alipay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.blue_single));
                    rela_unipay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_wxpay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    btn_qrfk.setEnabled(true);
                    break;
                case R.id.rela_unipay:
                    payType = "2";
                    rela_account.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_unipay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.blue_single));
                    rela_alipay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_wxpay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    btn_qrfk.setEnabled(true);
                    break;
                case R.id.rela_wxpay:
                    payType = "3";
                    rela_account.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_unipay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_alipay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.white_pure));
                    rela_wxpay.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.blue_single));
                    btn_qrfk.setEnabled(true);
                    break;
                case R.id.btn_qrfk:
                    // String comparison against "0"; every other payType goes through payment().
                    if (payType.equals("0")) {
                        payWithAccount();
                    } else {
                        payment();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 选择帐户
    private void choiceAccount() {
        // Highlights the account row and clears the other three; refreshAccount calls this too, so
        // the account row stays highlighted after each balance refresh.
        rela_account.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_single));
        rela_alipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
        rela_unipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
        rela_wxpay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored flag of 1 closes this screen when it returns to the front, for example after
        // the success page.
        if (SharePreferenceUtil.getIntValue("shouldFinish", this) == 1) {
            // The flag is reset to 0 only when the screen was not opened from order detail;
            // otherwise it stays 1 after this screen finishes.
            if (!fromOrderDetail) {
                SharePreferenceUtil.saveInt("shouldFinish", 0, this);
            }
            finish();
        }
    }

    @Override
    protected void initData() {
        getAdInfo();
    }

    /**
     * The balance refresh follows readyPay on both success and error, so the account row is filled
     * in even when the offer lookup fails.
     */
    private void getAdInfo() {
        HashMap<String, String> map = new HashMap<>();
        // The order is identified by the tradeId extra converted to a decimal string.
        map.put("orderId", String.valueOf(tradeId));
        CityDistributionApi.smRequest(getTaskManager(), (ZxrApp) getApplication(),
                "/order/v2/readyPay", map, new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        PayAdInfo info = JSON.parseObject((String) result.data, PayAdInfo.class);
                        List<PayAdInfo.AdjustActivityInfosBean> adjustActivityInfos = info.getAdjustActivityInfos();
                        // Only the first adjust entry is read, and it applies only when isMatch is
                        // true and its countdown is above zero.
                        if (adjustActivityInfos != null && !adjustActivityInfos.isEmpty()) {
                            PayAdInfo.AdjustActivityInfosBean bean = adjustActivityInfos.get(0);
                            if (bean.isIsMatch()) {
                                if (bean.getCountdownSecond() > 0) {
                                    tv_2.setVisibility(View.VISIBLE);
                                    tv_time.setVisibility(View.VISIBLE);
                                    tv_ad_money.setVisibility(View.VISIBLE);
                                    // Once set, the discount is used by every later comparison and
                                    // request until AdCountDownTimer.onFinish clears it.
                                    discounts = bean.getAdjustMoney();
                                    tv_ad_money.setText("再减" + StringPatternUtil.cent2unitTwo(discounts) + "元");
                                    // Seconds become milliseconds for CountDownTimer, ticking once
                                    // a second; for example, 90 seconds gives 90000 ms and about
                                    // 90 ticks.
                                    adCountDownTimer = new AdCountDownTimer(bean.getCountdownSecond() * 1000, 1000);
                                    adCountDownTimer.start();
                                }
                            }
                        }
                        PayAdInfo.BannerInfoBean bannerInfo = info.getBannerInfo();
                        SdxUtil.showAd(PaymentActivity.this, imgAd, bannerInfo, "SDX_AD_PayPage_Bottom");
                        // Runs after discounts is set, so the first sufficiency check already
                        // includes the offer.
                        refreshAccount(false);
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        super.onError(result);
                        refreshAccount(false);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views or starting a balance
        // request after the activity is gone.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
            adCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Counts down the offer on tv_time, and when the offer ends it removes the discount and
     * rechecks the balance.
     */
    private class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The remaining milliseconds are wrapped in a Date and formatted by DateUtils.getHMS.
            String hms = DateUtils.getHMS(new Date(millisUntilFinished));
            tv_time.setText(hms);
        }

        @Override
        public void onFinish() {
            tv_2.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_ad_money.setVisibility(View.GONE);
            // Clearing the discount raises the price back to amount, so the balance is refreshed
            // to check sufficiency again.
            discounts = 0;
            refreshAccount(false);
            // An open password dialog still shows the discounted price, so it is closed with an
            // expiry toast and the user has to confirm again.
            if (mDialogWidget != null) {
                showToast("时间已过期");
                mDialogWidget.dismiss();
            }
        }

    }

    /**
     * 请求账户余额
     */
    private void refreshAccount(final boolean isPay) {
        // When isPay is true and the balance is enough, the account payment starts right after the
        // refresh. When the balance is short, the shortfall is shown instead, and the pay button is
        // disabled while the account is the chosen method.
        showProgressDialog("初始化", false);
        // The progress dialog shown above is closed in every callback: success, error and cancel.
        CityDistributionApi.obtainAccountCash(getTaskManager(), (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(PaymentActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        closeProgressDialog();
                        Account data = (Account) result.data;
                        cashAmount = data.balance;
                        String balance = "余额 ¥" + StringPatternUtil.cent2unitTwo(cashAmount);
                        // After every refresh the account row is highlighted again when the
                        // account is the selected method.
                        if (payType.equals("0")) {
                            choiceAccount();
                        }
                        // Example: amount 1000, discounts 200, balance 900 covers 800, so the
                        // balance line and an enabled button are shown.
                        if (cashAmount >= amount - discounts) {
                            tv_to_recharge.setVisibility(View.GONE);
                            txt_yebz.setVisibility(View.GONE);
                            txt_kyye.setVisibility(View.VISIBLE);
                            // An empty tag means nothing needs to be topped up if the recharge
                            // view is tapped later.
                            tv_to_recharge.setTag("");
                            txt_kyye.setTextColor(getResources().getColor(R.color.light_gray));
                            txt_kyye.setText(balance);
                            btn_qrfk.setEnabled(true);
                            if (isPay) {
                                payWithAccount();
                            }
                        } else {
                            txt_kyye.setVisibility(View.GONE);
                            tv_to_recharge.setVisibility(View.VISIBLE);
                            txt_yebz.setVisibility(View.VISIBLE);
                            if (payType.equals("0")) {
                                btn_qrfk.setEnabled(false);
                            }
                            // Example: amount 1000, balance 700, discounts 200 gives a shortfall
                            // of 100 before formatting, which goes into the coloured text and the
                            // recharge tag.
                            String differ = StringPatternUtil.cent2unitTwo(amount - cashAmount - discounts);
                            txt_yebz.setText(Html.fromHtml("<font color =\"#595959\">" +
                                    balance + "(差</font><font color = \"#fa3c0c\">" + differ +
                                    "</font><font color =\"#595959\">)</font>"));
                            tv_to_recharge.setTag(differ);
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        super.onError(result);
                    }

                    @Override
                    public void onCancel(int type) {
                        closeProgressDialog();
                        super.onCancel(type);
                    }
                });
    }

    /**
     * 获取支付密码输入视图
     *
     * @return
     */
    protected View getDecorViewDialog() {
        // Builds the password-entry view around the discounted price and wires its callbacks. A
        // password is accepted only after validateTradePWD succeeds, and only then does checkPay
        // run.
        return PayPasswordView.getInstance(StringPatternUtil.cent2unitTwo(amount - discounts), this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String psd) {
                // 验证密码
                showProgressDialog("", true);
                CityDistributionApi.validateTradePWD(getTaskManager(),
                        (ZxrApp) getApplication(), psd, new IApiListener.WapperApiListener(PaymentActivity.this) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                closeProgressDialog();
                                // 开始支付
                                showProgressDialog("请求付款", true);
                                // The password dialog is closed and its entries cleared before
                                // checkPay starts, so a failure there needs a fresh password
                                // entry.
                                if (mDialogWidget != null) {
                                    mDialogWidget.dismiss();
                                }
                                mDialogWidget = null;
                                currentmList.clear();
                                // checkPay is sent only the order id; the server decides the
                                // charged total, which is read back from totalPaidMoney.
                                CityDistributionApi.checkPay(getTaskManager(), (ZxrApp) getApplication(),
                                        "" + tradeId, new IApiListener.WapperApiListener(PaymentActivity.this) {
                                            @Override
                                            protected boolean onHandleSuccess(ResponseResult result) {
                                                closeProgressDialog();
                                                String data = (String) result.data;
                                                // When the response data is empty, payMoney keeps
                                                // its earlier value, which may still be 0.
                                                if (!TextUtils.isEmpty(data)) {
                                                    payMoney = JSON.parseObject(data).getLong("totalPaidMoney");
                                                }
                                                // The same five flags are set to 1 on every success
                                                // path in this class.
                                                SharePreferenceUtil.saveInt("shouldRefreshNumberO", 1, PaymentActivity.this);
                                                SharePreferenceUtil.saveInt("refreshDSH", 1, PaymentActivity.this);
                                                SharePreferenceUtil.saveInt("refreshYWC", 1, PaymentActivity.this);
                                                SharePreferenceUtil.saveInt("refreshDFH", 1, PaymentActivity.this);
                                                SharePreferenceUtil.saveInt("refreshDFK", 1, PaymentActivity.this);
                                                toSucceedPage();
                                                return true;
                                            }

                                            @Override
                                            public void onError(ResponseResult result) {
                                                super.onError(result);
                                                closeProgressDialog();
                                                // Only this message text opens the recharge offer;
                                                // other checkPay errors get just the base error
                                                // handling.
                                                if (result.message.trim().contains("可用余额不足")) {
                                                    CommonDialog dialog = new CommonDialog(PaymentActivity.this, new CommonDialog.ExecuteListener() {
                                                        @Override
                                                        public void selectItem(ProCityArea place) {

                                                        }

                                                        @Override
                                                        public void select(String str) {
                                                            // Opens recharge without a preset amount, unlike
                                                            // toRecharge, which passes the shortfall.
                                                            RechargeActivity.intentRecharge(PaymentActivity.this);
                                                        }

                                                        @Override
                                                        public void cancel() {

                                                        }
                                                    });
                                                    dialog.setTitle("提示");
                                                    dialog.setMessage("余额不足，去充值?");
                                                    if (!dialog.isShowing()) {
                                                        dialog.show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel(int type) {
                                                closeProgressDialog();
                                                super.onCancel(type);
                                            }
                                        });
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                closeProgressDialog();
                                super.onError(result);
                            }

                            @Override
                            public void onCancel(int type) {
                                closeProgressDialog();
                                super.onCancel(type);
                            }
                        });
            }

            @Override
            public void getCurrentResult(ArrayList<String> mList) {
                // Keeps the view's entry list so that a rebuilt view starts from the same entries.
                currentmList = mList;
            }

            @Override
            public void onBackPress() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                currentmList.clear();
            }

            @Override
            public void onCancelPay() {
                mDialogWidget.dismiss();
                mDialogWidget = null;
                currentmList.clear();
            }
        }, true, null, null, null, null, null, null, currentmList).getView();
    }

    /**
     * 检查是否设置支付密码
     */
    private void checkAlreadyTradePwd(final IApiListener.WapperApiListener listener) {
        // Gate for both the account payment and recharge: the caller's listener runs only when the
        // check succeeds.
        showProgressDialog("", true);
        CityDistributionApi.alreadTradePWD(getTaskManager(), (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(PaymentActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        closeProgressDialog();
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        // On any other error state the base error handling runs, and the caller's
                        // listener is never called, so the payment or recharge step does not
                        // start.
                        if (result.state == -12) {// 没有设置支付密码
                            // Stores the no-password flag as 1 before the prompt that leads to
                            // CreateModifyZfmmActivity.
                            SharePreferenceUtil.saveInt("noTradePwd", 1, PaymentActivity.this);
                            CommonDialog dialog = new CommonDialog(PaymentActivity.this, new CommonDialog.ExecuteListener() {
                                @Override
                                public void selectItem(ProCityArea place) {
                                }

                                @Override
                                public void select(String code) {
                                    Intent intent = new Intent(PaymentActivity.this,
                                            CreateModifyZfmmActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                            dialog.setTitle("提示");
                            dialog.setMessage("您还未设置支付密码!");
                            dialog.getSureView().setText("去设置");
                            dialog.getCancelView().setText("取消");
                            dialog.setCanceledOnTouchOutside(false);
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            super.onError(result);
                        }
                    }

                    @Override
                    public void onCancel(int type) {
                        closeProgressDialog();
                        super.onCancel(type);
                    }
                });
    }

    /**
     * Opens the password dialog after the trade-password check. The null check keeps a repeated
     * click or refresh from stacking a second dialog.
     */
    private void payWithAccount() {
        checkAlreadyTradePwd(new IApiListener.WapperApiListener() {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                return false;
            }

            @Override
            public boolean onSuccess(ResponseResult result) {
                if (mDialogWidget == null) {
                    mDialogWidget = new DialogWidget(PaymentActivity.this, getDecorViewDialog(), R.style.PayDialogDark);
                    mDialogWidget.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Resetting to null lets the next confirm click build a fresh dialog
                            // and view.
                            mDialogWidget = null;
                        }
                    });
                    mDialogWidget.show();
                }
                return super.onSuccess(result);
            }
        });
    }

    /**
     * 获取付款信息
     */
    private void payment() {
        showProgressDialog("请求付款", true);
        // Example: amount 1000 and discounts 200 send "800" along with payType and the order id.
        CityDistributionApi.payment(this.getTaskManager(), (ZxrApp) this.getApplication(),
                String.valueOf(amount - discounts), payType, "" + tradeId,
                new IApiListener.WapperApiListener(this) {

                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        closeProgressDialog();
                        rechargeInfo = (RechargeInfo) result.data;
                        // payMoney is taken from the server's reply, not from the amount that was
                        // sent.
                        payMoney = rechargeInfo.amount;
                        if (payType.equals("1")) {
                            // The result returns on handler as message what 1.
                            new PayUtil(PaymentActivity.this).pay(rechargeInfo.signType,
                                    rechargeInfo.orderString, handler);
                        } else if (payType.equals("2")) {
                            UnPayUtil pu = new UnPayUtil();
                            // The result is read in onActivityResult from the pay_result extra
                            // under request code 10.
                            pu.startPay(PaymentActivity.this, rechargeInfo.thirdTradeNumber);
                        } else if (payType.equals("3")) {
                            TypeReference<WxpayInfo> tr = new TypeReference<WxpayInfo>() {
                            };

                            // wxpayInfo is a JSON string parsed into WxpayInfo; when parsing
                            // yields null, nothing is sent.
                            WxpayInfo wxInfo = JSON.parseObject(rechargeInfo.wxpayInfo, tr.getType());
                            if (wxInfo != null) {
                                try {
                                    PayReq req = new PayReq();
                                    req.appId = wxInfo.appid;
                                    req.partnerId = wxInfo.mch_id;
                                    req.prepayId = wxInfo.prepay_id;
                                    req.nonceStr = wxInfo.nonce_str;
                                    req.timeStamp = wxInfo.timestamp;
                                    // packageValue is the fixed string "Sign=WXPay" rather than a
                                    // value taken from the reply.
                                    req.packageValue = "Sign=WXPay";
                                    req.sign = wxInfo.sign;
                                    req.extData = "多快好省付款(签收)";

                                    api.sendReq(req);

                                    // These preferences store the route, formatted amount, trade
                                    // id and state after sendReq. An exception while building or
                                    // sending is only printed, and the preferences may then be
                                    // left unwritten.
                                    SharePreferenceUtil.save("wxType", "payment", PaymentActivity.this);
                                    SharePreferenceUtil.save("wxCzValue", String.valueOf(StringPatternUtil.cent2unitTwo(payMoney)), PaymentActivity.this);
                                    SharePreferenceUtil.save("currentPayTradeId", "" + tradeId, PaymentActivity.this);
                                    SharePreferenceUtil.saveInt("state", state, PaymentActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        super.onError(result);
                        closeProgressDialog();
                    }

                    @Override
                    public void onCancel(int type) {
                        closeProgressDialog();
                        super.onCancel(type);
                    }
                });
    }

    /**
     * Runs on the main thread, so the result handling may update views and start activities. Case
     * 1 handles PayUtil results; case 99 builds a PayReq from a JSON string.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Result result = new Result((String) msg.obj);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    // Only "9000" counts as success; "8000" and every other status remove the
                    // current rechargeInfo from the Application's callback list.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PaymentActivity.this.showToast("支付成功");
                        setResult(RESULT_OK);
                        SharePreferenceUtil.saveInt("shouldRefreshNumberO", 1, PaymentActivity.this);
                        SharePreferenceUtil.saveInt("refreshDSH", 1, PaymentActivity.this);
                        SharePreferenceUtil.saveInt("refreshYWC", 1, PaymentActivity.this);
                        SharePreferenceUtil.saveInt("refreshDFH", 1, PaymentActivity.this);
                        SharePreferenceUtil.saveInt("refreshDFK", 1, PaymentActivity.this);
                        toSucceedPage();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ZxrApp.showToast("支付结果确认中");
                        } else {
                            ZxrApp.showToast("支付失败");
                        }

                        // The list is changed and then stored back; nothing changes when it is
                        // null, empty or lacks the current rechargeInfo.
                        ArrayList<RechargeInfo> arrayList = ((SupermarketApplication) getApplication()).getCallBackRechargeInfoArray();
                        if (arrayList != null && !arrayList.isEmpty() && arrayList.contains(rechargeInfo)) {
                            arrayList.remove(rechargeInfo);
                            ((SupermarketApplication) getApplication()).setCallBackRechargeInfoArray(arrayList);
                        }
                    }
                    break;

                }
                case 99: {
                    String str = (String) msg.obj;
                    PayReq req;
                    try {
                        // 解析返回的预支付信息
                        JSONObject jo = new JSONObject(str);
                        // A reply with "retcode" is logged with its retmsg and no request is sent;
                        // a missing field throws, which is caught and printed.
                        if (!jo.has("retcode")) {

                            req = new PayReq();
                            req.appId = jo.getString("appid");
                            req.partnerId = jo.getString("partnerid");
                            req.prepayId = jo.getString("prepayid");
                            req.nonceStr = jo.getString("noncestr");
                            req.timeStamp = jo.getString("timestamp");
                            req.packageValue = jo.getString("package");
                            req.sign = jo.getString("sign");
                            req.extData = "多快好省付款(充值)";

                            PaymentActivity.this.showToast("正常调起支付");
                            api.sendReq(req);

                        } else {
                            Log.d("PAY_GET", "返回错误" + jo.getString("retmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 731:
                // The true argument makes a sufficient balance lead straight into payWithAccount
                // after the refresh.
                refreshAccount(true);
                break;
            case 10:
                // A null Intent gives a toast and skips the result parsing.
                if (data == null) {
                    ZxrApp.showToast("数据回调异常");
                    return;
                }

                String str = data.getExtras().getString("pay_result");
                Log.i("paypaypay", "unipay str = " + str);
                // Matching ignores case; a pay_result other than success, fail or cancel changes
                // nothing.
                if (str.equalsIgnoreCase("success")) {
                    PaymentActivity.this.showToast("支付成功！");
                    SharePreferenceUtil.saveInt("shouldRefreshNumberO", 1, this);
                    SharePreferenceUtil.saveInt("refreshDSH", 1, this);
                    SharePreferenceUtil.saveInt("refreshYWC", 1, this);
                    SharePreferenceUtil.saveInt("refreshDFH", 1, this);
                    SharePreferenceUtil.saveInt("refreshDFK", 1, this);
                    toSucceedPage();
                } else if (str.equalsIgnoreCase("fail")) {
                    ZxrApp.showToast("支付失败！");

                    // Fail and cancel both remove the current rechargeInfo from the Application's
                    // callback list, the same way a failed handler result does.
                    ArrayList<RechargeInfo> arrayList = ((SupermarketApplication) getApplication()).getCallBackRechargeInfoArray();
                    if (arrayList != null && !arrayList.isEmpty() && arrayList.contains(rechargeInfo)) {
                        arrayList.remove(rechargeInfo);
                        ((SupermarketApplication) getApplication()).setCallBackRechargeInfoArray(arrayList);
                    }
                } else if (str.equalsIgnoreCase("cancel")) {
                    ZxrApp.showToast("支付取消！");

                    ArrayList<RechargeInfo> arrayList = ((SupermarketApplication) getApplication()).getCallBackRechargeInfoArray();
                    if (arrayList != null && !arrayList.isEmpty() && arrayList.contains(rechargeInfo)) {
                        arrayList.remove(rechargeInfo);
                        ((SupermarketApplication) getApplication()).setCallBackRechargeInfoArray(arrayList);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toSucceedPage() {
        // The order-list route finishes this activity; the success-page route leaves it open, and
        // onResume may finish it later through the shouldFinish flag.
        if (isToOrderList) {
            startActivity(new Intent(this, TradeListActivity.class));
            showToast("支付成功");
            finish();
        } else {
            Intent intent = new Intent(PaymentActivity.this, CzSuccessActivity.class);
            intent.putExtra("isPay", true);
            intent.putExtra("tradeId", "" + tradeId);
            // payMoney is formatted with cent2unitTwo and passed as a string, together with the
            // tradeId and state extras.
            intent.putExtra("czOrPayValue", String.valueOf(StringPatternUtil.cent2unitTwo(payMoney)));
            intent.putExtra("state", state);
            startActivity(intent);
        }
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected int getLoadAction() {
        return 231;
    }
}
