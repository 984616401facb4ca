/*
 * Shows a shop's discount coupons as a paged list, fetched through
 * CityDistributionApi.obtainAllDiscoupon at 20 rows per page. initData asks for page 1.
 * Pull-to-refresh resets the page counters and replaces the list. Scrolling to the end advances
 * currentPage and appends the next page. The fragment and its DiscouponAdapter share one
 * discoupons list, so each reply changes that list and then notifies the adapter. Every reply
 * either shows the list or switches to the empty panel.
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

public class DisKsyFragment extends BaseFragment {


    private ProgressBar progress;

    private OnlyLoadMoreListView listView;

    private SwipeRefreshLayout swipe_container;

    /**
     * Backing list shared by reference with DiscouponAdapter: clearing or appending here changes
     * what the adapter shows, and setData only hands this same list back and notifies the
     * ListView.
     */
    private ArrayList<Discoupon> discoupons = new ArrayList<Discoupon>();
    private DiscouponAdapter discouponAdapter;

    private TextView txt_tjsp;

    private LinearLayout rela_empty;
    private TextView txt_empty;

    /**
     * Last non-zero shop id given to getKsyDis; it stays 0 until a caller supplies one, and
     * refresh and load-more pass this field back in.
     */
    private long shopId;

    /**
     * Page to request next, counted from 1: load-more moves it forward, refresh resets it to 1,
     * and a failed load-more steps it back.
     */
    private int currentPage = 1;

    /**
     * Page count from the last non-empty reply; load-more stays enabled only while currentPage is
     * below it.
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
        // Inflated without a parent, so this call does not apply layout params from the root of
        // fragment_dis_ksy.
        return inflater.inflate(R.layout.fragment_dis_ksy, null);
    }

    @Override
    protected void initView() {
        // Every later method dereferences these views, so this lookup has to run before initEvent,
        // initData or getKsyDis.
        progress = (ProgressBar) findViewById(R.id.progress);
        listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
        txt_empty = (TextView) findViewById(R.id.txt_empty);

    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before the request, and needClear false makes the reply
                // append: page 2 adds rows 21 to 40 after the first 20.
                currentPage += 1;
                getKsyDis(shopId, false, false);
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新操作
                currentPage = 1;
                // Both counters go back to page 1, and needClear true makes the reply replace the
                // whole list instead of appending to it.
                totalPage = 1;
                progress.setVisibility(View.VISIBLE);
                getKsyDis(shopId, true, false);
            }
        });

    }

    /**
     * Requests page currentPage for the shop and updates the list, the paging footer and the empty
     * panel from the callbacks. needClear chooses replace or append, and also decides whether an
     * empty or failed reply may keep rows already shown. needLoading only controls the spinner
     * when the request starts. A shopId of 0 or a detached fragment sends nothing.
     */
    public void getKsyDis(long shopId, final boolean needClear, boolean needLoading) {
        if (shopId == 0 || isDetached()) {
            return;
        }
        // Stored so that refresh and load-more, which pass this field back in, ask for the same
        // shop.
        this.shopId = shopId;
        progress.setVisibility(needLoading ? View.VISIBLE : View.GONE);
        rela_empty.setVisibility(View.GONE);
        // Shop id, page and page size are sent as strings; the fourth string argument is the fixed
        // value 1, the same status value getView tests for.
        CityDistributionApi.obtainAllDiscoupon(getTaskManager(), (ZxrApp) getActivity().getApplication(), "" + shopId, "" + currentPage, "" + PAGESIZE, "1", new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                // Once the fragment is detached or being removed, returns false before touching
                // any view.
                if (isDetached() || isRemoving()) {
                    return false;
                }
                progress.setVisibility(View.GONE);
                DiscouponInfo data = (DiscouponInfo) result.data;
                // Null data, a null list and an empty list are all shown as the empty panel,
                // unless rows are already listed from earlier pages, which then stay shown.
                if (data != null && data.list != null && !data.list.isEmpty()) {
                    // With pageCount 3, the reply to page 2 keeps load-more on, while the reply to
                    // page 3 gives 3 < 3, false, and turns it off.
                    totalPage = data.pageCount;
                    if (needClear) {
                        discoupons.clear();
                    }
                    discoupons.addAll(data.list);
                    // The adapter is created on the first non-empty reply only; later replies
                    // reuse it and just notify it about the same backing list.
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
                    // Reached on a refresh or first load that brings no rows, or when nothing was
                    // listed yet; txt_empty keeps whatever text it already had.
                    listView.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.GONE);
                }

                // Any exception from stopping the refresh spinner is printed and swallowed, so the
                // callback still returns true.
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                if (isDetached() || isRemoving()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // A failed append steps currentPage back, for example from 3 to 2, so the next
                // load-more asks for page 3 again; the rows already shown are kept.
                if (!needClear && !discoupons.isEmpty()) {
                    currentPage -= 1;
                    listView.onLoadMoreComplete();
                } else {
                    listView.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    // Shows the server's message when there is one, otherwise the default
                    // no-coupons text.
                    txt_empty.setText(TextUtils.isEmpty(result.msg) ? "暂无可用优惠券" : result.msg);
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
                if (isDetached() || isRemoving()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // Closes the load-more footer so that a cancelled append does not leave it in its
                // loading state.
                listView.onLoadMoreComplete();
                super.onCancel(cancelCode);
            }
        });
    }

    /**
     * Forces the empty panel with the default text and stops both spinners without sending a
     * request; discoupons itself is left unchanged.
     */
    public void emptyExecute() {
        progress.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        rela_empty.setVisibility(View.VISIBLE);
        txt_empty.setText("暂无可用优惠券");
        swipe_container.setVisibility(View.GONE);
        try {
            swipe_container.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Without an activity there is no application or task manager for the request, so nothing
        // is loaded.
        if (getActivity() == null) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Uses the stored shopId, so while it is still 0, getKsyDis returns at its first check and
        // no request is sent.
        getKsyDis(shopId, true, true);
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
     * Adapter over the list it is handed: row ids are positions, and getCount follows that list's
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
            // Holder pattern: each inflated row looks up its views once and caches them in its
            // tag, and they are reused when the ListView recycles the row.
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
            // A null entry returns the row without filling any of its views.
            if (discoupon == null) {
                return convertView;
            }

            if (discoupon.status == 1) {
                holder.img_discoupon.setImageResource(R.drawable.icon_discoupon);
            }

            // The amount goes through StringPatternUtil.cent2unitTwo and gets a ¥ prefix; the
            // validity line joins the start and end times, spaces removed, with 至 between them and
            // 有效 after.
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
