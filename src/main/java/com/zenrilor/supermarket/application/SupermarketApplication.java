/*
 * Process-wide application object. On start it puts the network API into production mode, starts
 * the image loader, records the screen size in Constants and starts Bugly crash reporting. After
 * that it is the shared store that pages reach through getInstance, holding the merchant info,
 * pending recharges, common config, the link-module map, the home refresh count and the login-page
 * flag. User id and phone are not kept in fields: shared preferences are read on every call. The
 * fields start as null, 0 or false until some page sets them.
 */
package com.zenrilor.supermarket.application;

import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.IApplication;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.model.CommonConfig;
import com.branedor.lib.network.model.RechargeInfo;
import com.branedor.lib.network.model.SubmitInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用入口: 初始化网络、图片加载、第三方SDK, 并保存全局的会话数据.
 */
public class SupermarketApplication extends ZxrApp implements IApplication {

    /**
     * 商家认证信息 (首页获取, 付款/充值页面使用)
     */
    private SubmitInfo submitInfo;
    /**
     * 已发起但尚未确认的充值/支付
     */
    private ArrayList<RechargeInfo> callBackRechargeInfoArray;
    /**
     * 客服电话、工作时间等公共配置
     */
    private CommonConfig commonConfig;
    /**
     * 链接模块 -> 页面类名
     */
    private HashMap<String, String> URL_MAP;
    /**
     * 首页刷新次数, 登录页归零
     */
    private int homeRefreshNum;
    /**
     * 登录页是否正在显示
     */
    private boolean isLogin;

    /**
     * Casts the single instance that ZxrApp keeps; this throws ClassCastException if that instance
     * is not a SupermarketApplication.
     */
    public static SupermarketApplication getInstance() {
        return (SupermarketApplication) ZxrApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CityDistributionApi.init(CityDistributionApi.MODE_PRODUCTION);
        // A failure to start the image loader is only printed, so start-up continues without it.
        try {
            SwitchImageLoader.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Width and height are read once at start, in pixels and for the orientation at that
        // moment; nothing here updates them after a rotation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeight = dm.heightPixels;

        // The last argument is Bugly's debug flag, so crash reporting starts with debug output
        // off.
        CrashReport.initCrashReport(getApplicationContext(), Constants.BUGLY_APPID, false);
    }

    @Override
    public ImageLoaderConfiguration initImageLoader() {
        // Image loader threads run two steps below normal priority. The memory cache keeps one
        // size per image, and the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes. Requests are
        // served newest first (LIFO), so images for rows just scrolled into view load before
        // older, queued ones.
        return new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(SwitchImageLoader.DEFAULT_DISPLAYER)
                .build();
    }

    public SubmitInfo getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(SubmitInfo submitInfo) {
        this.submitInfo = submitInfo;
    }

    public ArrayList<RechargeInfo> getCallBackRechargeInfoArray() {
        return callBackRechargeInfoArray;
    }

    public void setCallBackRechargeInfoArray(ArrayList<RechargeInfo> callBackRechargeInfoArray) {
        this.callBackRechargeInfoArray = callBackRechargeInfoArray;
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public void setCommonConfig(CommonConfig commonConfig) {
        this.commonConfig = commonConfig;
    }

    public HashMap<String, String> getURL_MAP() {
        return URL_MAP;
    }

    public void setURL_MAP(HashMap<String, String> URL_MAP) {
        this.URL_MAP = URL_MAP;
    }

    /**
     * Reads the "userId" preference on each call, so a value written by login is seen at once
     * without any setter here.
     */
    public String getUserId_2() {
        return SharePreferenceUtil.getStringValue("userId", this);
    }

    public String getUserPhone() {
        return SharePreferenceUtil.getStringValue("phoneSuper", this);
    }

    /**
     * 商家联系人, 认证信息未取得时为空
     */
    public String getUserName() {
        // Returns "" instead of null when the merchant info has not been fetched yet, but
        // contactName itself can still be null.
        return submitInfo == null ? "" : submitInfo.contactName;
    }

    public int getHomeRefreshNum() {
        return homeRefreshNum;
    }

    public void setHomeRefreshNum(int homeRefreshNum) {
        this.homeRefreshNum = homeRefreshNum;
    }

    /**
     * This only counts up; only setHomeRefreshNum, for example with 0, brings it back down.
     */
    public void homeRefreshNumAdd() {
        homeRefreshNum++;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
