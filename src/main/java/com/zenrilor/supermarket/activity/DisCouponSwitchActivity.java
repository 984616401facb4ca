/*
 * Hosts a two-page coupon picker. It reads items, supplierId, currentIndex and isYs from the
 * launching Intent and builds two DiscouponFragment pages from the same values. It keeps the
 * ViewPager and two header tabs in step: a tab click moves the pager, and a swipe fires
 * onPageSelected, so both routes end in setTab, which repaints the headers. The right toolbar
 * action ends the screen with RESULT_OK and only supplierId in the result. initData needs initView
 * to have run first, because it uses vp and the filled fragments list.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.fragment.DiscouponFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;

import java.util.ArrayList;

public class DisCouponSwitchActivity extends BusBaseActivity {

    private ArrayList<BaseFragment> fragments;
    public final static int TAB_KSY = 0;
    public final static int TAB_KLQ = 1;

    private RelativeLayout rela_ksy;
    private RelativeLayout rela_klq;
    private TextView  txt_ksy;
    private TextView    txt_klq;
    private ViewPager vp;

    private String items;
    private long supplierId;
    private int currentIndex;
    private boolean isYs;//是否是云商店

    @Override
    protected void createView() {

        setContentView(R.layout.activity_discoupon_switch);

        items = getIntent().getStringExtra("items");
        // -1 is the fallback when the caller passes no supplierId; the value is put back unchanged
        // into the result in onRightClick.
        supplierId = getIntent().getLongExtra("supplierId", -1);
        // Tab to open at start; initData ignores values outside 0..1, leaving no tab highlighted
        // and the pager on its first page.
        currentIndex = getIntent().getIntExtra("currentIndex",0);
        isYs = getIntent().getBooleanExtra("isYs", false);

        fragments=new ArrayList<>();


    }

    @Override
    protected void initView() {
        setTitleOnToolBar("优惠券");
        setRightText("不使用优惠券");

        // Both pages get identical items, supplierId and isYs and differ only in the first
        // argument, 0 or 1, which matches TAB_KSY and TAB_KLQ and the pager position.
        fragments.add(DiscouponFragment.getInstance(0, items, supplierId, isYs));
        fragments.add(DiscouponFragment.getInstance(1, items, supplierId, isYs));

        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 2 covers the single neighbour page, so neither fragment is destroyed while
        // the other is shown.
        vp.setOffscreenPageLimit(2);

        rela_ksy = (RelativeLayout) findViewById(R.id.rela_ksy);
        rela_klq = (RelativeLayout) findViewById(R.id.rela_klq);

        txt_ksy = (TextView) findViewById(R.id.txt_ksy);
        txt_klq = (TextView) findViewById(R.id.txt_klq);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        // No result is sent while the right text is empty, so clearing that text turns the action
        // off.
        if (TextUtils.isEmpty(getTxt_right().getText().toString())) {
            return;
        }

        UmengStatisticsUtil.onEventDiscoupon(this, "确认订单-优惠券页面点击【不使用优惠券】");

        Intent intent = new Intent();
        intent.putExtra("supplierId", supplierId);
        // The result carries only supplierId and no coupon data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initEvent() {
        rela_ksy.setOnClickListener(mClickListener);
        rela_klq.setOnClickListener(mClickListener);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header in step when the user swipes instead of tapping a tab.
                setTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rela_ksy:
                    setTab(0);
                    vp.setCurrentItem(0);
                    break;
                case R.id.rela_klq:
                    setTab(1);
                    vp.setCurrentItem(1);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Resets both tabs through initTheTab, then highlights the one given. The parameter shadows
     * the field currentIndex, which is not updated here. Any value other than 0 or 1 leaves both
     * tabs in the off style.
     */
    public void setTab(int currentIndex) {

        initTheTab();

        switch (currentIndex) {
            case TAB_KSY:
                rela_ksy.setBackgroundResource(R.drawable.top_tab_left_on);
                txt_ksy.setTextColor(getIntColor(R.color.white));
                break;
            case TAB_KLQ:
                rela_klq.setBackgroundResource(R.drawable.top_tab_right_on);
                txt_klq.setTextColor(getIntColor(R.color.white));
                break;

        }
    }

    private void initTheTab() {
        rela_ksy.setBackgroundResource(R.drawable.top_tab_left_off);
        rela_klq.setBackgroundResource(R.drawable.top_tab_right_off);

        txt_ksy.setTextColor(getIntColor(R.color.light_gray));
        txt_klq.setTextColor(getIntColor(R.color.light_gray));
    }

    @Override
    protected void initData() {
        vp.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments));

        // Example: currentIndex 1 highlights the TAB_KLQ header and opens the second page;
        // currentIndex 2 fails the check against size 2, so nothing is selected.
        if (currentIndex >= 0 && currentIndex < fragments.size()) {
            setTab(currentIndex);
            vp.setCurrentItem(currentIndex);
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
    public void refreshWithEvent(BusEvent event) {

    }
}
