/*
 * Shows a list of coupons for an order's items in one of two modes chosen by the "index" argument,
 * and reports a choice back to the host activity. In mode 0, initData loads coupons through
 * selectDiscouponNew, marks one as selected and returns the picked coupon through setResult and
 * finish. In mode 1, it loads optional coupons through getOptionalCoupons and builds one
 * CounponParam per coupon, so that txt_qdsy can claim all of them in one batch call. initData
 * reads the fields that initView fills from the arguments, so initView must run before it. The
 * discoupons list and the isSelect flags on its entries are the shared selection state, and every
 * row click and every row binding reads or writes them.
 */
package com.zenrilor.supermarket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.CouponAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.OnlyLoadMoreListView;
import com.zenrilor.supermarket.widget.SDXAdapter;
import com.zenrilor.supermarket.widget.SDXViewHolder;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.CounponParam;
import com.branedor.lib.network.model.Coupons;
import com.branedor.lib.network.model.Discoupon;
import com.branedor.lib.network.model.Discoupon4Result;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * BaseFragment supplies findViewById, getTaskManager and showToast, which are used throughout, and
 * calls the createView, initView, initEvent and initData overrides.
 */
public class DiscouponFragment extends BaseFragment {
    private TextView txt_empty;
    private TextView txt_qdsy;
    private OnlyLoadMoreListView listView;
    /**
     * Tracks the coupon whose isSelect flag is set: it is assigned at preselection and again each
     * time a selected row is bound.
     */
    private Discoupon selectetDiscoupon;
    /**
     * Holds the latest response payload; list feeds mode 0, optionalCoupons feeds mode 1, and both
     * modes read supplierId from it.
     */
    private Discoupon4Result discoupon4Result;
    /**
     * Backing list for the row adapters; responses append to it with addAll, and nothing in this
     * class clears it.
     */
    private ArrayList<Discoupon> discoupons = new ArrayList<Discoupon>();
    private SwipeRefreshLayout swipe_container;
    /**
     * Passed unchanged to selectDiscouponNew.
     */
    private boolean isYs;
    /**
     * 0 selects the usable-coupon request and 1 the optional-coupon request; with any other value
     * initData shows the spinner but sends no request.
     */
    private int index;
    private long supplierId;
    /**
     * Sent to both list requests; when it is null or empty, initData returns before loading
     * anything.
     */
    private String items;
    /**
     * One entry per optional coupon, serialized to JSON by receiveCouponBatch.
     */
    private ArrayList<CounponParam> couponParams = new ArrayList<CounponParam>();
    /**
     * Read from the arguments, sent as a string to getOptionalCoupons and returned under
     * "supplierId" in result intents; it is 0 when the one-argument factory was used.
     */
    private long supplierIdInit;
    /**
     * When non-empty, preselection picks the coupon whose code matches it; otherwise the first
     * coupon is preselected.
     */
    private String usedCouponCode;
    /**
     * Created only in mode 1, in initView.
     */
    private CouponAdapter couponAdapter;
    private ImageView loading_progressBar;

