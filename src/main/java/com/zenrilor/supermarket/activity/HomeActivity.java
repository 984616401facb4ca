/*
 * Runs the app's four bottom tabs as fragments that are added on first use and after that only
 * hidden or shown. Setup is split across base-class hooks: createView prepares the window, push,
 * analytics and the start tab from the intent; initView builds the tab views and fragments through
 * initTab; initEvent wires listeners; initData loads business info and an upgrade check. Each
 * onResume refreshes the cart total, the unread and coupon flags, shared config and the URL
 * dictionary, and setBottomUi reads the stored flags when it redraws the bar. Tab switches keep
 * index and currentTabIndex in step, and a second back press within 1.5 s ends the app.
 */
package com.zenrilor.supermarket.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.microquation.linkedme.android.LinkedME;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.fragment.LeimuFragment;
import com.zenrilor.supermarket.fragment.MainFragment;
import com.zenrilor.supermarket.fragment.NewMyFragment;
import com.zenrilor.supermarket.fragment.ShoppingCartFragment;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.ExtenalBanner;
import com.zenrilor.supermarket.model.UrlBean;
import com.zenrilor.supermarket.model.busEvent.CarChangeEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.service.GeTuiIntentService;
import com.zenrilor.supermarket.service.GeTuiServer;
import com.zenrilor.supermarket.upgrade.UpgradeManage;
import com.zenrilor.supermarket.utils.OrderHintDialogUtil;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.umeng.analytics.MobclickAgent;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener.WapperApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.CityUpdateInfo;
import com.branedor.lib.network.model.CommonConfig;
import com.branedor.lib.network.model.SubmitInfo;
import com.branedor.lib.network.model.TipsInfo;
import com.branedor.lib.util.AbAppUtil;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements IHomeListener so orderShowHintDialog can send a banner model either to the
 * recommendation dialog or to OrderHintDialogUtil.
 */
public class HomeActivity extends BusBaseActivity implements IHomeListener {

    private static final String TAG = "HomeActivity";

    /**
     * Request code whose result of 1 makes onActivityResult finish this activity.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Holds the latest recommendation countdown; each showRecommendDialog call replaces it with a
     * new 3-second timer.
     */
    private RecommendCountDownTimer downTimer;
    /**
     * Category id stored by toLeiMuFragment; initTab builds LeimuFragment while this is still 0,
     * so later values are not passed through that constructor.
     */
    public long level1Id = 0;
    /**
     * Set by toLeiMuFragment and cleared by every onTabSelect tap, so it tells a code-driven
     * switch to the category tab from a manual tap.
     */
    public boolean isCateClick = false;
    /**
     * Start tab read from the intent, 0 when the extra is absent; initTab consumes it and then
     * sets it to -1.
     */
    private int stepTo;
    /**
     * Null until the promotion ViewStub is inflated; after that the same view is faded in and out
     * on every showing.
     */
    private View promotionHintView;

