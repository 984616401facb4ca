/*
 * Shows the details of a bound bank card, taken from the BankInfo passed in the intent under
 * "bankInfo", and lets the user unbind it after entering a trade password. The toolbar's right
 * button switches between detail mode and password mode through onRightClick and showView.
 * Password mode hides the detail rows and opens a DialogWidget whose content comes from
 * getDecorViewDialog. That content is a PayPasswordView wired to the six pay_box views and
 * currentmList; it reports typed digits through getCurrentResult and the finished password through
 * onSurePay. onSurePay validates the password with validateTradePWD and calls unregisterBankCard
 * only after that succeeds, finishing the screen when unbinding succeeds.
 */
package com.zenrilor.supermarket.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.DialogWidget;
import com.zenrilor.supermarket.widget.PayPasswordView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BankInfo;

import java.util.ArrayList;

/**
 * 银行卡详情
 */
public class BankDetailActivity extends BaseActivity {

    private TextView txt_tips, txt_ckr, txt_yhkh, txt_ssyh, txt_khcs, txt_khzh;

    private LinearLayout linear_ckr, linear_yhkh, linear_ssyh, linear_khcs, linear_khzh, linear_password;

    /**
     * True while password mode is showing; onRightClick reads it to decide which mode comes next
     * and what the right button says.
     */
    private boolean isIdentiyPass = false;

    /**
     * Shared by showView, the box click listener and the PayPasswordView callbacks; it is set back
     * to null on every dismissal, so the null checks create a new dialog only when none is open.
     */
    private DialogWidget mDialogWidget;

    private BankInfo bankInfo;

    private TextView pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6;

    private View line_ckr, line_yhkh, line_ssyh, line_khcs, line_khzh;

    /**
     * Mode values for showView; any value other than SHOW_IDENTIFY_PASSWORD shows the card
     * details.
     */
    private final int SHOW_IDENTIFY_PASSWORD = 0;

    private final int SHOW_DETAIL_BANKINFO = 1;

    /**
     * Digits typed so far, handed to PayPasswordView together with the boxes; getCurrentResult
     * replaces it, and it is cleared after a successful validation or by initBox after a failed
     * one.
     */
    private ArrayList<String> currentmList = new ArrayList<>();

    @Override
    protected void createView() {
        setContentView(R.layout.activity_bank_detail);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("银行卡详情");
        setRightText("解绑银行卡");
        // Read here so that initData, which runs later, can fill the detail rows from it.
        bankInfo = (BankInfo) getIntent().getSerializableExtra("bankInfo");
        txt_tips = (TextView) findViewById(R.id.txt_tips);
        pay_box1 = (TextView) findViewById(R.id.pay_box1);
        pay_box2 = (TextView) findViewById(R.id.pay_box2);
        pay_box3 = (TextView) findViewById(R.id.pay_box3);
        pay_box4 = (TextView) findViewById(R.id.pay_box4);
        pay_box5 = (TextView) findViewById(R.id.pay_box5);
        pay_box6 = (TextView) findViewById(R.id.pay_box6);
        txt_ckr = (TextView) findViewById(R.id.txt_ckr);
        txt_yhkh = (TextView) findViewById(R.id.txt_yhkh);
        txt_ssyh = (TextView) findViewById(R.id.txt_ssyh);
        txt_khcs = (TextView) findViewById(R.id.txt_khcs);
        txt_khzh = (TextView) findViewById(R.id.txt_khzh);

        linear_ckr = (LinearLayout) findViewById(R.id.linear_ckr);
        linear_yhkh = (LinearLayout) findViewById(R.id.linear_yhkh);
        linear_ssyh = (LinearLayout) findViewById(R.id.linear_ssyh);
        linear_khcs = (LinearLayout) findViewById(R.id.linear_khcs);
        linear_khzh = (LinearLayout) findViewById(R.id.linear_khzh);
        linear_password = (LinearLayout) findViewById(R.id.linear_password);

        line_ckr = findViewById(R.id.line_ckr);
        line_yhkh = findViewById(R.id.line_yhkh);
        line_ssyh = findViewById(R.id.line_ssyh);
        line_khcs = findViewById(R.id.line_khcs);
        line_khzh = findViewById(R.id.line_khzh);
    }

