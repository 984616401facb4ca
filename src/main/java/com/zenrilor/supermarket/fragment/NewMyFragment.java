/*
 * Shows the shop's personal-center tab: profile, grade and discount, order-status badges, partner
 * income, and a set of rows that open other screens. initView binds the views and restores cached
 * preference values. initEvent sends most taps to the single mClickListener, which dispatches on
 * view id. initData and onResume start the network requests whose callbacks fill the views, and
 * the shop info they load is kept in myInformation for the level row's tap. Tapping the avatar
 * opens TakePhotoView; its results return through onActivityResult by request code and end in
 * uploadImage, which compresses the picture and sends it as the new head image.
 */
package com.zenrilor.supermarket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.AccountActivity;
import com.zenrilor.supermarket.activity.CollectListActivity;
import com.zenrilor.supermarket.activity.FeedbackActivity;
import com.zenrilor.supermarket.activity.MessageListActivity;
import com.zenrilor.supermarket.activity.MoreActivity;
import com.zenrilor.supermarket.activity.MyAddressActivity;
import com.zenrilor.supermarket.activity.ScoreActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.CityPartner;
import com.zenrilor.supermarket.model.MyInformation;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.CircleImageView;
import com.zenrilor.supermarket.widget.TakePhotoView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.NumberOrder;
import com.branedor.lib.util.AbAppUtil;
import com.branedor.lib.util.ImageUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的tab页面
 */
public class NewMyFragment extends BaseFragment {
    private RelativeLayout rela_top;
    private RelativeLayout rela_more;
    private RelativeLayout rela_dfh;        // 待发货
    private RelativeLayout rela_dsh;        // 待收货
    private RelativeLayout rela_ywc;        // 已完成
    //退货
    private TextView txt_thsh;
    private TextView txt_dfh;
    private TextView txt_dsh;
    private TextView txt_ywc;
    private TextView txv_disgrade;
    private TextView txv_level;
    private RelativeLayout rela_kefu;
    private RelativeLayout rela_zhanghu; // 帐户
    private RelativeLayout rela_gywm;
    private RelativeLayout rela_message; // 消息
    private RelativeLayout rela_yjfk;
    private RelativeLayout rela_dz;//地址
    private RelativeLayout rela_yhq;//优惠券
    private RelativeLayout rela_wdsc;
    private RelativeLayout rela_jf;
    private RelativeLayout rela_hhr;  // 合伙人
    private RelativeLayout rela_share;
    private RelativeLayout rela_settings;
    private TextView txt_phone;
    private TextView tv_shop_name;
    private CircleImageView img_head;
    private ImageView img_level;
    private TextView txt_version;
    private ImageView img_message;
    private TextView tv_coupon_hint; // 优惠券是否有使用的提示
    private RelativeLayout real_level;
    /**
     * Preference key read in initView; a stored value of 1 shows the coupon hint, and any other
     * stored number hides it.
     */
    public static final String HAS_COUPON = "HAS_COUPON";
    private TextView tv_dfh_hint;
    private TextView tv_dfk_hint;
    private TextView tv_dsh_hint;
    private TextView tv_dpj_hint;
    private TextView tv_hhr_ad;
    private TextView tv_worker_time;
    private TextView tv_invite_ad;
    private RelativeLayout rela_steward;

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with a null root, so layout attributes on the XML root are not resolved against
        // any parent at inflation time.
        return inflater.inflate(R.layout.activity_my_new, null);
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
        // initEvent dereferences many of these fields without null checks, so every row it wires
        // must be bound here before it runs.
        rela_hhr = (RelativeLayout) findViewById(R.id.rela_hhr);
        rela_top = (RelativeLayout) findViewById(R.id.rela_top);
        rela_more = (RelativeLayout) findViewById(R.id.rela_more);
        rela_kefu = (RelativeLayout) findViewById(R.id.rela_kefu);
        rela_zhanghu = (RelativeLayout) findViewById(R.id.rela_zhanghu);
        rela_gywm = (RelativeLayout) findViewById(R.id.rela_gywm);
        rela_message = (RelativeLayout) findViewById(R.id.rela_message);

