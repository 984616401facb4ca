/*
 * Shows the user's orders in five tabs, each a fragment in a ViewPager, with a custom tab strip
 * kept in step with the pager. createView creates the fragment list that initView fills in tab
 * order. The pager gets its adapter only after the banner request in initData returns, whether it
 * succeeds or fails, and the parsed banner is exposed through getBannerInfo. Tab clicks move the
 * pager and page swipes restyle the tabs, both through setTab. When the isFromTradeSuccess extra
 * is true, every back path goes to HomeActivity on a cleared task.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.DFHFragment;
import com.zenrilor.supermarket.fragment.DFKFragment;
import com.zenrilor.supermarket.fragment.DPJFragment;
import com.zenrilor.supermarket.fragment.DSHFragment;
import com.zenrilor.supermarket.fragment.YWCFragment;
import com.zenrilor.supermarket.interfaze.ITradeList;
import com.zenrilor.supermarket.model.PayAdInfo;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易列表页面
 */
public class TradeListActivity extends BaseActivity implements ITradeList {

    private RelativeLayout rela_dfh;
    private RelativeLayout rela_dfk;
    private RelativeLayout rela_dpj;
    private RelativeLayout rela_ywc;
    private RelativeLayout rela_dsh;

    private TextView txt_dfh;
    private TextView txt_dsh;
    private TextView txt_ywc;
    private TextView txt_dfk;
    private TextView txt_dpj;

    private ViewPager vp;

    private DFHFragment dfhFragment;
    private DSHFragment dshFragment;
    private DFKFragment dfkFragment;
    private DPJFragment dpjFragment;
    private YWCFragment ywcFragment;

    /**
     * Page to open, read from the "currentIndex" extra in initViewPage.
     */
    private int currentIndex;

    private PayAdInfo.BannerInfoBean mBannerInfoBean;
    /**
     * Tab indices equal the positions in fragments and in the pager: 0 DFH, 1 DSH, 2 DFK, 3 DPJ, 4
     * YWC. TAB_THSH (-1) matches no page, so setTab and initViewPage ignore it.
     */
    public static final int TAB_DFH = 0;
    public static final int TAB_DSH = 1;
    public static final int TAB_DFK = 2;
    public static final int TAB_DPJ = 3;
    public static final int TAB_YWC = 4;
    public static final int TAB_THSH = -1;

    /**
     * Read from the intent in initView; it decides where all three back paths go.
     */
    private boolean isFromTradeSuccess = false;

