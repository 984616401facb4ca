/*
 * Hosts two cart pages, MarketCarFragment and PresellCartFragment, in a ViewPager that changes
 * page either by swiping or through a two-button RadioGroup, and keeps the pager and the buttons
 * in step. A header label toggles edit mode on the current page through ICartFragment. Every page
 * change resets that label and takes the page being left out of edit mode. While started, the
 * fragment listens on the default EventBus for a coupon amount, which shows or hides the coupon
 * link and hint, and for label text and visibility sent by the pages. Tapping the coupon link
 * opens the coupon center, and on return the current page refreshes its numbers and prices.
 */
package com.zenrilor.supermarket.fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.fragment.adapter.ViewPageAdapter;
import com.zenrilor.supermarket.model.ICartFragment;
import com.zenrilor.supermarket.model.busEvent.CartEditNameEvent;
import com.zenrilor.supermarket.model.busEvent.CartEditVisibilityEvent;
import com.zenrilor.supermarket.model.busEvent.CouponEvent;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.util.AbAppUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager vpCart;
    private RadioGroup radioGroup;
    private TextView tv_edit;
    private ViewPageAdapter viewPageAdapter;
    private TextView tv_coupon_hint;
    private TextView txt_left;
    /**
     * Set when the coupon center is opened and consumed by the next onResume, so the refresh there
     * runs once per visit.
     */
    private boolean goCouponCenter;
    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.shopping_cart_layout, null);
    }

    @Override
    protected void initView() {
        final RadioButton btnCart = (RadioButton) findViewById(R.id.btn_cart);
        final RadioButton btnPresellCart = (RadioButton) findViewById(R.id.btn_presell_cart);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        // Checking a button moves the pager without animation, and onPageSelected then checks the
        // matching button again; the cycle stops there because re-checking a button that is
        // already checked reports no change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                if(checkedId == R.id.btn_cart){
                    btnCart();
                }else if(checkedId == R.id.btn_presell_cart){
                   btnPresellCart();
                }
            }
        });
        vpCart = (ViewPager) findViewById(R.id.vp_cart);
        vpCart.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page switch resets the header to the edit label, so the new page never
                // starts out showing the done label. A page left in edit mode is taken out of it.
                if(tv_edit != null && !tv_edit.getText().toString().trim().equals("编辑")){
                    // With exactly two pages, 1 - position is the page just left: selecting 1
                    // yields 0, and selecting 0 yields 1.
                    Fragment previous = viewPageAdapter.getItem(1 - position);
                    if(previous instanceof ICartFragment){
                        ((ICartFragment) previous).clickEdit(false);
                    }
                }
                setRightText("编辑");
                if(position == 0){
                    btnCart.setChecked(true);
                }else if(position == 1){
                    btnPresellCart.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The order here fixes the indexes used throughout: 0 is the market cart and 1 the presell
        // cart, matching btn_cart and btn_presell_cart and the checks in onPageSelected and
        // onVisible.
        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(MarketCarFragment.instantiate(getContext(), MarketCarFragment.class.getName()));
        fragments.add(PresellCartFragment.instantiate(getContext(), PresellCartFragment.class.getName()));
        viewPageAdapter = new ViewPageAdapter(getChildFragmentManager(), fragments);
        vpCart.setAdapter(viewPageAdapter);
        final View viewFit = findViewById(R.id.cart_status_bar);
        // Runs only from API 19 up. The work is posted so it runs after the view is laid out; it
        // then gives the spacer full width, the status bar's height and a gray fill.
        if(viewFit != null && Build.VERSION.SDK_INT>=19) {
            viewFit.post(new Runnable() {
                @Override
                public void run() {
                    int statusBarHeight = AbAppUtil.getStatusBarHeight(getActivity());
                    viewFit.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
                    viewFit.setBackgroundColor(Color.parseColor("#666666"));
                }
            });
        }
        txt_left = (TextView) findViewById(R.id.txt_left);
        txt_left.setOnClickListener(this);
        tv_coupon_hint = (TextView) findViewById(R.id.tv_coupon_hint);
        // tv_edit is looked up last, after the pager listener is already set, which is why
        // setRightText and onPageSelected check it for null.
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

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
    public void onVisible(){
        super.onVisible();
        // Passes visibility on to the market cart page only when its button is checked and that
        // page is already added; the presell page gets no such call here.
        if(radioGroup.getCheckedRadioButtonId() == R.id.btn_cart){
            BaseFragment item = (BaseFragment) viewPageAdapter.getItem(0);
            if(item.isAdded()){
                item.onVisible();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_cart:
                btnCart();
                break;
            case R.id.btn_presell_cart:
                btnPresellCart();
                break;
            case R.id.tv_edit:
                clickEdit();
                break;
            case R.id.txt_left://领券
                clickLeft();
                break;
        }
    }
    private void clickLeft(){
        goCouponCenter = true;
        UmengStatisticsUtil.onEvent(getActivity(), "SDX_Cart_GetCoupon");//事件名稱
        SenderActivity.show(getActivity(), "领券中心", "/sdx/html?path=voucher/voucherCenter");
    }
    @Override
    public void onResume() {
        super.onResume();
        if(goCouponCenter){
            // The flag is cleared first, so later resumes from other screens do not refresh again.
            goCouponCenter = false;
            ICartFragment cartFragment = getCartFragment();
            if (cartFragment != null) {
                cartFragment.refreshNumberPrice(true,true);
            }
        }
    }
    /**
     * Returns the page at the pager's current index, or null when that page does not implement
     * ICartFragment; both callers then do nothing.
     */
    private ICartFragment getCartFragment(){
        int currentItem = vpCart.getCurrentItem();
        Fragment item = viewPageAdapter.getItem(currentItem);
        if(item instanceof ICartFragment){
            return (ICartFragment) item;
        }
        return null;
    }
    private void clickEdit() {
        ICartFragment cartFragment = getCartFragment();
        if(cartFragment== null){
            return;
        }
        // The label's own text holds the edit state. The edit label switches to the done label and
        // turns edit mode on. Any other text, including a name set by CartEditNameEvent, switches
        // back and turns edit mode off.
        if(tv_edit.getText().toString().trim().equals("编辑")){
            setRightText("完成");
            cartFragment.clickEdit(true);
        }else{
            setRightText("编辑");
            cartFragment.clickEdit(false);
        }
    }

    protected void setRightText(CharSequence text) {
        if(tv_edit!=null){
            tv_edit.setText(text);
        }
    }
    private void btnCart() {
        vpCart.setCurrentItem(0,false);
    }

    private void btnPresellCart() {
        vpCart.setCurrentItem(1,false);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so coupon and label events that arrive
        // while the fragment is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CouponEvent event) {
        long couponMoney = event.getCouponMoney();
        // Any amount above zero shows the coupon link and the hint, formatted by cent2unitTwo;
        // zero or less hides both.
        if(couponMoney>0){
            txt_left.setVisibility(View.VISIBLE);
            tv_coupon_hint.setVisibility(View.VISIBLE);
            tv_coupon_hint.setText("¥"+StringPatternUtil.cent2unitTwo(couponMoney));
        }else{
            txt_left.setVisibility(View.GONE);
            tv_coupon_hint.setVisibility(View.GONE);
        }
    }
    public void onEventMainThread(CartEditVisibilityEvent event) {
        // The page sends a View visibility constant, which is applied as it is.
        tv_edit.setVisibility(event.getVisibility());
    }
    public void onEventMainThread(CartEditNameEvent event) {
        tv_edit.setText(event.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }}