        rela_yhq = (RelativeLayout) findViewById(R.id.rela_yhq);
        rela_dz = (RelativeLayout) findViewById(R.id.rela_dz);
        rela_yjfk = (RelativeLayout) findViewById(R.id.rela_yjfk);
        rela_settings = (RelativeLayout) findViewById(R.id.rela_settings);
        real_level = (RelativeLayout) findViewById(R.id.real_level);
        rela_share = (RelativeLayout) findViewById(R.id.rela_share);
        rela_wdsc = (RelativeLayout) findViewById(R.id.rela_wdsc);
        rela_jf = (RelativeLayout) findViewById(R.id.rela_jf);

        img_message = (ImageView) findViewById(R.id.img_message);
        img_head = (CircleImageView) findViewById(R.id.img_head);
        img_level = (ImageView) findViewById(R.id.img_level);

        tv_hhr_ad = (TextView) findViewById(R.id.tv_hhr_ad);
        txt_dfh = (TextView) findViewById(R.id.txt_dfh);
        txt_dsh = (TextView) findViewById(R.id.txt_dsh);
        txt_ywc = (TextView) findViewById(R.id.txt_ywc);
        txv_disgrade = (TextView) findViewById(R.id.txv_disgrade);
        txv_level = (TextView) findViewById(R.id.txv_level);
        txt_thsh = (TextView) findViewById(R.id.txt_thsh);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_version = (TextView) findViewById(R.id.txt_version);
        rela_dfh = (RelativeLayout) findViewById(R.id.rela_dfh);
        rela_dsh = (RelativeLayout) findViewById(R.id.rela_dsh);
        rela_ywc = (RelativeLayout) findViewById(R.id.rela_ywc);
        txt_version.setText("v3.4.2");
        tv_coupon_hint = (TextView) findViewById(R.id.tv_coupon_hint);

        tv_dfk_hint = (TextView) findViewById(R.id.tv_dfk_hint);
        tv_dfh_hint = (TextView) findViewById(R.id.tv_dfh_hint);
        tv_dsh_hint = (TextView) findViewById(R.id.tv_dsh_hint);
        tv_dpj_hint = (TextView) findViewById(R.id.tv_dpj_hint);
        // The unpaid and to-review rows are not kept in fields, so their shared listener is
        // attached here instead of in initEvent.
        findViewById(R.id.rela_dfk).setOnClickListener(mClickListener);
        findViewById(R.id.rela_dpj).setOnClickListener(mClickListener);

        // Restores the coupon hint from the cached flag so it shows before any request completes;
        // only the value 1 counts as having a coupon.
        boolean has = SharePreferenceUtil.getIntValue(HAS_COUPON, getActivity()) == 1;
        hasCoupon(has);

