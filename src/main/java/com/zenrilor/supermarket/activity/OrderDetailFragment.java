/*
 * Shows one order's details. It reads the order id from the fragment arguments, fetches the order
 * through CityDistributionApi, and fills in the status, amounts, discount and return breakdowns,
 * product thumbnails, timeline entries and driver info from the returned TradeOrder. The fetched
 * order is kept in tradeOrder, which the click handlers for copying, viewing items, paying, rating
 * and changing the delivery time read, so those actions depend on a load having succeeded. Two
 * CountDownTimer subclasses drive the payment-discount countdown and the presale payment deadline:
 * the first starts the second when it ends, and onDestroy cancels both. Shared preference flags
 * checked in onResume either reload the order or close the host activity.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.dialog.DeliveryTimeDialog;
import com.zenrilor.supermarket.model.PayAdInfo;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.AutherDialog;
import com.zenrilor.supermarket.widget.KeyValueLayout;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ActivityInDetail;
import com.branedor.lib.network.model.Discoupon;
import com.branedor.lib.network.model.OrderAttributes;
import com.branedor.lib.network.model.OrderDriver;
import com.branedor.lib.network.model.OrderFlow;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.OrderWlxx;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.TradeOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import static com.zenrilor.supermarket.utils.DateUtils.getMD;
import static com.zenrilor.supermarket.utils.DateUtils.getYMDHMS;
import static com.zenrilor.supermarket.utils.StringPatternUtil.cent2unitTwo;

public class OrderDetailFragment extends BaseFragment {
    private RelativeLayout real_show_details, rela_kfdh, rela_progress, rela_wlxx;// 订单详情,客服电话
    private TextView txt_copy, txt_lxkf, txt_dh, txt_qxdd, txt_shfk, txt_shsj, txt_cphm, txt_zt,
            txt_cjsj, txt_fhsj, txt_wcsj, txt_reject, txt_count, txt_phsj, txv_yh, txt_error, tv_time, tv_reduce,
            txt_sfje_bottom, txt_order_fh_tips, txt_sfje_bottom_tips,
            tv_zk, tv_th_expand, tv_plan_time, tv_plan_time_update, tv_delay_delivery, tv_ys_reduce;
    private KeyValueLayout kv_spsl, kv_spyj, kv_dj, kv_lj, kv_cash, kv_sp, kv_mlj, kv_yhq, kv_dd,
            kv_th, kv_qxyh, kv_qx_mlj, kv_qx_yhj, kv_qx_dj, kv_qx_flj, kv_qx_cash;
    private LinearLayout ll_ddyh, ll_th, ll_th_qx, ll_yh, ll_pay_reduce, ll_plan_time, ll_pay_ys_reduce;
    private ProgressBar progress;
    /**
     * At most one discount countdown runs at a time, because getData cancels the previous timer
     * before it creates a new one, and onDestroy cancels the last one.
     */
    private AdCountDownTimer adCountDownTimer;
    private ArrayList<OrderItem> orderItems = new ArrayList<>();
    private CarAdapter carAdapter;
    private ImageView img1, img2, img3;
    /**
     * Read from the "orderId" argument in initView, with 0 when the argument is absent. It is sent
     * with both the detail request and the delivery-time update.
     */
    private long orderId;   //订单ID
    /**
     * Driver phone parsed from the detail JSON of a shipping flow. It stays null until such a flow
     * is parsed, and the delivery phone row dials only when it is non-empty.
     */
    private String kfdh;
    private long totalTyh = 0;
    boolean viewFlag = true;
    boolean viewFlag2 = true;
    /**
     * Replaced on every successful response, even with null. The expand toggles check it for null
     * before using it; the other click handlers read its fields directly.
     */
    private TradeOrder tradeOrder;
    private View line_wlxx, th_divider, yh_divider;
    private StringBuffer sb = new StringBuffer();
    private FrameLayout fl_plan_time;
    /**
     * Presale payment-deadline timer. It is replaced only after the previous one is cancelled, so
     * a reload or a discount-timer handoff never leaves two deadline timers running.
     */
    private YsOrderTask ysOrderTask;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_order_detail, null);
    }

    /**
     * Passes the id through the arguments Bundle, which Android keeps when it recreates the
     * fragment. initView reads it back under the same "orderId" key.
     */
    public static OrderDetailFragment getInstance(long orderId) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        orderDetailFragment.setArguments(bundle);
        return orderDetailFragment;
    }

    @Override
    protected void initView() {
        // With no argument this yields 0, and that 0 is then sent as the order id in every
        // request.
        orderId = getArguments().getLong("orderId", 0);
        txv_yh = (TextView) findViewById(R.id.txv_yh);
        txt_phsj = (TextView) findViewById(R.id.txt_phsj);
        txt_sfje_bottom_tips = (TextView) findViewById(R.id.txt_sfje_bottom_tips);
        txt_fhsj = (TextView) findViewById(R.id.txt_fhsj);
        txt_qxdd = (TextView) findViewById(R.id.txt_qxdd);
        txt_cjsj = (TextView) findViewById(R.id.txt_cjsj);
        txt_wcsj = (TextView) findViewById(R.id.txt_wcsj);
        txt_shsj = (TextView) findViewById(R.id.txt_shsj);
        txt_cphm = (TextView) findViewById(R.id.txt_cphm);
        txt_lxkf = (TextView) findViewById(R.id.txt_lxkf);
        txt_shfk = (TextView) findViewById(R.id.txt_shfk);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_copy = (TextView) findViewById(R.id.txt_copy);
        txt_error = (TextView) findViewById(R.id.txt_error);
        txt_dh = (TextView) findViewById(R.id.txt_dh);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        txt_reject = (TextView) findViewById(R.id.txt_reject);
        rela_progress = (RelativeLayout) findViewById(R.id.rela_progress);
        rela_wlxx = (RelativeLayout) findViewById(R.id.rela_wlxx);
        rela_kfdh = (RelativeLayout) findViewById(R.id.rela_kfdh);
        real_show_details = (RelativeLayout) findViewById(R.id.real_show_details);
        line_wlxx = findViewById(R.id.line_wlxx);
        txt_zt = (TextView) findViewById(R.id.txt_zt);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_reduce = (TextView) findViewById(R.id.tv_reduce);
        ll_pay_reduce = (LinearLayout) findViewById(R.id.ll_pay_reduce);
        txt_sfje_bottom = (TextView) findViewById(R.id.txt_sfje_bottom);
        progress = (ProgressBar) findViewById(R.id.progress);

        // The loading panel stays up until a response with at least one order item arrives. On
        // failure, the progress spinner is hidden and the error text is shown instead.
        rela_progress.setVisibility(View.VISIBLE);

        txt_order_fh_tips = (TextView) findViewById(R.id.txt_order_fh_tips);

        kv_spsl = (KeyValueLayout) findViewById(R.id.kv_spsl);
        kv_spyj = (KeyValueLayout) findViewById(R.id.kv_spyj);
        th_divider = findViewById(R.id.th_divider);
        yh_divider = findViewById(R.id.yh_divider);
        ll_yh = (LinearLayout) findViewById(R.id.ll_yh);
        ll_ddyh = (LinearLayout) findViewById(R.id.ll_ddyh);
        kv_sp = (KeyValueLayout) findViewById(R.id.kv_sp);
        kv_dd = (KeyValueLayout) findViewById(R.id.kv_dd);
        kv_mlj = (KeyValueLayout) findViewById(R.id.kv_mlj);
        kv_yhq = (KeyValueLayout) findViewById(R.id.kv_yhq);
        kv_dj = (KeyValueLayout) findViewById(R.id.kv_dj);
        kv_lj = (KeyValueLayout) findViewById(R.id.kv_lj);
        kv_cash = (KeyValueLayout) findViewById(R.id.kv_cash);
        tv_zk = (TextView) findViewById(R.id.tv_zk);
        // The view tag holds the toggle state: null means collapsed. The first tap expands the
        // discount breakdown and sets a tag; the next tap collapses it and clears the tag. Taps
        // made before the order has loaded do nothing.
        tv_zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeOrder != null) {
                    if (v.getTag() == null) {
                        disposeYhShow(tradeOrder, true);
                        v.setTag("expand");
                        ((TextView) v).setText("收起<<");

                    } else {
                        ((TextView) v).setText("展开明细>>");
                        disposeYhShow(tradeOrder, false);
                        v.setTag(null);
                    }
                }
            }
        });


        ll_th = (LinearLayout) findViewById(R.id.ll_th);
        ll_th_qx = (LinearLayout) findViewById(R.id.ll_th_qx);
        kv_th = (KeyValueLayout) findViewById(R.id.kv_th);
        kv_qxyh = (KeyValueLayout) findViewById(R.id.kv_qxyh);
        kv_qx_mlj = (KeyValueLayout) findViewById(R.id.kv_qx_mlj);
        kv_qx_yhj = (KeyValueLayout) findViewById(R.id.kv_qx_yhj);
        kv_qx_dj = (KeyValueLayout) findViewById(R.id.kv_qx_dj);
        kv_qx_flj = (KeyValueLayout) findViewById(R.id.kv_qx_flj);
        kv_qx_cash = (KeyValueLayout) findViewById(R.id.kv_qx_cash);
        tv_th_expand = (TextView) findViewById(R.id.tv_th_expand);
        // Same tag-based toggle as tv_zk, but for the breakdown of discounts that were cancelled
        // because goods were returned.
        tv_th_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tradeOrder != null) {
                    if (v.getTag() == null) {
                        disposeThShow(tradeOrder, true);
                        v.setTag("expand");
                        ((TextView) v).setText("收起<<");
                    } else {
                        ((TextView) v).setText("展开明细>>");
                        disposeThShow(tradeOrder, false);
                        v.setTag(null);
                    }
                }
            }
        });

        tv_plan_time = (TextView) findViewById(R.id.tv_plan_time);
        tv_plan_time_update = (TextView) findViewById(R.id.tv_plan_time_update);
        tv_delay_delivery = (TextView) findViewById(R.id.tv_delay_delivery);
        fl_plan_time = (FrameLayout) findViewById(R.id.fl_plan_time);
        ll_plan_time = (LinearLayout) findViewById(R.id.ll_plan_time);

        ll_pay_ys_reduce = (LinearLayout) findViewById(R.id.ll_pay_ys_reduce);
        tv_ys_reduce = (TextView) findViewById(R.id.tv_ys_reduce);
    }


    @Override
    protected void initEvent() {
        txt_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the numeric order id, not the orderCode that txt_dh displays.
                ProductUtil.copyOrder(getContext(), tradeOrder.id + "");
            }
        });

        real_show_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The item-list screen receives only the id and is expected to load the items
                // itself.
                Intent intent = new Intent(getContext(), OrderListDetails.class);
                intent.putExtra("orderId", tradeOrder.id);
                startActivity(intent);
            }
        });
        /**
         * 联系客服
         */
        txt_lxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the analytics event with the order id before dialing customer service.
                UmengStatisticsUtil.onEventOrderDetail(getContext(), "联系客服", tradeOrder.id);
                SdxUtil.callCustomerService(getContext());
            }


        });
        /**
         * 配送电话
         */
        rela_kfdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kfdh is set only after a shipping flow's driver details parse, so before that a
                // tap does nothing.
                if (!TextUtils.isEmpty(kfdh)) {
                    SdxUtil.callPhone(getContext(), kfdh);
                }
            }
        });
        /**
         * 线上支付
         */
        txt_shfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label picks the action. getData sets the rate-driver text
                // only for state 40 orders that have not been rated; any other label opens
                // payment.
                if (txt_shfk.getText().toString().equals("评价司机")) {
                    UmengStatisticsUtil.onEventOrderDetail(getContext(), "评价司机", tradeOrder.id);
                    Intent intentCzSuccess = new Intent(getContext(), CzSuccessActivity.class);
                    intentCzSuccess.putExtra("tradeId", tradeOrder.id + "");
                    // Marks the success screen as opened for a completed order, so it shows the
                    // completion and rating view rather than a payment result.
                    intentCzSuccess.putExtra("isCompelete", true);
                    startActivity(intentCzSuccess);
                } else {
                    toPayOrderActivity();
                }
            }
        });
        /**
         * 退款信息
         */
        txt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three listener callbacks are empty, so the dialog only informs the user.
                // Below, its cancel button is hidden and its confirm button is relabelled.
                AutherDialog dialog = new AutherDialog(getContext(), new AutherDialog.ExecuteListener() {
                    @Override
                    public void select(String areaName) {

                    }

                    @Override
                    public void selectItem(ProCityArea proCityArea) {

                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.setTitle("温馨提示");
                dialog.setMessage("您的退款将于三个工作日内\n退款到您的钱包账户");
                dialog.setTips("请在个人中心的钱包功能中查看");
                dialog.getCancelView().setVisibility(View.GONE);
                dialog.getSureView().setText("我知道了");
                // Guards against showing the same dialog instance twice.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

    }

    /**
     * Called by the pay button and by the plan-time row of unpaid orders in state 10. It passes
     * the id, total paid money, state and a flag that marks this detail screen as the caller.
     */
    private void toPayOrderActivity() {
        UmengStatisticsUtil.onEventOrderDetail(getContext(), "支付订单", tradeOrder.id);
        Intent intentCzSuccess = new Intent(getContext(), PaymentActivity.class);
        intentCzSuccess.putExtra("tradeId", tradeOrder.id);
        intentCzSuccess.putExtra("amount", tradeOrder.totalPaidMoney);
        intentCzSuccess.putExtra("state", tradeOrder.state);
        intentCzSuccess.putExtra("fromOrderDetail", true);
        startActivity(intentCzSuccess);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A refreshYWCPJDetail value of 1 requests a reload, and getData's success path resets it
        // to 0 so later resumes do not refetch. shouldFinish is checked only when no refresh is
        // pending, and it is cleared before finishing so it is acted on only once.
        if (SharePreferenceUtil.getIntValue("refreshYWCPJDetail", getContext()) == 1) {
            getData();
        } else if (SharePreferenceUtil.getIntValue("shouldFinish", getContext()) == 1) {
            SharePreferenceUtil.saveInt("shouldFinish", 0, getContext());
            getActivity().finish();
        }
    }

    private void getData() {
        // The order id is sent as a decimal string. The wrapper listener is bound to this
        // fragment, and the overridden callbacks below update its views.
        CityDistributionApi.orderDetailNew(getTaskManager(), ZxrApp.getInstance(), "" + orderId,
                new IApiListener.WapperApiListener(this) {

                    @Override
                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                        // Assigned before validation, so an empty reply leaves tradeOrder null for
                        // the click handlers.
                        tradeOrder = (TradeOrder) responseResult.data;
                        // An order with no items is treated like a failure and shows the error
                        // view instead of the details.
                        if (tradeOrder != null && tradeOrder.orderItems != null && !tradeOrder.orderItems.isEmpty()) {
                            rela_progress.setVisibility(View.GONE);
                            long spsl = 0;
                            // Sums the quantities rather than counting lines; for example, items
                            // with amounts 2 and 3 give "共5件".
                            for (OrderItem orderItem : tradeOrder.orderItems) {
                                spsl = spsl + orderItem.amount;
                            }
                            //商品数量
                            kv_spsl.setValue("共" + spsl + "件");
                            // Both breakdowns are drawn collapsed on each load; the expand links
                            // can open them later.
                            disposeYhShow(tradeOrder, false);
                            disposeThShow(tradeOrder, false);

                            //退款金额
                            long rejectTotal = tradeOrder.moneyRefund == 0 ? tradeOrder.refundAmount : tradeOrder.moneyRefund;

                            // rejectTotal takes moneyRefund and falls back to refundAmount only
                            // when moneyRefund is 0. For example, moneyRefund 0 and refundAmount
                            // 1250 give 1250 formatted by cent2unitTwo. A nonzero delivery fee is
                            // appended; when there is no refund but there is a fee, only the fee
                            // line appears.
                            if (rejectTotal != 0) {
                                txt_reject.setVisibility(View.VISIBLE);
                                txt_reject.setText(Html.fromHtml("应退款: ¥" + StringPatternUtil.cent2unitTwo(rejectTotal)
                                        + (tradeOrder.distributionMoney != 0
                                        ? ("(收取配送费:" + StringPatternUtil.cent2unitTwo(tradeOrder.distributionMoney) + ")") : "")
                                        + "<font color='#999999'>(已退至账户余额)</font>"));
                            } else if (tradeOrder.distributionMoney != 0) {
                                txt_reject.setVisibility(View.VISIBLE);
                                txt_reject.setText("收取配送费: ¥" + StringPatternUtil.cent2unitTwo(tradeOrder.distributionMoney));
                            }

                            // From here on, the field refers to the response's own list.
                            orderItems = tradeOrder.orderItems;
                            //商品缩略图
                            if (orderItems != null && !orderItems.isEmpty()) {
                                // Shows the number of distinct item lines (the list size), whereas
                                // kv_spsl shows the summed quantity.
                                txt_count.setText(Html.fromHtml("<font color='#333333' >共</font><font color='#FF653C'>"
                                        + (orderItems.size()) + "</font>" + "<font color='#333333'>种,查看 ></font>"));

                                // Up to three thumbnails are loaded from the first three items.
                                // Image views for positions beyond the list size keep whatever
                                // visibility the layout gives them.
                                if (orderItems.get(0) != null) {
                                    img1.setVisibility(View.VISIBLE);
                                    SwitchImageLoader.getInstance().displayImage(orderItems.get(0).imgUrl, img1);
                                }
                                if (orderItems.size() >= 2) {
                                    img2.setVisibility(View.VISIBLE);
                                    SwitchImageLoader.getInstance().displayImage(orderItems.get(1).imgUrl, img2);

                                }
                                if (orderItems.size() >= 3) {
                                    img3.setVisibility(View.VISIBLE);
                                    SwitchImageLoader.getInstance().displayImage(orderItems.get(2).imgUrl, img3);
                                }
                            }
                            //交易单号
                            txt_dh.setText("订单编号:" + tradeOrder.orderCode);

                            //设置实付金额
                            if (tradeOrder.payStatus == 0) {
                                // A payStatus of 0 is treated as unpaid throughout this method.
                                // The bottom label reads "amount due" and each status label gets
                                // the unpaid suffix. Any state not listed here, 40 among them,
                                // falls through to the signed-for label.
                                txt_sfje_bottom_tips.setText("应付金额");
                                txt_zt.setText(tradeOrder.state == 10 ? "配货中(未付款)"
                                        : (tradeOrder.state == 21 || tradeOrder.state == 20 || tradeOrder.state == 50) ? "待发货(未付款)"
                                        : tradeOrder.state == -10 ? "已取消(未付款)"
                                        : tradeOrder.state == 30 ? "已送达(未付款)"    //已送达
                                        : tradeOrder.state == 29 ? "已发货(未付款)"//已发出
                                        : tradeOrder.state == -30 ? "换货待审核(未付款)"
                                        : tradeOrder.state == -40 ? "少货待审核(未付款)"
                                        : tradeOrder.state == -20 ? "审核未通过(未付款)"
                                        : "已签收(未付款)");

                            } else {
                                // Mirrors the unpaid chain with the same state mapping, but uses
                                // the paid suffix and the "amount paid" label.
                                txt_sfje_bottom_tips.setText("实付金额");
                                txt_zt.setText(tradeOrder.state == 10 ? "配货中(已付款)"
                                        : (tradeOrder.state == 21 || tradeOrder.state == 20 || tradeOrder.state == 50) ? "待发货(已付款)"
                                        : tradeOrder.state == -10 ? "已取消(已付款)"
                                        : tradeOrder.state == 30 ? "已送达(已付款)"//已送达
                                        : tradeOrder.state == 29 ? "已发货(已付款)"//已发出
                                        : tradeOrder.state == -30 ? "换货待审核(已付款)"
                                        : tradeOrder.state == -40 ? "少货待审核(已付款)"
                                        : tradeOrder.state == -20 ? "审核未通过(已付款)"
                                        : "已签收(已付款)"
                                );
                            }
                            // Cancelling is offered only in state 10, whatever the payment status.
                            if (tradeOrder.state == 10) {
                                txt_qxdd.setVisibility(View.VISIBLE);
                            } else {
                                txt_qxdd.setVisibility(View.GONE);
                            }
                            //取消订单
                            txt_qxdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is set again on every load, so it always reads
                                    // the tradeOrder field as it stands at tap time.
                                    ProductUtil.cancelOrderDialog((BaseActivity) getActivity(), tradeOrder.orderCode, tradeOrder.id, true, null);

                                }
                            });
                            //设置线上支付
                            if (tradeOrder.payStatus == 0) {
                                // Unpaid orders always show the pay button. Only the first adjust
                                // activity is checked: if it matches and has seconds left, the
                                // discount banner and its countdown start; otherwise the presale
                                // deadline countdown is tried.
                                txt_shfk.setVisibility(View.VISIBLE);
                                List<PayAdInfo.AdjustActivityInfosBean> adjustActivityInfos = tradeOrder.adjustActivityInfos;
                                if (adjustActivityInfos != null && !adjustActivityInfos.isEmpty()) {
                                    PayAdInfo.AdjustActivityInfosBean bean = adjustActivityInfos.get(0);
                                    if (bean.isIsMatch() && bean.getCountdownSecond() > 0) {
                                        ll_pay_reduce.setVisibility(View.VISIBLE);
                                        tv_reduce.setText("再减" + cent2unitTwo(bean.getAdjustMoney()) + "元");

                                        // A reload would otherwise leave the old timer still
                                        // writing into tv_time alongside the new one.
                                        if (adCountDownTimer != null) {
                                            adCountDownTimer.cancel();
                                        }
                                        // Converts seconds to milliseconds with one-second ticks.
                                        // For example, 90 seconds becomes 90000 ms, which gives
                                        // roughly 90 onTick calls before onFinish.
                                        adCountDownTimer = new AdCountDownTimer(bean.getCountdownSecond() * 1000, 1000);
                                        adCountDownTimer.start();
                                    } else {
                                        //加入预售提示信息
                                        startYsCountDown(tradeOrder);
                                    }
                                } else {
                                    //加入预售提示信息
                                    startYsCountDown(tradeOrder);
                                }

                            } else if (tradeOrder.state == 40) {
                                // A completed, paid order that has not been rated turns the pay
                                // button into a grey outlined rate-driver button. If the order was
                                // already rated, the button's visibility is left unchanged.
                                if (tradeOrder.isEvaluated == 0) {
                                    //评价司机
                                    txt_shfk.setVisibility(View.VISIBLE);
                                    txt_shfk.setText("评价司机");
                                    txt_shfk.setBackgroundResource(R.drawable.btn_gray_kongxin);
                                    txt_shfk.setTextColor(getIntColor(R.color.light_gray));
                                }
                            } else {
                                // Paid orders in any other state hide the button.
                                txt_shfk.setVisibility(View.GONE);
                            }

                            txt_copy.setVisibility(View.VISIBLE);

                            kv_spyj.setValue("¥" + cent2unitTwo(tradeOrder.totalOriginalMoney));

                            // The bottom figure is totalPaidMoney whether it is labelled as due or
                            // as paid.
                            txt_sfje_bottom.setText("¥" + cent2unitTwo(tradeOrder.totalPaidMoney));

                            if (!TextUtils.isEmpty(tradeOrder.created)) {
                                // Splitting on ':' and rejoining the first two parts drops the
                                // seconds; for example, "... 14:05:33" becomes "... 14:05". A
                                // value with no ':' would fail at index 1.
                                String cjsj[] = tradeOrder.created.split(":");
                                String cjsjCache = cjsj[0] + ":" + cjsj[1];
                                txt_cjsj.setText("下单时间: " + cjsjCache);
                                txt_cjsj.setVisibility(View.VISIBLE);
                            }

                            // Shows partial discount returns only when there is a positive amount,
                            // and hides the tip otherwise so a reload clears it.
                            if (tradeOrder.refundDiscountAmount > 0) {
                                txt_order_fh_tips.setVisibility(View.VISIBLE);
                                txt_order_fh_tips.setText(Html.fromHtml("部分订单优惠返还:¥" + cent2unitTwo(tradeOrder.refundDiscountAmount)
                                        + "<font color='#999999'>(已退至账户余额)</font>"));
                            } else {
                                txt_order_fh_tips.setVisibility(View.GONE);
                            }


                            ArrayList<OrderFlow> orderflows = tradeOrder.orderflows;
                            // Flows are walked in list order. For states 50 and 40, a later match
                            // overwrites an earlier one, while state 29 is taken only once.
                            if (orderflows != null && !orderflows.isEmpty()) {
                                for (OrderFlow orderflow : orderflows) {
                                    //配货时间
                                    if (orderflow.state == 50) {
                                        // Same minute-precision trim as the creation time.
                                        String phsj[] = orderflow.created.split(":");
                                        String phsjCache = phsj[0] + ":" + phsj[1];
                                        txt_phsj.setText("配货时间: " + phsjCache);
                                        txt_phsj.setVisibility(View.VISIBLE);
                                    }
                                    //发货时间
                                    if (orderflow.state == 29 && TextUtils.isEmpty(txt_fhsj.getText().toString())) {
                                        // Because of the empty-text check, only the first state-29
                                        // flow sets the ship time and the driver details.
                                        String fhsj[] = orderflow.created.split(":");
                                        String fhsjCache = fhsj[0] + ":" + fhsj[1];
                                        txt_fhsj.setText("发货时间: " + fhsjCache);
                                        txt_fhsj.setVisibility(View.VISIBLE);

                                        //设置物流信息
                                        if (!TextUtils.isEmpty(orderflow.detail)) {
                                            try {
                                                // The logistics rows are shown before parsing, and
                                                // the catch block hides them again if parsing fails.
                                                rela_wlxx.setVisibility(View.VISIBLE);
                                                line_wlxx.setVisibility(View.VISIBLE);

                                                String detail = orderflow.detail;
                                                OrderWlxx orderWlxx = new OrderWlxx();
                                                OrderDriver orderDriver = new OrderDriver();
                                                // The detail must be a JSON object whose
                                                // "orderDriver" object has supplierId, driverPhone,
                                                // driverName and carNum. A missing key or malformed
                                                // JSON throws JSONException, which the catch below
                                                // handles.
                                                JSONObject orderDriver1 = new JSONObject(detail);
                                                JSONObject jsonObject = orderDriver1.getJSONObject("orderDriver");

                                                orderDriver.supplierId = jsonObject.getLong("supplierId");
                                                orderDriver.driverPhone = jsonObject.getString("driverPhone");
                                                orderDriver.driverName = jsonObject.getString("driverName");
                                                orderDriver.carNum = jsonObject.getString("carNum");

                                                orderWlxx.orderDriver = orderDriver;

                                                if (orderWlxx.orderDriver != null) {
                                                    txt_shsj.setText("配送司机: " + orderWlxx.orderDriver.driverName + " " + orderWlxx.orderDriver.driverPhone);
                                                    txt_cphm.setText("车牌号码: " + orderWlxx.orderDriver.carNum);
                                                    // The parsed driver phone becomes kfdh, which the
                                                    // delivery phone row dials when tapped.
                                                    kfdh = orderWlxx.orderDriver.driverPhone;
                                                }
                                            } catch (Exception e) {
                                                // On any parse failure the logistics rows are
                                                // hidden, while the ship time set above stays
                                                // visible.
                                                e.printStackTrace();
                                                rela_wlxx.setVisibility(View.GONE);
                                                line_wlxx.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                    //完成时间
                                    if (orderflow.state == 40) {
                                        String wcsj[] = orderflow.created.split(":");
                                        String wcsjCache = wcsj[0] + ":" + wcsj[1];
                                        txt_wcsj.setText("完成时间: " + wcsjCache);
                                        txt_wcsj.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                            // Runs last, after the status and payment fields it reads have been
                            // drawn.
                            updatePlanTime(tradeOrder);
                        } else {
                            // An empty or itemless order hides the spinner and shows the error
                            // text.
                            txt_error.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                        // The refresh flag is cleared on every successful callback, including
                        // empty ones, so onResume does not keep refetching.
                        SharePreferenceUtil.saveInt("refreshYWCPJDetail", 0, getContext());
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult responseResult) {
                        // Network or server errors end the same way as an empty order, then the
                        // base class handles the error too.
                        txt_error.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        super.onError(responseResult);
                    }

                    @Override
                    public void onCancel(int requestStateCode) {
                        // A cancelled request is also shown as an error before the base handling
                        // runs.
                        txt_error.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        super.onCancel(requestStateCode);
                    }
                });
    }

    //更新计划配送时间
    private void updatePlanTime(final TradeOrder tradeOrder) {
        // With no expected delivery time, the whole plan-time block is hidden. Otherwise the label
        // shows getMD of that time, and the row's icon and tap action depend on payStatus and
        // state; the paid state-10 case binds the picker to fl_plan_time, while the other cases
        // bind to ll_plan_time.
        final String expectedDeliveryTime = tradeOrder.expectedDeliveryTime;
        if (!TextUtils.isEmpty(expectedDeliveryTime)) {
            tv_plan_time.setText("计划送货时间：" + getMD(expectedDeliveryTime));
            long payStatus = tradeOrder.payStatus;
            int state = tradeOrder.state;
            if (payStatus == 0) {
                // Unpaid orders show no trailing icon.
                tv_plan_time_update.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // In state 10 the row prompts for payment, shows the delay notice, and opens
                // payment when tapped. Unpaid orders in other states get blank text and no
                // listener.
                if (state == 10) {
                    //配货中
                    tv_plan_time_update.setText("立即支付订单");
                    tv_delay_delivery.setVisibility(View.VISIBLE);
                    ll_plan_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toPayOrderActivity();
                        }
                    });
                } else {
                    tv_plan_time_update.setText("");
                }
            } else {
                // Paid orders in state 10 may still change the delivery time, so an arrow is shown
                // and a tap opens the picker.
                if (state == 10) {
                    //配货中
                    tv_plan_time_update.setText("");
                    tv_plan_time_update.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    fl_plan_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isNow;
                            long showTime;
                            // For a presale order the picker starts at the current expected time
                            // and is not anchored to now; for other orders it starts from the
                            // current clock with isNow true.
                            if (tradeOrder.isYs()) {
                                // 预售单
                                isNow = false;
                                showTime = getYMDHMS(expectedDeliveryTime);
                            } else {
                                // 非预售单
                                isNow = true;
                                showTime = System.currentTimeMillis();
                            }
                            showDeliveryTime(showTime, isNow);
                        }
                    });
                } else {
                    // Paid orders past state 10 get a phone icon instead. Tapping dials the
                    // configured working phone, and only if that number is non-empty.
                    tv_plan_time_update.setText("");
                    tv_plan_time_update.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dianhua, 0);
                    ll_plan_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String workingPhone = SupermarketApplication.getInstance().getCommonConfig().workingPhone;
                            if (!TextUtils.isEmpty(workingPhone)) {
                                SdxUtil.callPhone(getContext(), workingPhone);
                            }
                        }
                    });
                }
            }
        } else {
            // Only fl_plan_time is hidden here, which covers the whole plan-time area.
            fl_plan_time.setVisibility(View.GONE);
        }
    }

    private void showDeliveryTime(final long showTime, boolean isNow) {
        // The dialog is attached to the child fragment manager, so its lifetime follows this
        // fragment.
        DeliveryTimeDialog timeDialog = DeliveryTimeDialog.getInstance(showTime, isNow);
        timeDialog.show(getChildFragmentManager(), "deliveryTimeDialog");
        timeDialog.setOnChoiceTime(new DeliveryTimeDialog.OnChoiceTime() {
            @Override
            public void choiceTime(long changeTime) {
                // Formats the chosen epoch milliseconds as a date-time string. That same string is
                // posted with the order id and reused for the label after success.
                final String times = getYMDHMS(new Date(changeTime));
                HashMap<String, String> params = new HashMap<>();
                params.put("orderId", String.valueOf(orderId));
                params.put("times", times);
                RequestManage.getInstance().executeSmRequest(OrderDetailFragment.this, "/order/v2/deliverytime/update", params,
                        new BaseCallBack<ResponseResult<String>>(OrderDetailFragment.this) {
                            @Override
                            public void onSuccess(ResponseResult<String> response, Call call, Response response1) {
                                // The label updates only on success, and it uses the string that
                                // was sent rather than anything in the response body.
                                tv_plan_time.setText("计划送货时间：" + getMD(times));
                                showToast("修改订单时间成功");
                            }
                        });
            }
        });
    }

    /**
     * 展示退货数据
     *
     * @param unfold     展开, 收起
     */
    private void disposeThShow(TradeOrder tradeOrder, boolean unfold) {
        //退款信息
        if (tradeOrder.salesMoneyRejection > 0) {
            // The return section appears only when salesMoneyRejection is positive. kv_th shows
            // that amount, and the rows below list each discount cancelled because of the return
            // and add it to total.
            ll_th.setVisibility(View.VISIBLE);
            th_divider.setVisibility(View.VISIBLE);
            kv_th.setValue("-¥" + cent2unitTwo(tradeOrder.salesMoneyRejection));
            OrderAttributes orderAttributes = tradeOrder.orderAttributes;
            long total = 0;

            // Resets the activity-driven rows first, so rows from an earlier call, such as before
            // a toggle, do not linger when their activity is absent now. The coupon row is set
            // separately below.
            kv_qx_mlj.setVisibility(View.GONE);
            kv_qx_flj.setVisibility(View.GONE);
            kv_qx_cash.setVisibility(View.GONE);
            kv_qx_dj.setVisibility(View.GONE);

            long payStatus = tradeOrder.payStatus;
            if (orderAttributes != null && orderAttributes.orderActivityList != null) {
                for (ActivityInDetail activity : orderAttributes.orderActivityList) {
                    // Uses the activity's moneyRefund (the cancelled part), whereas disposeYhShow
                    // uses discountMoney for the same activities.
                    long interval = activity.moneyRefund;
                    if (activity.toolCode.equals("ump004")) {
                        //满减
                        if (interval != 0) {
                            kv_qx_mlj.setVisibility(View.VISIBLE);
                            // The rate is shown as a percentage only when nonzero; for example,
                            // rejectionRate 0.25 passes 25.0 to floatToString inside the bracket.
                            // A zero rate leaves only the prefix text.
                            String rejectMljDes = activity.rejectionRate != 0 ? ("(占立减" + StringPatternUtil.floatToString(activity.rejectionRate * 100) + "%)") : "";
                            kv_qx_mlj.setKey("取消满立减优惠:" + rejectMljDes);
                            kv_qx_mlj.setValue("¥" + cent2unitTwo(interval));
                            total += interval;
                        } else {
                            kv_qx_mlj.setVisibility(View.GONE);
                        }
                    } else if ("ump005".equals(activity.toolCode)) {
                        //支付立减
                        if (payStatus != 0 && interval != 0) {
                            kv_qx_flj.setVisibility(View.VISIBLE);
                            String rejectLjDes = activity.rejectionRate != 0 ? ("(占立减" + StringPatternUtil.floatToString(activity.rejectionRate * 100) + "%)") : "";
                            kv_qx_flj.setKey("取消付立减优惠:" + rejectLjDes);
                            kv_qx_flj.setValue("¥" + cent2unitTwo(interval));
                            total += interval;
                        } else {
                            kv_qx_flj.setVisibility(View.GONE);
                        }
                    } else if ("ump006".equals(activity.toolCode)) {
                        //等级优惠
                        if (interval != 0) {
                            kv_qx_dj.setVisibility(View.VISIBLE);
                            String rejectDjDes = activity.rejectionRate != 0 ? "(占等级优惠" + StringPatternUtil.floatToString(activity.rejectionRate * 100) + "%)" : "";
                            kv_qx_dj.setKey("取消等级优惠:" + rejectDjDes);
                            kv_qx_dj.setValue("¥" + cent2unitTwo(interval));
                            total += interval;
                        } else {
                            kv_qx_dj.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The coupon share comes from order-level fields rather than the activity list, and it
            // adds to the same total.
            if (tradeOrder.refundCouponMoney > 0) {
                kv_qx_yhj.setVisibility(View.VISIBLE);
                String couponDes = tradeOrder.rejectionCouponRate == 0 ? "" : ("(占优惠券金额" + StringPatternUtil.floatToString(tradeOrder.rejectionCouponRate * 100) + "%)");

                kv_qx_yhj.setKey("取消优惠券优惠: " + couponDes);
                kv_qx_yhj.setValue("¥" + cent2unitTwo(tradeOrder.refundCouponMoney));
                total += tradeOrder.refundCouponMoney;
            } else {
                kv_qx_yhj.setVisibility(View.GONE);
            }

            //设置取消优惠合计
            if (total > 0) {
                // With something to show, the expanded view lists the individual rows and hides
                // the summed row, while the collapsed view shows only the sum. With total 0, every
                // row and the expand link are hidden.
                if (unfold) {//展开
                    ll_th_qx.setVisibility(View.VISIBLE);
                    kv_qxyh.setVisibility(View.GONE);
                } else {//收起
                    kv_qxyh.setValue("¥" + cent2unitTwo(total));
                    kv_qxyh.setVisibility(View.VISIBLE);
                    ll_th_qx.setVisibility(View.GONE);
                }
            } else {
                ll_th_qx.setVisibility(View.GONE);
                kv_qxyh.setVisibility(View.GONE);
                tv_th_expand.setVisibility(View.GONE);
            }

        } else {
            // With no rejected sales, the section, its expand link and its divider are all hidden.
            ll_th.setVisibility(View.GONE);
            tv_th_expand.setVisibility(View.GONE);
            th_divider.setVisibility(View.GONE);
        }
    }

    // 订单优惠
    private void disposeYhShow(TradeOrder tradeOrder, boolean unfold) {
        //商品优惠总和
        long spyhTotal = tradeOrder.totalItemDiscountMoney;
        // Item-level discounts are shown separately from the order-level total computed below.
        if (spyhTotal > 0) {
            kv_sp.setVisibility(View.VISIBLE);
            kv_sp.setValue("-" + "¥" + cent2unitTwo(spyhTotal));
        } else {
            kv_sp.setVisibility(View.GONE);
        }

        // These rows are hidden first and shown again only for activities present in this order,
        // so repeated calls stay consistent.
        kv_mlj.setVisibility(View.GONE);
        kv_lj.setVisibility(View.GONE);
        kv_cash.setVisibility(View.GONE);
        kv_dj.setVisibility(View.GONE);

        //优惠合计
        long total = 0;
        //支付状态
        long payStatus = tradeOrder.payStatus;
        OrderAttributes orderAttributes = tradeOrder.orderAttributes;
        if (orderAttributes != null && orderAttributes.orderActivityList != null) {

            for (ActivityInDetail activity : orderAttributes.orderActivityList) {
                // Each activity contributes its discountMoney; the toolCode picks which row shows
                // it.
                long interval = activity.discountMoney;
                if (activity.toolCode.equals("ump004")) {
                    //满减
                    if (interval != 0) {
                        // For this activity a zero amount neither shows the row nor adds to total.
                        total += interval;
                        kv_mlj.setVisibility(View.VISIBLE);
                        kv_mlj.setValue("-¥" + cent2unitTwo(interval));
                    }

                } else if ("ump005".equals(activity.toolCode)) {
                    //支付立减
                    total += interval;
                    // The pay-discount amount has already been added to total above, so for unpaid
                    // orders it counts in the sum while its row stays hidden.
                    if (payStatus == 0) {
                        continue;
                    }
                    if (interval != 0) {
                        kv_lj.setVisibility(View.VISIBLE);
                        kv_lj.setValue("-¥" + cent2unitTwo(interval));
                    }
                } else if ("ump006".equals(activity.toolCode)) {
                    //等级优惠
                    total += interval;
                    // The level discount is added to total even when it is zero, which changes
                    // nothing, but its row appears only for a nonzero amount.
                    if (interval != 0) {
                        kv_dj.setVisibility(View.VISIBLE);
                        kv_dj.setValue("-¥" + cent2unitTwo(interval));
                    }

                }
            }

        }

        Discoupon orderCoupon = tradeOrder.orderCoupon;
        //优惠券优惠金额
        if (orderCoupon != null && orderCoupon.couponAmount > 0) {
            total += orderCoupon.couponAmount;
            kv_yhq.setVisibility(View.VISIBLE);
            kv_yhq.setValue("-¥" + cent2unitTwo(orderCoupon.couponAmount));
        } else {
            kv_yhq.setVisibility(View.GONE);
        }

        //代金券优惠金额
        long useCashCouponMoney = tradeOrder.useCashCouponMoney;
        // Cash-coupon money is added to the order-level total, in the same way as the coupon.
        if (useCashCouponMoney > 0) {
            total += useCashCouponMoney;
            kv_cash.setVisibility(View.VISIBLE);
            kv_cash.setValue("-" + "¥" + cent2unitTwo(useCashCouponMoney));
        } else {
            kv_cash.setVisibility(View.GONE);
        }

        //订单合计
        if (total > 0) {
            // Collapsed, the order subtotal and the overall discount line are shown. Expanded,
            // both are hidden because ll_ddyh lists the components instead.
            kv_dd.setVisibility(unfold ? View.GONE : View.VISIBLE);
            txv_yh.setVisibility(unfold ? View.GONE : View.VISIBLE);
            kv_dd.setValue("-" + "¥" + cent2unitTwo(total));
        } else {
            kv_dd.setVisibility(View.GONE);
            txv_yh.setVisibility(View.GONE);
        }

        //优惠总和 = 商品优惠合计 + 订单优惠合计
        long yh = spyhTotal + total;

        //优惠相当于几折
        float zk = (tradeOrder.totalOriginalMoney - yh) * 1.0f / tradeOrder.totalOriginalMoney * 10.0f;
        // Computes what fraction of the original price was paid, on a scale of 10, and rounds it
        // half-up to two decimals. For example, original 10000 and yh 1500 give 8500/10000*10 =
        // 8.5; original 3000 and yh 1000 give 6.6666665, which rounds to 6.67.
        BigDecimal tmpZk = new BigDecimal(zk).setScale(2, BigDecimal.ROUND_HALF_UP);
        float decimal = tmpZk.floatValue();


        //设置优惠总和
        txv_yh.setText("优惠合计:" + "-¥" + cent2unitTwo(yh) + "(相当于" + decimal + "折)");

        // With no discount at all, the discount section, its divider and its expand link are
        // hidden.
        if (yh > 0) {
            yh_divider.setVisibility(View.VISIBLE);
            ll_yh.setVisibility(View.VISIBLE);
        } else {
            yh_divider.setVisibility(View.GONE);
            ll_yh.setVisibility(View.GONE);
            tv_zk.setVisibility(View.GONE);
        }

        // ll_ddyh holds the itemised rows, so it is visible only when expanded.
        if (unfold) {
            ll_ddyh.setVisibility(View.VISIBLE);
        } else {
            ll_ddyh.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The first load goes through the same getData path that onResume uses for refreshes.
        getData();
    }

    /**
     * 启动预售提示计时器
     */
    private void startYsCountDown(TradeOrder tradeOrder) {
        // Only presale (isYs == 1), unpaid orders get a deadline. Type 2 adds cancelMinute to the
        // creation time; for example, 30 minutes adds 1800000 ms. Type 3 parses endCancelTime. Any
        // other type leaves cancelTime at 0, so no timer starts, and a deadline that has already
        // passed starts nothing either.
        long currentTime = System.currentTimeMillis();
        String created = tradeOrder.created;
        //下单时间
        long createdTIme = getYMDHMS(created);
        //如果是预售订单
        if (tradeOrder.isYs == 1) {
            //未支付
            if (tradeOrder.payStatus == 0) {
                long cancelTime = 0;
                if (tradeOrder.ysCancelType == 2) {
                    //时间段
                    long cancelMillisecond = tradeOrder.cancelMinute * 60 * 1000;
                    // The creation time is parsed by getYMDHMS from the order's created string,
                    // the same format used for endCancelTime.
                    cancelTime = createdTIme + cancelMillisecond;
                } else if (tradeOrder.ysCancelType == 3) {
                    //时间点
                    cancelTime = getYMDHMS(tradeOrder.endCancelTime);
                }

                //剩余付款时间
                long remainPayTime = cancelTime - currentTime;
                // remainPayTime is positive only inside this branch, so the timer never gets a
                // non-positive duration.
                if (cancelTime > currentTime) {
                    // This method runs both from getData and when the discount timer ends, so any
                    // earlier deadline timer is cancelled before a new one is made.
                    if (ysOrderTask != null) {
                        ysOrderTask.cancel();
                    }
                    ysOrderTask = new YsOrderTask(remainPayTime, 1000);
                    ysOrderTask.start();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // A CountDownTimer keeps firing after the view is gone unless cancelled, and both timers
        // write to views or finish the activity.
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        if (ysOrderTask != null) {
            ysOrderTask.cancel();
        }
        super.onDestroy();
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
     * Counts down the payment-discount window. Each tick formats the remaining milliseconds with
     * DateUtils.getHMS into tv_time. When it ends, the banner hides and the presale deadline
     * countdown is tried, so the two banners appear one after the other.
     */
    private class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String str = DateUtils.getHMS(new Date(millisUntilFinished));
            tv_time.setText(str);
        }

        @Override
        public void onFinish() {
            ll_pay_reduce.setVisibility(View.GONE);
            // Uses the current tradeOrder field, which may have been replaced by a reload since
            // the timer started.
            startYsCountDown(tradeOrder);
        }
    }

    /**
     * Shows the remaining presale payment time. When the deadline is reached it closes the host
     * activity, which leaves the detail screen once payment is no longer possible.
     */
    private class YsOrderTask extends CountDownTimer {
        public YsOrderTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The banner is made visible on each tick, because it is only ever shown from here.
            ll_pay_ys_reduce.setVisibility(View.VISIBLE);
            String str = DateUtils.getHMS(new Date(millisUntilFinished));
            tv_ys_reduce.setText("剩余支付时间:" + str);
        }

        @Override
        public void onFinish() {
            ll_pay_ys_reduce.setVisibility(View.GONE);
            // Finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }


    /**
     * 商品适配器
     */
    class CarAdapter extends BaseAdapter {
        private ArrayList<OrderItem> orderItems;

        public CarAdapter(ArrayList<OrderItem> orderItems) {
            this.orderItems = orderItems;

        }

        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return orderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views are looked up only once; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.layout_order_item, null);
                viewHolder.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
                viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
                viewHolder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
                viewHolder.txt_yhxx = (TextView) convertView.findViewById(R.id.txt_yhxx);
                viewHolder.txt_gg = (TextView) convertView.findViewById(R.id.txt_gg);
                viewHolder.txt_spzl = (TextView) convertView.findViewById(R.id.txt_spzl);
                viewHolder.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);
                viewHolder.rela_order_item = (RelativeLayout) convertView.findViewById(R.id.rela_order_item);
                viewHolder.txt_thxx = (TextView) convertView.findViewById(R.id.txt_thxx);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final OrderItem orderItem = orderItems.get(position);
            viewHolder.txt_describe.setText(orderItem.itemName);
            // A nonzero rejectionAmount tints the row red and labels it. Gifts read as returned,
            // rejectionType 2 reads as exchange, and every other type reads as return. Rows
            // without a rejection are reset to white and blank text, because recycled rows may
            // carry old values.
            if (orderItem.rejectionAmount != 0) {
                if (orderItem.isGift == 1) {
                    viewHolder.txt_thxx.setText("返还" + orderItem.rejectionAmount + orderItem.unit);
                } else {
                    if (orderItem.rejectionType == 2) {
                        viewHolder.txt_thxx.setText("换货" + orderItem.rejectionAmount + orderItem.unit);
                    } else {
                        viewHolder.txt_thxx.setText("退货" + orderItem.rejectionAmount + orderItem.unit);
                    }
                }
                viewHolder.rela_order_item.setBackgroundColor(getIntColor(R.color.reject_red));
            } else {
                viewHolder.txt_thxx.setText("");
                viewHolder.rela_order_item.setBackgroundColor(getIntColor(R.color.white));
            }
            // Hidden first, since a recycled row may still show a previous item's tags.
            viewHolder.txt_spzl.setVisibility(View.GONE);
            ArrayList<String> activityFlags = orderItem.activityFlags;
            // The tags are joined without separators; for example, flags "1" and "2" on a gift
            // give the three labels run together in that order.
            StringBuffer sb = new StringBuffer();
            if (activityFlags != null && !activityFlags.isEmpty()) {
                if (activityFlags.contains("1")) {
                    sb.append("满送");
                }
                if (activityFlags.contains("2")) {
                    sb.append("促销商品");
                }
            }
            if (orderItem.isGift == 1) {
                sb.append("赠品");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                viewHolder.txt_spzl.setText(sb.toString());
                viewHolder.txt_spzl.setVisibility(View.VISIBLE);
            }

            //生鲜(0 否 1 是)
            viewHolder.img_xp.setVisibility(orderItem.isFreshItem == 1 ? View.VISIBLE : View.GONE);
            // Shows the line total salesMoney, not a unit price.
            viewHolder.txt_price.setText(Html.fromHtml("合计: <font color='#fa3c0c'>¥" + cent2unitTwo(orderItem.salesMoney) + "</font>"));
            viewHolder.txt_number.setText(orderItem.amount + orderItem.unit);
            viewHolder.txt_gg.setText(orderItem.size);

            return convertView;
        }
    }

    /**
     * Holds the child views of one item row. A holder is created when a row is inflated and is
     * read back from the row's tag when the row is recycled.
     */
    class ViewHolder {
        public TextView txt_describe, txt_price, txt_number, txt_yhxx, txt_gg, txt_spzl, txt_thxx;
        public TextView txt_gys, txt_sqsh;
        public ImageView img_xp;
        public RelativeLayout rela_order_item;
    }
}