    @Override
    protected void createView() {
        setContentView(R.layout.layout_main);
        // Must come after setContentView, because it reads the first child that the layout just
        // placed in android.R.id.content.
        initWindows();
        // Created here because initEvent registers a listener on it and onActivityResult forwards
        // results to it.
        orderHintDialogUtil = new OrderHintDialogUtil(HomeActivity.this);

        // Starts the push SDK with GeTuiServer, then registers GeTuiIntentService for its intents;
        // both calls get the application context, which outlives this activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), GeTuiServer.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
        // Analytics run in normal scenario mode with a session continue window of 30 * 1000 =
        // 30,000 ms.
        MobclickAgent.setScenarioType(this.getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setSessionContinueMillis(30 * 1000);

        Intent intent = getIntent();
        if (intent != null) {
            // initTab, called from initView, reads this value to pick the first visible tab.
            stepTo = intent.getIntExtra("stepTo", 0);
        }
        // PERMISSIONS is a static array, so it is already initialized here although it is declared
        // further down.
        checkPermissions(PERMISSIONS);
    }

    /**
     * Makes the status bar transparent and lets content draw beneath it, while fitsSystemWindows
     * keeps the root layout's own content clear of the bar.
     */
    private void initWindows() {
        Window window = getWindow();
        int color = getResources().getColor(R.color.transparent);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        View rootChildView = contentView.getChildAt(0);
        // The child is null if the layout left the content frame empty; in that case only the
        // window flags change.
        if (rootChildView != null) {
            rootChildView.setFitsSystemWindows(true);
        }
        // On API 21 and up the translucent flag must be cleared and system bar backgrounds enabled
        // for setStatusBarColor to take effect; the layout flags extend content behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AbAppUtil.getStatusBarHeight(this));
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView);
        }
    }


    private TextView txt_sy, txt_fl, txt_jhd, txt_grzx;
    private ImageView img_sy, img_fl, img_jhd, img_grzx;
    private RelativeLayout[] mTabs;
    private TextView btn_number_car;
    /**
     * Tab fragments in bar order: 0 main, 1 category, 2 cart, 3 my; the position in this array is
     * the tab index used by every switch.
     */
    private Fragment[] fragments;
    /**
     * Target tab for the current switch, compared with currentTabIndex to decide whether a
     * fragment transaction is needed.
     */
    private int index;
    // 当前fragment的index
    private int currentTabIndex;
    // 页面显示
    private MainFragment mainFragment;
    private NewMyFragment myFragment;
    private ShoppingCartFragment carFragment;
    private LeimuFragment leimuFragment;
    private TextView tv_red_hint;
    private OrderHintDialogUtil orderHintDialogUtil;
    /**
     * Last coupon-center result; tv_red_hint is visible only when this is true and tab 3 is not
     * selected.
     */
    private boolean hasCoupon;

    @Override
    protected void initView() {
        txt_sy = (TextView) findViewById(R.id.txt_sy);
        txt_fl = (TextView) findViewById(R.id.txt_fl);
        txt_jhd = (TextView) findViewById(R.id.txt_jhd);
        txt_grzx = (TextView) findViewById(R.id.txt_grzx);
        img_sy = (ImageView) findViewById(R.id.img_sy);
        img_fl = (ImageView) findViewById(R.id.img_fl);
        img_jhd = (ImageView) findViewById(R.id.img_jhd);
        img_grzx = (ImageView) findViewById(R.id.img_grzx);

        txt_jhd = (TextView) findViewById(R.id.txt_jhd);

        // Slots match the order of the fragments array built in initTab.
        mTabs = new RelativeLayout[4];
        mTabs[0] = (RelativeLayout) findViewById(R.id.rela_main);
        mTabs[1] = (RelativeLayout) findViewById(R.id.rela_category);
        mTabs[2] = (RelativeLayout) findViewById(R.id.rela_car);
        mTabs[3] = (RelativeLayout) findViewById(R.id.rela_my);

        // Tab 0 is marked selected whatever stepTo is; setBottomUi changes only icons and text
        // colors, not the selected state.
        mTabs[0].setSelected(true);

        btn_number_car = (TextView) findViewById(R.id.btn_number_car);
        tv_red_hint = (TextView) findViewById(R.id.tv_red_hint);

        // Builds the fragments and shows the start tab chosen by stepTo.
        initTab(stepTo);
    }

    @Override
    protected void initEvent() {
        // Tapping the cart-total label switches to tab 2 through mClickListener.
        btn_number_car.setOnClickListener(mClickListener);
        // Activities the dialog utility starts are launched from this activity, so their results
        // arrive in onActivityResult, which hands them back to the utility.
        orderHintDialogUtil.setOnOrderDialogListener(new OrderHintDialogUtil.IOrderDialog() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                HomeActivity.this.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Shows the promotion tip at most 3 times per rolling 24 hours, at least 3 hours apart and
     * only from 10:00 through 22:59; the count and last show time persist in preferences.
     */
    public void loadPromotionHint() {
        CityDistributionApi.getTipsAfterCheck(getTaskManager(), ZxrApp.getInstance(), new WapperApiListener() {

            @Override
            protected boolean onHandleSuccess(final ResponseResult result) {
                TipsInfo info = (TipsInfo) result.data;
                if (info != null && !TextUtils.isEmpty(info.YJN)) {
                    long time = System.currentTimeMillis();
                    int promotionHintCount = SharePreferenceUtil.getIntValue("promotionHintCount", HomeActivity.this);
                    long promotionHintTime = SharePreferenceUtil.getLongValue("promotionHintTime", HomeActivity.this);
                    // 24 * 3600 * 1000 = 86,400,000 ms. A last showing 25 h ago starts a new
                    // window with count 0; the reset is written only if the tip is then shown.
                    if (time - promotionHintTime > 24 * 3600 * 1000) {
                        promotionHintCount = 0;
                    }
                    // HOUR_OF_DAY comes from the default time zone; the locale argument does not
                    // change the hour.
                    Calendar cal = Calendar.getInstance(Locale.CANADA);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    // Worked case: count 2, last shown 4 h ago, hour 15 passes every test (2 < 3,
                    // 14,400,000 > 10,800,000 ms, 10 <= 15 <= 22), so the count becomes 3 and the
                    // tip shows; the next one waits until a gap over 24 h resets the count.
                    if (promotionHintCount < 3
                            && (time - promotionHintTime) > 3 * 3600 * 1000
                            && hour >= 10
                            && hour <= 22) {
                        SharePreferenceUtil.saveInt("promotionHintCount", ++promotionHintCount, HomeActivity.this);
                        SharePreferenceUtil.saveLong("promotionHintTime", time, HomeActivity.this);
                        showPromotionHint(info.YJN);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Posted on the hint view 3 s after the fade-in ends, and removed again if the close icon is
     * tapped first.
     */
    private Runnable DelayedRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPromotionHint();
        }
    };

    private void showPromotionHint(String promotionHintText) {
        // findViewById finds the stub only before its first inflate, since inflating replaces it
        // in the hierarchy; later calls skip this block and reuse promotionHintView with the
        // listener set here.
        ViewStub vsHint = (ViewStub) findViewById(R.id.vs_home_promotion_hint);
        if (vsHint != null) {
            promotionHintView = vsHint.inflate();
            AbViewUtil.scaleContentView((ViewGroup) promotionHintView);
            TextView tvHint = (TextView) promotionHintView.findViewById(R.id.tv_hint);
            ImageView imgDel = (ImageView) promotionHintView.findViewById(R.id.img_del);
            tvHint.setText(promotionHintText);
            imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the pending auto-dismiss first keeps a second fade-out from
                    // starting 3 s later.
                    promotionHintView.removeCallbacks(DelayedRunnable);
                    dismissPromotionHint();
                }
            });
        }

        // Fades from 0 to 0.8 alpha over 1000 ms; visibility is set in onAnimationStart, so a view
        // left GONE by an earlier dismiss appears again.
        ObjectAnimator oa = ObjectAnimator.ofFloat(promotionHintView, "alpha", 0f, 0.8f);
        oa.setDuration(1000);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                promotionHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown to auto-dismiss starts only when the fade-in ends, so the tip
                // stays at full 0.8 alpha for 3000 ms.
                promotionHintView.postDelayed(DelayedRunnable, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

    /**
     * Mirrors the fade-in from 0.8 to 0 alpha over 1000 ms, then sets GONE so the hidden tip takes
     * no layout space or touches.
     */
    private void dismissPromotionHint() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(promotionHintView, "alpha", 0.8f, 0f);
        oa.setDuration(1000);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                promotionHintView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 深度链接
        LinkedME.getInstance().setImmediate(true);
        // The cart total is fetched again on every resume, as well as on each CarChangeEvent.
        refreshCarLabel();
        // Pending recharge callbacks held on the application are logged with their count and then
        // cleared, so each batch is logged once.
        ArrayList<?> list = ((SupermarketApplication) getApplication()).getCallBackRechargeInfoArray();
        if (list != null && !list.isEmpty()) {
            Log.i("checkRechargeInfo", "HomeActivity invoke and size = " + list.size());
            ((SupermarketApplication) getApplication()).setCallBackRechargeInfoArray(null);
        }

        // Stores the unread flag as 1 or 0 under haveMessage so setBottomUi can reapply it later,
        // and pushes it at once to the main, category and my fragments; the cart fragment is not
        // told.
        CityDistributionApi.existUnread(getTaskManager(), (ZxrApp) getApplication(), new WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(final ResponseResult result) {
                Boolean data = (Boolean) result.data;
                SharePreferenceUtil.saveInt("haveMessage", data ? 1 : 0, HomeActivity.this);
                mainFragment.haveMessage(data);
                leimuFragment.haveMessage(data);
                myFragment.haveMessage(data);
                return true;
            }

            @Override
            public void onCancel(final int id) {
                super.onCancel(id);
            }

            // The empty body leaves the stored haveMessage value and the fragments as they were.
            @Override
            public void onError(final ResponseResult responseObj) {
            }
        });

        // A non-empty list turns hasCoupon on and shows the red dot unless tab 3 is current, in
        // which case myFragment gets the flag; an empty or null list hides the dot and clears the
        // flag.
        CityDistributionApi.couponsCenter(getTaskManager(), (ZxrApp) getApplication(), new WapperApiListener(this) {

            @Override
            protected boolean onHandleSuccess(final ResponseResult result) {
                List<?> data = (List<?>) result.data;
                if (data != null && !data.isEmpty()) {
                    hasCoupon = true;
                    SharePreferenceUtil.saveInt("HAS_COUPON", 1, HomeActivity.this);
                    if (currentTabIndex != 3) {
                        tv_red_hint.setVisibility(View.VISIBLE);
                    } else if (myFragment != null) {
                        myFragment.hasCoupon(hasCoupon);
                    }
                } else {
                    tv_red_hint.setVisibility(View.GONE);
                    hasCoupon = false;
                    SharePreferenceUtil.saveInt("HAS_COUPON", 0, HomeActivity.this);
                }
                return true;
            }

            // Only error code -1 clears hasCoupon and the stored HAS_COUPON value; the dot's
            // visibility is left for the next setBottomUi.
            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                if (result != null && result.code == -1) {
                    hasCoupon = false;
                    SharePreferenceUtil.saveInt("HAS_COUPON", 0, HomeActivity.this);
                }
            }
        });
        // getCommonConfig returns at once when a config is already cached, so it requests only
        // while none is cached.
        getCommonConfig();
        getUrlMap();
    }

    /**
     * Permissions checked at startup through checkPermissions and again by
     * startPermissionsActivity.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE};
    /**
     * Request code sent with the runtime permission request.
     */
    private static final int PERMISSON_REQUESTCODE = 819;

    /**
     * The config is cached on the application singleton, so one successful fetch serves the whole
     * process; a failed fetch leaves it null and the next resume tries again.
     */
    private void getCommonConfig() {
        if (SupermarketApplication.getInstance().getCommonConfig() != null) {
            return;
        }
        CityDistributionApi.getCommonConfig(getTaskManager(), (ZxrApp) getApplication(), new WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                CommonConfig commonConfig = (CommonConfig) result.data;
                SupermarketApplication.getInstance().setCommonConfig(commonConfig);
                return true;
            }
        });
    }

    /**
     * 获取URL字典
     */
    private void getUrlMap() {
        // Fetched on every resume; each entry maps getUrlMod to getAndroidUrl, a repeated key
        // keeps the later entry, and a null or empty list leaves the previous map in place.
        RequestManage.getInstance().executeItemRequest(HomeActivity.this,
                "/view/getURLDictionary.do",
                null,
                new BaseCallBack<ResponseResult<String>>() {
                    @Override
                    public void onSuccess(final ResponseResult<String> response, final Call call, final Response res) {
                        List<UrlBean> urlBeen = SdxUtil.parseDataToList(response.data, UrlBean.class);
                        if (urlBeen == null || urlBeen.isEmpty()) {
                            return;
                        }
                        HashMap<String, String> urlMap = new HashMap<>();
                        for (int i = 0; i < urlBeen.size(); i++) {
                            urlMap.put(urlBeen.get(i).getUrlMod(), urlBeen.get(i).getAndroidUrl());
                        }
                        SupermarketApplication.getInstance().setURL_MAP(urlMap);
                    }
                });
    }

    /**
     * Requests only what findDeniedPermissions returns; an empty list makes no request.
     */
    private void startPermissionsActivity() {
        List<String> deniedPermissions = findDeniedPermissions(PERMISSIONS);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * A permission is listed when it is not granted or when the system reports a rationale should
     * be shown, so one refused earlier is included too.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {
            if (ContextCompat.checkSelfPermission(this, value) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, value)) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

    /**
     * Base-class permission outcomes trigger no action here.
     */
    @Override
    protected void goAfterPermission() {

    }

    @Override
    protected void deniyPermission() {
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    /**
     * Runs for every request code: REQUEST_CODE with result 1 finishes this activity, and each
     * result is then forwarded to OrderHintDialogUtil unless onDestroy has cleared it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1) {
                finish();
            }
        }
        if (orderHintDialogUtil != null) {
            orderHintDialogUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Bus handler for cart changes; the total is fetched again from the server, not computed from
     * the event.
     */
    public void onEventMainThread(CarChangeEvent event) {
        refreshCarLabel();
    }

    /**
     * isShowRecommend picks the recommendation dialog; otherwise the banner goes to
     * OrderHintDialogUtil, which is skipped once onDestroy has cleared it.
     */
    @Override
    public void orderShowHintDialog(ExtenalBanner model) {
        if (model.isShowRecommend) {
            showRecommendDialog();
        } else if (orderHintDialogUtil != null) {
            orderHintDialogUtil.orderShowHintDialog(model);
        }
    }

    /**
     * Non-cancelable dialog that plays a frame animation and counts down 3 s before opening
     * RecommendActivity; back presses cannot close it, so the countdown is its exit.
     */
    private void showRecommendDialog() {
        View view = View.inflate(this, R.layout.recommend_layout, null);
        AbViewUtil.scaleContentView((ViewGroup) view);
        final ImageView imgAnim = (ImageView) view.findViewById(R.id.img_1);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_hint);
        final ImageView imgCheck = (ImageView) view.findViewById(R.id.img_check);
        TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the check state, null meaning unchecked. Checking sends
                // isShow 0 and unchecking sends isShow 1, so each tap saves the choice on the
                // server.
                if (v.getTag() == null) {
                    imgCheck.setImageResource(R.drawable.icon_checked);
                    v.setTag("check");
                    executeRecommend(false);
                } else {
                    imgCheck.setImageResource(R.drawable.icon_uncheck_s);
                    v.setTag(null);
                    executeRecommend(true);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setView(view);
        alertDialog.show();
        // The drawable must be set before getDrawable can be cast to AnimationDrawable.
        imgAnim.setImageResource(R.drawable.anima_recommand_bg);
        AnimationDrawable drawable = (AnimationDrawable) imgAnim.getDrawable();
        drawable.start();
        // 3000 ms in total with a tick about every 1000 ms.
        downTimer = new RecommendCountDownTimer(alertDialog, tvEnter, 3000, 1000);
        downTimer.start();
    }

    /**
     * The flag is sent as the string 1 or 0 under isShow; the success body is not used.
     */
    private void executeRecommend(boolean isShow) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isShow", String.valueOf(isShow ? 1 : 0));
        RequestManage.getInstance().executeSmRequest(HomeActivity.this,
                "/banner/saveIsShowRecommend",
                map,
                new BaseCallBack<ResponseResult<String>>() {
                    @Override
                    public void onSuccess(final ResponseResult<String> response, final Call call, final Response res) {

                    }
                });
    }

    /**
     * Drives the countdown label and, on finish, closes the dialog and opens RecommendActivity.
     */
    class RecommendCountDownTimer extends CountDownTimer {

        private TextView tv;
        private AlertDialog alertDialog;

        public RecommendCountDownTimer(AlertDialog alertDialog, TextView tv, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.alertDialog = alertDialog;
            this.tv = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2,987 ms left reads 2s.
            tv.setText("即将进入 " + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // The dialog is dismissed before the next activity starts.
            alertDialog.dismiss();
            Intent intent = new Intent(HomeActivity.this, RecommendActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Switches to tab 1 the way a category tap does, but without the auth check or analytics,
     * after storing the category id and setting isCateClick.
     */
    public void toLeiMuFragment(long level1Id) {
        this.level1Id = level1Id;
        this.isCateClick = true;
        index = 1;
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            // Moving to a lower index slides right and to a higher one slides left; from tab 3 to
            // tab 1 the right-push animations apply.
            if (currentTabIndex > index) {
                trx.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                trx.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            }
            // Fragments are hidden, not removed, so each keeps its state; one is added to the
            // container only the first time it is shown.
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            // commitAllowingStateLoss lets the switch run even after state saving, where commit
            // would throw.
            trx.show(fragments[index]).commitAllowingStateLoss();
        }
        // setBottomUi takes the new index as a parameter, so currentTabIndex can be updated after
        // it.
        setBottomUi(index);
        currentTabIndex = index;
    }

    /**
     * Builds all four fragments but adds only the start one; the others are added on first
     * selection.
     */
    private void initTab(int stepTo) {
        mainFragment = new MainFragment();
        leimuFragment = new LeimuFragment(level1Id);
        carFragment = new ShoppingCartFragment();
        myFragment = new NewMyFragment();

        // This order defines the tab indexes used by onTabSelect, toLeiMuFragment and
        // mClickListener.
        fragments = new Fragment[]{mainFragment, leimuFragment, carFragment,
                myFragment};
        // stepTo 0, 1 and 2 choose main, category and cart, and any other value falls through the
        // ternary to the my fragment. Example: stepTo 2 adds and shows carFragment, then
        // highlights tab 2.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.push_left_in, R.anim.push_left_out)
                .add(
                        R.id.fragment_container,
                        stepTo == 0 ? mainFragment : stepTo == 1 ? leimuFragment : stepTo == 2 ? carFragment : myFragment)
                .show(stepTo == 0 ? mainFragment : stepTo == 1 ? leimuFragment : stepTo == 2 ? carFragment : myFragment)
                .commitAllowingStateLoss();
        index = stepTo;
        setBottomUi(index);
        currentTabIndex = index;
        // Marks the intent's start tab as used.
        this.stepTo = -1;
    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    public void onTabSelect(View view) {
        // A manual tap clears the flag set by toLeiMuFragment.
        isCateClick = false;
        int id = view.getId();
        // Category and cart need auth == 1 in preferences, while main and my are always reachable;
        // a blocked tap shows a toast and changes neither index nor the bar.
        int auth = SharePreferenceUtil.getIntValue("auth", this);
        if ((id == R.id.rela_car && auth != 1) || (id == R.id.rela_category && auth != 1)) {
            showToast("用户未认证不能使用该功能");
        } else {
            // An unknown view id leaves index at its last value, normally equal to
            // currentTabIndex, so no switch happens.
            switch (view.getId()) {
                case R.id.rela_main:
                    index = 0;
                    break;
                case R.id.rela_category:
                    // 统计 进入分类页
                    UmengStatisticsUtil.onEventCategory(this, "进入分类页");
                    index = 1;
                    break;
                case R.id.rela_car:
                    // 统计 进入进货单页面
                    UmengStatisticsUtil.onEventCart(this, "进入进货单页面");
                    index = 2;
                    break;
                case R.id.rela_my:
                    // 统计 进入个人中心
                    UmengStatisticsUtil.onEventPersonalCenter(this, "进入个人中心");
                    index = 3;
                    break;
            }
            // 显示相应fragment
            if (currentTabIndex != index) {
                FragmentTransaction trx = getSupportFragmentManager()
                        .beginTransaction();
                if (currentTabIndex > index) {
                    trx.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    trx.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                }
                trx.hide(fragments[currentTabIndex]);
                if (!fragments[index].isAdded()) {
                    trx.add(R.id.fragment_container, fragments[index]);
                }
                trx.show(fragments[index]).commitAllowingStateLoss();
            }
            setBottomUi(index);
            currentTabIndex = index;
        }
    }

    /**
     * bottom设置
     *
     * @param index
     */
    private void setBottomUi(int index) {
        // Grays every tab first, then colors the chosen one and passes the stored haveMessage flag
        // to its fragment; tab 2 gets no message flag, and tab 3 also gets hasCoupon.
        initBottomUi();
        boolean haveMessage = SharePreferenceUtil.getIntValue("haveMessage", this) == 1;

        switch (index) {
            case 0:
                img_sy.setImageResource(R.drawable.icon_sy_select);
                txt_sy.setTextColor(getResources().getColor(R.color.main_blue));
                if (mainFragment != null) {
                    mainFragment.haveMessage(haveMessage);
                }
                break;
            case 1:
                img_fl.setImageResource(R.drawable.icon_fl_select);
                txt_fl.setTextColor(getResources().getColor(R.color.main_blue));
                if (leimuFragment != null) {
                    leimuFragment.haveMessage(haveMessage);
                }
                break;
            case 2:
                img_jhd.setImageResource(R.drawable.red_car);
                txt_jhd.setTextColor(getResources().getColor(R.color.main_blue));
                break;
            case 3:
                img_grzx.setImageResource(R.drawable.icon_grzx_select);
                txt_grzx.setTextColor(getResources().getColor(R.color.main_blue));
                if (myFragment != null) {
                    myFragment.haveMessage(haveMessage);
                    myFragment.hasCoupon(hasCoupon);
                }
                break;
        }
        // The coupon dot shows on any tab but 3 when hasCoupon is true; on tab 3 the state goes to
        // myFragment instead.
        tv_red_hint.setVisibility(index != 3 && hasCoupon ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets all four icons and labels to gray so setBottomUi has to color only the selected tab.
     */
    private void initBottomUi() {
        img_sy.setImageResource(R.drawable.icon_sy);
        img_fl.setImageResource(R.drawable.icon_fl);
        img_jhd.setImageResource(R.drawable.car_gray);
        img_grzx.setImageResource(R.drawable.icon_grzx);
        txt_sy.setTextColor(getResources().getColor(
                R.color.new_gray));
        txt_fl.setTextColor(getResources().getColor(
                R.color.new_gray));
        txt_jhd.setTextColor(getResources().getColor(
                R.color.new_gray));
        txt_grzx.setTextColor(getResources().getColor(
                R.color.new_gray));
    }

    /**
     * 进货单按钮点击
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        // Same switch to tab 2 as onTabSelect, without the auth check or analytics, and using
        // commit rather than commitAllowingStateLoss.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_number_car) {
                index = 2;
                if (currentTabIndex != index) {
                    FragmentTransaction trx = getSupportFragmentManager()
                            .beginTransaction();
                    if (currentTabIndex > index) {
                        trx.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        trx.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    trx.hide(fragments[currentTabIndex]);
                    if (!fragments[index].isAdded()) {
                        trx.add(R.id.fragment_container, fragments[index]);
                    }
                    trx.show(fragments[index]).commit();
                }
                setBottomUi(index);
                currentTabIndex = index;
            }
        }
    };

    /**
     * 刷新进货单的价格
     */
    public void refreshCarLabel() {
        // A null total is shown as 0; the value is converted by cent2unitTwo and prefixed with the
        // ¥ sign.
        RequestManage.getInstance().refreshCarLabel(HomeActivity.this, new BaseCallBack<ResponseResult<Long>>() {
            @Override
            public void onSuccess(final ResponseResult<Long> response, final Call call, final Response res) {
                Long total = response.data;
                if (total == null) {
                    total = 0l;
                }
                btn_number_car.setText("\u00a5" + StringPatternUtil.cent2unitTwo(total));
            }
        });
    }

    @Override
    protected void initData() {
        // Binds the stored phoneSuper value as the push alias only when it is non-empty.
        String phoneSuper = SharePreferenceUtil.getStringValue("phoneSuper", this);
        if (!TextUtils.isEmpty(phoneSuper)) {
            PushManager.getInstance().bindAlias(this.getApplicationContext(), phoneSuper);
        }
        // On success closes the base class's progress dialog and caches SubmitInfo on the
        // application when the instance exists.
        CityDistributionApi.querySubmitBusi(getTaskManager(), (ZxrApp) getApplication(), new WapperApiListener() {

            @Override
            protected boolean onHandleSuccess(final ResponseResult result) {
                closeProgressDialog();
                SubmitInfo info = (SubmitInfo) result.data;
                if (SupermarketApplication.getInstance() != null) {
                    SupermarketApplication.getInstance().setSubmitInfo(info);
                }
                return true;
            }
        });

        // needUpdate == 1 asks for update info; the flag is reset to 0 on success before the
        // result is checked, so each time it is set yields one successful check.
        int needUpdate = SharePreferenceUtil.getIntValue("needUpdate", this);
        if (needUpdate == 1) {
            CityDistributionApi.obtainUpdateInfo(getTaskManager(), (ZxrApp) getApplication(), new WapperApiListener() {

                @Override
                protected boolean onHandleSuccess(final ResponseResult result) {
                    SharePreferenceUtil.saveInt("needUpdate", 0, HomeActivity.this);
                    CityUpdateInfo updateInfo = (CityUpdateInfo) result.data;
                    if (updateInfo != null && !TextUtils.isEmpty(updateInfo.downloadURL)) {
                        // A prompt appears only when downloadURL is non-empty and versionCode is
                        // above 87; isForce and notes pass straight to UpgradeManage. Example:
                        // versionCode 88 prompts, 87 does not.
                        boolean isUpdate = updateInfo.versionCode > 87;
                        boolean isForce = updateInfo.isForce;
                        if (isUpdate) {
                            UpgradeManage.getInstance().upgrade(HomeActivity.this, isForce, updateInfo.notes, updateInfo.downloadURL);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The empty body writes nothing into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Millisecond time of the last press that showed the exit toast, shared by onKeyDown and
     * exitApp.
     */
    long lastBackPressedMillis;

    @Override
    public void onBackPressed() {
        // exitApp returns false on the first press, so super runs only on a confirming second
        // press.
        if (exitApp()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // nanoTime / 1,000,000 gives milliseconds from a clock that wall-clock changes do not
            // move. Example: toast at 5,000 ms; a press at 5,800 (800 <= 1500) ends the app, while
            // one at 7,000 (2,000 > 1500) shows the toast again and restarts the window.
            long currentMillis = System.nanoTime() / 1000000;
            // 点击时间间隔大于1.5s
            if (currentMillis - lastBackPressedMillis > 1500) {
                showToast("再按一次退出应用");
                lastBackPressedMillis = currentMillis;
                // Returning true consumes the key, so the first press goes no further.
                return true;
            } else {
                // 结束程序
                SdxStatisticsUtil.finishApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Applies the same 1,500 ms rule as onKeyDown and returns whether the caller should go on with
     * back handling.
     */
    public boolean exitApp() {
        long currentMillis = System.nanoTime() / 1000000;
        // 点击时间间隔大于1.5s
        if (currentMillis - lastBackPressedMillis > 1500) {
            showToast("再按一次退出应用");
            lastBackPressedMillis = currentMillis;
            return false;
        } else {
            // 结束程序
            SdxStatisticsUtil.finishApp();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // An exception from base-class teardown is printed and swallowed, and the field below is
        // then left set.
        try {
            super.onDestroy();
            // Cleared so onActivityResult and orderShowHintDialog skip the utility after
            // destruction.
            orderHintDialogUtil = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bus events reach only the category fragment; any exception it throws is printed and not
     * passed on.
     */
    @Override
    public void refreshWithEvent(BusEvent event) {
        try {
            if (leimuFragment != null) {
                leimuFragment.refreshWithEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
