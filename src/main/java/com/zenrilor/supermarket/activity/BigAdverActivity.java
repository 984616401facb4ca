/*
 * Shows banner pictures full screen in a ViewPager, from an ArrayList of BannerPicInfo passed
 * under the extra "activity_bigadver". Each picture becomes a BigAdverFragment in a
 * MyFragmentPageAdapter, and an IndicatorView pinned near the bottom follows the selected page.
 * The indicator is hidden unless there are at least two pictures. The back key is ignored, so the
 * close area, which sets RESULT_OK before finishing, is the only exit the shown code offers.
 */
package com.zenrilor.supermarket.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.BigAdverFragment;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.widget.IndicatorView;

import java.util.ArrayList;

/**
 * 大图
 */
public class BigAdverActivity extends BaseActivity {

    private ViewPager viewPager;

    private IndicatorView indicator_adver;

    private RelativeLayout rela_close;

    private ArrayList<BannerPicInfo> bannerPicInfos;

    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void createView() {
        setContentView(R.layout.activity_bigadver);
        // Read in createView so that initEvent and initData both have it; it can be null, and both
        // of them check for that.
        bannerPicInfos = (ArrayList<BannerPicInfo>) getIntent().getSerializableExtra("activity_bigadver");
    }

    /**
     * Left empty so the back key does nothing and the user has to tap the close area.
     */
    @Override
    public void onBackPressed() {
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
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rela_close = (RelativeLayout) findViewById(R.id.rela_close);
        indicator_adver = (IndicatorView) findViewById(R.id.indicator_adver);
        // -2 is WRAP_CONTENT for both sides; the indicator is centred and raised by a tenth of the
        // screen height, e.g. 1920 px gives a 192 px bottom margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = Constants.screenHeight / 10;
        indicator_adver.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEvent() {
        rela_close.setOnClickListener(mClickListener);
        // With a single picture there is nothing to page through, so the dots are hidden; with
        // three, three dots are created and the first is checked.
        if (bannerPicInfos != null && bannerPicInfos.size() > 1) {
            indicator_adver.init(bannerPicInfos.size());
            indicator_adver.setChecked(0);
        } else {
            indicator_adver.setVisibility(View.GONE);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fragments are added in list order, so page position n matches dot n.
                indicator_adver.setChecked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rela_close) {
                // Tells the caller the viewer was closed with the close button.
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void initData() {
        // With a null or empty list the pager never gets an adapter and stays blank.
        if (bannerPicInfos != null && !bannerPicInfos.isEmpty()) {
            for (BannerPicInfo bannerPicInfo : bannerPicInfos) {
                BaseFragment fragment = BigAdverFragment.newInstance(bannerPicInfo);
                fragments.add(fragment);
            }
            viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments));
        }
    }
}
