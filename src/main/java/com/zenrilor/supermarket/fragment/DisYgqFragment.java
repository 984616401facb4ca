/*
 * Shows a shop's coupons as a paged list of 20 rows per page, requested from
 * CityDistributionApi.obtainAllDiscoupon with the fixed status argument 3. initData loads page 1.
 * Pull-to-refresh resets the page counters and replaces the list. Reaching the list end increments
 * currentPage and appends the next page. The fragment and DiscouponAdapter share one discoupons
 * list, so each reply mutates it and notifies the adapter. Each reply decides between the list and
 * the empty panel. Rows with status 3 are drawn with the disabled icon and the txt_ygq label.
 */
package com.zenrilor.supermarket.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Discoupon;
import com.branedor.lib.network.model.DiscouponInfo;

import java.util.ArrayList;

public class DisYgqFragment extends BaseFragment {


    private ProgressBar progress;

    private OnlyLoadMoreListView listView;

    private SwipeRefreshLayout swipe_container;

    /**
     * Shared by reference with the adapter, so clear and addAll here change the rows the ListView
     * shows.
     */
    private ArrayList<Discoupon> discoupons = new ArrayList<Discoupon>();
    private DiscouponAdapter discouponAdapter;

    private TextView txt_tjsp;

    private LinearLayout rela_empty;
    private TextView txt_empty;

    /**
     * Shop id from the last accepted getYgqDis call; refresh and load-more reuse it, and it is 0
     * until a caller supplies one.
     */
    private long shopId;

    /**
     * Next page to request, counted from 1: load-more moves it forward, refresh sets it to 1, and
     * a failed load-more moves it back.
     */
    private int currentPage = 1;

    /**
     * Page count from the last non-empty reply, used to decide whether load-more stays enabled.
     */
    private int totalPage = 1;

    private final int PAGESIZE = 20;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected View createView(LayoutInflater inflater) {
        // Uses the fragment_dis_ksy layout, so the ids looked up in initView come from that
        // layout.
        return inflater.inflate(R.layout.fragment_dis_ksy, null);
    }

    @Override
    protected void initView() {
        // Every request callback dereferences these views, so this lookup must come before
        // initEvent, initData or getYgqDis.
        progress = (ProgressBar) findViewById(R.id.progress);
        listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
    }

