/*
 * Shows the orders returned for the "waitingReceive" query as a pull-to-refresh list, optionally
 * topped by an ad banner header. getData fetches the orders and builds a fresh TradeAdapter.
 * TradeAdapter.getView fills each row and starts at most one countdown timer per adapter position,
 * keeping it in countdownTasks. Each timer repaints whichever row currently shows its position.
 * When its payment window runs out, a YsOrderTask drops the order from the list and moves later
 * timers up. clean cancels every timer and runs before each reload and on detach, since timer keys
 * only match the list they were started for, and a shared-preference flag named by getRefreshSign
 * makes onResume reload when it holds 1.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.OrderListDetails;
import com.zenrilor.supermarket.activity.PaymentActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.interfaze.ITradeList;
import com.zenrilor.supermarket.model.PayAdInfo;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.TradeOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 待收货Fragment
 */
public class DSHFragment extends BaseFragment {
    //----------------------------------
    //  View
    //----------------------------------
    protected ProgressBar progress;
    protected MongoPullToRefreshOrLoadMoreListView listView;
    protected SwipeRefreshLayout swipe_container;
    protected LinearLayout rela_empty;
    protected TextView txt_tjsp, txt_empty;

    //------------------------------------
    //  Member
    //------------------------------------
    protected ArrayList<TradeOrder> tradeOrders = new ArrayList<>();
    protected TradeAdapter tradeAdapter;
    /**
     * Set once the banner header is added in initView; both timer classes read it when turning
     * adapter positions into ListView positions.
     */
    private boolean hasHeadView;
    /**
     * Running timers keyed by adapter position, holding both CountDownTask and YsOrderTask
     * instances, so a rebound row never starts a second timer for a position that already has one.
     * Keys refer to rows of the current list only, which is why clean empties the map before any
     * reload.
     */
    private SparseArray<CountDownTimer> countdownTasks = new SparseArray<>();

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_dsh, null);
    }

    @Override
    protected void initView() {
        progress = (ProgressBar) findViewById(R.id.progress);
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
        txt_empty = (TextView) findViewById(R.id.txt_empty);

        // The banner header is added only when the hosting activity implements ITradeList and
        // returns a banner with a positive height; otherwise the list has no ad row and
        // hasHeadView stays false.
        if (getActivity() instanceof ITradeList) {
            PayAdInfo.BannerInfoBean bannerInfo = ((ITradeList) getActivity()).getBannerInfo();
            if (bannerInfo != null && bannerInfo.getHeight() > 0) {
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.ad_item, null);
                ImageView img_ad = (ImageView) inflate.findViewById(R.id.img_ad);
                listView.addHeaderView(inflate);
                hasHeadView = true;
                SdxUtil.showAd(getActivity(), img_ad, bannerInfo, "SDX_AD_MyOrderPage_Top");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored value of 1 under getRefreshSign() marks the list as stale. Timers are cancelled
        // before reloading because their position keys point at the old rows, and getData sets the
        // flag back to 0 after a successful load.
        if (getActivity() != null && SharePreferenceUtil.getIntValue(getRefreshSign(), getActivity()) == 1) {
            clean();
            getData(true);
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
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Tapping the empty view reloads with the centre progress bar shown, while a swipe reloads
        // with it hidden because SwipeRefreshLayout shows its own spinner.
        rela_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
                getData(true);
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clean();
                getData(false);
            }
        });

        txt_tjsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // NEW_TASK together with CLEAR_TASK clears the task's existing activities and
                // starts HomeActivity as its new root, so pressing back does not return to this
                // list.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Key of the shared-preference flag checked in onResume and cleared in getData; subclasses can
     * override it to use their own flag.
     */
    protected String getRefreshSign() {
        return "refreshDSH";
    }

    protected void getData(boolean showProgress) {
        // showProgress only controls the centre ProgressBar; every callback below hides it again
        // whatever the outcome.
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        rela_empty.setVisibility(View.GONE);
        CityDistributionApi.obtainOrderListNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), "waitingReceive", new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult responseResult) {
                progress.setVisibility(View.GONE);
                // The response replaces the list instead of appending to it, and a new adapter is
                // set each time, so no row state carries over from the previous load.
                tradeOrders = (ArrayList<TradeOrder>) responseResult.data;
                // A null or empty result shows the empty view and hides both the list and its
                // swipe container, which leaves a tap on the empty view as the way to retry.
                if (tradeOrders != null && !tradeOrders.isEmpty()) {
                    tradeAdapter = new TradeAdapter(tradeOrders);
                    listView.setAdapter(tradeAdapter);
                    listView.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.VISIBLE);
                } else {
                    rela_empty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    swipe_container.setVisibility(View.GONE);
                }
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    // The flag is cleared only on success, so a failed or cancelled load is tried
                    // again on the next onResume.
                    SharePreferenceUtil.saveInt(getRefreshSign(), 0, getActivity());
                }
                return true;
            }

            @Override
            public void onError(ResponseResult responseResult) {
                progress.setVisibility(View.GONE);
                // On error the previous list stays on screen; only the loading indicators are
                // stopped before the wrapper's own error handling runs.
                swipe_container.setRefreshing(false);
                super.onError(responseResult);
            }

            @Override
            public void onCancel(int flag) {
                progress.setVisibility(View.GONE);
                swipe_container.setRefreshing(false);
                // A cancelled request shows the empty view so that tapping it can start a new
                // load.
                rela_empty.setVisibility(View.VISIBLE);
                super.onCancel(flag);
            }
        });
    }

    @Override
    protected void initData() {
        // Skipped when the fragment is not attached, because getData needs the activity for the
        // application object and the listener.
        if (getActivity() == null) {
            return;
        }
        getData(true);
    }

    /**
     * Adapter over one server response. It keeps the list reference passed in rather than a copy,
     * so removeItem also shrinks the fragment's tradeOrders.
     */
    protected class TradeAdapter extends BaseAdapter {
        private ArrayList<TradeOrder> tradeOrders;

        public TradeAdapter(ArrayList<TradeOrder> tradeOrders) {
            this.tradeOrders = tradeOrders;
        }

        @Override
        public int getCount() {
            return tradeOrders.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return tradeOrders.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are looked up once, with the holder stored as
            // the view tag; recycled rows reuse that tag. Because one holder serves different
            // orders over time, the code below resets visibility and rebinds listeners for the
            // current order.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_trade_dsh_item_new, null);
                holder.txt_ddbh = (TextView) convertView.findViewById(R.id.txt_ddbh);
                holder.txt_zt = (TextView) convertView.findViewById(R.id.txt_zt);
                holder.txt_je = (TextView) convertView.findViewById(R.id.txt_je);
                holder.txt_syyyhq = (TextView) convertView.findViewById(R.id.txt_syyyhq);
                holder.txt_shfk = (TextView) convertView.findViewById(R.id.txt_shfk);
                holder.linear_order_items = (LinearLayout) convertView.findViewById(R.id.linear_order_items);
                holder.txt_gys = (TextView) convertView.findViewById(R.id.txt_gys);
                holder.txt_copy = (TextView) convertView.findViewById(R.id.txt_copy);
                holder.txt_cjsj = (TextView) convertView.findViewById(R.id.txt_cjsj);
                holder.txt_mljyh = (TextView) convertView.findViewById(R.id.txt_mljyh);
                holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
                holder.img_yhq_able = (ImageView) convertView.findViewById(R.id.img_yhq_able);
                holder.img_xp = (ImageView) convertView.findViewById(R.id.img_xp);
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                holder.linear_top = (RelativeLayout) convertView.findViewById(R.id.linear_top);
                holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
                holder.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
                holder.ll_pay_ys_reduce = (LinearLayout) convertView.findViewById(R.id.ll_pay_ys_reduce);
                holder.tv_ys_reduce = (TextView) convertView.findViewById(R.id.tv_ys_reduce);
                holder.real_show_details = (RelativeLayout) convertView.findViewById(R.id.real_show_details);
                holder.ral_to_detail = (RelativeLayout) convertView.findViewById(R.id.ral_to_detail);
                holder.ll_pay_reduce = (LinearLayout) convertView.findViewById(R.id.ll_pay_reduce);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null entry returns the row without binding anything to it.
            final TradeOrder tradeOrder = tradeOrders.get(position);
            if (tradeOrder == null) {
                return convertView;
            }

            List<PayAdInfo.AdjustActivityInfosBean> adjustActivityInfos = tradeOrder.adjustActivityInfos;
            // Only the first adjustment entry is used. When its countdown is positive and it is
            // matched, the reduction panel is shown and a CountDownTask is started for this
            // position. For example, a countdownSecond of 90 becomes a 90000 ms timer ticking
            // every 1000 ms. Otherwise the row falls back to startYsCountDown.
            if (adjustActivityInfos != null && !adjustActivityInfos.isEmpty()) {
                PayAdInfo.AdjustActivityInfosBean bean = adjustActivityInfos.get(0);
                if (bean.getCountdownSecond() > 0 && bean.isIsMatch()) {
                    holder.ll_pay_ys_reduce.setVisibility(View.GONE);
                    holder.ll_pay_reduce.setVisibility(View.VISIBLE);
                    holder.tv_reduce.setText("再减" + StringPatternUtil.cent2unitTwo(bean.getAdjustMoney()) + "元");
                    holder.tv_time.setText(DateUtils.getHMS(new Date(bean.getCountdownSecond() * 1000)));
                    // A timer already registered for this position is left running, so rebinding
                    // the row while scrolling does not restart the countdown.
                    CountDownTimer countDownTimer = countdownTasks.get(position);
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTask(position, holder, tradeOrder, bean.getCountdownSecond() * 1000, 1000);
                        countDownTimer.start();
                        countdownTasks.put(position, countDownTimer);
                    }
                } else {
                    holder.ll_pay_reduce.setVisibility(View.GONE);
                    startYsCountDown(tradeOrder, holder, position);
                }
            } else {
                holder.ll_pay_reduce.setVisibility(View.GONE);
                startYsCountDown(tradeOrder, holder, position);
            }

            //  未付款显示应付金额，已付款显示实付金额；有订单优惠时追加已优惠金额
            String actName = (tradeOrder.payStatus == 0 ? ("应付金额 ") : ("实付金额 "));
            String str = "<font color='#333333'>" + actName + "</font><font color='#FF653C'>" + "¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney) + "</font>";
            if (tradeOrder.totalActualOrderDiscountMoney > 0) {
                // The saving shown adds the order-level and item-level discounts, and appears only
                // when the order-level discount is positive. For example, 300 and 200 give 500,
                // which is passed through cent2unitTwo.
                Long preferentialMoney = tradeOrder.totalActualOrderDiscountMoney + tradeOrder.totalItemDiscountMoney;
                str += "<font color='#333333'>，已优惠 </font><font color='#FF653C'>" + "¥" + StringPatternUtil.cent2unitTwo(preferentialMoney) + "</font>";
            }
            holder.txt_money.setText(Html.fromHtml(str));

            // Listeners are set on every bind because a recycled row would otherwise open the
            // order it showed before. The details strip opens OrderListDetails; the top bar, item
            // strip, time label and detail area open OrderDetailActivity, each passing the order
            // id as orderId.
            holder.real_show_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderListDetails.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            holder.ral_to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });

            holder.linear_order_items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            holder.linear_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            holder.txt_cjsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });

            holder.txt_gys.setText(tradeOrder.supplierName);
            String createdTmp = tradeOrder.created;
            // Joins the first two colon-separated parts, so the text is cut after the minutes
            // field: a value ending in 10:05:33 is shown ending in 10:05.
            String[] strSplit = createdTmp.split(":");
            String created = strSplit[0] + ":" + strSplit[1];
            holder.txt_cjsj.setText("下单时间: " + created);
            holder.txt_ddbh.setText("订单编号: " + tradeOrder.orderCode);
            // A nonzero delivery fee adds a second line under the paid total that shows the fee
            // amount.
            if (tradeOrder.distributionMoney != 0L) {
                holder.txt_je.setText("¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney) + "\n含配送费:" + StringPatternUtil
                        .cent2unitTwo(tradeOrder.distributionMoney));
            } else {
                holder.txt_je.setText("¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney));
            }
            setOrderPayState(holder.txt_shfk, tradeOrder);
            setOrderState(holder.txt_zt, tradeOrder);

            ArrayList<OrderItem> orderItems = tradeOrder.orderItems;
            // All three thumbnails are hidden first so a recycled row does not keep images from a
            // longer order. One is then shown per item, up to three, while the count text gives
            // the full number of items.
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);

            if (orderItems != null && !orderItems.isEmpty()) {
                holder.txt_count.setText(
                        Html.fromHtml("<font color='#333333' >共</font><font color='#FF653C'>"
                                + orderItems.size()
                                + "</font><font color='#333333'>种商品 </font>"));
                // The first thumbnail also checks that its item is not null; the second and third
                // depend only on the list size.
                if (orderItems.get(0) != null) {
                    holder.img1.setVisibility(View.VISIBLE);
                    SwitchImageLoader.getInstance().displayImage(orderItems.get(0).imgUrl, holder.img1);
                }
                if (orderItems.size() >= 2) {
                    holder.img2.setVisibility(View.VISIBLE);
                    SwitchImageLoader.getInstance().displayImage(orderItems.get(1).imgUrl, holder.img2);
                }
                if (orderItems.size() >= 3) {
                    holder.img3.setVisibility(View.VISIBLE);
                    SwitchImageLoader.getInstance().displayImage(orderItems.get(2).imgUrl, holder.img3);
                }
            }

            holder.txt_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductUtil.copyOrder(getActivity(), "" + tradeOrder.id);
                }
            });
            // The pay button is visible only for unpaid orders (see setOrderPayState), and a tap
            // hands the order to orderPay.
            holder.txt_shfk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderPay(tradeOrder);
                }
            });
            return convertView;
        }

        /**
         * Out-of-range positions are ignored. Removing an order moves every later order up by one,
         * which is why YsOrderTask shifts later timer keys before calling this.
         */
        public void removeItem(int position) {
            if (position >= 0 && position < getCount()) {
                tradeOrders.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Each row view carries one holder as its tag. While a timer's position is on screen, the timer
     * writes to the holder of the row showing it.
     */
    class ViewHolder {
        TextView txt_ddbh, txt_zt, txt_je, txt_syyyhq, txt_shfk, txt_gys, txt_copy, txt_cjsj, txt_mljyh, txt_count, txt_lxkf, tv_ys_reduce;
        ImageView img1, img2, img3, img_xp, img_yhq_able;
        RelativeLayout linear_top, ral_to_detail, real_show_details;
        LinearLayout linear_order_items, ll_pay_reduce, ll_pay_ys_reduce;
        TextView tv_time;
        TextView tv_reduce, txt_money;
    }

    /**
     * Picks the status label from state and adds the unpaid or paid suffix depending on whether
     * payStatus is 0. Codes 20, 21 and 50 share one label, and any code not listed in the chain,
     * including unknown ones, gets the final label.
     */
    protected void setOrderState(TextView txt_state, TradeOrder tradeOrder) {
        if (tradeOrder.payStatus == 0) {
            txt_state.setText(
                    (tradeOrder.state == 10) ? "配货中(未付款)" :
                            (tradeOrder.state == 21 || tradeOrder.state == 20 || tradeOrder.state == 50) ? "待发货(未付款)" :
                                    (tradeOrder.state == -10) ? "已取消(未付款)" :
                                            (tradeOrder.state == 30) ? "已送达(未付款)" :
                                                    (tradeOrder.state == 29) ? "已发货(未付款)" :
                                                            (tradeOrder.state == -30) ? "换货待审核(未付款)" :
                                                                    (tradeOrder.state == -40) ? "少货待审核(未付款)" :
                                                                            (tradeOrder.state == -20) ? "审核未通过(未付款)" : "已签收(未付款)");
        } else {
            txt_state.setText(
                    (tradeOrder.state == 10) ? "配货中(已付款)" :
                            (tradeOrder.state == 21 || tradeOrder.state == 20 || tradeOrder.state == 50) ? "待发货(已付款)" :
                                    (tradeOrder.state == -10) ? "已取消(已付款)" :
                                            (tradeOrder.state == 30) ? "已送达(已付款)" :
                                                    (tradeOrder.state == 29) ? "已发货(已付款)" :
                                                            (tradeOrder.state == -30) ? "换货待审核(已付款)" :
                                                                    (tradeOrder.state == -40) ? "少货待审核(已付款)" :
                                                                            (tradeOrder.state == -20) ? "审核未通过(已付款)" : "已签收(已付款)");
        }
    }

    protected void setOrderPayState(TextView txt_shfk, TradeOrder tradeOrder) {
        // Only payStatus 0 shows the pay button; any other value hides it.
        if (tradeOrder.payStatus == 0) {
            txt_shfk.setVisibility(View.VISIBLE);
        } else {
            txt_shfk.setVisibility(View.GONE);
        }
    }

    protected void orderPay(TradeOrder tradeOrder) {
        // The statistics event is sent before the attachment check, so it is recorded even when no
        // payment screen can open.
        UmengStatisticsUtil.onEventOrderList(getActivity(), "支付订单", tradeOrder.id);
        if (getActivity() == null) {
            return;
        }
        // Resets the shouldFinish flag to 0 before opening the payment screen. The order id, its
        // totalPaidMoney and its state are passed as extras.
        SharePreferenceUtil.saveInt("shouldFinish", 0, getActivity());
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("tradeId", tradeOrder.id);
        intent.putExtra("amount", tradeOrder.totalPaidMoney);
        intent.putExtra("state", tradeOrder.state);
        startActivity(intent);
    }

    private void addOrderItem(OrderItem item, LinearLayout linear_order_items, String canyhq) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_item, null);
        TextView txt_describe = (TextView) view.findViewById(R.id.txt_describe);
        TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
        TextView txt_gys = (TextView) view.findViewById(R.id.txt_gys);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_yhxx = (TextView) view.findViewById(R.id.txt_yhxx);
        view.findViewById(R.id.line_promotion);
        TextView txt_hdmc = (TextView) view.findViewById(R.id.txt_hdmc);
        TextView txt_gg = (TextView) view.findViewById(R.id.txt_gg);//规格
        TextView txt_spzl = (TextView) view.findViewById(R.id.txt_spzl);//商品种类
        TextView txt_thxx = (TextView) view.findViewById(R.id.txt_thxx);//拒收信息
        ImageView img_xp = (ImageView) view.findViewById(R.id.img_xp);//鲜品标识
        RelativeLayout rela_order_item = (RelativeLayout) view.findViewById(R.id.rela_order_item);

        txt_describe.setText(item.itemName);
        if (item.rejectionAmount != 0) {
            if (item.isGift == 1) {
                txt_thxx.setText("返还" + item.rejectionAmount + item.unit);
            } else if (item.rejectionType == 2) {
                txt_thxx.setText("换货" + item.rejectionAmount + item.unit);
            } else {
                txt_thxx.setText("退货" + item.rejectionAmount + item.unit);
            }
        } else {
            txt_thxx.setText("");
        }
        ArrayList<String> activityFlags = item.activityFlags;
        txt_spzl.setVisibility(View.GONE);
        StringBuffer buffer = new StringBuffer();
        if (activityFlags != null && !activityFlags.isEmpty()) {
            if (activityFlags.contains("1")) {
                buffer.append("满送");
            }
            if (activityFlags.contains("2")) {
                buffer.append("促销商品");
            }
        }

        //如果是否为赠品为是
        if (item.isGift == 1) {
            buffer.append("赠品");
        }
        if (!TextUtils.isEmpty(buffer.toString())) {
            txt_spzl.setText(buffer.toString());
            txt_spzl.setVisibility(View.VISIBLE);
        }
        img_xp.setVisibility(item.isFreshItem == 1 ? View.VISIBLE : View.GONE);

        txt_price.setText("总价:" + "¥" + StringPatternUtil.cent2unitTwo(item.salesMoney));
        txt_number.setText(item.amount + item.unit);
        txt_gg.setText(item.size);
        linear_order_items.addView(view);
    }

    /**
     * 银商循环计时控制，在获取不到adjustActivityInfos信息时执行
     */
    private void startYsCountDown(TradeOrder tradeOrder, ViewHolder holder, int position) {
        // Only orders with isYs set to 1 that are still unpaid get a timer. The deadline is either
        // a number of minutes after creation (ysCancelType 2, where a cancelMinute of 30 gives
        // created plus 1800000 ms) or a parsed end time (type 3). Any other type leaves endTime at
        // 0, which is already past, so the panel is hidden.
        long current = System.currentTimeMillis();
        long created = DateUtils.getYMDHMS(tradeOrder.created);
        if (tradeOrder.isYs == 1 && tradeOrder.payStatus == 0) {
            long endTime = 0;
            //  按时间
            if (tradeOrder.ysCancelType == 2) {
                long minute = tradeOrder.cancelMinute;
                endTime = created + minute * 60 * 1000;
                //  按截止时间
            } else if (tradeOrder.ysCancelType == 3) {
                endTime = DateUtils.getYMDHMS(tradeOrder.endCancelTime);
            }

            long remain = endTime - current;
            // With time left, a YsOrderTask is started unless this position already has a timer of
            // either kind. The panel itself is made visible by the timer's ticks, not here.
            if (endTime > current) {
                CountDownTimer countDownTimer = countdownTasks.get(position);
                if (countDownTimer == null) {
                    countDownTimer = new YsOrderTask(position, holder, remain, 1000);
                    countDownTimer.start();
                    countdownTasks.put(position, countDownTimer);
                }
                return;
            } else {
                holder.ll_pay_ys_reduce.setVisibility(View.GONE);
            }
        } else {
            holder.ll_pay_ys_reduce.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        // Timers are cancelled on detach so they stop ticking against views and an adapter that
        // are going away.
        clean();
        super.onDetach();
    }

    /**
     * Called before every reload as well as on detach. Clearing the map after cancelling lets the
     * next bind start fresh timers for the new rows.
     */
    private void clean() {
        //  取消并清除所有计时器
        for (int i = 0; i < countdownTasks.size(); i++) {
            CountDownTimer countDownTimer = countdownTasks.valueAt(i);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        countdownTasks.clear();
    }

    /**
     * Moves the timers behind a removed row one position up, keeping keys and rows in step.
     */
    private void shiftTasksAfter(int removed) {
        // Builds a new map rather than renumbering keys in place, and callers remove the finished
        // key first. For example, with timers at 1, 3 and 4 and position 1 removed, 3 becomes 2
        // and 4 becomes 3, and each timer's own position field is updated to match. Keys below the
        // removed one keep their values.
        SparseArray<CountDownTimer> shifted = new SparseArray<>();
        for (int i = 0; i < countdownTasks.size(); i++) {
            int key = countdownTasks.keyAt(i);
            CountDownTimer timer = countdownTasks.valueAt(i);
            if (key > removed) {
                key--;
                if (timer instanceof YsOrderTask) {
                    ((YsOrderTask) timer).position = key;
                } else if (timer instanceof CountDownTask) {
                    ((CountDownTask) timer).position = key;
                }
            }
            shifted.put(key, timer);
        }
        countdownTasks = shifted;
    }

    private class YsOrderTask extends CountDownTimer {
        /**
         * Holder this timer last wrote to; onTick swaps it for the holder of the row currently
         * showing this position.
         */
        private ViewHolder viewHolder;
        private int position;
        public YsOrderTask(int position, ViewHolder holder, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.viewHolder = holder;
            this.position = position;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Timers are keyed by adapter position. While their position is on screen, they write
            // to the holder of the row that shows it. Adapter positions are shifted by one, or by
            // two when hasHeadView is set, to match ListView positions, which count header rows.
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int headViewCount = 1;
            if(hasHeadView) {
                headViewCount += headViewCount;
            }
            if (position + headViewCount >= first && position + headViewCount <= last) {
                // Subtracting the first visible position gives the child index. For example, with
                // the banner (offset 2), position 4 and first visible 3, the row is child 3.
                // Off-screen positions are skipped without stopping the timer.
                View row = listView.getChildAt(position + headViewCount - first);
                if (row != null && row.getTag() instanceof ViewHolder) {
                    viewHolder = (ViewHolder) row.getTag();
                }
                viewHolder.ll_pay_ys_reduce.setVisibility(View.VISIBLE);
                viewHolder.tv_ys_reduce.setText("剩余支付时间:" + DateUtils.getHMS(new Date(millisUntilFinished)));
            }
        }

        @Override
        public void onFinish() {
            // The panel is hidden on the last holder written to. The timer then drops its own key
            // and shifts later keys before the row is removed, so keys still match rows
            // afterwards.
            viewHolder.ll_pay_ys_reduce.setVisibility(View.GONE);
            countdownTasks.remove(position);
            shiftTasksAfter(position);
            // When the payment window runs out, the order leaves the list. The adapter removes by
            // position, so later rows move up one place and their timers are moved with them.
            tradeAdapter.removeItem(position);
        }
    }

    private class CountDownTask extends CountDownTimer {

        private int position;
        private ViewHolder viewHolder;
        /**
         * Kept so that onFinish can clear this order's adjustment entries.
         */
        private TradeOrder tradeOrder;

        public CountDownTask(int position, ViewHolder viewHolder, TradeOrder tradeOrder, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.position = position;
            this.viewHolder = viewHolder;
            this.tradeOrder = tradeOrder;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int headViewCount = 1;
            if(hasHeadView) {
                headViewCount += headViewCount;
            }
            if (position + headViewCount >= first && position + headViewCount <= last) {
                View row = listView.getChildAt(position + headViewCount - first);
                if (row != null && row.getTag() instanceof ViewHolder) {
                    viewHolder = (ViewHolder) row.getTag();
                }
                // A non-positive remaining time hides the reduction panel; otherwise the time left
                // is formatted by DateUtils.getHMS and the panel is kept visible.
                if (millisUntilFinished <= 0) {
                    viewHolder.ll_pay_reduce.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_time.setText(DateUtils.getHMS(new Date(millisUntilFinished)));
                    viewHolder.ll_pay_reduce.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFinish() {
            // Clearing adjustActivityInfos sends the next getView for this order down the fallback
            // branch, which can start a YsOrderTask at the same position now that this key is
            // gone. The order stays in the list, so no keys are shifted.
            this.tradeOrder.adjustActivityInfos = null;
            countdownTasks.remove(position);
            viewHolder.ll_pay_reduce.setVisibility(View.GONE);
            if(tradeAdapter != null) {
                tradeAdapter.notifyDataSetChanged();
            }
        }
    }
}
