/*
 * Lists completed orders page by page from CityDistributionApi, filtered by a keyword and a
 * from/to date range, with pull-to-refresh, load-more, search and a retry from the empty view.
 * Each trigger resets or advances the shared paging fields and query fields, then calls
 * getCompeleteOrder, whose callback appends the page to tradeOrders, sizes totalPage from
 * totalCount and turns load-more on or off. TradeAdapter renders each order with line items added
 * by addOrderItem and its flow timestamps; tapping a header expands that order and collapses the
 * others. Failed or cancelled load-more requests undo the page increment so a retry asks for the
 * same page.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.ParallaxBaseFragment;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.WholeWheelDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.CompeleteOrderInfo;
import com.branedor.lib.network.model.OrderFlow;
import com.branedor.lib.network.model.OrderItem;
import com.branedor.lib.network.model.TradeOrder;

import java.util.ArrayList;

/**
 * 已完成模块
 */
public class PYWCFragment extends ParallaxBaseFragment {

    private RelativeLayout rela_search;             //搜索按钮
    private EditText edit_search;                   //关键字搜索
    private LinearLayout rela_empty;                //无内容提示
    private TextView txt_tjsp;                      //添加商品
    private TextView txt_qssj;                      //起始时间
    private TextView txt_zzsj;                      //终止时间

    private TradeAdapter tradeAdapter;              //适配器
    /**
     * In the paths shown, TradeAdapter holds this same list object, so clearing it also empties
     * the displayed rows once the adapter is notified.
     */
    private ArrayList<TradeOrder> tradeOrders = new ArrayList<>();
    /**
     * This is 1-based. Load-more raises it before the request is sent, and a failed or cancelled
     * load-more lowers it again.
     */
    private int currentPage = 1;                    //当前页
    /**
     * Recomputed from totalCount on each non-empty reply and reset to 1 before every fresh query.
     */
    private int totalPage = 1;                      //总页数
    private final int PAGESIZE = 20;                //每一页数量
    /**
     * Query filters sent with every request; search, refresh, retry and the keyboard search action
     * re-read them from the inputs, but load-more reuses the last values.
     */
    private String keyWord = "";                    //搜索的关键字
    private String from;
    private String to;
    private ProgressBar progress;                   //进度
    private SwipeRefreshLayout swipe_container;

