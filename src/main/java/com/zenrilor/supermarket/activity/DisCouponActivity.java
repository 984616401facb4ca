/*
 * Lists the discount coupons the server offers for the items string passed in, and hands the
 * chosen one back to the caller. initData sends a single request, and its reply fills discoupons
 * and preselects either the coupon whose code matches usedCouponCode or the first coupon. The
 * reply also enables the confirm button. Confirm returns supplierId together with
 * selectetDiscoupon, while the toolbar's right text returns only supplierId, meaning no coupon is
 * used. The adapter works on the same list as the activity and updates selectetDiscoupon whenever
 * it draws the selected row.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Discoupon;
import com.branedor.lib.network.model.Discoupon4Result;

import java.util.ArrayList;

public class DisCouponActivity extends BaseActivity {
    /**
     * The adapter is given this same list object, so isSelect changes made by either side are seen
     * by both.
     */
    private ArrayList<Discoupon> discoupons = new ArrayList<>();
    private SwipeRefreshLayout swipe_container;
    private OnlyLoadMoreListView listView;
    private TextView txt_empty;
    /**
     * items is the request key, and usedCouponCode is the code of a coupon chosen earlier, if any.
     */
    private String items, usedCouponCode;

    private Discoupon4Result discoupon4Result;
    private DiscouponAdapter discouponAdapter;
    /**
     * Stays 0 until a reply with at least one coupon arrives.
     */
    private long supplierId;
    private Discoupon selectetDiscoupon;
    private TextView txt_qdsy;
    private ImageView loading_progressBar;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void createView() {

        setContentView(R.layout.activity_discoupon);

    }

    @Override
    protected void initView() {
        items = getIntent().getStringExtra("items");
        usedCouponCode = getIntent().getStringExtra("usedCouponCode");
        setTitleOnToolBar("优惠券");
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setEnabled(false);//禁用下拉刷新
        listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
        txt_empty = (TextView) findViewById(R.id.txt_empty);

        txt_qdsy = (TextView) findViewById(R.id.txt_qdsy);

        loading_progressBar = (ImageView) findViewById(R.id.loading_progressBar);


    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The right text is set only after a non-empty reply, so tapping it earlier does nothing.
        // The returned intent carries no selectetDiscoupon extra, meaning no coupon is used.
        String buyu = getTxt_right().getText().toString();
        if (TextUtils.isEmpty(buyu)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("supplierId", supplierId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


            }
        });
        // Row selection happens through each row's image listener in getView, not here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        txt_qdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("supplierId", supplierId);
                // This is the preselected coupon or the last selected row the adapter drew; it is
                // null if usedCouponCode matched no coupon and no row was tapped.
                intent.putExtra("selectetDiscoupon", selectetDiscoupon);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    protected void initData() {

        // Without items, no request is sent, so the list and the empty text both stay as the
        // layout sets them.
        if (TextUtils.isEmpty(items)) {
            return;
        }
        //1，请求设置界面数据
        loading_progressBar.setVisibility(View.VISIBLE);
        // The loading view's background must be an AnimationDrawable for this cast and for the
        // spinner to animate.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading_progressBar.getBackground();
        animationDrawable.start();

        CityDistributionApi.selectDiscoupon(getTaskManager(),
                (ZxrApp) getApplication(),
                items,
                new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        loading_progressBar.setVisibility(View.GONE);

                        // A null reply, a null list and an empty list all show the empty text and
                        // leave confirm untouched.
                        discoupon4Result = (Discoupon4Result) result.data;
                        //第一步，展示默认数据
                        if (discoupon4Result == null ||
                                discoupon4Result.list == null || discoupon4Result.list.isEmpty()) {
                            //优惠券为空
                            txt_empty.setVisibility(View.VISIBLE);
                        } else {
                            // The coupons are appended to the existing list, which is empty here
                            // because initData sends only one request.
                            discoupons.addAll(discoupon4Result.list);
                            if (TextUtils.isEmpty(usedCouponCode)) {

                                // Example: with no earlier code and three coupons, index 0 is
                                // selected and returned if the user confirms at once.
                                discoupons.get(0).isSelect = true;//默认将第一个优惠券显示选择状态
                                selectetDiscoupon = discoupons.get(0);
                            } else {
                                //选择之前已经选中的优惠券
                                for (Discoupon discoupon : discoupons) {
                                    // Only the first coupon with a matching code is selected; if
                                    // none matches, no row is selected until one is tapped.
                                    if (discoupon.code.equals(usedCouponCode)) {
                                        discoupon.isSelect = true;
                                        selectetDiscoupon = discoupon;
                                        break;
                                    }
                                }


                            }
                            discouponAdapter = new DiscouponAdapter(discoupons);
                            listView.setAdapter(discouponAdapter);
                            // Confirm and the right-hand "no coupon" option are enabled only in
                            // this branch, after a list with at least one coupon has arrived.
                            supplierId = discoupon4Result.supplierId;
                            txt_qdsy.setBackgroundColor(getIntColor(R.color.main_blue));
                            txt_qdsy.setEnabled(true);
                            setRightText("不使用优惠券");
                        }


                        return true;
                    }

                    // Error and cancel both hide the spinner and show the empty text, so confirm
                    // stays disabled.
                    public void onError(ResponseResult result) {
                        super.onError(result);
                        loading_progressBar.setVisibility(View.GONE);
                        txt_empty.setVisibility(View.VISIBLE);
                    }

                    public void onCancel(int taskCode) {
                        super.onCancel(taskCode);
                        loading_progressBar.setVisibility(View.GONE);
                        txt_empty.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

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
            ViewHolder holder;
            // A new row inflates the layout and caches its views in a ViewHolder on the tag; a
            // recycled row reuses them.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(DisCouponActivity.this, R.layout.layout_discoupon_item, null);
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

            final Discoupon discoupon = discoupons.get(position);
            //显示不同颜色的背景
            if (discoupon.status == 1) {
                holder.img_discoupon.setImageResource(R.drawable.icon_discoupon);
            }

            holder.txt_je.setText("\u00A5" + StringPatternUtil.cent2unitTwo(discoupon.amount));
            holder.txt_yhqmc.setText(discoupon.name);
            holder.txt_sm.setText(discoupon.info);
            // Example: a start and end time produce "start至end有效", with spaces removed from both
            // times.
            holder.txt_yxq.setText(StringPatternUtil.removeSpace(discoupon.effectStartTime) + "至" + StringPatternUtil.removeSpace(discoupon.effectEndTime) + "有效");
            //是否选择当前位置的优惠券
            if (discoupon.isSelect) {
                holder.img_yhq_select.setVisibility(View.VISIBLE);
                holder.txt_ygq.setVisibility(View.GONE);
            }
            holder.img_yhq_select.setVisibility(discoupon.isSelect ? View.VISIBLE : View.GONE);
            // selectetDiscoupon follows whichever selected row was drawn most recently, so confirm
            // returns the row the user last picked once the list has been redrawn.
            if (discoupon.isSelect) {
                selectetDiscoupon = discoupon;
            }
            //下面设置点击选择事件
            holder.img_discoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly one row ends up selected; for example, tapping position 2 of four
                    // clears indexes 0, 1 and 3, and the redraw then updates selectetDiscoupon.
                    for (int i = 0; i < discoupons.size(); i++) {
                        Discoupon discoupon = discoupons.get(i);
                        if (i == position) {
                            discoupon.isSelect = true;
                        } else {
                            discoupon.isSelect = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the views of one coupon row so that getView does not look them up again for a
     * recycled row.
     */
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