    /**
     * Sets only "index", so items stays null and initData returns without a request.
     */
    public static DiscouponFragment getInstance(int index){
        Bundle args = new Bundle();
        args.putInt("index", index);
        DiscouponFragment fragment = new DiscouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The argument keys written here must match the keys initView reads.
     */
    public static DiscouponFragment getInstance(int index,String items,long supplierId,boolean isYs){
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("items", items);
        args.putLong("supplierIdInit", supplierId);
        args.putBoolean("isYs", isYs);
        DiscouponFragment fragment = new DiscouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // Orders coupons by ascending coupon type
    Comparator<Coupons.Coupon> couponComparator = new Comparator<Coupons.Coupon>() {
        @Override
        public int compare(Coupons.Coupon first, Coupons.Coupon second) {
            // Explicit comparisons keep the sign correct for any int values, which subtracting the
            // two types would not do on overflow.
            if (first.couponType > second.couponType) {
                return 1;
            }
            if (first.couponType < second.couponType) {
                return -1;
            }
            return 0;
        }
    };

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not resolved
        // against a container at this point.
        View view =  inflater.inflate(R.layout.fragment_discoupon, null);
        return view;
    }

    @Override
    protected void initView() {
        // Absent keys fall back to index 0, items null, isYs false and supplierIdInit 0.
        index = getArguments().getInt("index",0);
        items = getArguments().getString("items");
        isYs = getArguments().getBoolean("isYs");
        supplierIdInit = getArguments().getLong("supplierIdInit");
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off, so the refresh listener set in initEvent is not triggered
        // by a swipe.
        swipe_container.setEnabled(false);
        listView = (OnlyLoadMoreListView) findViewById(R.id.listView);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        txt_qdsy = (TextView) findViewById(R.id.txt_qdsy);
        // The batch-claim control is shown only in mode 1, the only mode that fills couponParams.
        txt_qdsy.setVisibility(index==1?View.VISIBLE:View.GONE);
        loading_progressBar = (ImageView) findViewById(R.id.loading_progressBar);
        // Only mode 1 gets a CouponAdapter, and onEventMainThread removes claimed coupons from it.
        if(index==1){
            couponAdapter = new CouponAdapter(getActivity());
            listView.setAdapter(couponAdapter);
        }

    }

    @Override
    protected void initEvent() {
        swipe_container.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Tapping txt_qdsy claims every optional coupon in couponParams at once.
        txt_qdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveCouponBatch();
            }
        });
    }

    @Override
    protected void initData() {
        // With no items there is no request: the spinner stays hidden and txt_empty is not shown.
        if(TextUtils.isEmpty(items)){
            return;
        }
        loading_progressBar.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loading_progressBar.getBackground()).start();
        if(index==0){
            CityDistributionApi.selectDiscouponNew(getTaskManager(),(ZxrApp) getActivity().getApplication(),
                    items, isYs, new IApiListener.WapperApiListener(((BaseActivity)getActivity())){

                        @Override
                        protected boolean onHandleSuccess(ResponseResult response) {
                            // A null activity means the fragment is detached; returning true marks
                            // the response handled without touching any views.
                            if(getActivity()==null){
                                return true;
                            }
                            loading_progressBar.setVisibility(View.GONE);
                            discoupon4Result = (Discoupon4Result) response.data;
                            // A null payload, a null list or an empty list all lead to txt_empty
                            // being shown instead of an adapter.
                            if(discoupon4Result!=null && discoupon4Result.list!=null && !discoupon4Result.list.isEmpty()){
                                discoupons.addAll(discoupon4Result.list);
                                // Example: with usedCouponCode "B" and codes "A","B","C", only "B"
                                // is selected. If no code matches, no row is flagged and
                                // selectetDiscoupon keeps its earlier value.
                                if(!TextUtils.isEmpty(usedCouponCode)){
                                    for(Discoupon discoupon:discoupons){
                                        if(discoupon.code.equals(usedCouponCode)){
                                            discoupon.isSelect = true;
                                            selectetDiscoupon = discoupon;
                                            break;
                                        }
                                    }
                                }else{
                                    // Index 0 is always valid here because the list checked above
                                    // was non-empty and was just appended.
                                    discoupons.get(0).isSelect = true;
                                    selectetDiscoupon = discoupons.get(0);
                                }
                                // Rows bind against the fragment's own discoupons list, so the
                                // click handlers below change the same objects the adapter
                                // displays.
                                listView.setAdapter(new SDXAdapter<Discoupon>(getActivity(),discoupons,R.layout.layout_coupon_item){
                                    @Override
                                    public void convertView(SDXViewHolder holder, final Discoupon discoupon,final int position) {
                                        View view = holder.getConvertView();
                                        if(view==null){
                                            return;
                                        }
                                        TextView txt_je = (TextView) view.findViewById(R.id.txt_je);
                                        TextView txt_sm = (TextView) view.findViewById(R.id.txt_sm);
                                        TextView txt_yhqmc = (TextView) view.findViewById(R.id.txt_yhqmc);
                                        TextView txt_yxq = (TextView) view.findViewById(R.id.txt_yxq);
                                        TextView txt_ygq = (TextView) view.findViewById(R.id.txt_ygq);
                                        ImageView img_yhq_select = (ImageView) view.findViewById(R.id.img_yhq_select);
                                        ImageView img_discoupon = (ImageView) view.findViewById(R.id.img_discoupon);
                                        Button btn_get = (Button) view.findViewById(R.id.btn_get);
                                        // Mode 0 rows label the action button with the use text
                                        // and return the coupon directly.
                                        btn_get.setText("使用");
                                        // A status of 1 swaps in the icon_discoupon image; any
                                        // other status keeps the layout's image.
                                        if(discoupon.status==1){
                                            img_discoupon.setImageResource(R.drawable.icon_discoupon);
                                        }
                                        // The amount goes through cent2unitThree before display,
                                        // as in mode 1.
                                        txt_je.setText(StringPatternUtil.cent2unitThree(discoupon.amount));
                                        txt_yhqmc.setText(discoupon.name);
                                        txt_sm.setText(discoupon.info);
                                        // The validity line joins the start and end times, each
                                        // passed through removeSpace, around the layout's fixed
                                        // text.
                                        txt_yxq.setText(StringPatternUtil.removeSpace(discoupon.effectStartTime) +
                                                "至" + StringPatternUtil.removeSpace(discoupon.effectEndTime) + "有效");
                                        if(discoupon.isSelect){
                                            txt_ygq.setVisibility(View.GONE);
                                        }
                                        // Binding a selected row reassigns selectetDiscoupon, so
                                        // after a rebind the field follows the last selected row
                                        // bound.
                                        if(discoupon.isSelect){
                                            selectetDiscoupon = discoupon;
                                        }
                                        // Tapping the icon makes this position the only selected
                                        // row; notifyDataSetChanged then rebinds the visible rows,
                                        // which redraws them and updates selectetDiscoupon.
                                        img_discoupon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                for(int i=0;i<discoupons.size();i++){
                                                    Discoupon discoupon = discoupons.get(i);
                                                    if(i==position){
                                                        discoupon.isSelect = true;
                                                    }else {
                                                        discoupon.isSelect = false;
                                                    }
                                                }
                                                notifyDataSetChanged();
                                            }
                                        });
                                        // Returns this row's own coupon, whether or not it is the
                                        // selected one. The object extra compiles only because
                                        // Discoupon is Serializable or Parcelable.
                                        btn_get.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UmengStatisticsUtil.onEventDiscoupon(getActivity(),"确认订单-优惠券-可用优惠券页面点击【立即使用】");
                                                //使用优惠券
                                                Intent intent = new Intent();
                                                intent.putExtra("supplierId",supplierIdInit);
                                                intent.putExtra("selectetDiscoupon",discoupon);
                                                // setResult must come before finish so that the
                                                // caller receives RESULT_OK with these extras.
                                                getActivity().setResult(Activity.RESULT_OK, intent);
                                                getActivity().finish();
                                            }
                                        });
                                    }
                                });
                                // Kept from the response only when it contains coupons.
                                supplierId = discoupon4Result.supplierId;
                            }else{
                                txt_empty.setVisibility(View.VISIBLE);
                            }

                            return true;
                        }

                        @Override
                        public void onError(ResponseResult response) {
                            // Hides the spinner, then leaves the error reporting to
                            // WapperApiListener.
                            loading_progressBar.setVisibility(View.GONE);
                            super.onError(response);
                        }

                        @Override
                        public void onCancel(int requestCode) {
                            super.onCancel(requestCode);
                        }
                    });
        }else if(index==1){
            // supplierIdInit is sent as text; for example, 0 becomes "0".
            CityDistributionApi.getOptionalCoupons(getTaskManager(),(ZxrApp) getActivity().getApplication(),
                    items,supplierIdInit+"", new IApiListener.WapperApiListener(((BaseActivity)getActivity())){

                        @Override
                        protected boolean onHandleSuccess(ResponseResult response) {
                            if(getActivity() == null){
                                return true;
                            }
                            loading_progressBar.setVisibility(View.GONE);
                            discoupon4Result = (Discoupon4Result) response.data;
                            // With no optional coupons, the batch-claim control is hidden as well,
                            // since there would be nothing to claim.
                            if(discoupon4Result!=null && discoupon4Result.optionalCoupons!=null && !discoupon4Result.optionalCoupons.isEmpty()){
                                discoupons.addAll(discoupon4Result.optionalCoupons);
                                if(!TextUtils.isEmpty(usedCouponCode)){
                                    for(Discoupon discoupon:discoupons){
                                        if(discoupon.code.equals(usedCouponCode)){
                                            discoupon.isSelect = true;
                                            selectetDiscoupon = discoupon;
                                            break;
                                        }
                                    }
                                }else{
                                    discoupons.get(0).isSelect = true;
                                    selectetDiscoupon = discoupons.get(0);
                                }
                                // Each param pairs a coupon's couponSchemeId, as a string, with
                                // the app's super token. Entries are appended, so a second
                                // successful load adds a second set.
                                for(Discoupon discoupon:discoupons){
                                    CounponParam param = new CounponParam();
                                    param.schemeId = discoupon.couponSchemeId + "";
                                    param.ukey = ((ZxrApp)getActivity().getApplication()).getSuperToken();
                                    couponParams.add(param);
                                }

                                listView.setAdapter(new SDXAdapter<Discoupon>(getActivity(),discoupons,R.layout.layout_coupon_item){
                                    @Override
                                    public void convertView(SDXViewHolder holder, final Discoupon discoupon,final int position) {
                                        View view = holder.getConvertView();
                                        if(view==null){
                                            return;
                                        }
                                        TextView txt_je = (TextView) view.findViewById(R.id.txt_je);
                                        TextView txt_sm = (TextView) view.findViewById(R.id.txt_sm);
                                        TextView txt_yhqmc = (TextView) view.findViewById(R.id.txt_yhqmc);
                                        TextView txt_yxq = (TextView) view.findViewById(R.id.txt_yxq);
                                        TextView txt_ygq = (TextView) view.findViewById(R.id.txt_ygq);
                                        ImageView img_yhq_select = (ImageView) view.findViewById(R.id.img_yhq_select);
                                        ImageView img_discoupon = (ImageView) view.findViewById(R.id.img_discoupon);
                                        Button btn_get = (Button) view.findViewById(R.id.btn_get);
                                        // In this mode the action button is hidden; its listener
                                        // would claim only this row's coupon through
                                        // receiveCouponSingle.
                                        btn_get.setText("领取并使用");
                                        btn_get.setVisibility(View.GONE);
                                        txt_je.setText(StringPatternUtil.cent2unitThree(discoupon.amount));
                                        // Optional coupons show cpnsName, and the condition line
                                        // is built from conAmount rather than from info.
                                        txt_yhqmc.setText(discoupon.cpnsName);
                                        txt_sm.setText("满" + StringPatternUtil.cent2unitThree(discoupon.conAmount) + "可使用");
                                        txt_yxq.setText(StringPatternUtil.removeSpace(discoupon.effectStartTime) +
                                                "至" + StringPatternUtil.removeSpace(discoupon.effectEndTime) + "有效");
                                        if (discoupon.isSelect) {
                                            txt_ygq.setVisibility(View.GONE);
                                        }
                                        if(discoupon.isSelect){
                                            selectetDiscoupon = discoupon;
                                        }

                                        // Uses the same exclusive selection as mode 0: only the
                                        // tapped position keeps isSelect true.
                                        img_discoupon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                for(int i=0;i<discoupons.size();i++){
                                                    Discoupon discoupon = discoupons.get(i);
                                                    if(i==position){
                                                        discoupon.isSelect = true;
                                                    }else {
                                                        discoupon.isSelect = false;
                                                    }
                                                }
                                                notifyDataSetChanged();
                                            }
                                        });
                                        btn_get.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                receiveCouponSingle(discoupon);
                                            }
                                        });
                                    }
                                });
                                // Stored only when the response has optional coupons.
                                supplierId = discoupon4Result.supplierId;
                            }else{
                                txt_empty.setVisibility(View.VISIBLE);
                                // Hides the batch-claim control along with showing the empty text.
                                txt_qdsy.setVisibility(View.GONE);
                            }

                            return true;
                        }

                        @Override
                        public void onError(ResponseResult response) {
                            loading_progressBar.setVisibility(View.GONE);
                            super.onError(response);
                        }

                        @Override
                        public void onCancel(int requestCode) {
                            super.onCancel(requestCode);
                        }
                    });
        }
    }

    /**
     * Claims one coupon by its scheme id under a cancelable progress dialog, then finishes the
     * activity with the server-issued couponCode under "code" together with supplierIdInit.
     */
    private void receiveCouponSingle(final Discoupon discoupon) {
        ((BaseActivity)getActivity()).showProgressDialog("",true);
        CityDistributionApi.receiveCouponSingle(getTaskManager(),discoupon.couponSchemeId,
                (ZxrApp)getActivity().getApplication(),
                new IApiListener.WapperApiListener((BaseActivity)getActivity()){

                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        // The claimed coupon comes from the response, not from the row, because
                        // the code to use is the one the server issues.
                        Discoupon discoupon1 = (Discoupon) response.data;
                        //使用优惠券
                        Intent intent = new Intent();
                        intent.putExtra("supplierId",supplierIdInit);
                        intent.putExtra("code", discoupon1.couponCode);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        super.onError(response);
                    }

                    @Override
                    public void onCancel(int requestCode) {
                        super.onCancel(requestCode);
                    }
                });
    }

    /**
     * Serializes couponParams to a JSON array and claims them all in one request; if serialization
     * throws, the trace is printed and null is sent.
     */
    private void receiveCouponBatch() {
        ((BaseActivity)getActivity()).showProgressDialog("",true);
        String paramStr = null;
        try {
            paramStr = JSON.toJSONString(couponParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmengStatisticsUtil.onEventDiscoupon(getActivity(),"确认订单-优惠券-可领优惠券页面点击【全部领取】");
        CityDistributionApi.receiveCouponBatch(getTaskManager(),paramStr,(ZxrApp)getActivity().getApplication(),
                new IApiListener.WapperApiListener((BaseActivity)getActivity()){

                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        Intent intent = new Intent();
                        // The result carries only firstCalculate set to true, and no coupon or
                        // code.
                        intent.putExtra("firstCalculate", true);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        super.onError(response);
                    }

                    @Override
                    public void onCancel(int requestCode) {
                        super.onCancel(requestCode);
                    }
                });
    }

    /**
     * Claims the given coupon through getCoupon. On success it stores 1 under "getCoupon", shows a
     * toast and removes the row at coupon.position from couponAdapter.
     */
    public void onEventMainThread(final  Coupons.Coupon coupon){
        ((BaseActivity)getActivity()).showProgressDialog("",true);
        CityDistributionApi.getCoupon(coupon.couponSchemeId,getTaskManager(),(ZxrApp)getActivity().getApplication(),
                new IApiListener.WapperApiListener((BaseActivity)getActivity()) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        SharePreferenceUtil.saveInt("getCoupon", 1, getActivity());
                        showToast("优惠券领取成功！");
                        couponAdapter.removeData(coupon.position);
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        // This onError does not call super, so only the server message is shown,
                        // and only when it is non-empty.
                        if(!TextUtils.isEmpty(response.msg)){
                            showToast(response.msg);
                        }
                    }
                    @Override
                    public void onCancel(int requestCode) {
                        // A cancel also closes the progress dialog, so it does not remain on
                        // screen.
                        super.onCancel(requestCode);
                        ((BaseActivity)getActivity()).closeProgressDialog();
                    }
                });
    }

    /**
     * Returns 0 for BaseFragment's load action; loading feedback here comes from the
     * loading_progressBar animation started in initData.
     */
    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