    public void test() {
        discoupons.clear();
        for (int i = 0; i < 20; i++) {
            Discoupon discoupon = new Discoupon();
            if (i > 5) {
                discoupon.status = 1;
            }
            discoupons.add(discoupon);
        }
        progress.setVisibility(View.GONE);
        if (discouponAdapter == null) {
            discouponAdapter = new DiscouponAdapter(discoupons);
            listView.setAdapter(discouponAdapter);
        } else {
            discouponAdapter.setData(discoupons);
        }

    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; needClear false makes the reply append,
                // so page 2 brings rows 21 to 40 after the first 20.
                currentPage += 1;
                getYgqDis(shopId, false, false);
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新操作
                currentPage = 1;
                // Resetting both counters and passing needClear true makes the reply replace the
                // list instead of extending it.
                totalPage = 1;
                progress.setVisibility(View.VISIBLE);
                getYgqDis(shopId, true, false);
            }
        });

    }

    /**
     * Fetches page currentPage of this shop's coupons and updates the list, the footer and the
     * empty panel from the callbacks. needClear chooses replace or append, and decides whether an
     * empty or failed reply may keep the rows already listed. needLoading only sets the spinner at
     * request start. A shopId of 0 or a detached fragment sends nothing.
     */
    public void getYgqDis(long shopId, final boolean needClear, boolean needLoading) {
        if (shopId == 0 || isDetached()) {
            return;
        }
        // Remembered so that later refresh and load-more calls, which read this field, ask for the
        // same shop.
        this.shopId = shopId;
        progress.setVisibility(needLoading ? View.VISIBLE : View.GONE);
        rela_empty.setVisibility(View.GONE);
        // Shop id, page and page size travel as strings; the fixed fourth string argument 3
        // matches the status value getView tests.
        CityDistributionApi.obtainAllDiscoupon(getTaskManager(), (ZxrApp) getActivity().getApplication(), "" + shopId, "" + currentPage, "" + PAGESIZE, "3", new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {

                progress.setVisibility(View.GONE);
                DiscouponInfo data = (DiscouponInfo) result.data;
                // A null or empty reply switches to the empty panel, unless rows are already listed
                // from earlier pages, which then stay shown.
                if (data != null && data.list != null && !data.list.isEmpty()) {
                    // Example: with pageCount 4, the reply to page 3 keeps load-more on; the reply
                    // to page 4 gives 4 < 4, false, and switches it off.
                    totalPage = data.pageCount;
                    if (needClear) {
                        discoupons.clear();
                    }
                    discoupons.addAll(data.list);
                    // The adapter is built on the first non-empty reply; after that the same
                    // backing list is passed to setData, which notifies the ListView.
                    if (discouponAdapter == null) {
                        discouponAdapter = new DiscouponAdapter(discoupons);
                        listView.setAdapter(discouponAdapter);
                    } else {
                        discouponAdapter.setData(discoupons);
                    }
                    listView.onLoadMoreComplete();
                    if (currentPage < totalPage) {
                        listView.setCanLoadMore(true);
                        listView.setAutoLoadMore(true);
                    } else {
                        listView.setCanLoadMore(false);
                    }
                    listView.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.VISIBLE);
                    rela_empty.setVisibility(View.GONE);
                } else if (!needClear && !discoupons.isEmpty()) {
                    listView.onLoadMoreComplete();
                    listView.setCanLoadMore(false);
                } else {
                    // Taken when a refresh or first load brings nothing, or when nothing was
                    // listed yet; the footer is closed before the list is hidden.
                    listView.onLoadMoreComplete();
                    listView.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.GONE);
                }

                // Any exception from stopping the refresh spinner is printed and swallowed, so the
                // callback still reaches its return value.
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onError(ResponseResult result) {

                progress.setVisibility(View.GONE);
                // The footer is closed in both branches below, whether the failure came from an
                // append or from a full load.
                listView.onLoadMoreComplete();
                if (!needClear && !discoupons.isEmpty()) {
                    // Steps back the page that failed, e.g. from 4 to 3, so the next load-more
                    // requests page 4 again while the listed rows remain.
                    currentPage -= 1;
                } else {
                    listView.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    // Uses the server's message when it is not empty, otherwise the default text
                    // for the empty panel.
                    txt_empty.setText(TextUtils.isEmpty(result.msg) ? "暂无已过期优惠券" : result.msg);
                    swipe_container.setVisibility(View.GONE);
                }
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onError(result);
            }

            @Override
            public void onCancel(int cancelCode) {
                progress.setVisibility(View.GONE);
                // Closes the load-more footer so a cancelled append does not leave it showing
                // progress.
                listView.onLoadMoreComplete();
                super.onCancel(cancelCode);
            }
        });
    }

    /**
     * Switches to the empty panel with the default text and stops both spinners without any
     * request; the rows in discoupons are not touched.
     */
    public void emptyExecute() {
        progress.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        rela_empty.setVisibility(View.VISIBLE);
        txt_empty.setText("暂无已过期优惠券");
        swipe_container.setVisibility(View.GONE);
        try {
            swipe_container.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        // The request needs the activity's application and the task manager, so without an
        // activity nothing is fetched.
        if (getActivity() == null) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Passes the stored shopId; while that is still 0, getYgqDis returns at its first check
        // and sends no request.
        getYgqDis(shopId, true, true);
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
     * Adapter over the list it is given: item ids are the positions and the count is that list's
     * current size.
     */
    class DiscouponAdapter extends BaseAdapter {

        private ArrayList<Discoupon> discoupons;

        public DiscouponAdapter(ArrayList<Discoupon> discoupons) {
            this.discoupons = discoupons;
        }

        @Override
        public int getCount() {
            return discoupons.size();
        }

        public void setData(ArrayList<Discoupon> discoupons) {
            this.discoupons = discoupons;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return discoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when none is recycled; the looked-up views are stored in the
            // row's tag and read back on reuse.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_discoupon_item, null);
                holder.txt_je = (TextView) convertView.findViewById(R.id.txt_je);
                holder.txt_sm = (TextView) convertView.findViewById(R.id.txt_sm);
                holder.txt_yhqmc = (TextView) convertView.findViewById(R.id.txt_yhqmc);
                holder.txt_yxq = (TextView) convertView.findViewById(R.id.txt_yxq);
                holder.txt_ygq = (TextView) convertView.findViewById(R.id.txt_ygq);
                holder.img_yhq_select = (ImageView) convertView.findViewById(R.id.img_yhq_select);
                holder.img_discoupon = (ImageView) convertView.findViewById(R.id.img_discoupon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Discoupon discoupon = discoupons.get(position);
            // A null entry returns the row as it is, without setting any text or image.
            if (discoupon == null) {
                return convertView;
            }

            // Status 3 swaps in the disabled icon, hides img_yhq_select and shows txt_ygq.
            if (discoupon.status == 3) {
                holder.img_discoupon.setImageResource(R.drawable.icon_discoupon_disable);
                holder.img_yhq_select.setVisibility(View.GONE);
                holder.txt_ygq.setVisibility(View.VISIBLE);
            }

            // The amount is formatted by StringPatternUtil.cent2unitTwo behind a ¥ sign; the
            // validity text puts the space-stripped start and end times around 至, followed by 有效.
            holder.txt_je.setText("¥" + StringPatternUtil.cent2unitTwo(discoupon.amount));
            holder.txt_yhqmc.setText(discoupon.name);
            holder.txt_sm.setText(discoupon.info);
            holder.txt_yxq.setText(StringPatternUtil.removeSpace(discoupon.effectStartTime) + "至" + StringPatternUtil.removeSpace(discoupon.effectEndTime) + "有效");

            return convertView;
        }


    }

    class ViewHolder {
        public TextView txt_je;
        public TextView txt_sm;
        public TextView txt_yhqmc;
        public TextView txt_yxq;
        public TextView txt_ygq;
        public ImageView img_yhq_select;
        public ImageView img_discoupon;
    }


}