        findViewById(R.id.rela_help).setOnClickListener(mClickListener);
        tv_worker_time = (TextView) findViewById(R.id.tv_worker_time);
        // When the common config is null, the working-time text keeps whatever the layout set.
        if (SupermarketApplication.getInstance().getCommonConfig() != null) {
            tv_worker_time.setText(SupermarketApplication.getInstance().getCommonConfig().workingTime);
        }
        final View viewFit = findViewById(R.id.view_fit);
        // The spacer's height is set inside post so the change lands after the view is attached.
        // On API 19 and later it gets exactly the status-bar height and a grey fill.
        if (null != viewFit && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewFit.post(new Runnable() {
                @Override
                public void run() {
                    int statusBarHeight = AbAppUtil.getStatusBarHeight(getActivity());
                    // Building LinearLayout params assumes the spacer's parent is a LinearLayout.
                    viewFit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
                    viewFit.setBackgroundColor(Color.parseColor("#666666"));
                }
            });
        }
        tv_invite_ad = (TextView) findViewById(R.id.tv_invite_ad);
        if (SupermarketApplication.getInstance().getCommonConfig() != null) {
            tv_invite_ad.setText(SupermarketApplication.getInstance().getCommonConfig().couponSlogan);
        }
        // The invite row has its own listener: it logs an analytics event, then opens the invite
        // page in SenderActivity through the intent_url extra.
        findViewById(R.id.rela_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatisticsUtil.onEvent(getActivity(), "SDX_PersonalCenter_invite");
                Intent detail = new Intent(getActivity(), SenderActivity.class);
                detail.putExtra("intent_url", "https://pubapi.market.example/h5/sdx/shop/invite/index");

                startActivity(detail);
            }
        });
        // The steward row keeps its layout visibility until the franchisee request in getData
        // decides whether to show it.
        rela_steward = (RelativeLayout) findViewById(R.id.rela_steward);
        rela_steward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stewardIntent = new Intent(getActivity(), SenderActivity.class);
                stewardIntent.putExtra("intent_url", "https://pubapi.market.example/h5/sdx/store/index/index");
                startActivity(stewardIntent);
            }
        });
    }

    /**
     * Public so the host can switch the message icon between its two drawables. The null check
     * makes a call before initView a no-op.
     */
    public void haveMessage(boolean hasMessage) {
        if (img_message != null) {
            img_message.setImageResource(hasMessage ? R.drawable.icon_message_have : R.drawable.icon_message_empty);
        }
    }

    /**
     * Public for the same reason as haveMessage; GONE removes the hint's space entirely instead of
     * leaving a gap.
     */
    public void hasCoupon(boolean has) {
        if (tv_coupon_hint != null) {
            tv_coupon_hint.setVisibility(has ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Every row here shares mClickListener, so adding a row means adding both a listener line
        // and a case in its switch.
        rela_hhr.setOnClickListener(mClickListener);
        rela_dfh.setOnClickListener(mClickListener);
        rela_dsh.setOnClickListener(mClickListener);
        rela_ywc.setOnClickListener(mClickListener);
        txt_thsh.setOnClickListener(mClickListener);
        rela_more.setOnClickListener(mClickListener);
        rela_kefu.setOnClickListener(mClickListener);
        rela_zhanghu.setOnClickListener(mClickListener);
        rela_gywm.setOnClickListener(mClickListener);
        rela_message.setOnClickListener(mClickListener);
        rela_yhq.setOnClickListener(mClickListener);
        rela_wdsc.setOnClickListener(mClickListener);
        rela_dz.setOnClickListener(mClickListener);
        rela_jf.setOnClickListener(mClickListener);
        rela_yjfk.setOnClickListener(mClickListener);
        rela_share.setOnClickListener(mClickListener);
        rela_settings.setOnClickListener(mClickListener);
        real_level.setOnClickListener(mClickListener);
        img_head.setOnClickListener(mClickListener);
    }

    @Override
    protected void initData() {
        // Stops when detached, because the preference reads and casts below need a live Activity.
        if (getActivity() == null) {
            return;
        }
        String phone = SharePreferenceUtil.getStringValue("phoneSuper", getActivity());
        // An empty stored phone is treated as a broken session. The host BaseActivity's
        // token-failure path runs with a re-login message, and the order counts are not requested.
        // getData still runs in both branches.
        if (TextUtils.isEmpty(phone)) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).tokenFailure("版本需要，请重新登录");
            }
        } else {
            txt_phone.setText(phone);
            refreshTheNumberOfOrder();
        }
        getData();
    }

    /**
     * Starts as an empty instance so the level row's tap can read getInDetail before the shop-info
     * response arrives. Each successful response replaces it.
     */
    MyInformation myInformation = new MyInformation();

    private void getData() {
        // Fires two independent requests. Shop info fills the name, contact line, grade text and
        // icon, and discount label. Franchisee status decides the steward row.
        RequestManage.getInstance().executeSmRequest(this, "/grade/shopInfo", null, new BaseCallBack<ResponseResult<MyInformation>>() {
            @Override
            public void onSuccess(ResponseResult<MyInformation> responseResult, Call call, Response response) {
                myInformation = responseResult.data;
                if (myInformation == null) {
                    return;
                }
                // The name row is hidden rather than left blank when the shop name is empty.
                tv_shop_name.setVisibility(TextUtils.isEmpty(myInformation.getShopName()) ? View.GONE : View.VISIBLE);
                tv_shop_name.setText(myInformation.getShopName());
                // Overwrites the phone text set from preferences in initData with contact name, a
                // space, then contact phone.
                txt_phone.setText(myInformation.getContactName() + " " + myInformation.getContactPhoneNum());
                txv_level.setText(myInformation.getShopGradeName());
                // Glide needs a live Activity, and the response can arrive after the fragment has
                // detached.
                if (img_level != null && getActivity() != null) {
                    Glide.with(getActivity()).load(myInformation.getGradeImage()).into(img_level);
                }
                // A discount of 100 or any value of 0 or below hides the label; INVISIBLE keeps
                // its space so the row layout does not shift. Otherwise a discount of 85, for
                // example, renders as 享85折.
                if (myInformation.getDiscount() == 100 || myInformation.getDiscount() <= 0) {
                    txv_disgrade.setVisibility(View.INVISIBLE);
                } else {
                    txv_disgrade.setVisibility(View.VISIBLE);
                    txv_disgrade.setText("享" + myInformation.getDiscount() + "折");
                }
            }
        });
        RequestManage.getInstance().executeSmRequest(this, "/franchisee/manage/index", null, new BaseCallBack<ResponseResult<String>>() {
            @Override
            public void onSuccess(ResponseResult<String> responseResult, Call call, Response response) {
                // The payload is a JSON string rather than a typed model, so it is parsed here.
                // Empty data leaves the steward row as it was.
                String stewardData = responseResult.data;
                if (!TextUtils.isEmpty(stewardData)) {
                    JSONObject stewardJson = JSON.parseObject(stewardData);
                    String tmpFlag = stewardJson.getString("isFranchisee");
                    // Only the exact string "1" shows the row. Any other value, including a
                    // missing field (null), hides it.
                    if ("1".equals(tmpFlag)) {
                        rela_steward.setVisibility(View.VISIBLE);
                    } else {
                        rela_steward.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Runs on every resume. The partner row is hidden only when isCityPartners is 0; any other
     * value shows it.
     */
    private void refreshData() {
        RequestManage.getInstance().executeSmRequest(this, "/multDistribution/totalIncome", null, new BaseCallBack<ResponseResult<CityPartner>>() {
            @Override
            public void onSuccess(ResponseResult<CityPartner> responseResult, Call call, Response response) {
                CityPartner data = responseResult.data;
                if (data == null) {
                    return;
                }
                if (data.isCityPartners == 0L) {
                    if (null != rela_hhr) {
                        rela_hhr.setVisibility(View.GONE);
                    }
                } else {
                    if (null != rela_hhr) {
                        rela_hhr.setVisibility(View.VISIBLE);
                    }
                }
                // A total of 0 or below shows the placeholder in the accent colour. A positive
                // total such as 120 shows the grey label followed by 120积分 in the accent colour.
                // The font tags are rendered through Html.fromHtml.
                if (data.totalIncome <= 0L) {
                    tv_hhr_ad.setText(Html.fromHtml("<font color='#FF653C'>暂未获得收益</font>"));
                } else {
                    tv_hhr_ad.setText(Html.fromHtml("<font color='#333333'>累计获得收益  </font>" + "<font color='#FF653C'>" + data.totalIncome + "积分</font>"));
                }
            }
        });
    }

    /**
     * Casts the application to ZxrApp and the host to BaseActivity, so it needs an attached
     * activity of that type. Called from initData, onResume and onHiddenChanged.
     */
    private void refreshTheNumberOfOrder() {
        CityDistributionApi.numberOfOrder(getTaskManager(), (ZxrApp) getActivity().getApplication(), new IApiListener.WapperApiListener((BaseActivity) getActivity()) {
            @Override
            protected boolean onHandleSuccess(ResponseResult reponse) {
                NumberOrder order = (NumberOrder) reponse.data;
                // Each badge is driven by one count from the response. A null payload zeroes all
                // four badges, which setHint then hides.
                if (order != null) {
                    setHint(tv_dfh_hint, order.waittingSend);
                    setHint(tv_dfk_hint, order.waittingPay);
                    setHint(tv_dpj_hint, order.waittingEvaluated);
                    setHint(tv_dsh_hint, order.waittingSign);

                } else {
                    setHint(tv_dfh_hint, 0);
                    setHint(tv_dfk_hint, 0);
                    setHint(tv_dpj_hint, 0);
                    setHint(tv_dsh_hint, 0);
                }
                // Clears the refresh flag after a successful load, so onHiddenChanged skips
                // refetching until the flag is set non-zero again.
                SharePreferenceUtil.saveInt("shouldRefreshNumberO", 0, getActivity());
                return true;
            }

            // Errors and cancels only defer to the wrapper, so the badges keep their previous
            // values.
            @Override
            public void onError(ResponseResult response) {
                super.onError(response);
            }

            @Override
            public void onCancel(int errcode) {
                super.onCancel(errcode);
            }
        });

    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Auth state is read once per tap. The entries guarded below require it to equal 1;
            // otherwise they toast and stop.
            int isAuth = SharePreferenceUtil.getIntValue("auth", getActivity());
            switch (v.getId()) {
                case R.id.img_head: //头像
                    // Changing the avatar needs no auth check. It opens the photo picker popup.
                    takePhoto();
                    break;
                case R.id.rela_message: // 消息
                    if (getActivity() == null) {
                        return;
                    }
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEvent(getActivity(), "person_click", "消息列表查看");
                    Intent messageList = new Intent(getActivity(), MessageListActivity.class);
                    startActivity(messageList);
                    break;
                // All order rows open TradeListActivity and differ only in the currentIndex extra:
                // awaiting shipment 0, awaiting receipt 1, unpaid 2, to review 3, completed 4.
                case R.id.rela_dfh: //待发货
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "待发货");
                    Intent intent = new Intent(getActivity(), TradeListActivity.class);
                    intent.putExtra("currentIndex", 0);
                    startActivity(intent);
                    break;
                case R.id.rela_dfk:
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "待付款");
                    Intent intentDfk = new Intent(getActivity(), TradeListActivity.class);
                    intentDfk.putExtra("currentIndex", 2);
                    startActivity(intentDfk);
                    break;
                case R.id.rela_dpj:
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "待评价");
                    Intent intentDpj = new Intent(getActivity(), TradeListActivity.class);
                    intentDpj.putExtra("currentIndex", 3);
                    startActivity(intentDpj);
                    break;
                case R.id.rela_dsh:
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "待收货");

                    Intent intent1 = new Intent(getActivity(), TradeListActivity.class);
                    intent1.putExtra("currentIndex", 1);
                    startActivity(intent1);
                    break;
                case R.id.rela_ywc:
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "已完成");

                    Intent intent2 = new Intent(getActivity(), TradeListActivity.class);
                    intent2.putExtra("currentIndex", 4);
                    startActivity(intent2);
                    break;
                case R.id.rela_zhanghu: //帐户
                    if (getActivity() == null) {
                        return;
                    }
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    // The wallet tap logs two analytics events, one by event id and one under the
                    // personal-center label.
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_PersonalCenter_Wallet");
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "钱包");
                    Intent account = new Intent(getActivity(), AccountActivity.class);
                    startActivity(account);
                    break;
                // The more row and the settings row both open MoreActivity and log the same 设置
                // label.
                case R.id.rela_more://更多
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "设置");
                    Intent more = new Intent(getActivity(), MoreActivity.class);
                    startActivity(more);
                    break;
                case R.id.rela_kefu://客服
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_PersonalCenter_ContactWaiter");
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "联系客服");
                    // Dialing or contacting support is delegated entirely to SdxUtil.
                    SdxUtil.callCustomerService(getActivity());
                    break;
                case R.id.rela_gywm://关于我们
                    UmengStatisticsUtil.onEventPersonalCenter(getActivity(), "关于我们");
                    // Unlike most SenderActivity launches here, this one also passes an
                    // intent_title extra.
                    Intent aboutUs = new Intent(getActivity(), SenderActivity.class);
                    aboutUs.putExtra("intent_url", "https://pubapi.market.example/h5/shop/about/index.html?sign=YOUR_SIGN");
                    aboutUs.putExtra("intent_title", "关于我们");
                    startActivity(aboutUs);
                    break;

                case R.id.rela_yjfk: // 意见反馈
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "意见反馈");
                    Intent yjfk = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(yjfk);
                    break;
                case R.id.rela_dz: //地址
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "地址");
                    Intent myAddress = new Intent(getActivity(), MyAddressActivity.class);
                    startActivity(myAddress);
                    break;
                case R.id.rela_yhq:// 优惠券
                    if (getActivity() == null) {
                        return;
                    }
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "优惠券");
                    // Uses SenderActivity.show with a title and a relative path instead of
                    // building the intent here.
                    SenderActivity.show(getActivity(), "我的优惠券", "/sdx/html?path=voucher/coupon");
                    break;

                case R.id.rela_wdsc: // 收藏列表
                    if (getActivity() == null) {
                        return;
                    }
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "收藏");
                    Intent collectList = new Intent(getActivity(), CollectListActivity.class);
                    startActivity(collectList);
                    break;
                case R.id.rela_jf: // 积分
                    if (isAuth != 1) {
                        showToast("用户未认证不能使用该功能");
                        return;
                    }
                    UmengStatisticsUtil.onEvent(NewMyFragment.this.getActivity(), "SDX_PersonalCenter_Point");

                    Intent score = new Intent(getActivity(), ScoreActivity.class);
                    startActivity(score);
                    break;
                case R.id.rela_hhr: //合伙人

                    // Builds the partner page URL by appending the app's current token as a query
                    // parameter. This entry has no auth check.
                    Intent detail = new Intent(getActivity(), SenderActivity.class);
                    detail.putExtra("intent_url", "https://pubapi.market.example/h5/sdx/user/distribute/index?token=" + ((ZxrApp) getActivity().getApplication()).getSuperToken());

                    startActivity(detail);
                    break;
                case R.id.rela_share: // 分享测试
                    // Shares a web link with a title, thumbnail and description to one fixed
                    // platform. The callback toasts on success, on failure with the exception
                    // message, and on cancel.
                    UMWeb web = new UMWeb("http://192.168.10.153:8000/shop/test/index.html");
                    web.setTitle("测试跳转");//标题
                    web.setThumb(new UMImage(getActivity(), "https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1493881908&di=2288dacb2615f2668ce67e1a7b91fc57&src=http://www.sxdaily.com.cn/NMediaFile/2017/0317/SXRB201703171035000107244775893.jpg"));  //缩略图
                    web.setDescription("试一试试一试试一试试一试试一试");//描述
                    new ShareAction(getActivity()).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Toast.makeText(getActivity(), "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();

                                }
                            }).share();

                    break;
                case R.id.rela_settings:
                    UmengStatisticsUtil.onEventPersonalCenter(NewMyFragment.this.getActivity(), "设置");
                    Intent settings = new Intent(getActivity(), MoreActivity.class);
                    startActivity(settings);
                    break;

                case R.id.real_level:
                    // Opens the grade page only when the loaded shop info has inDetail equal to 1.
                    // Any other value makes the tap do nothing. The page URL carries the app's
                    // token.
                    if (myInformation.getInDetail() == 1) {
                        UmengStatisticsUtil.onEvent(getActivity(), "SDX_PersonalCenter_Level", "个人中心_等级详情页面加载");
                        Intent level = new Intent(getActivity(), SenderActivity.class);
                        level.putExtra("intent_url", "https://pubapi.market.example/h5" +
                                "/sdx/user/grade/index?token=" + ((ZxrApp) getActivity().getApplication()).
                                getSuperToken());
                        startActivity(level);
                    }
                    break;
                case R.id.rela_help://帮助中心
                    UmengStatisticsUtil.onEvent(getActivity(), "SDX_PersonalCenter_Help");
                    Intent helpCenter = new Intent(getActivity(), SenderActivity.class);
                    helpCenter.putExtra("intent_title", "帮助中心");
                    // The help page URL is the API's H5 base URL plus a fixed path.
                    helpCenter.putExtra("intent_url", CityDistributionApi.getH5BaseUrl() +
                            "/shop/help/index.html");
                    startActivity(helpCenter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        UmengStatisticsUtil.onEvent(getActivity(), "SDX_PersonalCenter_Entry", "进入个人中心页面");
        // Order counts and partner income are refetched on every resume. Shop info is loaded only
        // in initData.
        refreshTheNumberOfOrder();
        refreshData();

        // Page tracking is wrapped so an analytics exception is printed and does not abort
        // onResume. onPause ends the same page name.
        try {
            MobclickAgent.onPageStart("NewMyFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URI returned by the crop helper. The 103 branch reads it back and falls back to the result
     * intent's data when it is null.
     */
    private Uri imgUrl = null;
    /**
     * Absolute path of the capture file, recorded in takePhoto before the popup shows so the 101
     * result can locate the image.
     */
    private String photoFilePath;
    /**
     * When 1, a captured or picked image goes through cropping with request code 103 before
     * upload. Any other value uploads it directly.
     */
    private int photoType = 0;
    private TakePhotoView takeView;

    public void takePhoto() {
        if (getActivity() == null) {
            return;
        }
        // A new popup is built on every tap, replacing the previous reference that onPause and
        // onActivityResult dismiss.
        takeView = new TakePhotoView(this);

        takeView.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 存放照相的照片
        final File out = takeView.getSavePictrueFile();
        // The save path is captured now because the result intent for a capture is not read for a
        // path.
        photoFilePath = out.getAbsolutePath();

        takeView.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses an open picker popup so it does not remain showing while the fragment is
        // paused.
        if (takeView != null && takeView.isShowing()) {
            takeView.dismiss();
        }
        try {
            MobclickAgent.onPageEnd("NewMyFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Other result codes fall through to the super call.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 101:
                    if (takeView != null) {
                        takeView.dismiss();
                    }
                    // If the recorded path was lost, it is rebuilt from the popup's save file.
                    // With no popup either, the method returns without uploading or calling super.
                    if (TextUtils.isEmpty(photoFilePath)) {
                        if (takeView == null) {
                            return;
                        }
                        photoFilePath = takeView.getSavePictrueFile().getAbsolutePath();
                    }
                    path = photoFilePath;
                    // In crop mode the capture is handed to the crop helper with request code 103.
                    // The upload then happens in that branch.
                    if (photoType == 1) {
                        Uri tmpUri = Uri.fromFile(new File(photoFilePath));
                        imgUrl = Uri.parse(ImageUtils.cropImageWithUriByType(NewMyFragment.this, photoType, tmpUri, 103));
                        return;
                    } else {
                        if (!TextUtils.isEmpty(path)) {
                            uploadImage(path);
                        } else {
                            if (takeView != null) {
                                takeView.dismiss();
                            }
                        }
                    }
                    break;
                case 102:
                    if (takeView != null) {
                        takeView.dismiss();
                    }
                    // A missing intent means nothing was picked; returning here also skips the
                    // super call at the end.
                    if (data == null) {
                        return;
                    }
                    if (data.getData() != null) {
                        path = null;
                        try {
                            Uri uri = data.getData();
                            // The picked content URI is resolved to a file path through the
                            // MediaStore DATA column of the first cursor row.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualimagecursor = getActivity()
                                    .managedQuery(uri, proj, null, null, null);
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            path = actualimagecursor
                                    .getString(actual_image_column_index);
                            if (photoType == 1 && !TextUtils.isEmpty(path)) {
                                takeView.dismiss();
                                Uri tmpUri = Uri.fromFile(new File(path));
                                imgUrl = Uri.parse(ImageUtils.cropImageWithUriByType(NewMyFragment.this, photoType, tmpUri, 103));
                                return;
                            }
                            uploadImage(path);
                            // Returning after upload skips the break and the super call. An
                            // exception while resolving the path ends the case with no upload.
                            return;
                        } catch (Exception e) {
                        }

                    }
                    break;
                case 103:// 裁剪
                    if (takeView != null) {
                        takeView.dismiss();
                    }
                    // Falls back to the result intent's URI when the crop call left none. The
                    // URI's path component is what gets uploaded.
                    if (imgUrl == null) {
                        imgUrl = data.getData();
                    }
                    if (imgUrl != null) {
                        uploadImage(imgUrl.getPath());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private File getUploadPath() {
        // The same fixed file in the app's internal files directory is used every time, so each
        // upload overwrites the previous compressed head image.
        return new File(getActivity().getFilesDir().getAbsoluteFile(), "upload_mine_head.jpg");
    }

    /**
     * The progress dialog shows only after compression succeeds. If compression returns null, no
     * request is made.
     */
    private void uploadImage(String path) {
        // Only the compressor's return value is checked for null. The upload itself always reads
        // the fixed output path from getUploadPath.
        File outputfile = ImageUtils.compressImageFormLocalFile(getActivity(), path, getUploadPath()) != null ? getUploadPath() : null;
        if (outputfile != null) {
            showProgressDialog("", true);
            ZxrApp app = (ZxrApp) getActivity().getApplication();
            // The success handler only returns true; img_head is not updated here.
            CityDistributionApi.setUserHead(getTaskManager(), app, getUploadPath(), new IApiListener.WapperApiListener() {
                @Override
                protected boolean onHandleSuccess(ResponseResult response) {
                    return true;
                }

                @Override
                public void onError(ResponseResult response) {

                    super.onError(response);
                }

                @Override
                public void onCancel(int errcode) {
                    super.onCancel(errcode);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On becoming visible, order counts are refetched only when the flag is non-zero.
            // refreshTheNumberOfOrder resets the flag to 0 after a successful load.
            if (SharePreferenceUtil.getIntValue("shouldRefreshNumberO", getActivity()) != 0) {
                refreshTheNumberOfOrder();
            }
        }
    }

    /**
     * Counts above 99 are capped in the text: 150 shows "99+", while 42 shows "42". Zero or a
     * negative count still sets the text but hides the badge with GONE.
     */
    private void setHint(TextView tv_hint, int number) {
        if (number > 99) {
            tv_hint.setText("99+");
        } else {
            tv_hint.setText(String.valueOf(number));
        }
        tv_hint.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }
}