    /**
     * Created in createView, which must run before initView adds the five fragments to it.
     */
    ArrayList<BaseFragment> fragments;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_trade_list);
        fragments = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("我的订单");
        setRightImage(R.drawable.call_phone);
        isFromTradeSuccess = getIntent().getBooleanExtra("isFromTradeSuccess", false);
        rela_dfh = (RelativeLayout) findViewById(R.id.rela_dfh);
        rela_dsh = (RelativeLayout) findViewById(R.id.rela_dsh);
        rela_ywc = (RelativeLayout) findViewById(R.id.rela_ywc);
        rela_dfk = (RelativeLayout) findViewById(R.id.rela_dfk);
        rela_dpj = (RelativeLayout) findViewById(R.id.rela_dpj);

        txt_dfh = (TextView) findViewById(R.id.txt_dfh);
        txt_dsh = (TextView) findViewById(R.id.txt_dsh);
        txt_ywc = (TextView) findViewById(R.id.txt_ywc);
        txt_dfk = (TextView) findViewById(R.id.txt_dfk);
        txt_dpj = (TextView) findViewById(R.id.txt_dpj);

        dfhFragment = new DFHFragment(); // 待发货
        dshFragment = new DSHFragment(); // 待收货
        dfkFragment = new DFKFragment(); // 待付款
        dpjFragment = new DPJFragment(); // 待评价
        ywcFragment = new YWCFragment(); // 已完成

        fragments.add(dfhFragment);
        fragments.add(dshFragment);
        fragments.add(dfkFragment);
        fragments.add(dpjFragment);
        fragments.add(ywcFragment);

        vp = (ViewPager) findViewById(R.id.vp);
        // Keeps up to three pages on each side of the current one. Tabs 0 and 4 are four apart, so
        // moving between them may tear down and rebuild the far page.
        vp.setOffscreenPageLimit(3);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        //友盟统计我的订单联系客服的事件
        UmengStatisticsUtil.onEventOrderList(this, "联系客服", 0L);
        SdxUtil.callCustomerService(this);
    }

    @Override
    protected void initEvent() {
        rela_dfh.setOnClickListener(mClickListener);
        rela_dsh.setOnClickListener(mClickListener);
        rela_ywc.setOnClickListener(mClickListener);
        rela_dfk.setOnClickListener(mClickListener);
        rela_dpj.setOnClickListener(mClickListener);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Restyles the strip for swipes as well as clicks, because a click's
                // setCurrentItem also lands here when the page changes.
                setTab(position);

                switch (position) {
                    case 4:
                        setTab(position);
                        // 已完成页按需刷新
                        int isRefresh = SharePreferenceUtil.getIntValue("refreshYWC", TradeListActivity.this);
                        if (isRefresh == 1) {
                            if (ywcFragment != null) {
                                ywcFragment.refreshTheData();
                            }
                        }
                        break;

                }
            }

        });
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each case highlights the tab directly, then moves the pager. The direct setTab also
            // covers clicking the tab already shown, where setCurrentItem fires no page-selected
            // event.
            switch (v.getId()) {
                case R.id.rela_dfh:
                    setTab(TAB_DFH);
                    vp.setCurrentItem(0);
                    break;
                case R.id.rela_dsh:
                    setTab(TAB_DSH);
                    vp.setCurrentItem(1);
                    break;
                case R.id.rela_ywc:
                    setTab(TAB_YWC);
                    vp.setCurrentItem(4);
                    break;
                case R.id.rela_dfk:
                    setTab(TAB_DFK);
                    vp.setCurrentItem(2);
                    break;
                case R.id.rela_dpj:
                    setTab(TAB_DPJ);
                    vp.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets every tab to its unselected background (left edge, middle or right edge) and to gray
     * text; setTab always calls this first.
     */
    private void initTheTab() {
        rela_dfh.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_left_off));
        rela_dsh.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_mid_off));
        rela_dfk.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_mid_off));
        rela_dpj.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_mid_off));
        rela_ywc.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_right_off));
        txt_dfh.setTextColor(getResources().getColor(R.color.light_gray));
        txt_dsh.setTextColor(getResources().getColor(R.color.light_gray));
        txt_dfk.setTextColor(getResources().getColor(R.color.light_gray));
        txt_dpj.setTextColor(getResources().getColor(R.color.light_gray));
        txt_ywc.setTextColor(getResources().getColor(R.color.light_gray));
    }

    /**
     * setBounds is needed because setCompoundDrawables draws with the drawable's existing bounds,
     * unlike the intrinsic-bounds variant; without it the underline would not show.
     */
    private void setTabRes(TextView txt) {
        txt.setTextColor(getResources().getColor(R.color.color_main_orange));
        Drawable drawable = getResources().getDrawable(R.drawable.tab_line);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt.setCompoundDrawables(null, null, null, drawable);
    }

    private void setTabResNormal(TextView txt) {
        txt.setTextColor(getResources().getColor(R.color.black));
        txt.setCompoundDrawables(null, null, null, null);
    }

    /**
     * For positions 0 to 4 the chosen tab turns orange with an underline and the other four turn
     * black with no drawable, replacing the gray set by initTheTab. Any other position, such as
     * TAB_THSH, leaves all text gray and the compound drawables unchanged.
     */
    private void setTab(int position) {
        initTheTab();
        switch (position) {
            case TAB_DFH:
                setTabRes(txt_dfh);
                setTabResNormal(txt_dsh);
                setTabResNormal(txt_dfk);
                setTabResNormal(txt_dpj);
                setTabResNormal(txt_ywc);
                break;
            case TAB_DSH:
                setTabRes(txt_dsh);
                setTabResNormal(txt_dfh);
                setTabResNormal(txt_dfk);
                setTabResNormal(txt_dpj);
                setTabResNormal(txt_ywc);
                break;
            case TAB_DFK:
                setTabRes(txt_dfk);
                setTabResNormal(txt_dfh);
                setTabResNormal(txt_dsh);
                setTabResNormal(txt_dpj);
                setTabResNormal(txt_ywc);
                break;
            case TAB_DPJ:
                setTabRes(txt_dpj);
                setTabResNormal(txt_dfh);
                setTabResNormal(txt_dsh);
                setTabResNormal(txt_dfk);
                setTabResNormal(txt_ywc);
                break;
            case TAB_YWC:
                setTabRes(txt_ywc);
                setTabResNormal(txt_dfh);
                setTabResNormal(txt_dsh);
                setTabResNormal(txt_dfk);
                setTabResNormal(txt_dpj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Both outcomes of this request call initViewPage, so the pages appear only after the
        // request returns.
        HashMap<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(2));
        CityDistributionApi.smRequest(getTaskManager(), (ZxrApp) (getApplication()), "/banner/queryAddBannerConf", query, new IApiListener.WapperApiListener() {
            @Override
            protected boolean onHandleSuccess(ResponseResult data) {

                // data.data must be a String holding JSON; the parsed bean is what getBannerInfo
                // returns.
                String str = (String) data.data;
                mBannerInfoBean = JSON.parseObject(str, PayAdInfo.BannerInfoBean.class);
                initViewPage();
                return false;
            }

            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                initViewPage();
            }
        });
    }

    private void initViewPage() {
        // The "currentIndex" extra (default 0) selects the start page only when it lies within 0
        // to 4. An out-of-range value leaves the tabs as they are and the pager on its first page.
        vp.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments));
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        if (currentIndex >= 0 && currentIndex < fragments.size()) {
            setTab(currentIndex);
            vp.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromTradeSuccess) {
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so HomeActivity becomes
            // its root and this screen is removed with the rest.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling is skipped on this
        // path and the redirect here matches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromTradeSuccess) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLeftClick() {
        // The toolbar back button follows the same redirect rule.
        if (isFromTradeSuccess) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onLeftClick();
        }
    }

    @Override
    public PayAdInfo.BannerInfoBean getBannerInfo() {
        // Null until the banner request succeeds, and it stays null after an error.
        return mBannerInfoBean;
    }

    @Override
    protected int getLoadAction() {
        // Returns 0 here and null below for the base class's loading hooks.
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
