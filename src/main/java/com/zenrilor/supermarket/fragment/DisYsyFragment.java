/*
 * Shows one shop's discount coupons as a paged list. Pages are fetched through CityDistributionApi
 * with a page size of 20 and a fixed extra argument "2". Pull-to-refresh restarts at page 1 and
 * replaces the rows, while load-more advances currentPage and appends rows. Both go through
 * getYsyDis, which also stores the shop id for later calls. The fragment and its inner adapter
 * share one discoupons list, which the success callback fills before choosing between the list and
 * the empty view and deciding whether more pages may load. No request is sent until a nonzero shop
 * id has reached getYsyDis.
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

/**
 * @describtion 已使用
 */
public class DisYsyFragment extends BaseFragment {

    private ProgressBar progress;
    private OnlyLoadMoreListView listView;
    private SwipeRefreshLayout swipe_container;
    private LinearLayout rela_empty;
    private TextView txt_tjsp, txt_empty;
    /**
     * Backing list, shared by reference with DiscouponAdapter: it is cleared on a reset response
     * and appended to on load-more.
     */
    private ArrayList<Discoupon> discoupons = new ArrayList<>();

    private DiscouponAdapter discouponAdapter;

    /**
     * Last nonzero shop id passed to getYsyDis; it stays 0 until then, and while it is 0 every
     * request, including the one from initData, returns early.
     */
    private long shopId;

    /**
     * 1-based page to request; load-more raises it before the call, and onError lowers it again
     * for non-reset requests.
     */
    private int currentPage = 1;

