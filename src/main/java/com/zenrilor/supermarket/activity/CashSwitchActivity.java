/*
 * Lets the user pick cash coupons for an order and returns the choice to the caller via setResult.
 * show packs the order items string and the previously chosen coupon ids into the intent. initData
 * posts the items to the cash coupon endpoint, pre-marks the usable coupons whose ids were passed
 * in, and builds two CashFragment pages inside the ViewPager: usable first, then unusable.
 * choiceCouponList is the shared selection: onEventMainThread adds or removes a coupon and
 * rewrites the confirm button total. Confirm returns that coupon list under KEY_CHOICE_CASH, while
 * the toolbar's right text returns an empty id list under the same key.
 */
package com.zenrilor.supermarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.fragment.CashFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.CashCoupon;
import com.branedor.lib.network.model.Coupons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//选择现金券
public class CashSwitchActivity extends BusBaseActivity {
    private ViewPager vp;
    private RelativeLayout rela_ksy;
    private RelativeLayout rela_klq;
    private TextView txt_ksy;
    private TextView txt_klq;
    private FrameLayout flHelp;//现金券使用规则的帮助
    private TextView tv_order_cash_hint;//订单额度提示
    private Button btnConfirm;
    /**
     * Order items string read from the intent and sent unchanged as the items parameter of the
     * coupon request.
     */
    private String items;
    //点击不使用现金券会清空传递过来的现金券id
    public static final String KEY_CHOICE_CASH = "CHOICE_CASH";
    public static final int REQUEST_CODE = 193;
    //传递过来的现金券id
    private ArrayList<Long> choiceCouponIdList;
    //选择的现金券
    ArrayList<Coupons.Coupon> choiceCouponList = new ArrayList<>();

