/*
 * Shows an order's goods in two swipeable pages, OrderGoodsListFragment and
 * OrderListCollectFragment, both created for the order id from the launching intent. The radio
 * group and the ViewPager follow each other: swiping checks the matching button, and checking a
 * button moves the pager.
 */
package com.zenrilor.supermarket.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.OrderGoodsListFragment;
import com.zenrilor.supermarket.fragment.OrderListCollectFragment;

import java.util.ArrayList;

public class OrderListDetails extends BaseActivity {

    /**
     * Callers must put the order id in the intent under this key. A missing extra becomes 0.
     */
    public static final String KEY_ORDER_ID = "orderId";

    @Override
    protected void createView() {
        setContentView(R.layout.activity_order_list_details);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("全部商品");
        ViewPager viewPager = findViewById(R.id.view_pager);
        RadioGroup rg = findViewById(R.id.rg);
        RadioButton orderDetail = findViewById(R.id.btn_order_detail);
        RadioButton orderCollect = findViewById(R.id.btn_order_collect);
        long orderId = getIntent().getLongExtra(KEY_ORDER_ID, 0);
        final ArrayList<BaseFragment> vectors = new ArrayList<>(2);
        // Index 0 is the goods list and index 1 the collect fragment; the page and button mappings
        // below assume this order.
        vectors.add(OrderGoodsListFragment.getFragment(orderId));
        vectors.add(OrderListCollectFragment.getFragment(orderId));
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), vectors);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page checks its button. That fires the group listener, which then
                // asks for the page already shown.
                if (position == 0) {
                    orderDetail.setChecked(true);
                } else {
                    orderCollect.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id, including -1 from a cleared group, moves the pager to page
                // 1.
                if (i == R.id.btn_order_detail) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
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
}