    /**
     * Page count from the last non-empty response; load-more stays enabled only while currentPage
     * is below it.
     */
    private int totalPage = 1;
    private final int PAGESIZE = 20;

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with a null parent, so no container is used to resolve the root's layout
        // parameters here.
        return inflater.inflate(R.layout.fragment_dis_ksy, null);
    }

    @Override
    protected void initView() {
        this.progress = (ProgressBar) findViewById(R.id.progress);
        this.listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
        this.swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        this.rela_empty = (LinearLayout) findViewById(R.id.rela_empty);
        this.txt_tjsp = (TextView) findViewById(R.id.txt_tjsp);
        this.txt_empty = (TextView) findViewById(R.id.txt_empty);
    }

    /**
     * Fills the list with 20 placeholder coupons, with i = 6..19 (14 items) given status 1, and
     * binds them through the same adapter path as a real load, without a network call.
     */
    public void test() {
        discoupons.clear();
        for (int i = 0; i < 20; i++) {
            Discoupon d = new Discoupon();
            if (i > 5) {
                d.status = 1;
            }
            discoupons.add(d);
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
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        listView.setOnLoadListener(new MongoPullToRefreshOrLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. If it fails, onError lowers it again,
                // so the next load-more asks for the same page.
                currentPage++;
                getYsyDis(shopId, false, false);
            }
        });

        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging at page 1 and passes isReset true, so the success handler clears
                // the old rows instead of appending.
                currentPage = 1;
                totalPage = 1;
                progress.setVisibility(View.VISIBLE);
                getYsyDis(shopId, true, false);
            }
        });
    }

    /**
     * Requests page currentPage for shopId. isReset chooses replace or append and whether a
     * failure shows the empty view, and isShowLoading only sets the progress bar at the start.
     */
    public void getYsyDis(long shopId, final boolean isReset, boolean isShowLoading) {
        if (shopId == 0 || isDetached()) {
            return;
        }
        // Storing the id lets the refresh and load-more listeners, which have no id of their own,
        // reuse it.
        this.shopId = shopId;
        progress.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        rela_empty.setVisibility(View.GONE);

        // Casts the host application to ZxrApp and the activity to BaseActivity; any other host
        // type throws ClassCastException.
        ZxrApp zxrApp = (ZxrApp) getActivity().getApplication();
        // All arguments go as strings: shop 15 on page 3 is sent as "15", "3", "20", "2".
        CityDistributionApi.obtainAllDiscoupon(getTaskManager(), zxrApp, "" + shopId, "" + currentPage, "" + PAGESIZE, "2", new IApiListener.WapperApiListener<ResponseResult>((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                progress.setVisibility(View.GONE);
                DiscouponInfo info = (DiscouponInfo) result.data;
                // A missing or empty load-more page after rows are loaded ends load-more and keeps
                // the list. Otherwise it switches to the empty view and totalPage is left as it was.
                if (info == null || info.list == null || info.list.isEmpty()) {
                    if (!isReset && !discoupons.isEmpty()) {
                        listView.onLoadMoreComplete();
                        listView.setCanLoadMore(false);
                        return true;
                    }
                    //显示空数据提示
                    listView.setVisibility(View.GONE);
                    rela_empty.setVisibility(View.VISIBLE);
                    swipe_container.setVisibility(View.GONE);
                    // Any exception from stopping the refresh spinner is printed and otherwise
                    // ignored, so the handler still returns true.
                    try {
                        swipe_container.setRefreshing(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // totalPage changes only on non-empty pages, so an empty page never lowers it.
                totalPage = info.pageCount;

                if (isReset) {
                    discoupons.clear();
                }
                // Rows arrive in page order, so appending keeps the list ordered across pages.
                discoupons.addAll(info.list);

                // The adapter is created on the first success and then reused; setData passes the
                // same list reference and triggers a redraw.
                if (discouponAdapter == null) {
                    discouponAdapter = new DiscouponAdapter(discoupons);
                    listView.setAdapter(discouponAdapter);
                } else {
                    discouponAdapter.setData(discoupons);
                }
                listView.onLoadMoreComplete();
                // With pageCount 3, a success on page 2 keeps load-more on with auto-loading, and
                // a success on page 3 turns it off.
                if (currentPage < totalPage) {
                    listView.setCanLoadMore(true);
                    listView.setAutoLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }
                listView.setVisibility(View.VISIBLE);
                swipe_container.setVisibility(View.VISIBLE);
                rela_empty.setVisibility(View.GONE);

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
                // A failed load-more keeps the rows already shown and rolls the page back: page 3
                // failing leaves currentPage at 2.
                if (!isReset) {
                    currentPage--;
                    listView.onLoadMoreComplete();
                    super.onError(result);
                    return;
                }
                listView.setVisibility(View.GONE);
                rela_empty.setVisibility(View.VISIBLE);
                // Shows the server message when one is present and the fixed default text
                // otherwise.
                txt_empty.setText(TextUtils.isEmpty(result.msg) ? "暂无已使用优惠券" : result.msg);
                swipe_container.setVisibility(View.GONE);
                try {
                    swipe_container.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onError(result);
            }

            @Override
            public void onCancel(int from) {
                // Cancel hides the spinner and ends the load-more state without changing the rows
                // or the page counters.
                progress.setVisibility(View.GONE);
                listView.onLoadMoreComplete();
                super.onCancel(from);
            }
        });
    }

    /**
     * Switches straight to the empty view with the default text and stops the refresh spinner,
     * without sending a request.
     */
    public void emptyExecute() {
        progress.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        rela_empty.setVisibility(View.VISIBLE);
        txt_empty.setText("暂无已使用优惠券");
        swipe_container.setVisibility(View.GONE);
        try {
            swipe_container.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Nothing loads while the fragment has no activity; otherwise the spinner is shown and
        // currentPage is requested as a reset.
        if (getActivity() == null)
            return;
        progress.setVisibility(View.VISIBLE);
        getYsyDis(shopId, true, true);
    }


    /**
     * Binds coupons to rows from a list reference, not a copy, so changes the fragment makes to
     * discoupons show after a notify.
     */
    class DiscouponAdapter extends BaseAdapter {
        private ArrayList<Discoupon> discoupons;

        public DiscouponAdapter(ArrayList<Discoupon> discoupons) {
            this.discoupons = discoupons;
        }

        @Override
        public int getCount() {
            return this.discoupons.size();
        }

        public void setData(ArrayList<Discoupon> discoupons) {
            this.discoupons = discoupons;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return this.discoupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Each row view is inflated once and its child lookups are cached in the tag; recycled
            // views take the else branch and reuse that holder.
            if (v == null) {
                viewHolder = new ViewHolder();
                v = View.inflate(getActivity(), R.layout.layout_discoupon_item, null);
                viewHolder.txt_je = (TextView) v.findViewById(R.id.txt_je);
                viewHolder.txt_sm = (TextView) v.findViewById(R.id.txt_sm);
                viewHolder.txt_yhqmc = (TextView) v.findViewById(R.id.txt_yhqmc);
                viewHolder.txt_yxq = (TextView) v.findViewById(R.id.txt_yxq);
                viewHolder.txt_ygq = (TextView) v.findViewById(R.id.txt_ygq);

                viewHolder.img_yhq_select = (ImageView) v.findViewById(R.id.img_yhq_select);
                viewHolder.img_discoupon = (ImageView) v.findViewById(R.id.img_discoupon);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            Discoupon discoupon = discoupons.get(i);
            // A null entry returns the row view without binding any of its fields.
            if (discoupon == null) {
                return v;
            }
            // Only status 2 changes the icon, hides the selection image and shows the label; other
            // statuses leave these three views untouched here.
            if (discoupon.status == 2) {
                viewHolder.img_discoupon.setImageResource(R.drawable.icon_discoupon_disable);
                viewHolder.img_yhq_select.setVisibility(View.GONE);
                viewHolder.txt_ygq.setVisibility(View.VISIBLE);
                viewHolder.txt_ygq.setText("已使用");
            }
            // The amount is formatted by StringPatternUtil.cent2unitTwo and prefixed with the yuan
            // sign.
            viewHolder.txt_je.setText("¥" + StringPatternUtil.cent2unitTwo(discoupon.amount));
            viewHolder.txt_yhqmc.setText(discoupon.name);
            viewHolder.txt_sm.setText(discoupon.info);
            // Joins the start and end times, each passed through StringPatternUtil.removeSpace,
            // with fixed text between and after them.
            viewHolder.txt_yxq.setText(StringPatternUtil.removeSpace(discoupon.effectStartTime) + "至" + StringPatternUtil.removeSpace(discoupon.effectEndTime) + "有效");
            return v;
        }
    }

    /**
     * Holds the views of one coupon row so getView looks each one up only once per inflated row.
     */
    class ViewHolder {
        // 面值
        public TextView txt_je;
        // 说明
        public TextView txt_sm;
        // 优惠券名称
        public TextView txt_yhqmc;
        // 有效期
        public TextView txt_yxq;
        // 已过期
        public TextView txt_ygq;
        // 选中
        public ImageView img_yhq_select;
        // 优惠券
        public ImageView img_discoupon;
    }

    @Override
    protected int getLoadAction() {
        // Returns a fixed 0 to the base fragment.
        return 0;
    }


    @Override
    protected String getLoadText() {
        // Returns null to the base fragment, so it gets no text from here.
        return null;
    }

    /**
     * Messages sent to this handler receive only the default Handler processing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
