/*
 * Shows one order in two swipeable pages, a details page and a tracking page, both built for the
 * order id read from the launching intent. A radio group and the ViewPager follow each other:
 * swiping checks the matching button, and checking a button moves the pager. The toolbar's right
 * image logs an analytics event and then dials customer service.
 */
package com.zenrilor.supermarket.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
    @Override
    protected void createView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("订单详情");
        setRightImage(R.drawable.call_phone);
        ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg);
        RadioButton btn_info = (RadioButton) findViewById(R.id.btn_info);
        RadioButton btn_genzong = (RadioButton) findViewById(R.id.btn_genzong);
        // A missing "orderId" extra gives 0, which is passed to both fragments unchanged.
        long orderId = getIntent().getLongExtra("orderId", 0);
        final ArrayList<BaseFragment> vectors = new ArrayList<>(2);
        // Index 0 is the details page and index 1 the tracking page; both listeners below rely on
        // this order when mapping pages to buttons.
        vectors.add(OrderDetailFragment.getInstance(orderId));
        vectors.add(OrderDetailGenZongFragment.getFragment(orderId));
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), vectors);
        view_pager.setAdapter(adapter);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 checks the tracking button. Checking a button fires
                // the group listener, which asks the pager for the page that is already showing.
                if (position == 0) {
                    btn_info.setChecked(true);
                } else {
                    btn_genzong.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id selects page 1, including the -1 a cleared group reports.
                if (i == R.id.btn_info) {
                    view_pager.setCurrentItem(0);
                } else {
                    view_pager.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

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
    protected void onRightClick() {
        // The base handling runs first, then the tap is recorded with value 0 before the dialer is
        // opened.
        super.onRightClick();
        UmengStatisticsUtil.onEventOrderList(this,"联系客服",0);
        SdxUtil.callCustomerService(this);
    }
}
