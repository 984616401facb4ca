/*
 * Shows three tabbed pages under a header that scrollHeader moves up by the scroll amount, down to
 * a fixed floor. The pager and tabs are not set up in createView but on the first pre-draw pass of
 * linear_header, once its height is known. That height, plus 50dp, sizes the header and its scroll
 * limit in initValues, and then setupAdapter attaches the adapter. Static fields hold the measured
 * height and the three fragments the adapter hands out. The header's translation is saved in the
 * instance state and restored from it.
 */
package com.zenrilor.supermarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.base.ParallaxBaseFragment;
import com.zenrilor.supermarket.fragment.PDFHFragment;
import com.zenrilor.supermarket.fragment.PDSHFragment;
import com.zenrilor.supermarket.fragment.PYWCFragment;
import com.zenrilor.supermarket.widget.parallax.ParallaxFragmentPagerAdapter;
import com.zenrilor.supermarket.widget.parallax.ParallaxViewPagerBaseActivity;
import com.zenrilor.supermarket.widget.parallax.SlidingTabLayout;

import java.util.ArrayList;

public class ParallaxShopActivity extends ParallaxViewPagerBaseActivity{
    /**
     * These fields are static, so each createView replaces the fragments that getItem hands out.
     * createView clears baseHeight so each instance measures its own header.
     */
    private static PDFHFragment dfhFragment;
    private static PDSHFragment dshFragment;
    private static PYWCFragment ywcFragment;
    private SlidingTabLayout mNavigBar;
    private  static int baseHeight;
    private LinearLayout linear_header;
    private ArrayList<BaseFragment> fragments =  new ArrayList<>();
    private static int totalHeaderHeight;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_parallaxshop);
        linear_header = (LinearLayout) findViewById(R.id.linear_header);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mNavigBar = (SlidingTabLayout) findViewById(R.id.navig_tab);
        mHeader = findViewById(R.id.header);

        dfhFragment = new PDFHFragment();
        dshFragment = new PDSHFragment();
        ywcFragment = new PYWCFragment();
        baseHeight = 0;
        // The listener stays registered and runs before every draw. The baseHeight check limits
        // setup to the first pass that measures a non-zero height, and returning true lets every
        // draw go ahead.
        linear_header.getViewTreeObserver().addOnPreDrawListener(new  ViewTreeObserver.OnPreDrawListener(){

            @Override
            public boolean onPreDraw() {
                if(baseHeight == 0){
                    baseHeight =  linear_header.getHeight();
                    Log.v("获取TextView宽高","高度:" + String.valueOf(baseHeight));
                    // initValues must run before setupAdapter, because setupAdapter reads
                    // mNumFragments to size the adapter and the offscreen limit.
                    initValues();
                    setupAdapter();
                }
                return true;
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
    protected void initView() {

    }

    @Override
    protected void restoresavedInstanceState(Bundle savedInstanceState) {
        super.restoresavedInstanceState(savedInstanceState);
        // Reads the key written in onSaveInstanceState. Bundle.getFloat returns 0 when the key is
        // absent, which puts the header at its resting position.
        mHeader.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
    }
    /**
     * Scales dp by the display density and adds 0.5, so the int cast rounds to the nearest pixel.
     * For example, 33dp at density 1.5 gives 49.5 + 0.5, which becomes 50.
     */
    public static int dip2px(Context context,float dpValue){
        final float scale =context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale +0.5f);
    }
    @Override
    protected void initValues(){
      int  headerHeight = dip2px(this,50);
      mMinHeaderHeight = dip2px(this,50) + baseHeight;    //变顶部间距高度
        mHeaderHeight =    dip2px(this,50) + baseHeight;       //初始头部间距
        // This works out to -baseHeight: -(50dp + baseHeight) + 50dp. With baseHeight 120px the
        // header can move up at most 120px.
        mMinHeaderTranslation = -mMinHeaderHeight + headerHeight;  //头部可隐藏高度
        totalHeaderHeight = dip2px(this,50) + baseHeight;
        // The count must match the three cases in getPageTitle and getItem; a fourth page would
        // throw.
        mNumFragments = 3;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat("header_translation_y", mHeader.getTranslationY());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void scrollHeader(int scrollY) {
        // Clamps the offset to the floor. With a floor of -120, scrollY 50 gives -50 and scrollY
        // 500 gives -120.
        float translationY = Math.max(-scrollY, mMinHeaderTranslation);
        mHeader.setTranslationY(translationY);
    }

    @Override
    protected void setupAdapter() {
        // An existing adapter is reused, so a later call only re-attaches it and the tab bar.
        if (mAdapter == null) {
            mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mNumFragments);
        }
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps all three fragments created while they are off
        // screen.
        mViewPager.setOffscreenPageLimit(mNumFragments);
        // Page changes reach the base class's listener through the tab bar.
        mNavigBar.setOnPageChangeListener(getViewPagerChangeListener());
        mNavigBar.setViewPager(mViewPager);
    }

    private static class ViewPagerAdapter extends ParallaxFragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fragmentManager, int count) {
            super(fragmentManager, count);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "全部";
                case 1:
                    return "热销";
                case 2:
                    return "活动";
                default:
                    throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
            }
        }

        /**
         * Returns the static instances made by the latest createView instead of creating new
         * fragments. Positions outside 0 to 2 throw.
         */
        @Override
        public Fragment getItem(int position) {
            ParallaxBaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = dfhFragment;
                    break;
                case 1:
                    fragment = dshFragment;
                    break;
                case 2:
                    fragment = ywcFragment;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong page given " + position);
            }
            return fragment;
        }
    }

}
