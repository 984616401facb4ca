/*
 * Drives the wallet screen. Each resume either reloads the balance from CityDistributionApi or,
 * when a recharge was just started, opens recharge again. The toolbar's right-hand action checks
 * for a bound bank card before withdrawal. The goingCz flag is the state shared between the
 * recharge click, onStart and onResume. Network calls are preceded by a progress dialog that every
 * success, error and cancel callback closes. Row clicks log analytics events and open the bank
 * card, transaction and payment-management screens.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.h5.RechargeActivity;
import com.zenrilor.supermarket.utils.AccountUtils;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Account;
import com.branedor.lib.network.model.BankInfoBusi;
import com.branedor.lib.network.model.ProCityArea;

/**
 * 账户
 */
public class AccountActivity extends BaseActivity {
    private TextView txt_amount;// 余额
    private Button btn_zhcz;// 账户充值
    private RelativeLayout rela_wdyhk;// 我的银行卡
    private RelativeLayout rela_jymx;// 交易明细
    private RelativeLayout rela_zfgl;// 支付管理
    /**
     * Set when the recharge button is clicked and cleared by onStart; onResume reads it to choose
     * between refreshing the balance and calling toRecharge.
     */
    private boolean goingCz = false;
    @Override
    protected int getLoadAction() {
        return 0;
    }
    @Override
    protected String getLoadText() {
        return null;
    }
    @Override
    protected void createView() {
        setContentView(R.layout.activity_my_account);
    }
    @Override
    protected void initView() {
        setTitleOnToolBar("账户");
        setRightText("提现");
        // These lookups must run before initEvent, which attaches mClickListener to the same
        // fields and would hit null otherwise.
        rela_wdyhk = (RelativeLayout) findViewById(R.id.rela_wdyhk);
        rela_jymx = (RelativeLayout) findViewById(R.id.rela_jymx);
        rela_zfgl = (RelativeLayout) findViewById(R.id.rela_zfgl);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        btn_zhcz = (Button) findViewById(R.id.btn_zhcz);
    }
    @Override
    protected void initEvent() {
        rela_wdyhk.setOnClickListener(mClickListener);
        rela_jymx.setOnClickListener(mClickListener);
        rela_zfgl.setOnClickListener(mClickListener);
        btn_zhcz.setOnClickListener(mClickListener);
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs when the activity comes back from being stopped, so returning from another
        // screen clears the flag and the next onResume reloads the balance.
        goingCz = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // If onResume runs without a preceding onStart while goingCz is still true, recharge is
        // opened again instead of refreshing.
        if (!goingCz) {
            showProgressDialog("获取余额", true);
            refreshAccount();
        } else {
            toRecharge();
        }
    }
    /**
     * One listener serves all four clickable views by switching on the view id; the recharge,
     * transaction and payment-management branches each log two analytics events, while the bank
     * card row logs none.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_zhcz:// 账户充值
                    UmengStatisticsUtil.onEvent(AccountActivity.this, "SDX_PersonalCenter_Wallet_Recharge");
                    UmengStatisticsUtil.onEventPersonalCenter(AccountActivity.this, "钱包_充值");
                    // The flag is set before navigating so the resume logic knows a recharge was
                    // started.
                    goingCz = true;//进入充值页面
                    toRecharge();
                    break;
                case R.id.rela_wdyhk:// 我的银行卡
                    Intent intent = new Intent(AccountActivity.this, MyBankcardActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rela_jymx:// 交易明细
                    UmengStatisticsUtil.onEvent(AccountActivity.this, "SDX_PersonalCenter_Wallet_Transactiondetails");
                    UmengStatisticsUtil.onEventPersonalCenter(AccountActivity.this, "钱包_交易明细");
                    Intent intentjy = new Intent(AccountActivity.this, PaydetailActivity.class);
                    startActivity(intentjy);
                    break;
                case R.id.rela_zfgl:// 支付管理
                    UmengStatisticsUtil.onEvent(AccountActivity.this, "SDX_PersonalCenter_Wallet_Paymentmanagement");
                    UmengStatisticsUtil.onEventPersonalCenter(AccountActivity.this, "钱包_支付管理");
                    Intent intentzf = new Intent(AccountActivity.this, ZfglActivity.class);
                    startActivity(intentzf);
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharePreferenceUtil.getIntValue("noTradePwd", this);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 获取余额
     */
    private void refreshAccount() {
        // The progress dialog was opened by onResume; each callback below closes it first.
        CityDistributionApi.obtainAccountCash(getTaskManager(), (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(AccountActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        closeProgressDialog();
                        // The payload is cast to Account, and its balance, held as a long, is
                        // formatted by cent2unitTwo behind a ¥ sign.
                        Account data = ((Account) response.data);
                        long balance = data.balance;
                        txt_amount.setText("¥" + StringPatternUtil.cent2unitTwo(balance));
                        AccountUtils accountUtils = new AccountUtils();
                        // After the balance is shown the trade password check runs; cancelling its
                        // dialog finishes the whole wallet screen, and the other two outcomes
                        // leave it open.
                        accountUtils.checkAlreadyTradePwd(AccountActivity.this, new AccountUtils.ICheckPwd() {
                            @Override
                            public void dialogCancel() {
                                finish();
                            }
                            @Override
                            public void alreadySetPwd() {
                            }
                            @Override
                            public void requestFail() {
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
                    public void onCancel(int errorCode) {
                        closeProgressDialog();
                        super.onCancel(errorCode);
                    }
                });
    }
    private void checkAlreadyTradePwd() {
    }
    //充值
    private void toRecharge() {
        // Navigation is delegated to RechargeActivity.intentRecharge with this activity as the
        // context.
        RechargeActivity.intentRecharge(AccountActivity.this);
    }
    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Withdrawal first asks the server for the bound bank card; this dialog is closed in every
        // callback below.
        showProgressDialog("正在验证信息", true);
        UmengStatisticsUtil.onEvent(this, "SDX_PersonalCenter_Wallet_Withdrawals");
        UmengStatisticsUtil.onEventPersonalCenter(this, "钱包_提现");
        // 验证是否绑定银行卡
        CityDistributionApi.getBankList(getTaskManager(), (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(AccountActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        closeProgressDialog();
                        BankInfoBusi info = (BankInfoBusi) response.data;
                        // Both the payload and its bankCard must be non-null to open TxActivity,
                        // which receives the card under the "bankCard" extra.
                        if (info != null && info.bankCard != null) {
                            Intent intent = new Intent(AccountActivity.this,
                                    TxActivity.class);
                            intent.putExtra("bankCard", info.bankCard);
                            startActivity(intent);
                        } else {
                            // Without a card, a prompt offers to add one; confirming logs
                            // analytics and opens AddBankcardActivity, while cancel and selectItem
                            // do nothing.
                            CommonDialog dialog = new CommonDialog(
                                    AccountActivity.this, new CommonDialog.ExecuteListener() {
                                @Override
                                public void select(String string) {
                                    UmengStatisticsUtil.onEvent(AccountActivity.this, "SDX_PersonalCenter_Wallet_AddBankcard");
                                    UmengStatisticsUtil.onEventPersonalCenter(AccountActivity.this, "钱包_添加银行卡");
                                    Intent intent = new Intent(AccountActivity.this, AddBankcardActivity.class);
                                    startActivity(intent);
                                }
                                @Override
                                public void cancel() {
                                }
                                @Override
                                public void selectItem(ProCityArea proCityArea) {
                                }
                            });
                            dialog.setTitle("提示");
                            dialog.setMessage("未绑定银行卡，去添加?");
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                        return true;
                    }
                    @Override
                    public void onError(ResponseResult result) {
                        // Unlike refreshAccount, the base handler runs here before the progress
                        // dialog is closed.
                        super.onError(result);
                        closeProgressDialog();
                    }
                    @Override
                    public void onCancel(int errorCode) {
                        super.onCancel(errorCode);
                        closeProgressDialog();
                    }
                });
    }
}
