/*
 * Holds app-wide constants: an app id, a crash-report app id, an event code, preference keys and
 * event names. It also holds public mutable static state shared across the app: screen size, open
 * activities, a scrolling flag and ids waiting to be refreshed.
 */
package com.zenrilor.supermarket.utils;

import com.zenrilor.supermarket.base.BaseActivity;

import java.util.ArrayList;

public class Constants {

    //微信appid
    public final static String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    /**
     * These start at 0 and are plain public statics, so any code can overwrite them at any time.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * A shared, unsynchronized list that any code can change. Access from more than one thread
     * needs outside locking.
     */
    public static ArrayList<BaseActivity> activities = new ArrayList<>();

    public static boolean isScrolling = false;

    public static ArrayList<Long> waitRefreshIds = new ArrayList<>();

    public static final String BUGLY_APPID = "BUGLY_APP_ID_PLACEHOLDER";
    //优惠券更新ACTION
    public final static int EVENT_COUPON = 12;

    /*获取优惠券*/
    public static final String GET_COUPON = "getCoupon";

    public static class Sp {
        /**
         * 是否需要更新
         */
        public static final String NEED_UPDATE = "needUpdate";
        /**
         * 促销弹窗累计弹窗时间
         */
        public static final String PROMOTION_HINT_TIME = "promotionHintTime";
        /**
         * 促销弹窗累计弹窗次数
         */
        public static final String PROMOTION_HINT_COUNT = "promotionHintCount";
    }


    public static class Event {
        public static final String FINISH_APP = "finishApp";
        public static final String START_APP = "startApp";
    }


}
