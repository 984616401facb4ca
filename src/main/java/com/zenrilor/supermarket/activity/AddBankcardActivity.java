/*
 * Runs a two-step screen for binding a bank card: a trade password must be checked by the server
 * before the card form appears. initView hides every form row, separator and the submit button.
 * initData then opens the password dialog after a short delay. When validateTradePWD succeeds,
 * showView(SHOW_DETAIL_BANKINFO) reveals the form. Submit checks the fields, asks for confirmation
 * and calls saveBankCard, finishing the activity on success. mDialogWidget (null when no dialog is
 * open) and currentmList (the digits typed so far) are shared by the click listener, the delayed
 * post and the password callbacks.
 */
package com.zenrilor.supermarket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.DialogWidget;
import com.zenrilor.supermarket.widget.PayPasswordView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.task.TaskManager;

import java.util.ArrayList;

/**
 * 添加银行卡界面
 */

public class AddBankcardActivity extends BaseActivity {
    /**
     * Inputs read only by the submit handler: edit_ckr gives the holder name, edit_sjh the phone,
     * edit_sfz the ID card number, edit_yhkh the card number and edit_khzh the branch, and each
     * must be non-empty before saving.
     */
    private EditText edit_sfz;
    private EditText edit_ckr;
    private EditText edit_yhkh;
    private EditText edit_sjh;
    private EditText edit_khzh;
    /**
     * txt_ssyh holds the bank chosen in the picker and is rejected while it still contains 请选择银行.
     * txt_khcs shows the city returned by CitySelectActivity, but its text is not among the values
     * passed to saveBankCard.
     */
    private TextView txt_ssyh;
    private TextView txt_khcs;
    private Button btn_submit;

    /**
     * Form rows. They stay hidden until the password is accepted, and showView switches them
     * together with the line_ views and btn_submit.
     */
    private LinearLayout linear_ckrxm;
    private LinearLayout linear_sfz;
    private LinearLayout linear_sjh;
    private LinearLayout linear_yhkh;
    private LinearLayout linear_ssyh;
    private LinearLayout linear_khcs;
    private LinearLayout linear_khzh;

    private View line_ckrxm;
    private View line_sfz;
    private View line_sjh;
    private View line_yhkh;
    private View line_ssyh;
    private View line_khcs;
    private View line_khzh;

    /**
     * The bank choices. initBankData fills it, and the bank picker opened from txt_ssyh shows it.
     */
    private ArrayList<ProCityArea> bankArray = new ArrayList<ProCityArea>();

    /**
     * Names offered in the bank picker. The array length sets how many entries initBankData
     * creates.
     */
    public static final String[] BANK_NAMES = {"中国农业银行", "中国工商银行", "中国建设银行", "中国民生银行", "中国银行",
            "交通银行", "招商银行", "平安银行", "光大银行", "上海浦东发展银行", "中信银行", "渤海银行", "兴业银行",
            "华夏银行", "广发银行", "北京银行", "长沙银行", "中国邮政银行", "华融湘江银行"};

    /**
     * Holds the six password boxes and is shown only in password mode.
     */
    private LinearLayout linear_password;

    /**
     * Show the digits typed so far. Tapping any of them reopens the password dialog, and initBox
     * empties them after a rejected password.
     */
    private TextView pay_box1;
    private TextView pay_box2;
    private TextView pay_box3;
    private TextView pay_box4;
    private TextView pay_box5;
    private TextView pay_box6;
    private TextView txt_tips;
    private AlertDialog alertDialog;

    /**
     * The open password dialog, or null when none is open. The dismiss listener, the success path
     * and onCancelPay reset it, so that the next tap or the delayed post can build a fresh one.
     */
    private DialogWidget mDialogWidget;

