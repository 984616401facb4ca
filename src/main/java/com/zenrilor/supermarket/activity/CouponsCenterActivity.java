/*
 * Lists claimable coupons grouped by type and lets the user claim them one at a time. initData
 * fetches the list, sorts it by couponType, repeats each coupon couponNum times and inserts a
 * header item before each type's first entry. A claim arrives as a Coupons.Coupon posted on the
 * EventBus, which is why the activity registers in createView and unregisters in onDestroy.
 * onEventMainThread then sends the claim request and removes the row at the coupon's position on
 * success. The progress overlay swallows touches while a request runs, and isGetCoupon makes
 * leaving the screen return RESULT_OK once any claim was attempted.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.CouponAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Coupons;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 优惠券领取中心
 */
public class CouponsCenterActivity extends BaseActivity {
    private ListView listView;
    private CouponAdapter couponAdapter;
    /**
     * Overlay hidden when the list request or a claim finishes; while visible, its touch listener
     * blocks the rows underneath.
     */
    private View progress;
    /**
     * Set as soon as a claim request starts, whether or not it later succeeds.
     */
    private boolean isGetCoupon = false;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_coupo_center);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar(getString(R.string.coupons_center));
        listView = (ListView) findViewById(R.id.listView);
        couponAdapter = new CouponAdapter(this);
        listView.setAdapter(couponAdapter);
        View right = findViewById(R.id.rela_right_txt);
        right.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.txt_right);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coupon_describe, 0, 0, 0);
        textView.setCompoundDrawablePadding(10);
        textView.setText("");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStatisticsUtil.onEventCoupon(CouponsCenterActivity.this, "我的优惠券_领券说明");
                Intent intent = new Intent(CouponsCenterActivity.this, SenderActivity.class);
                intent.putExtra("intent_url", "https://pubapi.shop.example/h5/shop/coupon/couponDescribe.html?sign=YOUR_SIGN");
                intent.putExtra("intent_title", "领券说明");
                startActivity(intent);
            }
        });
        View empty = findViewById(R.id.coupon_empty);
        listView.setEmptyView(empty);
        progress = findViewById(R.id.progressParent);
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so nothing beneath the overlay can be
                // tapped while it shows.
                return true;
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        CityDistributionApi.couponsCenter(getTaskManager(), (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(CouponsCenterActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        progress.setVisibility(View.GONE);
                        List<Coupons.Coupon> result = (List<Coupons.Coupon>) response.data;
                        if (result != null) {
                            if (!result.isEmpty()) {
                                // Collections.sort is stable, so coupons of one type keep their
                                // server order and each type forms one contiguous run.
                                Collections.sort(result, couponComparator);
                                // Expands counts in place, e.g. [A(couponNum 3), B(couponNum 0)]
                                // becomes A,A,A,B. The inserted rows are the same Coupon instance,
                                // and i jumps past them; Math.max(...,1) still advances for counts
                                // of 0 or below, which keep a single row.
                                for (int i = 0; i < result.size(); ) {
                                    Coupons.Coupon coupon = result.get(i);
                                    int couponCount = result.get(i).couponNum;
                                    for (int j = 0; j < couponCount - 1; j++) {
                                        result.add(i + 1, coupon);
                                    }
                                    i = i + Math.max(couponCount, 1);
                                }
                                List<Integer> keys = new ArrayList<Integer>();
                                // Headers are inserted before the first coupon of each type, e.g.
                                // types [1,1,2] become [H1,1,1,H2,2]. After an insert at i, the
                                // next index is the original coupon, whose type is now in keys and
                                // is skipped; the earlier sort keeps each header ahead of its
                                // whole group.
                                for (int i = 0; i < result.size(); i++) {
                                    Coupons.Coupon bean = result.get(i);
                                    if (!keys.contains(bean.couponType)) {
                                        Coupons.Coupon keyBean = new Coupons.Coupon();
                                        keyBean.isGroup = true;
                                        keyBean.couponType = bean.couponType;
                                        result.add(i, keyBean);
                                        keys.add(bean.couponType);
                                    }
                                }
                                couponAdapter.setDatas(result);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult response) {
                        super.onError(response);
                        progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(int action) {
                        super.onCancel(action);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for every Coupons.Coupon posted while the activity is
     * registered.
     */
    public void onEventMainThread(final Coupons.Coupon coupon) {
        isGetCoupon = true;
        // The translucent grey background keeps the list visible while input is blocked during the
        // claim.
        progress.setBackgroundColor(Color.parseColor("#30909090"));
        progress.setVisibility(View.VISIBLE);
        CityDistributionApi.getCoupon(coupon.couponSchemeId, getTaskManager(), (ZxrApp) getApplication(),
                new IApiListener.WapperApiListener(CouponsCenterActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        progress.setVisibility(View.GONE);
                        SharePreferenceUtil.saveInt("getCoupon", 1, CouponsCenterActivity.this);
                        showToast("优惠券领取成功！");
                        // Removes only the row at the position carried by the event's coupon; any
                        // other copies and the type header stay.
                        couponAdapter.removeData(coupon.position);
                        return true;
                    }

                    // Does not call super; it shows the server message only when one is present
                    // and otherwise just hides the overlay.
                    @Override
                    public void onError(ResponseResult response) {
                        progress.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(response.msg)) {
                            showToast(response.msg);
                        }

                    }

                    @Override
                    public void onCancel(int action) {
                        super.onCancel(action);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Orders by couponType ascending, and equal types compare as 0 so the stable sort keeps their
     * order.
     */
    Comparator<Coupons.Coupon> couponComparator = new Comparator<Coupons.Coupon>() {
        @Override
        public int compare(Coupons.Coupon leftCoupon, Coupons.Coupon rightCoupon) {
            if (leftCoupon.couponType > rightCoupon.couponType) {
                return 1;
            } else if (leftCoupon.couponType < rightCoupon.couponType) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    @Override
    protected void onLeftClick() {
        // Any claim attempt on this screen makes both the toolbar back button and the system back
        // key report RESULT_OK to the caller.
        if (isGetCoupon) {
            setResult(RESULT_OK);
        }
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        if (isGetCoupon) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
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
