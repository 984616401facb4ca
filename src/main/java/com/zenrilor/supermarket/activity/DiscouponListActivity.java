/*
 * Shows the user's coupons in three ViewPager pages, each a fragment kept in a field so the
 * activity can drive its loading. initData selects the starting tab from the currentIndex extra,
 * then calls getSupplier. The async result of getSupplier fills shop4Discoupons, picks the first
 * supplier and asks every fragment to load that supplier's coupons, or tells each fragment to show
 * its empty state. The txt_sxgys selector lets the user switch supplier later, which reloads all
 * three pages. When opened with isFromTradeSuccess, each back route (system back, back key,
 * toolbar left) starts HomeActivity in a cleared task instead of returning, and onResume refreshes
 * once when the getCoupon preference is set.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.DisKsyFragment;
import com.zenrilor.supermarket.fragment.DisYgqFragment;
import com.zenrilor.supermarket.fragment.DisYsyFragment;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.WholeWheelDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Shop4Discoupon;

import java.util.ArrayList;

public class DiscouponListActivity extends BaseActivity {

    ArrayList<BaseFragment> fragments;
    private ViewPager vp;
    private RelativeLayout rela_wsy;
    private RelativeLayout rela_ysy;
    private RelativeLayout rela_ygq;
    private TextView txt_title;
    private TextView txt_sxgys;
    private TextView txt_wsy;
    private TextView txt_ysy;
    private TextView    txt_ygq;
    private DisKsyFragment disKsyFragment;
    private DisYsyFragment disYsyFragment;
    private DisYgqFragment disYgqFragment;

    /**
     * Null until getSupplier succeeds; the supplier selector does nothing while this is null or
     * empty.
     */
    private ArrayList<Shop4Discoupon> shop4Discoupons;

    /**
     * Supplier whose coupons are currently shown; onResume reloads the first page for it.
     */
    private Shop4Discoupon selectShop4Discoupons;
    public static final int TAB_WSY = 0;
    public static final int TAB_YSY = 1;
    public static final int TAB_YGQ = 2;
    public static final int TAB_THSH = 3;
    /**
     * Page last chosen through setTab; initData overwrites it from the Intent.
     */
    private int currentIndex;
    private boolean isFromTradeSuccess = false;

    @Override
    protected void createView() {

        setContentView(R.layout.activity_discoupon_list);

        fragments = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("我的优惠券");

        // Decides whether the back routes below go to HomeActivity or behave as normal; defaults
        // to false when the extra is absent.
        isFromTradeSuccess = getIntent().getBooleanExtra("isFromTradeSuccess", false);

        txt_sxgys = (TextView) findViewById(R.id.txt_sxgys);

        rela_wsy = (RelativeLayout) findViewById(R.id.rela_wsy);
        rela_ysy = (RelativeLayout) findViewById(R.id.rela_ysy);
        rela_ygq = (RelativeLayout) findViewById(R.id.rela_ygq);

        txt_wsy = (TextView) findViewById(R.id.txt_wsy);
        txt_ysy = (TextView) findViewById(R.id.txt_ysy);
        txt_ygq = (TextView) findViewById(R.id.txt_ygq);


        // The fragments are also held in fields because getSupplier, the selector callback and
        // onResume call their load and empty methods directly.
        disKsyFragment = new DisKsyFragment();
        disYsyFragment = new DisYsyFragment();
        disYgqFragment = new DisYgqFragment();

        fragments.add(disKsyFragment);
        fragments.add(disYsyFragment);
        fragments.add(disYgqFragment);

        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 3 keeps all three pages alive, so fragments that are off screen still receive
        // the reloads pushed to them.
        vp.setOffscreenPageLimit(3);

        // The right toolbar slot is shown and styled here by hand, with a red label, a left icon
        // and 10 px of icon padding.
        View rightTxtLayout=findViewById(R.id.rela_right_txt);
        rightTxtLayout.setVisibility(View.VISIBLE);

        TextView txt_right=(TextView) findViewById(R.id.txt_right);
        txt_right.setText(R.string.get_coupons);
        txt_right.setTextColor(getResources().getColor(R.color.red));
        txt_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_coupons, 0, 0, 0);
        txt_right.setCompoundDrawablePadding(10);
        rightTxtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticsUtil.onEventCoupon(DiscouponListActivity.this, "我的优惠券_去领券");
                // Returning from this screen runs onResume, which reloads only when the getCoupon
                // preference is above 0.
                startActivity(new Intent(DiscouponListActivity.this, CouponsCenterActivity.class));
            }
        });

    }

    @Override
    protected void initEvent() {
        rela_wsy.setOnClickListener(mClickListener);
        rela_ysy.setOnClickListener(mClickListener);
        rela_ygq.setOnClickListener(mClickListener);

        txt_sxgys.setOnClickListener(mClickListener);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes route through setTab so the header highlight follows the visible page.
                if (position == 0) {
                    setTab(0);
                } else if (position == 1) {
                    setTab(1);
                } else if (position == 2) {
                    setTab(2);
                } else if (position == 3) {
                    setTab(3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            // Ids are tested in turn: rela_wsy, then rela_ygq, then rela_ysy, each pairing setTab
            // with setCurrentItem for its page; txt_sxgys is handled last.
            if (id != R.id.rela_wsy) {
                if (id != R.id.rela_ygq) {
                    if (id != R.id.rela_ysy) {
                        if (id == R.id.txt_sxgys) {

                            // Until getSupplier has returned a non-empty list, tapping the
                            // supplier label does nothing.
                            if (shop4Discoupons != null && !shop4Discoupons.isEmpty()) {
                                launchDateSelector(txt_sxgys, shop4Discoupons);
                            }

                        }

                    } else {
                        setTab(1);
                        vp.setCurrentItem(1);
                    }
                } else {
                    setTab(2);
                    vp.setCurrentItem(2);
                }
            } else {
                setTab(0);
                vp.setCurrentItem(0);
            }

        }
    };

    //选择某个商家[结果->刷新优惠券]
    private void launchDateSelector(final TextView textView, ArrayList<Shop4Discoupon> list) {
        // A new wheel dialog is built over the loaded supplier list each time the selector opens.
        WholeWheelDialog discSuplierSelector = new WholeWheelDialog(this, new WholeWheelDialog.SelectSupplierListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void select(Shop4Discoupon shop4Discoupon) {

                // The pick is stored before any check, so even a null or unchanged choice replaces
                // selectShop4Discoupons.
                selectShop4Discoupons = shop4Discoupon;

                // The shop name on the label stands for the current selection, so picking the
                // supplier already shown causes no reload. Example: with label 'A', picking 'B'
                // sets the label to 'B' and reloads all three pages for B's shopId.
                if (shop4Discoupon != null && !textView.getText().toString().equals(shop4Discoupon.shopName)) {
                    textView.setText(shop4Discoupon.shopName);

                    if (disKsyFragment != null) {
                        disKsyFragment.getKsyDis(shop4Discoupon.shopId, true, true);
                    }
                    if (disYsyFragment != null) {
                        disYsyFragment.getYsyDis(shop4Discoupon.shopId, true, true);
                    }
                    if (disYgqFragment != null) {
                        disYgqFragment.getYgqDis(shop4Discoupon.shopId, true, true);
                    }
                }

            }
        }, list);


        discSuplierSelector.getTitleView().setText("筛选供应商");
        if (!discSuplierSelector.isShowing()) {
            discSuplierSelector.show();
        }
    }

    private void initTheTab() {
        rela_wsy.setBackgroundResource(R.drawable.top_tab_left_off);
        rela_ysy.setBackgroundResource(R.drawable.top_tab_mid_off);
        rela_ygq.setBackgroundResource(R.drawable.top_tab_right_off);

        txt_wsy.setTextColor(getIntColor(R.color.light_gray));
        txt_ysy.setTextColor(getIntColor(R.color.light_gray));
        txt_ygq.setTextColor(getIntColor(R.color.light_gray));
    }

    /**
     * Resets all three tabs via initTheTab, records the index, then highlights the matching tab;
     * an index with no case, such as TAB_THSH, leaves every tab in the off style.
     */
    private void setTab(int currentIndex) {

        initTheTab();
        this.currentIndex=currentIndex;


        switch (currentIndex) {
            case TAB_WSY:
                rela_wsy.setBackgroundResource(R.drawable.top_tab_left_on);
                txt_wsy.setTextColor(getIntColor(R.color.white));
                break;
            case TAB_YSY:
                rela_ysy.setBackgroundResource(R.drawable.top_tab_mid_on);
                txt_ysy.setTextColor(getIntColor(R.color.white));
                break;
            case TAB_YGQ:
                rela_ygq.setBackgroundResource(R.drawable.top_tab_right_on);
                txt_ygq.setTextColor(getIntColor(R.color.white));
                break;
        }
    }

    @Override
    protected void initData() {
        vp.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments));
        // Read here rather than in initView; a missing extra opens the first page.
        currentIndex = getIntent().getIntExtra("currentIndex",0);


        if (currentIndex == 0) {
            setTab(0);
            vp.setCurrentItem(0);
        } else if (currentIndex == 1) {
            setTab(1);
            vp.setCurrentItem(1);
        } else if (currentIndex == 2) {
            setTab(2);
            vp.setCurrentItem(2);
        } else if (currentIndex == 3) {
            setTab(3);
            vp.setCurrentItem(3);
        }

        // Every page's coupon load is driven from the getSupplier result, either for a supplier id
        // or as an empty state.
        getSupplier();

    }

    private void getSupplier() {
        //查询供应商
        CityDistributionApi.selectSupplier(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {

                // The supplier label is enabled and turned blue on any successful reply, even when
                // the list turns out empty.
                txt_sxgys.setTextColor(getIntColor(R.color.main_blue));
                txt_sxgys.setEnabled(true);

                // result.data is cast unchecked; a null or empty list leads to the empty-state
                // branch.
                shop4Discoupons = (ArrayList<Shop4Discoupon>) result.data;
                if (shop4Discoupons != null && !shop4Discoupons.isEmpty()) {

                    // The first supplier becomes the default selection, and its name fills the
                    // label that the selector callback later compares against.
                    Shop4Discoupon shop = shop4Discoupons.get(0);
                    selectShop4Discoupons = shop;

                    txt_sxgys.setText(shop.shopName);

                    long shopId = shop.shopId;

                    if (disKsyFragment != null) {
                        disKsyFragment.getKsyDis(shopId, true, true);
                    }
                    if (disYsyFragment != null) {
                        disYsyFragment.getYsyDis(shopId, true, true);
                    }
                    if (disYgqFragment != null) {
                        disYgqFragment.getYgqDis(shopId, true, true);
                    }
                } else {
                    // With no supplier there is nothing to query, so each page shows its empty
                    // state.
                    if (disKsyFragment != null) {
                        disKsyFragment.emptyExecute();
                    }
                    if (disYsyFragment != null) {
                        disYsyFragment.emptyExecute();
                    }
                    if (disYgqFragment != null) {
                        disYgqFragment.emptyExecute();
                    }
                }
                return true;
            }

            @Override
            public void onError(ResponseResult responseResult) {
                super.onError(responseResult);

                // A failed request leaves shop4Discoupons unchanged and, after super.onError, puts
                // every page in its empty state.
                if (disKsyFragment != null) {
                    disKsyFragment.emptyExecute();
                }
                if (disYsyFragment != null) {
                    disYsyFragment.emptyExecute();
                }
                if (disYgqFragment != null) {
                    disYgqFragment.emptyExecute();
                }

            }

            @Override
            public void onCancel(int requestId) {
                super.onCancel(requestId);


            }
        });
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK clears the current task
        // before HomeActivity starts, removing this screen and those below it; super is skipped in
        // that case.
        if(isFromTradeSuccess){
            Intent intent=new Intent(this,HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true only when isFromTradeSuccess is set; other
        // keys and the normal back case fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFromTradeSuccess){
                Intent intent=new Intent(this,HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onLeftClick() {
        // The toolbar back button follows the same rule as the system back routes.
        if(isFromTradeSuccess){
            Intent intent=new Intent(this,HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onLeftClick();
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
    protected void onResume() {
        super.onResume();

        // getCoupon works as a one-shot flag: any value above 0 triggers one refresh and is reset
        // to 0 at once, so later resumes do nothing until it is set again.
        int isGetCoupon = SharePreferenceUtil.getIntValue("getCoupon", this);
        if (isGetCoupon > 0) {
            //清除状态
            SharePreferenceUtil.saveInt("getCoupon", 0, DiscouponListActivity.this);
            // Without a supplier list the whole load is retried; otherwise only the DisKsyFragment
            // page is reloaded for the selected supplier, and the other two pages stay as they
            // were.
            if (shop4Discoupons == null || shop4Discoupons.isEmpty()) {
                getSupplier();
            } else {
                if (selectShop4Discoupons != null) {
                    if (disKsyFragment != null) {
                        disKsyFragment.getKsyDis(selectShop4Discoupons.shopId, true, true);
                    }
                }
            }
        }
    }
}