    @Override
    protected void createView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_ywc, null);
    }

    @Override
    protected void initView() {
        listView = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.listView_ywc);
        txt_qssj = (TextView) findViewById(R.id.txt_qssj);
        txt_zzsj = (TextView) findViewById(R.id.txt_zzsj);
        txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
        rela_search = (RelativeLayout) findViewById(R.id.rela_search);
        rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        edit_search = (EditText) findViewById(R.id.edit_search);
        // The labels are filled with this default range so that handlers reading them back get
        // these values unless a date was picked.
        from = DateUtils.getFormerThirtyBusi();
        to = DateUtils.getCurrentDayBusi();
        progress = (ProgressBar) findViewById(R.id.progress);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        txt_qssj.setText(from);
        txt_zzsj.setText(to);
    }

    @Override
    protected void initEvent() {
        txt_qssj.setOnClickListener(mClickListener);
        txt_zzsj.setOnClickListener(mClickListener);
        // needClear=false marks this as an append: an empty reply keeps the loaded rows, and an
        // error or cancel rolls currentPage back.
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载更多
                currentPage++;
                getCompeleteOrder(false, false, false);
            }
        });

        rela_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Full reset: detaching and nulling the adapter makes the next success build a new
                // adapter and apply firstVisible to the first row.
                currentPage = 1;
                totalPage = 1;
                listView.setAdapter(null);
                listView.setCanLoadMore(false);
                tradeAdapter = null;
                tradeOrders.clear();
                keyWord = edit_search.getText().toString().trim();
                from = txt_qssj.getText().toString().trim();
                to = txt_zzsj.getText().toString().trim();
                // If a label still shows its prompt text instead of a date, the default bound is
                // used.
                if (from.equals("选择起始时间")) {
                    from = DateUtils.getFormerThirtyBusi();
                }
                if (to.equals("选择终止时间")) {
                    to = DateUtils.getCurrentDayBusi();
                }
                progress.setVisibility(View.VISIBLE);
                getCompeleteOrder(true, true, true);
            }
        });

        // Retry from the empty view: unlike search, the adapter is kept, but with tradeOrders
        // cleared the next success still treats the reply as a new list.
        rela_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tradeOrders.clear();
                currentPage = 1;
                totalPage = 1;
                keyWord = edit_search.getText().toString().trim();
                from = txt_qssj.getText().toString().trim();
                to = txt_zzsj.getText().toString().trim();
                if (from.equals("选择起始时间")) {
                    from = DateUtils.getFormerThirtyBusi();
                }
                if (to.equals("选择终止时间")) {
                    to = DateUtils.getCurrentDayBusi();
                }
                progress.setVisibility(View.VISIBLE);
                getCompeleteOrder(true, true, true);
            }
        });

        // Same reset as search, but needProgress is false, so getCompeleteOrder hides the bar set
        // visible just below and only the swipe indicator shows.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                totalPage = 1;
                listView.setAdapter(null);
                listView.setCanLoadMore(false);
                tradeAdapter = null;
                tradeOrders.clear();
                keyWord = edit_search.getText().toString().trim();
                from = txt_qssj.getText().toString().trim();
                to = txt_zzsj.getText().toString().trim();
                if (from.equals("选择起始时间")) {
                    from = DateUtils.getFormerThirtyBusi();
                }
                if (to.equals("选择终止时间")) {
                    to = DateUtils.getCurrentDayBusi();
                }
                progress.setVisibility(View.VISIBLE);
                getCompeleteOrder(true, true, false);
            }
        });

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    tradeOrders.clear();
                    // Notifying after the clear empties the visible rows at once, before the reply
                    // arrives.
                    if (tradeAdapter != null) {
                        tradeAdapter.notifyDataSetChanged();
                    }
                    currentPage = 1;
                    totalPage = 1;
                    keyWord = edit_search.getText().toString().trim();
                    from = txt_qssj.getText().toString().trim();
                    to = txt_zzsj.getText().toString().trim();
                    if (from.equals("选择起始时间")) {
                        from = DateUtils.getFormerThirtyBusi();
                    }
                    if (to.equals("选择终止时间")) {
                        to = DateUtils.getCurrentDayBusi();
                    }
                    progress.setVisibility(View.VISIBLE);
                    getCompeleteOrder(true, true, true);
                    return true;
                }

                return false;
            }
        });

        txt_tjsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null)
                    return;
                // CLEAR_TASK together with NEW_TASK removes the activities already in the task, so
                // HomeActivity starts as the root of a fresh task.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Each date label opens the wheel dialog seeded with its default bound, not with the label's
     * current text.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.txt_qssj:
                    //起始时间
                    launchDateSelector(txt_qssj, DateUtils.getFormerThirtyBusi());
                    break;

                case R.id.txt_zzsj:
                    //终止时间
                    launchDateSelector(txt_zzsj, DateUtils.getCurrentDayBusi());
                    break;
            }
        }
    };

    //起始、终止日期选择
    private void launchDateSelector(final TextView textView, String initValue) {
        // A new dialog is built on each call; a chosen value goes straight into the label and only
        // takes effect when a search, refresh or retry reads the label back, while cancel leaves
        // the label unchanged.
        WholeWheelDialog wholeWheelDialog;
        wholeWheelDialog = new WholeWheelDialog(getActivity(),
                new WholeWheelDialog.ExecuteListener() {

                    @Override
                    public void select(String which) {
                        textView.setText(which);
                    }

                    @Override
                    public void cancel() {

                    }
                }, true, initValue);
        if (!wholeWheelDialog.isShowing()) {
            wholeWheelDialog.show();
        }
    }


    @Override
    protected void initData() {
        refreshTheData();
    }

    /**
     * Returns early when detached because the request needs the activity; it keeps the current
     * keyWord, from and to instead of re-reading the inputs.
     */
    public void refreshTheData() {
        if (getActivity() == null)
            return;
        currentPage = 1;
        totalPage = 1;
        listView.setAdapter(null);
        listView.setCanLoadMore(false);
        tradeAdapter = null;
        tradeOrders.clear();
        getCompeleteOrder(true, true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 查询已完成订单
     */
    private void getCompeleteOrder(final boolean firstVisible, final boolean needClear, boolean needProgress) {
        // firstVisible expands the first order of a newly built list; needClear is true for fresh
        // queries and false for load-more, deciding both clearing on an empty reply and rollback
        // on failure; needProgress shows or hides the bar.
        if (needProgress)
            progress.setVisibility(View.VISIBLE);
        else
            progress.setVisibility(View.GONE);
        // The empty view stays hidden while loading and is shown again only by an empty reply.
        rela_empty.setVisibility(View.GONE);
        // Page and size are sent as strings; the fragment must be attached, since getActivity() is
        // cast to BaseActivity and its application to ZxrApp.
        CityDistributionApi.getCompeleteOrder(getTaskManager(), (ZxrApp) getActivity().getApplication(),
                currentPage + "", PAGESIZE + "", keyWord, from, to, new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        progress.setVisibility(View.GONE);
                        CompeleteOrderInfo compeleteOrderInfo = (CompeleteOrderInfo) response.data;
                        // A reply counts as data only when the info and its recordList are present
                        // and non-empty; anything else takes the empty-view branch.
                        if (compeleteOrderInfo != null && null != compeleteOrderInfo.recordList && !compeleteOrderInfo.recordList.isEmpty()) {
                            // Ceiling division: totalCount 45 gives 45/20 = 2 with remainder 5, so
                            // 3 pages; totalCount 40 gives exactly 2.
                            totalPage = compeleteOrderInfo.totalCount % PAGESIZE == 0 ? compeleteOrderInfo.totalCount / PAGESIZE : (compeleteOrderInfo.totalCount / PAGESIZE) + 1;
                            boolean newControl = false;
                            // A new list when nothing is loaded or the adapter was discarded;
                            // otherwise the field is pointed at the adapter's own list so the page
                            // is appended to what the adapter displays.
                            if (tradeOrders.isEmpty() || tradeAdapter == null) {
                                newControl = true;
                            } else {
                                tradeOrders = tradeAdapter.getData();
                            }

                            tradeOrders.addAll(compeleteOrderInfo.recordList);
                            if (newControl){
                                // Only the first row of a new list gets firstVisible; appended
                                // rows keep the isContentVisible they arrived with.
                                tradeOrders.get(0).isContentVisible = firstVisible;
                            }

                            // The adapter is created once per reset; later pages reuse it and
                            // setData notifies the list.
                            if (tradeAdapter == null) {
                                tradeAdapter = new TradeAdapter(tradeOrders);
                                listView.setAdapter(tradeAdapter);
                            } else {
                                tradeAdapter.setData(tradeOrders);
                            }
                            // The footer's loading state ends before deciding whether more pages
                            // exist.
                            listView.onLoadMoreComplete();

                            // With currentPage 1 and totalPage 3, load-more stays on; after page 3
                            // loads it is turned off.
                            if (currentPage < totalPage) {
                                listView.setCanLoadMore(true);
                                listView.setAutoLoadMore(true);
                            } else {
                                listView.setCanLoadMore(false);
                            }

                            listView.setVisibility(View.VISIBLE);
                            swipe_container.setVisibility(View.VISIBLE);
                        } else {
                            // Loaded rows are cleared only for fresh queries; an empty load-more
                            // page leaves tradeOrders intact but still shows the empty view and
                            // hides the list.
                            if (needClear) {
                                tradeOrders.clear();
                                if (tradeAdapter != null) {
                                    tradeAdapter.setData(tradeOrders);
                                    listView.setCanLoadMore(false);
                                }
                            }
                            rela_empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            swipe_container.setVisibility(View.GONE);
                        }
                        try {
                            swipe_container.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both branches of a successful reply, empty or not.
                        if (getActivity() != null) {
                            SharePreferenceUtil.saveInt("refreshYWC", 0, getActivity());
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult error) {
                        // Error and cancel hide the bar and stop the swipe indicator here. A failed
                        // or cancelled load-more rolls currentPage back and completes the footer.
                        progress.setVisibility(View.GONE);
                        swipe_container.setRefreshing(false);
                        if (!needClear) {
                            currentPage--;
                            listView.onLoadMoreComplete();
                        }
                        super.onError(error);
                    }

                    @Override
                    public void onCancel(int reason) {
                        progress.setVisibility(View.GONE);
                        swipe_container.setRefreshing(false);
                        if (!needClear) {
                            currentPage--;
                            listView.onLoadMoreComplete();
                        }
                        super.onCancel(reason);
                    }
                });
    }


    /**
     * 动态添加子订单
     */
    @SuppressWarnings("ResourceType")
    private void addOrderItem(OrderItem orderItem, LinearLayout linearLayout, String gysInfo) {
        // Inflates one line-item row and appends it to linearLayout; only quantity, size and
        // supplier text are filled, e.g. amount 3 with unit "box" shows "x3box".
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_item, null);

        TextView txt_describe = (TextView) view.findViewById(R.id.txt_describe);
        TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
        TextView txt_gys = (TextView) view.findViewById(R.id.txt_gys);
        TextView txt_number = (TextView) view.findViewById(R.id.txt_number);
        TextView txt_yhxx = (TextView) view.findViewById(R.id.txt_yhxx);
        View line_promotion = view.findViewById(R.id.line_promotion);
        TextView txt_hdmc = (TextView) view.findViewById(R.id.txt_hdmc);
        TextView txt_gg = (TextView) view.findViewById(R.id.txt_gg);

        txt_number.setText("x" + orderItem.amount + orderItem.unit);
        txt_gg.setText(orderItem.size);
        txt_gys.setText(gysInfo);

        linearLayout.addView(view);
    }


    /**
     * Holds a list reference rather than a copy, so changes made through the fragment's
     * tradeOrders appear after notifyDataSetChanged; item ids are simply positions.
     */
    class TradeAdapter extends BaseAdapter {
        private ArrayList<TradeOrder> tradeOrders;

        public TradeAdapter(ArrayList<TradeOrder> tradeOrders) {
            this.tradeOrders = tradeOrders;
        }

        public ArrayList<TradeOrder> getData() {
            return tradeOrders;
        }

        public void setData(ArrayList<TradeOrder> tradeOrders) {
            this.tradeOrders = tradeOrders;
            notifyDataSetChanged();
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated and looked up only when no recycled row is offered; recycled rows
            // reuse the holder kept in their tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_trade_ywc_item, null);
                viewHolder.txt_describe = (TextView) convertView.findViewById(R.id.txt_describe);
                viewHolder.txt_ddbh = (TextView) convertView.findViewById(R.id.txt_ddbh);
                viewHolder.txt_cjsj = (TextView) convertView.findViewById(R.id.txt_cjsj);
                viewHolder.txt_je = (TextView) convertView.findViewById(R.id.txt_je);
                viewHolder.txt_phsj = (TextView) convertView.findViewById(R.id.txt_phsj);
                viewHolder.txt_fhsj = (TextView) convertView.findViewById(R.id.txt_fhsj);
                viewHolder.txt_wcsj = (TextView) convertView.findViewById(R.id.txt_wcsj);
                viewHolder.txt_lxkf = (TextView) convertView.findViewById(R.id.txt_lxkf);
                viewHolder.rela_visible_control = (RelativeLayout) convertView.findViewById(R.id.rela_visible_control);
                viewHolder.rela_top = (RelativeLayout) convertView.findViewById(R.id.rela_top);
                viewHolder.rela_content = (RelativeLayout) convertView.findViewById(R.id.rela_content);
                viewHolder.rela_bottom = (RelativeLayout) convertView.findViewById(R.id.rela_bottom);
                viewHolder.img_visible_control = (ImageView) convertView.findViewById(R.id.img_visible_control);
                viewHolder.middle_line = convertView.findViewById(R.id.middle_line);
                viewHolder.linear_order_items = (LinearLayout) convertView.findViewById(R.id.linear_order_items);
                viewHolder.line_bottom = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Binding is skipped when the list is null or empty, returning the row unfilled.
            if (tradeOrders != null && !tradeOrders.isEmpty()) {
                final TradeOrder tradeOrder = tradeOrders.get(position);
                viewHolder.txt_ddbh.setText("订单编号: " + tradeOrder.orderCode);
                viewHolder.txt_cjsj.setText("创建时间: " + tradeOrder.created);
                viewHolder.txt_je.setText("金额: ¥" + StringPatternUtil.cent2unitTwo(tradeOrder.totalPaidMoney));

                ArrayList<OrderItem> orderItems = tradeOrder.orderItems;
                // Recycled rows may still hold item views from an earlier order, so they are
                // removed before rebuilding.
                viewHolder.linear_order_items.removeAllViews();
                if (orderItems != null && !orderItems.isEmpty()) {
                    for (OrderItem orderItem : orderItems) {
                        //动态添加item
                        addOrderItem(orderItem, viewHolder.linear_order_items, tradeOrder.supplierName);
                    }
                }

                // Expansion state lives on the order, not on the view, so it is applied on every
                // bind; a collapsed order hides its items, bottom bar and bottom line.
                if (tradeOrder.isContentVisible) {
                    viewHolder.linear_order_items.setVisibility(View.VISIBLE);
                    viewHolder.rela_bottom.setVisibility(View.VISIBLE);
                    viewHolder.line_bottom.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.linear_order_items.setVisibility(View.GONE);
                    viewHolder.rela_bottom.setVisibility(View.GONE);
                    viewHolder.line_bottom.setVisibility(View.GONE);
                }


                // Orders are matched by orderCode: other expanded orders collapse, the tapped one
                // expands if collapsed, and tapping an already expanded header leaves it open.
                // E.g. A open, tap B: A closes and B opens; tap B again: nothing changes.
                viewHolder.rela_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (TradeOrder to : tradeOrders) {
                            if (!to.orderCode.equals(tradeOrder.orderCode)
                                    && to.isContentVisible) {
                                to.isContentVisible = false;
                                continue;
                            }

                            if (to.orderCode.equals(tradeOrder.orderCode)
                                    && !to.isContentVisible) {
                                to.isContentVisible = true;
                            }

                        }
                        notifyDataSetChanged();
                    }
                });


                ArrayList<OrderFlow> orderflows = tradeOrder.orderflows;
                // All three timestamp rows start hidden on each bind so a recycled row keeps no
                // times from another order; each matching flow state then fills and shows its row,
                // and a later flow with the same state overwrites an earlier one.
                viewHolder.txt_phsj.setVisibility(View.GONE);
                viewHolder.txt_fhsj.setVisibility(View.GONE);
                viewHolder.txt_wcsj.setVisibility(View.GONE);
                if (orderflows != null && !orderflows.isEmpty()) {
                    for (OrderFlow of : orderflows) {
                        if (of.state == 50) {
                            //已配货
                            viewHolder.txt_phsj.setText("配货时间: " + of.created);
                            viewHolder.txt_phsj.setVisibility(View.VISIBLE);
                        }
                        if (of.state == 30) {
                            //已发货
                            viewHolder.txt_fhsj.setText("发货时间: " + of.created);
                            viewHolder.txt_fhsj.setVisibility(View.VISIBLE);
                        }
                        if (of.state == 40) {
                            //已完成
                            viewHolder.txt_wcsj.setText("完成时间: " + of.created);
                            viewHolder.txt_wcsj.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Tapping the item area opens the order's detail screen, passing its id under
                // "orderId".
                viewHolder.linear_order_items.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderId", tradeOrder.id);
                        startActivity(intent);
                    }
                });

                viewHolder.txt_lxkf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdxUtil.callCustomerService(getActivity());
                    }
                });

            }
            return convertView;
        }
    }


    /**
     * Per-row cache of view lookups, stored in the row's tag by getView so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView txt_describe;
        TextView txt_ddbh;
        TextView txt_cjsj;
        TextView txt_phsj;
        TextView txt_fhsj;
        TextView txt_wcsj;
        TextView txt_je;
        TextView txt_lxkf;
        RelativeLayout rela_visible_control;
        RelativeLayout rela_top;
        RelativeLayout rela_content;
        RelativeLayout rela_bottom;
        ImageView img_visible_control;
        View middle_line;
        View line_bottom;
        LinearLayout linear_order_items;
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