    /**
     * Selector values for showView. Any value other than SHOW_IDENTIFY_PASSWORD shows the card
     * form.
     */
    private final int SHOW_IDENTIFY_PASSWORD = 0;
    private final int SHOW_DETAIL_BANKINFO = 1;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_add_bank_card);
        initBankData();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("添加银行卡");
        //初始化控件
        edit_sfz = (EditText) findViewById(R.id.edit_sfz);
        edit_ckr = (EditText) findViewById(R.id.edit_ckr);
        edit_yhkh = (EditText) findViewById(R.id.edit_yhkh);
        edit_sjh = (EditText) findViewById(R.id.edit_sjh);
        edit_khzh = (EditText) findViewById(R.id.edit_khzh);
        txt_ssyh = (TextView) findViewById(R.id.txt_ssyh);
        txt_khcs = (TextView) findViewById(R.id.txt_khcs);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        pay_box1 = (TextView) findViewById(R.id.pay_box1);
        pay_box2 = (TextView) findViewById(R.id.pay_box2);
        pay_box3 = (TextView) findViewById(R.id.pay_box3);
        pay_box4 = (TextView) findViewById(R.id.pay_box4);
        pay_box5 = (TextView) findViewById(R.id.pay_box5);
        pay_box6 = (TextView) findViewById(R.id.pay_box6);


        linear_ckrxm = (LinearLayout) findViewById(R.id.linear_ckrxm);
        linear_sfz = (LinearLayout) findViewById(R.id.linear_sfz);
        linear_sjh = (LinearLayout) findViewById(R.id.linear_sjh);
        linear_yhkh = (LinearLayout) findViewById(R.id.linear_yhkh);
        linear_ssyh = (LinearLayout) findViewById(R.id.linear_ssyh);
        linear_khcs = (LinearLayout) findViewById(R.id.linear_khcs);
        linear_khzh = (LinearLayout) findViewById(R.id.linear_khzh);

        line_ckrxm = findViewById(R.id.linear_ckrxm);
        line_sfz = findViewById(R.id.linear_sfz);
        line_sjh = findViewById(R.id.linear_sjh);
        line_yhkh = findViewById(R.id.linear_yhkh);
        line_ssyh = findViewById(R.id.linear_ssyh);
        line_khcs = findViewById(R.id.linear_khcs);
        line_khzh = findViewById(R.id.linear_khzh);

        line_ckrxm = findViewById(R.id.linear_ckrxm);
        line_sfz = findViewById(R.id.linear_sfz);
        line_sjh = findViewById(R.id.linear_sjh);
        line_yhkh = findViewById(R.id.linear_yhkh);
        line_ssyh = findViewById(R.id.linear_ssyh);
        line_khcs = findViewById(R.id.linear_khcs);
        line_khzh = findViewById(R.id.linear_khzh);


        // Start in password mode: the form stays hidden until validateTradePWD succeeds and
        // showView switches it on.
        linear_ckrxm.setVisibility(View.GONE);
        linear_sfz.setVisibility(View.GONE);
        linear_sjh.setVisibility(View.GONE);
        linear_yhkh.setVisibility(View.GONE);
        linear_ssyh.setVisibility(View.GONE);
        linear_khcs.setVisibility(View.GONE);
        linear_khzh.setVisibility(View.GONE);
        line_ckrxm.setVisibility(View.GONE);
        line_sfz.setVisibility(View.GONE);
        line_sjh.setVisibility(View.GONE);
        line_yhkh.setVisibility(View.GONE);
        line_ssyh.setVisibility(View.GONE);
        line_khcs.setVisibility(View.GONE);
        line_khzh.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);

        txt_tips = (TextView) findViewById(R.id.txt_tips);

        linear_password = (LinearLayout) findViewById(R.id.linear_password);
    }


    /**
     * 显示隐藏password还是银行卡信息
     *
     * @param what
     */
    private void showView(int what) {

        // Password mode shows the tip and the box row and hides every form view. The else branch
        // does the exact reverse, so the two groups are never visible together.
        if (what == SHOW_IDENTIFY_PASSWORD) {
            txt_tips.setVisibility(View.VISIBLE);

            linear_password.setVisibility(View.VISIBLE);

            linear_ckrxm.setVisibility(View.GONE);
            linear_sfz.setVisibility(View.GONE);
            linear_sjh.setVisibility(View.GONE);
            linear_yhkh.setVisibility(View.GONE);
            linear_ssyh.setVisibility(View.GONE);
            linear_khcs.setVisibility(View.GONE);
            linear_khzh.setVisibility(View.GONE);
            line_ckrxm.setVisibility(View.GONE);
            line_sfz.setVisibility(View.GONE);
            line_sjh.setVisibility(View.GONE);
            line_yhkh.setVisibility(View.GONE);
            line_ssyh.setVisibility(View.GONE);
            line_khcs.setVisibility(View.GONE);
            line_khzh.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
        } else {
            txt_tips.setVisibility(View.GONE);

            linear_password.setVisibility(View.GONE);

            linear_ckrxm.setVisibility(View.VISIBLE);
            linear_sfz.setVisibility(View.VISIBLE);
            linear_sjh.setVisibility(View.VISIBLE);
            linear_yhkh.setVisibility(View.VISIBLE);
            linear_ssyh.setVisibility(View.VISIBLE);
            linear_khcs.setVisibility(View.VISIBLE);
            linear_khzh.setVisibility(View.VISIBLE);
            line_ckrxm.setVisibility(View.VISIBLE);
            line_sfz.setVisibility(View.VISIBLE);
            line_sjh.setVisibility(View.VISIBLE);
            line_yhkh.setVisibility(View.VISIBLE);
            line_ssyh.setVisibility(View.VISIBLE);
            line_khcs.setVisibility(View.VISIBLE);
            line_khzh.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {


        // The pay boxes get listeners so that a tap after the dialog was dismissed can reopen it.
        btn_submit.setOnClickListener(mClickListener);
        txt_ssyh.setOnClickListener(mClickListener);
        txt_khcs.setOnClickListener(mClickListener);
        pay_box1.setOnClickListener(mClickListener);
        pay_box2.setOnClickListener(mClickListener);
        pay_box3.setOnClickListener(mClickListener);
        pay_box4.setOnClickListener(mClickListener);
        pay_box5.setOnClickListener(mClickListener);
        pay_box6.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    //保存到服务器
                    final String author = edit_ckr.getText().toString();
                    final String cardNum = edit_yhkh.getText().toString();
                    final String bankName = txt_ssyh.getText().toString();
                    final String bankPoint = edit_khzh.getText().toString();
                    txt_khcs.getText().toString();
                    final String authorPhone = edit_sjh.getText().toString();
                    final String idCard = edit_sfz.getText().toString();
                    // The checks run in this order and stop at the first empty field, so only one
                    // message shows at a time. For example, with a name filled in but no phone,
                    // the toast asks for the phone and the ID card is not checked yet.
                    if (TextUtils.isEmpty(author)) {
                        showToast("请填写所属人");
                        return;
                    }
                    if (TextUtils.isEmpty(authorPhone)) {
                        showToast("请填写持卡人手机号");
                        return;
                    }

                    if (TextUtils.isEmpty(idCard)) {
                        showToast("请填写持卡人身份证号");
                        return;
                    }
                    if (TextUtils.isEmpty(cardNum)) {
                        showToast("请填写银行卡号");
                        return;
                    }

                    // The picker text still containing the prompt means no bank has been picked
                    // yet.
                    if (TextUtils.isEmpty(bankName) || bankName.contains("请选择银行")) {
                        showToast("请填写银行名称");
                        return;
                    }
                    if (TextUtils.isEmpty(bankPoint)) {
                        showToast("请填写银行支行");
                        return;
                    }

                    // Nothing is sent until the user confirms in select. cancel does nothing, so
                    // the form keeps its values.
                    CommonDialog confirmDiaog = new CommonDialog(AddBankcardActivity.this,
                            new CommonDialog.ExecuteListener() {
                                @Override
                                public void select(String str) {
                                    showProgressDialog("正在添加银行卡", true);
                                    // On success the screen closes itself. On an error or token
                                    // failure, only the progress dialog is closed before
                                    // WapperApiListener's default handling runs, so the form stays
                                    // open for another try.
                                    CityDistributionApi.saveBankCard(TaskManager.getInstance(1), (ZxrApp) getApplication(), author, authorPhone, cardNum, bankName, bankPoint, idCard, new IApiListener.WapperApiListener(AddBankcardActivity.this) {
                                        @Override
                                        protected boolean onHandleSuccess(ResponseResult result) {
                                            closeProgressDialog();
                                            showToast("添加成功");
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
                                }

                                @Override
                                public void cancel() {

                                }

                                @Override
                                public void selectItem(ProCityArea pca) {

                                }
                            });
                    confirmDiaog.setTitle("绑定银行卡");
                    confirmDiaog.setMessage("确认绑定的银行卡信息正确吗?");
                    if (!confirmDiaog.isShowing()) {
                        confirmDiaog.show();
                    }
                    break;
                case R.id.pay_box1:
                case R.id.pay_box2:
                case R.id.pay_box3:
                case R.id.pay_box4:
                case R.id.pay_box5:
                case R.id.pay_box6:
                    // The null check keeps a single password dialog. A tap while one is already
                    // open does nothing.
                    if (mDialogWidget == null) {
                        mDialogWidget = new DialogWidget(AddBankcardActivity.this, getDecorViewDialog(),
                                R.style.PayDialogLight);
                        mDialogWidget
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Clearing the reference on dismiss lets the next box tap
                                        // create a new dialog instead of being blocked by the null
                                        // check.
                                        mDialogWidget = null;
                                    }
                                });
                        mDialogWidget.show();
                    }
                    break;
                case R.id.txt_khcs:
                    // Uses request code 1. onActivityResult does not check the request or result
                    // code, only whether an Intent came back.
                    Intent intent = new Intent(AddBankcardActivity.this, CitySelectActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.txt_ssyh:
                    // The picker lists bankArray. selectItem writes the chosen name into txt_ssyh,
                    // which is the value the submit check and saveBankCard read.
                    CommonDialog whichBankDiaog = new CommonDialog(AddBankcardActivity.this, bankArray, new CommonDialog.ExecuteListener() {
                        @Override
                        public void select(String str) {
                        }

                        @Override
                        public void selectItem(ProCityArea pca) {
                            txt_ssyh.setText(pca.name);
                        }

                        @Override
                        public void cancel() {
                        }
                    });

                    whichBankDiaog.setTitle("选择银行");
                    if (!whichBankDiaog.isShowing()) {
                        whichBankDiaog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Digits entered so far. The list is handed to each new PayPasswordView and replaced through
     * getCurrentResult, and it is cleared after a successful check or by initBox.
     */
    private ArrayList<String> currentmList = new ArrayList<>();

    /**
     * Resets the display after a rejected password, so the user types the password again starting
     * from the first box.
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

    /**
     * 输入支付密码
     */
    protected View getDecorViewDialog() {
        // Each call builds a new PayPasswordView bound to the six boxes and to whatever list
        // currentmList refers to at that moment.
        PayPasswordView mPayPasswordView = PayPasswordView.getInstance("", this,
                new PayPasswordView.OnPayListener() {

                    @Override
                    public void onSurePay(String password) {
                        //校验交易密码
                        showProgressDialog("", true);
                        // On success the dialog is closed and nulled, the typed digits are dropped
                        // and the form is shown. On error the boxes are cleared but the dialog
                        // stays open for another attempt.
                        CityDistributionApi.validateTradePWD(getTaskManager(), (ZxrApp) getApplication(), password, new IApiListener.WapperApiListener(AddBankcardActivity.this) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                closeProgressDialog();
                                mDialogWidget.dismiss();
                                mDialogWidget = null;
                                currentmList.clear();
                                showView(SHOW_DETAIL_BANKINFO);
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                closeProgressDialog();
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
                    public void getCurrentResult(ArrayList<String> result) {
                        // Stores the view's list itself rather than a copy, so later changes the
                        // view makes to that list show up here.
                        currentmList = result;
                    }

                    @Override
                    public void onBackPress() {
                        // Backing out of the password view leaves the whole screen, since the form
                        // cannot be reached without the password.
                        finish();
                    }

                    @Override
                    public void onCancelPay() {
                        // Cancelling only closes the dialog. The screen stays in password mode,
                        // and tapping a box reopens the dialog.
                        mDialogWidget.dismiss();
                        mDialogWidget = null;
                    }
                }, false, pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6, currentmList);
        return mPayPasswordView.getView();
    }

    @Override
    protected void initData() {
        // 延迟弹出支付密码对话框
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 300 ms after initData. If a box tap has already opened a dialog within that
                // delay, the null check skips creating a second one.
                if (mDialogWidget == null) {
                    mDialogWidget = new DialogWidget(AddBankcardActivity.this,
                            getDecorViewDialog(), R.style.PayDialogLight);
                    mDialogWidget
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mDialogWidget = null;
                                }
                            });
                    mDialogWidget.show();
                }
            }
        }, 300);
    }

    /**
     * Used only for postDelayed. handleMessage adds nothing to the default behaviour.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no returned Intent the city text stays unchanged. Otherwise its cityname extra is
        // shown, even if that extra is null.
        if (data == null) {
            return;
        }
        String cityname = data.getStringExtra("cityname");
        txt_khcs.setText(cityname);
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    /**
     * Appends one entry per bank in BANK_NAMES. The last index falls through to the final branch. This method
     * only appends, so calling it again would duplicate every entry.
     */
    private void initBankData() {
        for (int i = 0; i < BANK_NAMES.length; i++) {
            ProCityArea bank = new ProCityArea();
            // Each index maps to the same name as BANK_NAMES[i]. For example, i = 5 gives 交通银行,
            // and i = 18 falls to 华融湘江银行.
            bank.name = i == 0 ? "中国农业银行" : i == 1 ? "中国工商银行"
                    : i == 2 ? "中国建设银行" : i == 3 ? "中国民生银行"
                    : i == 4 ? "中国银行" : i == 5 ? "交通银行" : i == 6 ? "招商银行"
                    : i == 7 ? "平安银行" : i == 8 ? "光大银行" : i == 9 ? "上海浦东发展银行"
                    : i == 10 ? "中信银行" : i == 11 ? "渤海银行" : i == 12 ? "兴业银行"
                    : i == 13 ? "华夏银行" : i == 14 ? "广发银行" : i == 15 ? "北京银行"
                    : i == 16 ? "长沙银行" : i == 17 ? "中国邮政银行" : "华融湘江银行";
            bankArray.add(bank);
        }
    }
}