    /**
     * Toggles visibility for one of two modes: password entry (password row and tip shown, every
     * detail row and its divider hidden) or details (the reverse).
     */
    private void showView(int mode) {
        if (mode == SHOW_IDENTIFY_PASSWORD) {
            linear_password.setVisibility(View.VISIBLE);
            txt_tips.setVisibility(View.VISIBLE);
            linear_ckr.setVisibility(View.GONE);
            line_ckr.setVisibility(View.GONE);
            linear_yhkh.setVisibility(View.GONE);
            line_yhkh.setVisibility(View.GONE);
            linear_ssyh.setVisibility(View.GONE);
            line_ssyh.setVisibility(View.GONE);
            linear_khcs.setVisibility(View.GONE);
            line_khcs.setVisibility(View.GONE);
            linear_khzh.setVisibility(View.GONE);
            line_khzh.setVisibility(View.GONE);
            // The dialog opens 300 ms after the rows are hidden, posted on this activity's
            // handler; the null check inside skips creation if a dialog was already opened, for
            // example by tapping a box in the meantime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialogWidget == null) {
                        mDialogWidget = new DialogWidget(BankDetailActivity.this, getDecorViewDialog(), R.style.PayDialogLight);
                        // Clearing the field on dismiss lets a later box tap or mode switch build
                        // a fresh dialog.
                        mDialogWidget.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mDialogWidget = null;
                            }
                        });
                        mDialogWidget.show();
                    }
                }
            }, 300);
        } else {
            linear_password.setVisibility(View.GONE);
            txt_tips.setVisibility(View.GONE);
            linear_ckr.setVisibility(View.VISIBLE);
            line_ckr.setVisibility(View.VISIBLE);
            linear_yhkh.setVisibility(View.VISIBLE);
            line_yhkh.setVisibility(View.VISIBLE);
            linear_ssyh.setVisibility(View.VISIBLE);
            line_ssyh.setVisibility(View.VISIBLE);
            linear_khcs.setVisibility(View.VISIBLE);
            line_khcs.setVisibility(View.VISIBLE);
            linear_khzh.setVisibility(View.VISIBLE);
            line_khzh.setVisibility(View.VISIBLE);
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

    @Override
    protected void initEvent() {
        // Every box shares one listener, so tapping any box reopens the password dialog after it
        // has been dismissed.
        pay_box1.setOnClickListener(mClickListener);
        pay_box2.setOnClickListener(mClickListener);
        pay_box3.setOnClickListener(mClickListener);
        pay_box4.setOnClickListener(mClickListener);
        pay_box5.setOnClickListener(mClickListener);
        pay_box6.setOnClickListener(mClickListener);
    }

    @Override
    protected void initData() {
        // Fills the detail rows once; showView only changes whether they are visible.
        txt_ckr.setText(bankInfo.author);
        txt_yhkh.setText(bankInfo.cardNum);
        txt_ssyh.setText(bankInfo.bankName);
        txt_khzh.setText(bankInfo.bankPoint);
    }

    /**
     * Used only for the delayed dialog post in showView; it handles no messages of its own.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.pay_box1:
                case R.id.pay_box2:
                case R.id.pay_box3:
                case R.id.pay_box4:
                case R.id.pay_box5:
                case R.id.pay_box6:
                    // Same creation steps as the delayed runnable in showView, so a dismissed
                    // dialog can be brought back without leaving password mode.
                    if (mDialogWidget == null) {
                        mDialogWidget = new DialogWidget(BankDetailActivity.this, getDecorViewDialog(), R.style.PayDialogLight);
                        mDialogWidget.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mDialogWidget = null;
                            }
                        });
                        mDialogWidget.show();
                    }
                    break;
            }
        }
    };


    /**
     * Builds a new PayPasswordView on each call, so each dialog gets fresh callbacks bound to the
     * current boxes and digit list.
     */
    protected View getDecorViewDialog() {
        PayPasswordView payPwdView = PayPasswordView.getInstance("", this, new PayPasswordView.OnPayListener() {
            @Override
            public void onSurePay(String password) {
                // The progress dialog stays up across both network calls; each success, error and
                // token-failure path closes it.
                showProgressDialog("", true);
                CityDistributionApi.validateTradePWD(getTaskManager(), (ZxrApp) getApplication(), password, new IApiListener.WapperApiListener(BankDetailActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        // The password dialog is dismissed and the digits cleared before the
                        // unbind request, so nothing typed lingers while it runs.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                        currentmList.clear();
                        //校验通过之后，进行解绑银行卡
                        CityDistributionApi.unregisterBankCard(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(BankDetailActivity.this) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                closeProgressDialog();
                                showToast("解绑成功");
                                finish();
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                closeProgressDialog();
                                super.onError(result);
                            }

                            @Override
                            public void tokenFailure() {
                                closeProgressDialog();
                                super.tokenFailure();
                            }
                        });
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        // On a rejected password the boxes and digit list are emptied so the user
                        // can type again, while the dialog stays open.
                        initBox();
                        super.onError(result);
                    }

                    @Override
                    public void tokenFailure() {
                        closeProgressDialog();
                        super.tokenFailure();
                    }
                });
            }

            @Override
            public void getCurrentResult(ArrayList<String> list) {
                // Keeps the list reported by PayPasswordView, so the clears in initBox and in the
                // success path act on that same list.
                currentmList = list;
            }

            @Override
            public void onBackPress() {
                // Back inside the password view finishes the whole activity, not just the dialog.
                finish();
            }

            @Override
            public void onCancelPay() {
                // Cancel closes only the dialog; the screen stays in password mode until the right
                // button is pressed again.
                mDialogWidget.dismiss();
                mDialogWidget = null;
            }
        }, false, pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6, currentmList);
        return payPwdView.getView();
    }

    /**
     * Resets all six boxes and the digit list together, so what is shown matches what would be
     * submitted.
     */
    private void initBox() {
        pay_box1.setText("");
        pay_box2.setText("");
        pay_box3.setText("");
        pay_box4.setText("");
        pay_box5.setText("");
        pay_box6.setText("");
        currentmList.clear();
    }

    @Override
    protected void onRightClick() {
        // Example: the first press sets the flag, hides the details, opens the password dialog and
        // relabels the button to cancel; the second press restores the details and the unbind
        // label.
        if (!isIdentiyPass) {
            //需要进行身份验证
            isIdentiyPass = true;
            showView(SHOW_IDENTIFY_PASSWORD);
            setRightText("取消解绑");
        } else {
            isIdentiyPass = false;
            showView(SHOW_DETAIL_BANKINFO);
            setRightText("解绑银行卡");
        }
    }
}
