/*
 * Shows one tab of the order list: it fetches orders from CityDistributionApi under the key from
 * getDataSign and binds them through TradeAdapter into a pull-to-refresh list, with an optional ad
 * banner as a list header. Each row can run one of two countdowns, a discount-adjustment timer
 * (CountDownTask) or a presale payment timer (YsOrderTask). Both kinds live in countdownTasks,
 * keyed by adapter position. A timer finds its row through the list's visible range and
 * hasHeadView, so the keys must stay in step with the rows. getData calls clean before each load,
 * and shiftTasksAfter re-keys the timers when a row is removed. A stored flag under getRefreshSign
 * makes onResume reload, and a successful load sets it back to 0.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Context;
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
import com.zenrilor.supermarket.interfaze.IOrderCancel;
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

public class DFHFragment extends BaseFragment {
    protected ProgressBar progress;
    protected MongoPullToRefreshOrLoadMoreListView listView;
    protected SwipeRefreshLayout swipe_container;
    /**
     * Holds the last list that loaded. It is replaced, not merged, on each successful load, and
     * the adapter is built on this same list.
     */
    protected ArrayList<TradeOrder> tradeOrders = new ArrayList<>();
    protected TradeAdapter tradeAdapter;
    protected LinearLayout rela_empty;
    protected TextView txt_tjsp;
    protected TextView txt_empty;

    /**
     * Set only when the ad header is added. It makes the timers use a row offset of 2 instead of 1
     * when they turn an adapter position into a list position.
     */
    private boolean hasHeadView;

    /**
     * Running countdown timers keyed by adapter position, with at most one per key. getView checks
     * this map so that rebinding a row does not start a second timer.
     */
    private SparseArray<CountDownTimer> countdownTasks = new SparseArray<>();

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_dfh,null);
    }

    @Override
    protected void initView() {
        progress = (ProgressBar) findViewById(R.id.progress);
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
        txt_empty = (TextView) findViewById(R.id.txt_empty);

        // The banner appears only when the host activity implements ITradeList and returns a
        // banner with positive height. Otherwise no header is added and hasHeadView stays false.
        if (getActivity() instanceof ITradeList) {
            PayAdInfo.BannerInfoBean bannerInfo = ((ITradeList) getActivity()).getBannerInfo();
            if (bannerInfo != null && bannerInfo.getHeight() > 0) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View adView = inflater.inflate(R.layout.ad_item, null);
                final ImageView imgAd = (ImageView) adView.findViewById(R.id.img_ad);
                listView.addHeaderView(adView);
                //显示广告
                SdxUtil.showAd(getActivity(), imgAd, bannerInfo, "SDX_AD_MyOrderPage_Top");
                hasHeadView = true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A detached fragment has no activity, so it skips the reload. With an activity, it
        // reloads only while the stored refresh flag equals 1.
        if (getActivity() == null) {
            return;
        } else if (SharePreferenceUtil.getIntValue(getRefreshSign(), getActivity()) == 1) {
            getData(true);
        }
    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Tapping the empty-state panel retries the load with the progress bar shown.
        rela_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(true);
            }
        });

        // Pull-to-refresh passes false, so the center progress bar stays hidden while the swipe
        // spinner is showing.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData(false);
            }
        });

        txt_tjsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the current task's activities, so
                // HomeActivity starts as the only screen and back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    protected void getData(boolean isRefresh) {
        // Old timers are keyed by positions in the old list, so they are cancelled and dropped
        // before the new list arrives.
        clean();
        // The progress bar appears only for a full refresh. A swipe refresh relies on the swipe
        // spinner alone.
        progress.setVisibility(isRefresh ? View.VISIBLE : View.GONE);
        rela_empty.setVisibility(View.GONE);
        CityDistributionApi.obtainOrderListNew(getTaskManager(), (ZxrApp) getActivity().getApplication(), getDataSign(), new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(final ResponseResult result) {
                progress.setVisibility(View.GONE);
                // The response data is cast straight to a list of TradeOrder. A null or empty
                // result goes to the empty-state branch.
                tradeOrders = (ArrayList<TradeOrder>) result.data;
                if (tradeOrders != null && !tradeOrders.isEmpty()) {
                    // A new adapter is made on every successful load, so the rows start fresh and
                    // rebuild their timers from countdownTasks, which clean has already emptied.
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

                // The refresh flag is set back to 0 only after success, so after an error or
                // cancel the next onResume still reloads.
                if (getActivity() != null) {
                    SharePreferenceUtil.saveInt(getRefreshSign(), 0, getActivity());
                }
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                progress.setVisibility(View.GONE);
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onError(result);
            }

            @Override
            public void onCancel(int requestId) {
                progress.setVisibility(View.GONE);
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onCancel(requestId);
            }
        });
    }

    /**
     * This is the order-list type key sent to the API. It is protected, so a subclass can load a
     * different list through the same screen.
     */
    protected String getDataSign() {
        return "waitingDeliver";
    }

    @Override
    protected void initData() {
        if (getActivity() == null) {
            return;
        }
        getData(true);
    }

    /**
     * Picks a status label from state and payStatus. A payStatus of 0 selects the unpaid wording,
     * and any other value selects the paid wording. States 20, 21 and 50 share one label, as do 29
     * and 30. Any state not listed, such as 40, falls through to the final signed label. For
     * example, state 21 with payStatus 1 gives the paid awaiting-shipment text.
     */
    protected void setOrderState(TextView txt , TradeOrder order) {
        if (order.payStatus == 0l) {
            if (order.state == 10) {
                txt.setText("配货中(未付款)");
            } else if (order.state ==20 || order.state ==21|| order.state ==50) {
                txt.setText("待发货(未付款)");
            } else if (order.state == -10) {
                txt.setText("已取消(未付款)");
            } else if (order.state ==29 ||order.state ==30) {
                txt.setText("已发货(未付款)");
            } else if (order.state ==-30) {
                txt.setText("换货待审核(未付款)");
            } else if (order.state ==-40) {
                txt.setText("少货待审核(未付款)");
            } else if (order.state == -20) {
                txt.setText("审核未通过(未付款)");
            }else{
                txt.setText("已签收(未付款)");
            }
        } else {
            if (order.state == 10) {
                txt.setText("配货中(已付款)");
            } else if (order.state ==20 || order.state ==21 ||order.state ==50) {
                txt.setText("待发货(已付款)");
            } else if (order.state == -10) {
                txt.setText("已取消(已付款)");
            } else if (order.state ==29||order.state ==30) {
                txt.setText("已发货(已付款)");
            } else if (order.state ==-30) {
                txt.setText("换货待审核(已付款)");
            }  else if (order.state ==-40) {
                txt.setText("少货待审核(已付款)");
            } else if (order.state == -20) {
                txt.setText("审核未通过(已付款)");
            } else {
                txt.setText("已签收(已付款)");
            }
        }
    }
    protected void setContactsCustomer(TextView txt , TradeOrder order){

    }
    /**
     * The pay button is shown only for orders whose payStatus is 0.
     */
    protected void setOrderPayState(TextView txt, TradeOrder order) {
        if (order.payStatus == 0l) {
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
        }
    }
    /**
     * The key of the stored int that onResume reads and a successful load resets to 0.
     */
    protected String getRefreshSign() {
        return "refreshDFH";
    }

    /**
     * The cancel button is shown only for orders in state 10. Every other state hides it.
     */
    protected void setCancelOrderSate(TextView txt, TradeOrder order) {
        if (order.state == 10) {
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    /**
     * Before opening the payment screen, it resets the stored int "shouldFinish" to 0. It then
     * passes the trade id and the total paid money as extras.
     */
    protected void orderPay(TradeOrder order) {
        if(getActivity() == null){
            return;
        }
        SharePreferenceUtil.saveInt("shouldFinish", 0, getActivity());
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("tradeId", order.id);
        intent.putExtra("amount", order.totalPaidMoney);
        startActivity(intent);
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    private void addOrderItem(OrderItem item, LinearLayout linearLayout1,String yhq) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_order_item, null);

        TextView txt_describe = (TextView) view.findViewById(R.id.txt_describe);
        TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_yhxx = (TextView) view.findViewById(R.id.txt_yhxx);
        TextView txt_gg = (TextView) view.findViewById(R.id.txt_gg);
        TextView txt_spzl = (TextView) view.findViewById(R.id.txt_spzl);
        TextView txt_thxx = (TextView) view.findViewById(R.id.txt_thxx);
        ImageView img_xp = (ImageView) view.findViewById(R.id.img_xp);

        txt_describe.setText(item.itemName);
        ArrayList<String> activityFlags = item.activityFlags;
            // The tag view is hidden first and shown again only if some tag text was built, so an
            // item without flags shows no empty tag.
            txt_spzl.setVisibility(View.GONE);
            StringBuffer stringBuffer = new StringBuffer();
            // Activity flags "1" and "2" and the gift mark add their labels in that order, joined
            // with no separator. For example, flags ["2"] with isGift 1 produce the promotion
            // label followed directly by the gift label.
            if (activityFlags !=null && !activityFlags.isEmpty()) {
                if (activityFlags.contains("1")) {
                    stringBuffer.append("满送");
                }
                if (activityFlags.contains("2")) {
                    stringBuffer.append("促销商品");
                }
            }
        if (item.isGift==1) {
            stringBuffer.append("赠品");
        }
        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            txt_spzl.setText(stringBuffer.toString());
            txt_spzl.setVisibility(View.VISIBLE);
        }
        img_xp.setVisibility(item.isFreshItem == 1 ?View.VISIBLE:View.GONE);
        String je = StringPatternUtil.cent2unitTwo(item.salesMoney);
        // The total is placed in an HTML font tag so that the amount shows in color while the "合计"
        // prefix keeps the normal text color.
        txt_price.setText(Html.fromHtml("合计: " + "<font color='#fa3c0c'>¥"+je+"</font>"));
        txt_number.setText(item.amount + item.unit);
        txt_gg.setText(item.size);
        linearLayout1.addView(view);
    }

    /**
     *预售订单取消倒计时
     * @param tradeOrder
     * @param viewHolder
     */
    private void startYsCountDown(TradeOrder tradeOrder,ViewHolder viewHolder,int position){
        //当前时间戳
        long orderTime = System.currentTimeMillis();
        //下单时间戳
        long payTime = DateUtils.getYMDHMS(tradeOrder.created);
        //预售未支付订单进行支付时间倒计时
        if(tradeOrder.isYs == 1 && tradeOrder.payStatus==0){
            // With ysCancelType 2, the deadline is the creation time plus cancelMinute minutes.
            // For example, 30 minutes adds 1,800,000 ms, so an order created 20 minutes ago has
            // 600,000 ms left. With ysCancelType 3, the deadline is the parsed endCancelTime. Any
            // other type leaves 0, which is already past, so the panel is hidden.
            long payEndTime = 0;
            if(tradeOrder.ysCancelType==2){
                payEndTime = payTime + tradeOrder.cancelMinute* 60*1000;
            }else if(tradeOrder.ysCancelType==3){
                payEndTime = DateUtils.getYMDHMS(tradeOrder.endCancelTime);
            }
            long payTimeLeft = payEndTime - orderTime;
            if(payEndTime > orderTime){//剩余时间大于0
                // A timer already stored at this position is kept as it is. Rebinding a row while
                // scrolling therefore does not restart its countdown.
                if(countdownTasks.get(position) == null) {
                    YsOrderTask payTask = new YsOrderTask(position, viewHolder, payTimeLeft, 1000);
                    payTask.start();
                    countdownTasks.put(position, payTask);
                }
            }else{
                viewHolder.ll_pay_ys_reduce.setVisibility(View.GONE);
            }
        }else{
            viewHolder.ll_pay_ys_reduce.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDetach() {
        // Timers are cleared on detach, so none keep ticking against a list that no longer has a
        // fragment behind it.
        clean();
        super.onDetach();
    }

    /**
     * 清理倒计时任务
     */
    private void clean() {
        // Cancels every stored timer, then empties the map in all
        // cases.
        if (tradeAdapter != null) {
            // The loop reads valueAt by index, which works the same whatever the position keys
            // are. The clear below then drops every key.
            for (int i = 0; i < countdownTasks.size(); i++) {
                CountDownTimer countDownTask = countdownTasks.valueAt(i);
                if(countDownTask!=null){
                    countDownTask.cancel();
                }
            }
        }
        countdownTasks.clear();
    }

    /**
     * Moves the timers behind a removed row one position up, keeping keys and rows in step.
     */
    private void shiftTasksAfter(int removed) {
        // The removed key is already gone from the map, since the caller removes it first. Only
        // keys above it move down by one. For example, removing 2 from keys {1, 3, 5} gives {1, 2,
        // 4}, and each moved timer's own position field is set to its new key so that its later
        // ticks and its finish use the new row.
        SparseArray<CountDownTimer> shifted = new SparseArray<>();
        for (int i = 0; i < countdownTasks.size(); i++) {
            int key = countdownTasks.keyAt(i);
            CountDownTimer task = countdownTasks.valueAt(i);
            if (key > removed) {
                key--;
                if (task instanceof CountDownTask) {
                    ((CountDownTask) task).position = key;
                } else if (task instanceof YsOrderTask) {
                    ((YsOrderTask) task).position = key;
                }
            }
            shifted.put(key, task);
        }
        // A new map is built and swapped in instead of re-keying in place, so an entry that moves
        // down cannot overwrite an entry not yet visited.
        countdownTasks = shifted;
    }

    /**
     * 倒计时任务
     */
    private class CountDownTask extends CountDownTimer {
        /**
         * Adapter position of the order. It can change in shiftTasksAfter, and onTick uses it to
         * find the row.
         */
        private int position;
        private ViewHolder viewHolder;
        private TradeOrder tradeOrder;
        public CountDownTask(int position, ViewHolder viewHolder,TradeOrder tradeOrder, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.position = position;
            this.viewHolder = viewHolder;
            this.tradeOrder = tradeOrder;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The adapter position plus the offset gives the list position. For example, position
            // 3 with the ad header gives list position 5. If the first visible position is 4, the
            // row is child 1.
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            int offset = hasHeadView ? 2:1;
            // Rows off screen are skipped. On screen, the holder is taken from the row now showing
            // this position.
            if (position+offset<start || position+offset>end) {
                return;
            }
            View row = listView.getChildAt(position + offset - start);
            if (row == null || !(row.getTag() instanceof ViewHolder)) {
                return;
            }
            // The holder is read again from the row's tag because recycled views may have moved
            // the original holder to another order. The stored field then follows the live row.
            viewHolder = (ViewHolder) row.getTag();
            // A value of 0 or less hides the discount panel. Otherwise the remaining time is
            // formatted with DateUtils.getHMS and the panel is shown.
            if(millisUntilFinished<=0) {
                viewHolder.ll_pay_reduce.setVisibility(View.GONE);
            } else {
                viewHolder.tv_time.setText(DateUtils.getHMS(new Date(millisUntilFinished)));
                viewHolder.ll_pay_reduce.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onFinish() {
            // Clearing the adjustment list makes the next getView on this order skip the discount
            // branch and hide its panel. The timer entry is then dropped, and the list is redrawn.
            tradeOrder.adjustActivityInfos = null;
            countdownTasks.remove(position);
            if (tradeAdapter != null) tradeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 预售订单支付时间倒计时任务
     */
    private class YsOrderTask extends CountDownTimer{
        private int position;
        private ViewHolder viewHolder;
        public YsOrderTask(int position, ViewHolder viewHolder, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            // Uses the same mapping from position to list row as CountDownTask.onTick. Ticks for
            // rows off screen do nothing.
            int offset = hasHeadView?2:1;
            if(position+offset<start || position+offset>end) {
                return;
            } else {
                View row = listView.getChildAt(position + offset - start);
                if (row == null || !(row.getTag() instanceof ViewHolder)) {
                    return;
                }
                viewHolder = (ViewHolder) row.getTag();
                viewHolder.ll_pay_ys_reduce.setVisibility(View.VISIBLE);
                viewHolder.tv_ys_reduce.setText("剩余支付时间:" + DateUtils.getHMS(new Date(millisUntilFinished)));
            }
        }

        @Override
        public void onFinish() {
            // Acts on the holder last seen on screen. It then drops this timer and shifts the
            // later timers before removing the row, so the keys match the new positions when
            // notifyDataSetChanged rebinds the rows. Without the shift, getView would find the
            // wrong timers at the moved positions.
            viewHolder.ll_pay_ys_reduce.setVisibility(View.GONE);
            countdownTasks.remove(position);
            shiftTasksAfter(position);
            tradeAdapter.removeItem(position);
        }
    }

    class TradeAdapter extends BaseAdapter {
        /**
         * This is the list handed in by getData, so removeItem changes that same list.
         */
        private ArrayList<TradeOrder> tradeOrders;
        public TradeAdapter(ArrayList<TradeOrder> tradeOrders) {
            this.tradeOrders = tradeOrders;
        }
        @Override
        public int getCount() {
            return tradeOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return tradeOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // An empty list or an out-of-range position falls back to the position itself as the
            // id. Otherwise the order id is used.
            if (tradeOrders == null || tradeOrders.isEmpty()) {
                return position;
            } else if (position >= tradeOrders.size()) {
                return position;
            }
            if(position == 0){
                return tradeOrders.get(position).id;
            }else {
                return tradeOrders.get(position).id;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            View view;
            // A new row is inflated only when there is no view to recycle. Its holder goes in the
            // tag, where both the recycle path and the timers read it back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view =View.inflate(getActivity(), R.layout.layout_dfh_trade_item,null);
                viewHolder.txt_ddbh = (TextView) view.findViewById(R.id.txt_ddbh);
                viewHolder.txt_zt = (TextView) view.findViewById(R.id.txt_zt);
                viewHolder.txt_cjsj = (TextView) view.findViewById(R.id.txt_cjsj);
                viewHolder.txt_je = (TextView) view.findViewById(R.id.txt_je);
                viewHolder.txt_lxkf = (TextView) view.findViewById(R.id.txt_lxkf);
                viewHolder.txt_qxdd = (TextView) view.findViewById(R.id.txt_qxdd);
                viewHolder.txt_zfdd = (TextView) view.findViewById(R.id.txt_zfdd);
                viewHolder.txt_syyyhq = (TextView) view.findViewById(R.id.txt_syyyhq);
                viewHolder.txt_gys = (TextView) view.findViewById(R.id.txt_gys);
                viewHolder.txt_copy = (TextView) view.findViewById(R.id.txt_copy);
                viewHolder.txt_mljyh = (TextView) view.findViewById(R.id.txt_mljyh);
                viewHolder.tv_time  = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tv_reduce  = (TextView) view.findViewById(R.id.tv_reduce);
                viewHolder.linear_order_items = (LinearLayout) view.findViewById(R.id.linear_order_items);
                viewHolder.img_yhq_able = (ImageView) view.findViewById(R.id.img_yhq_able);
                viewHolder.img_xp = (ImageView) view.findViewById(R.id.img_xp);
                viewHolder.line_top = view.findViewById(R.id.line_top);
                viewHolder.ll_pay_reduce = (LinearLayout) view.findViewById(R.id.ll_pay_reduce);
                viewHolder.txt_money = (TextView) view.findViewById(R.id.txt_money);
                viewHolder.ll_pay_ys_reduce = (LinearLayout) view.findViewById(R.id.ll_pay_ys_reduce);
                viewHolder.tv_ys_reduce = (TextView) view.findViewById(R.id.tv_ys_reduce);
                viewHolder.img1 = (ImageView) view.findViewById(R.id.img1);
                viewHolder.img2 = (ImageView) view.findViewById(R.id.img2);
                viewHolder.img3 = (ImageView) view.findViewById(R.id.img3);
                viewHolder.txt_count = (TextView) view.findViewById(R.id.txt_count);
                viewHolder.real_show_details = (RelativeLayout) view.findViewById(R.id.real_show_details);
                viewHolder.linear_top = (RelativeLayout) view.findViewById(R.id.linear_top);
                viewHolder.rela_bottom = (RelativeLayout) view.findViewById(R.id.rela_bottom);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            final TradeOrder tradeOrder = tradeOrders.get(position);
            viewHolder.txt_gys.setText(tradeOrder.supplierName);
            viewHolder.txt_ddbh.setText("订单编号: " + tradeOrder.orderCode);
            String str = tradeOrder.created;
            // Cuts the time at the second colon to drop the seconds. For example, "… 10:25:36"
            // splits into "… 10", "25" and "36" and shows as "… 10:25". The created string needs
            // at least one colon.
            String[] split = str.split(":");
            str = split[0]+":"+split[1];
            viewHolder.txt_cjsj.setText("下单时间: " + str);
            viewHolder.txt_je.setText("¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney));

            String string = "<font color='#333333'>";
            // A payStatus of 0 labels the amount as amount due, and any other value labels it as
            // amount paid.
            String s = tradeOrder.payStatus == 0l ?"应付金额 ": "实付金额 ";
            setContactsCustomer(viewHolder.txt_lxkf,tradeOrder);
            Html.fromHtml("&#165");
            String ss = string + s +"</font>" +"<font color='#FF653C' >¥"+StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney) + "</font>" ;
            // The saved amount is shown only when the order-level discount is positive. It then
            // shows the order discount plus the item discount. For example, values 500 and 200
            // pass 700 to cent2unitTwo.
            if (tradeOrder.totalActualOrderDiscountMoney > 0) {
                String s1 = ss + "<font color='#333333'>，已优惠 </font>" + "<font color='#FF653C'>¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalActualOrderDiscountMoney + tradeOrder.totalItemDiscountMoney) + "</font>";
                viewHolder.txt_money.setText(Html.fromHtml(s1));
            } else {
                viewHolder.txt_money.setText( Html.fromHtml(ss));
            }
            setCancelOrderSate(viewHolder.txt_qxdd, tradeOrder);
            setOrderPayState(viewHolder.txt_zfdd, tradeOrder);
            setOrderState(viewHolder.txt_zt, tradeOrder);

            // All three thumbnails are hidden first, because a recycled row may still show images
            // from another order. Only the first three items get a thumbnail.
            viewHolder.img1.setVisibility(View.GONE);
            viewHolder.img2.setVisibility(View.GONE);
            viewHolder.img3.setVisibility(View.GONE);
            ArrayList<OrderItem> orderItems = tradeOrder.orderItems;
            if (orderItems != null && !orderItems.isEmpty()) {
                viewHolder.txt_count.setText( Html.fromHtml(string + "共" +"</font>"+ "<font color='#FF653C'>"+orderItems.size()+"</font>"+ "<font color='#333333'>种商品 </font>"));
                if (orderItems.get(0) != null ) {
                    viewHolder.img1.setVisibility(View.VISIBLE);
                    SwitchImageLoader.getInstance().displayImage(orderItems.get(0).imgUrl, viewHolder.img1 );
                }
                if (orderItems.size() >=2) {
                    viewHolder.img2.setVisibility(View.VISIBLE);
                    SwitchImageLoader.getInstance().displayImage(orderItems.get(1).imgUrl, viewHolder.img2);
                }
                if (orderItems.size() >=3) {
                    viewHolder.img3.setVisibility(View.VISIBLE);
                    SwitchImageLoader.getInstance().displayImage(orderItems.get(2).imgUrl, viewHolder.img3);
                }
            }

            // Listeners are set again on every bind so that each one captures the order now in
            // this row, not the one the recycled view showed before.
            viewHolder.txt_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductUtil.copyOrder(getActivity(), tradeOrder.id + "");
                }
            });
            viewHolder.real_show_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(getActivity(), OrderListDetails.class);
                    intent1.putExtra("orderId", tradeOrder.id);
                    startActivity(intent1);
                }
            });
            viewHolder.rela_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            viewHolder.linear_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            viewHolder.txt_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            viewHolder.txt_cjsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderId", tradeOrder.id);
                    startActivity(intent);
                }
            });
            // 倒计时
            List<PayAdInfo.AdjustActivityInfosBean> adjustActivityInfos = tradeOrder.adjustActivityInfos;
            // Only the first adjustment entry is checked. If it has seconds left and matches, the
            // discount panel takes the place of the presale panel. For example, 90 seconds starts
            // a 90,000 ms timer that ticks every second.
            if(adjustActivityInfos != null && !adjustActivityInfos.isEmpty()){
                PayAdInfo.AdjustActivityInfosBean adjustActivityInfosBean = adjustActivityInfos.get(0);
                if(adjustActivityInfosBean.getCountdownSecond() > 0 && adjustActivityInfosBean.isIsMatch()){
                    viewHolder.ll_pay_ys_reduce.setVisibility(View.GONE);
                    viewHolder.ll_pay_reduce.setVisibility(View.VISIBLE);
                    viewHolder.tv_reduce.setText("再减"+StringPatternUtil.cent2unitTwo(adjustActivityInfosBean.getAdjustMoney())+"元");
                    viewHolder.tv_time.setText(DateUtils.getHMS(new Date(adjustActivityInfosBean.getCountdownSecond()*1000)));
                    // A timer is created only if none is stored at this position, so scrolling
                    // back to the row keeps the running countdown.
                    if(countdownTasks.get(position) == null) {
                        CountDownTask countDownTask = new CountDownTask(position, viewHolder, tradeOrder, adjustActivityInfosBean.getCountdownSecond() * 1000, 1000);
                        countDownTask.start();
                        countdownTasks.put(position, countDownTask);
                    }
                }else{
                    viewHolder.ll_pay_reduce.setVisibility(View.GONE);
                    //预售订单的倒计时
                    startYsCountDown(tradeOrder,viewHolder,position);
                }
            }else{
                viewHolder.ll_pay_reduce.setVisibility(View.GONE);
                //预售订单的倒计时
                startYsCountDown(tradeOrder, viewHolder, position);
            }
            viewHolder.txt_qxdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStatisticsUtil.onEventOrderList(getActivity(), "取消订单", tradeOrder.id);
                    // After a successful cancel, the list reloads with a swipe-style refresh and
                    // no progress bar. That also clears and rebuilds every timer.
                    ProductUtil.cancelOrderDialog((BaseActivity) getActivity(), tradeOrder.orderCode, tradeOrder.id, false,new IOrderCancel() {
                        @Override
                        public void orderCancel(long orderId) {
                            getData(false);
                        }
                    });
                }
            });
            viewHolder.txt_zfdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderPay(tradeOrder);
                }
            });
            viewHolder.txt_lxkf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStatisticsUtil.onEventOrderList(getActivity(), "联系客服", tradeOrder.id);
                    SdxUtil.callCustomerService(getActivity());
                }
            });
            return view;
        }

        public void removeItem(int position) {
            // A position out of range is ignored, so a timer that finishes after its row is gone
            // changes nothing.
            if (position<0 || position >= getCount()) return;
            tradeOrders.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the views of one inflated row. It is stored as that row's tag, where getView and both
     * timers read it back.
     */
    class ViewHolder{
        TextView txt_ddbh;
        TextView txt_zt;
        TextView txt_cjsj;
        TextView txt_je;
        TextView txt_lxkf;
        TextView txt_qxdd;
        TextView txt_zfdd;
        TextView txt_syyyhq;
        TextView txt_gys;
        TextView txt_copy;
        TextView txt_mljyh;
        TextView tv_time;
        View line_top;
        LinearLayout linear_order_items;
        TextView tv_reduce;
        ImageView img_yhq_able;
        ImageView img_xp;
        LinearLayout ll_pay_reduce;
        LinearLayout ll_pay_ys_reduce;
        TextView txt_money;
        TextView tv_ys_reduce;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        TextView txt_count;
        RelativeLayout real_show_details;
        RelativeLayout linear_top;
        RelativeLayout rela_bottom;
    }
}