    /**
     * @param activity
     * @param items
     * @param choiceCouponIdList  选择现金券列表
     * @param requestCode
     */
    public static void show(Activity activity,String items,ArrayList<Long> choiceCouponIdList,
                            int requestCode){
        // The extra keys items and choiceCouponList must match the keys read back in createView
        // and initView.
        Intent intent=new Intent(activity,CashSwitchActivity.class);
        intent.putExtra("items",items);
        intent.putExtra("choiceCouponList",choiceCouponIdList);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void createView() {
        setContentView(R.layout.activity_cash_switch);
        items=getIntent().getStringExtra("items");
        // Created empty here and filled with the two coupon pages only when the coupon request
        // succeeds.
        fragments = new ArrayList<BaseFragment>();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("选择现金券");
        setRightText("不使用现金券");

        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of 2 keeps both the usable and the unusable page alive while switching tabs.
        vp.setOffscreenPageLimit(2);
        rela_ksy = (RelativeLayout)findViewById(R.id.rela_ksy);
        rela_klq = (RelativeLayout)findViewById(R.id.rela_klq);
        txt_ksy = (TextView) findViewById(R.id.txt_ksy);
        txt_klq = (TextView) findViewById(R.id.txt_klq);
        tv_order_cash_hint= (TextView) findViewById(R.id.tv_order_cash_hint);
        btnConfirm= (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mClickListener);
        flHelp= (FrameLayout) findViewById(R.id.fl_help);
        flHelp.setOnClickListener(mClickListener);
        // Can be null when the caller passed no list, which is why initData checks for null before
        // pre-selecting.
        choiceCouponIdList = (ArrayList<Long>) getIntent().getSerializableExtra("choiceCouponList");
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        if (TextUtils.isEmpty(getTxt_right().getText().toString())){//右侧文字为空时不处理
            return;
        }
        //点击不使用现金券按钮
        Intent intent=new Intent();
        // An empty id list tells the caller to drop every coupon it had passed in.
        intent.putExtra(KEY_CHOICE_CASH,new ArrayList<Long>());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void initEvent() {
        rela_ksy.setOnClickListener(mClickListener);
        rela_klq.setOnClickListener(mClickListener);
    }
    private void help(){
        SenderActivity.show(this,"现金券使用规则","/sdx/html?path=cashHelp");
    }
    private void confirm(){
        Intent intent=new Intent();
        // Returns Coupon objects, not ids, under the same key that the right-text path uses for an
        // empty id list.
        intent.putExtra(KEY_CHOICE_CASH,choiceCouponList);
        setResult(RESULT_OK,intent);
        finish();
    }
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rela_ksy:
                    // Tab index and page index are the same number because the usable page is
                    // added to fragments first, at index 0.
                    setTab(TAB_KSY);
                    vp.setCurrentItem(TAB_KSY);
                    btnConfirm.setVisibility(View.VISIBLE);
                    break;
                case R.id.rela_klq:
                    setTab(TAB_KLQ);
                    vp.setCurrentItem(TAB_KLQ);
                    // Confirm is shown only while the usable page is active.
                    btnConfirm.setVisibility(View.GONE);
                    break;
                case R.id.btn_confirm:
                    confirm();
                    break;
                case R.id.fl_help:
                    help();
                    break;
            }
        }
    };
    /**
     * These indices match the order in which initData adds the pages: usable at 0, unusable at 1.
     */
    public static final int TAB_KSY = 0;//可使用现金券
    public static final int TAB_KLQ = 1;//不可用现金券

    /**
     * Only recolours the two tab labels; callers move the ViewPager separately. Ids other than the
     * two tab constants change nothing.
     */
    public void setTab(int id) {
        switch (id) {
            case TAB_KSY:
                txt_ksy.setTextColor(getIntColor(R.color.cash_selected));
                txt_klq.setTextColor(getIntColor(R.color.cash_unselected));
                break;
            case TAB_KLQ:
                txt_ksy.setTextColor(getIntColor(R.color.cash_unselected));
                txt_klq.setTextColor(getIntColor(R.color.cash_selected));
                break;
        }
    }
    private ArrayList<BaseFragment> fragments;
    @Override
    protected void initData() {
        Map<String,String> params=new HashMap<>();
        params.put("items",items);
        // Posts the order items to the cash coupon endpoint; on success the response supplies the
        // usable and unusable coupons plus the per-order cap maxCashMoney.
        RequestManage.getInstance().executeSmRequest(this,"/order/v2/cash/coupon", params,
                new BaseCallBack<ResponseResult<CashCoupon>>(this){

                    @Override
                    public void onSuccess(ResponseResult<CashCoupon> data,
                                          Call call, Response response) {
                        final CashCoupon cashCoupon=data.data;
                        final List<Coupons.Coupon> canUsedCouponList=cashCoupon.canUseCashCoupon;
                        List<Coupons.Coupon> noUseseCouponList=cashCoupon.unUseCashCoupon;
                        long maxCashMoney=cashCoupon.maxCashMoney;//单笔订单默认最多使用现金券
                        //选中已选择过的现金券
                        if (choiceCouponIdList!=null&&!choiceCouponIdList.isEmpty())
                        {
                            // The nested loop matches each passed id against every usable coupon.
                            // A match is flagged isChoice and pushed through onEventMainThread, so
                            // it enters choiceCouponList and the button total before the pages are
                            // built. Ids with no usable match are dropped from the selection.
                            for (int i = 0; i <choiceCouponIdList.size() ; i++) {
                                Long choiceCouponId=choiceCouponIdList.get(i);
                                for (int j = 0; j <canUsedCouponList.size() ; j++) {
                                    Coupons.Coupon coupon=canUsedCouponList.get(j);
                                    if (choiceCouponId==coupon.id)
                                    {
                                        coupon.isChoice=true;
                                        //添加显示总金额
                                        onEventMainThread(coupon);
                                    }
                                }
                            }
                    }
                        // The boolean marks the page as the unusable list; both pages get the same
                        // maxCashMoney.
                        CashFragment canCashFragment = CashFragment.getInstance(canUsedCouponList, maxCashMoney,false);
                        CashFragment noAvailCashFragment = CashFragment.getInstance(noUseseCouponList, maxCashMoney, true);
                        fragments.add(canCashFragment);
                        fragments.add(noAvailCashFragment);
                        vp.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments));
                        // The hint shows the per-order cap, formatted by cent2unitTwo into the
                        // order_cash_hint string.
                        String mStr=getResources().getString(R.string.order_cash_hint,
                                StringPatternUtil.cent2unitTwo(maxCashMoney));
                        tv_order_cash_hint.setText(mStr);
                        if (canUsedCouponList.isEmpty()){
                            // INVISIBLE hides confirm when there is nothing to pick; the tab label
                            // still shows a count of 0.
                            btnConfirm.setVisibility(View.INVISIBLE);
                            txt_ksy.setText("可用现金券"+"(0)");

                        }else{
                            btnConfirm.setVisibility(View.VISIBLE);
                            // The label count is the list size, e.g. 3 usable coupons give
                            // 可用现金券(3).
                            txt_ksy.setText("可用现金券"+"("+canUsedCouponList.size()+")");

                        }
                        if (noUseseCouponList.isEmpty()){
                            txt_klq.setText("不可用现金券"+"(0)");
                        }else{
                            txt_klq.setText("不可用现金券"+"("+noUseseCouponList.size()+")");
                        }
                    }
                });

    }
    /**
     * Toggles one coupon in the selection from its isChoice flag. When the flag is false, it
     * removes the first entry with the same id; when it is true, it appends the coupon without
     * checking for duplicates. The total is then recomputed from scratch over the whole list, e.g.
     * amounts 500 and 1000 sum to 1500, which cent2unitTwo formats for the confirm button text.
     */
    public void onEventMainThread(Coupons.Coupon coupon){
        if (!coupon.isChoice){
            for (int i = 0; i <choiceCouponList.size() ; i++) {
                if (choiceCouponList.get(i).id==coupon.id)
                {
                    choiceCouponList.remove(i);
                    break;
                }
            }
        }else{
            choiceCouponList.add(coupon);
        }
        long amount=0;
        for (Coupons.Coupon coupon1:choiceCouponList) {
            amount+=coupon1.amount;
        }
        btnConfirm.setText("确定("+StringPatternUtil.cent2unitTwo(amount)+")元");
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
    public void refreshWithEvent(BusEvent busEvent) {

    }


}
