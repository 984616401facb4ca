/*
 * Shows the account's transaction history for one month, split into a top-up tab and a spending
 * tab, with a total in the footer under the tabs. initView sets the current month's date range,
 * initData attaches the adapter and fires the first load, and the month picker reruns loadDate for
 * a chosen month. loadDate's callback posts to the UI thread and drops responses superseded by a
 * newer request. It then sorts each record into chargeRecords or payRecords by consumeType and
 * adds its amount to the matching total. indexType, shared by the tab listener and the callback,
 * decides which list and total are on screen.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.WheelDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.AccountRecord;
import com.branedor.lib.network.model.SMPayDetailInfo;
import com.branedor.lib.network.task.TaskManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaydetailActivity extends BaseActivity {

    private RadioGroup rg_tab;
    private RadioButton tb_sr;
    private RadioButton tb_zc;
    private RelativeLayout rela_date;
    private MongoPullToRefreshOrLoadMoreListView list;
    private TextView txt_comment;
    private TextView tv_month;

    /**
     * Results are posted through this handler onto the thread that built the activity;
     * handleMessage is empty because the shown code only uses post().
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    private Date from;
    private Date to;

    /**
     * Stays empty and is handed to the adapter to blank the list while a new month loads, so the
     * old month's rows never sit under the new month label.
     */
    private List<AccountRecord> emptyRecords = new ArrayList<AccountRecord>();
    private List<AccountRecord> chargeRecords = new ArrayList<AccountRecord>();
    private List<AccountRecord> payRecords = new ArrayList<AccountRecord>();
    private MyAdapter myAdapter;
    /**
     * Sums of record amounts for the two tabs, held as int. loadDate's callback only adds to them,
     * so whoever starts a load for a new range must zero them first, as initView and the month
     * picker do.
     */
    private int chargeTotal;
    private int payTotal;
    private int indexType = 1;// 1为充值页签，2为消费页签
    /**
     * Incremented by every loadDate call; a response whose captured seq no longer equals it
     * belongs to an older request and is discarded.
     */
    private int loadSeq;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_pay_detail);

    }

    @Override
    protected void initView() {
        setTitleOnToolBar("交易明细");
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        tb_sr = (RadioButton) findViewById(R.id.tb_sr);
        tb_zc = (RadioButton) findViewById(R.id.tb_zc);
        rela_date = (RelativeLayout) findViewById(R.id.rela_date);
        list = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.list);
        txt_comment = (TextView) findViewById(R.id.txt_comment);
        tv_month = (TextView) findViewById(R.id.tv_month);

        // The label, from and to all come from the same current-month string, so the first load
        // covers exactly the month shown.
        tv_month.setText(DateUtils.getCurrentMonthNew());
        from = DateUtils.getFirstMonthNew(DateUtils.getCurrentMonthNew());
        to = DateUtils.getLastMonthNew(DateUtils.getCurrentMonthNew());

        // Until the first response arrives the footer shows the default top-up text, matching the
        // initial indexType of 1.
        txt_comment.setText(getResources().getString(R.string.charge_default));
        txt_comment.setTextColor(getResources().getColor(R.color.red2));

        chargeTotal = 0;
        payTotal = 0;

    }

    @Override
    protected void initEvent() {
        // 上面两个radiobutton的点击事件
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switching tabs only swaps which already-loaded list and total are displayed; no
                // request is made, because every load fills both lists at once.
                switch (checkedId) {
                    case R.id.tb_sr:
                        indexType = 1;

                        // The adapter may not exist yet if this fires before initData has run; the
                        // footer is still updated.
                        if (null != myAdapter) {
                            myAdapter.setData(chargeRecords);
                        }

                        txt_comment.setText(String.format(getResources().getString(R.string.charge_conlude), StringPatternUtil.cent2unitTwo(chargeTotal)));
                        txt_comment.setTextColor(getIntColor(R.color.red2));

                        break;
                    case R.id.tb_zc:

                        indexType = 2;

                        if (null != myAdapter) {
                            myAdapter.setData(payRecords);
                        }

                        txt_comment.setText(String.format(getResources().getString(R.string.pay_conclude), StringPatternUtil.cent2unitTwo(payTotal)));
                        // Spending is drawn in a hard-coded opaque green ARGB color, while top-ups
                        // use R.color.red2, here and in the list rows.
                        txt_comment.setTextColor(0xFF00FF00);

                        break;

                    default:
                        break;
                }
            }
        });

        //点击事件，选择月份
        rela_date.setOnClickListener(mClickListener);

    }

    @Override
    protected void initData() {
        // The adapter starts with no list; rows arrive only through setData, from the load
        // callback or the tab listener.
        myAdapter = new JsjlAdapter(this);
        list.setAdapter(myAdapter);

        // Requests page 1 with a page size of 100; no code here requests any further page.
        loadDate(from, to, 100, 1);
    }


    class JsjlAdapter extends MyAdapter {

        public JsjlAdapter(Context context) {
            super(context);
        }

        public JsjlAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AccountRecord accountRecord = (AccountRecord) getItem(position);

            View view = LayoutInflater.from(mContext).inflate(R.layout.accout_jsjl_item, parent, false);

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

            tv_title.setText(accountRecord.subject);

            // 43 为 '+'（收入），45 为 '-'（支出）
            int sign;
            // Classification matches loadDate: Recharge, PlatformReturnCash and RechargeAndSign
            // are income, Consume is spending, and an empty or unrecognised consumeType also
            // counts as income. Each row's sign therefore agrees with the tab list it was sorted
            // into.
            if (!TextUtils.isEmpty(accountRecord.consumeType)) {
                if (accountRecord.consumeType.trim().equals("Recharge") || accountRecord.consumeType.trim().equals("PlatformReturnCash") || accountRecord.consumeType.trim().equals("RechargeAndSign")) {
                    sign = 43;
                } else if (accountRecord.consumeType.trim().equals("Consume")) {
                    sign = 45;
                } else {
                    sign = 43;
                }
            } else {
                sign = 43;
            }

            if (sign == 43) {
                tv_money.setTextColor(getResources().getColor(R.color.red2));
            } else if (sign == 45) {
                tv_money.setTextColor(0xFF00FF00);
            }

            // The sign code is cast to a char and passed as money2's first format argument, ahead
            // of the formatted amount, which is unboxed with longValue.
            tv_money.setText(String.format(getString(R.string.money2), (char) sign, StringPatternUtil.cent2unitTwo(accountRecord.amount.longValue())));

            tv_time.setText(DateUtils.dataToString(accountRecord.createTime, 5));

            return view;
        }

    }


    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rela_date:

                    // The picker offers whatever getLastSixMonths returns, copied into a String[]
                    // for the WheelDialog constructor.
                    ArrayList<String> strings = DateUtils.getLastSixMonths();

                    int size = strings.size();
                    String[] months = new String[size];
                    for (int i = 0; i < size; i++) {
                        months[i] = strings.get(i);
                    }

                    WheelDialog.ExecuteListener ex = new WheelDialog.ExecuteListener() {
                        @Override
                        public void select(String text) {
                            // The chosen text feeds both the label and
                            // getFirstMonthNew/getLastMonthNew, so the picker must supply the same
                            // month format those methods parse.
                            tv_month.setText(text);
                            from = DateUtils.getFirstMonthNew(text);
                            to = DateUtils.getLastMonthNew(text);
                            tv_month.setText(text);

                            // The footer falls back to the active tab's default text until the new
                            // totals arrive.
                            if (indexType == 1) {
                                txt_comment.setText(R.string.charge_default);
                                txt_comment.setTextColor(getIntColor(R.color.red2));
                            } else if (indexType == 2) {
                                txt_comment.setText(R.string.pay_default);
                                txt_comment.setTextColor(0xFF00FF00);
                            }

                            // Totals are zeroed and the list blanked before the request. The
                            // callback adds into the totals, so without this the new month would
                            // be summed on top of the old one.
                            chargeTotal = 0;
                            payTotal = 0;
                            if (null != myAdapter){
                                myAdapter.setData(emptyRecords);
                            }

                            loadDate(from, to, 100, 1);


                        }

                        @Override
                        public void cancel() {
                        }
                    };

                    WheelDialog dialog = new WheelDialog(PaydetailActivity.this, ex, months);
                    dialog.getTitleView().setVisibility(View.VISIBLE);
                    dialog.getTitleView().setBackgroundColor(getIntColor(R.color.white));
                    dialog.getTitleView().setTextColor(getIntColor(R.color.light_gray));
                    dialog.getTitleView().setText("收支明细");
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Shows a progress dialog, bumps loadSeq and calls getAccountHis2 through TaskManager 1. The
     * success, error and token-failure callbacks all close the dialog.
     */
    public void loadDate(final Date startDate, final Date endDate, final int pageSize, final int pageNo) {
        showProgressDialog("加载收支信息", true);
        // Captured by the callback. If the user picks month A (seq 1), then month B (seq 2) before
        // A returns, A's late response sees 1 != 2 and is ignored, so it cannot overwrite B's
        // data.
        final int seq = ++loadSeq;

        CityDistributionApi.getAccountHis2(TaskManager.getInstance(1), (ZxrApp) getApplication(), startDate, endDate, pageSize, pageNo, new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult responseResult) {
                closeProgressDialog();
                SMPayDetailInfo detailInfo = (SMPayDetailInfo) responseResult.getData();

                // When records is null nothing is posted, so the lists and footer keep what they
                // showed before; after a month change that is the blank list and the default text.
                if (null != detailInfo.records) {

                    final ArrayList<AccountRecord> records = detailInfo.records;
                    // The lists, adapter and footer are touched only inside this posted Runnable,
                    // on the thread that created handler.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            if (seq != loadSeq) {
                                return;
                            }

                            // Both lists are rebuilt from scratch for each accepted response, but
                            // the totals are not reset here.
                            chargeRecords.clear();
                            payRecords.clear();

                            for (AccountRecord accountRecord : records) {

                                int sign;
                                if (!TextUtils.isEmpty(accountRecord.consumeType)) {
                                    if (accountRecord.consumeType.trim().equals("Recharge") || accountRecord.consumeType.trim().equals("PlatformReturnCash") || accountRecord.consumeType.trim().equals("RechargeAndSign")) {
                                        sign = 43;
                                    } else if (accountRecord.consumeType.trim().equals("Consume")) {
                                        sign = 45;
                                    } else {
                                        sign = 43;
                                    }
                                } else {
                                    sign = 43;
                                }

                                if (sign == 43) {

                                    // The amount is added and the sum narrowed back to int. For
                                    // example, chargeTotal 1500 plus a record of 2500 gives 4000.
                                    chargeTotal = (int) (chargeTotal + accountRecord.amount);
                                    chargeRecords.add(accountRecord);

                                } else if (sign == 45) {

                                    payTotal = (int) (payTotal + accountRecord.amount);
                                    payRecords.add(accountRecord);
                                }


                            }

                            // Only the tab active when the response is handled is refreshed; the
                            // other list is kept ready for a later tab switch.
                            if (indexType == 1) {

                                txt_comment.setText(String.format(getResources().getString(R.string.charge_conlude), StringPatternUtil.cent2unitTwo(chargeTotal)));
                                txt_comment.setTextColor(getResources().getColor(R.color.red2));
                                myAdapter.setData(chargeRecords);
                            } else if (indexType == 2) {
                                txt_comment.setText(String.format(getResources().getString(R.string.pay_conclude), StringPatternUtil.cent2unitTwo(payTotal)));
                                txt_comment.setTextColor(0xFF00FF00);
                                myAdapter.setData(payRecords);
                            }


                        }
                    });

                }

                return true;
            }

            @Override
            public void onError(ResponseResult responseResult) {
                // On failure only the dialog is closed; the lists, totals and footer stay as they
                // were.
                super.onError(responseResult);
                closeProgressDialog();
            }

            @Override
            public void tokenFailure() {
                super.tokenFailure();
                closeProgressDialog();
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
