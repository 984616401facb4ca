/*
 * Sends analytics events to Umeng's MobclickAgent and, when asked, to SdxStatisticsUtil. Every
 * event first goes through the four-argument onEvent. That method sends a non-empty categoryId
 * under the key "category", forwards the event to SdxStatisticsUtil.onEvent when isSdx is true,
 * and prints any exception instead of rethrowing it. The named wrappers fix the event id. Those
 * that also carry an item id pass isSdx as false and call a dedicated SdxStatisticsUtil method
 * themselves, so that side gets the item id and records the event once.
 */
package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengStatisticsUtil {

    public static void onEvent(Context context, String eventId) {
        // The empty category leads to the MobclickAgent call without parameters, and the Sdx side
        // still receives "".
        onEvent(context, eventId, "");
    }

    public static void onEvent(Context context, String eventId, String categoryId) {
        onEvent(context, eventId, categoryId, true);
    }

    public static void onEvent(Context context, String eventId, String categoryId, boolean isSdx) {
        try {
            // A null or empty categoryId sends the plain event. A non-empty one is sent as the
            // single "category" parameter.
            if (!TextUtils.isEmpty(categoryId)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("category", categoryId);
                MobclickAgent.onEvent(context, eventId, params);
            } else {
                MobclickAgent.onEvent(context, eventId);
            }
            if (isSdx) {
                SdxStatisticsUtil.onEvent(context, eventId, categoryId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页点击
     */
    public static void onEventHomePage(Context context, String id) {
        onEvent(context, "SDX_Firstpage", id, true);
    }

    /**
     * 轮播图
     */
    public static void onEventBanner(Context context, String id) {
        onEvent(context, "SDX_Firstpage_BannerID", id, true);
    }

    /**
     * @param id 商品id
     */
    public static void onEventHomePageNewGoods(Context context, String name, long id) {
        // The Umeng label joins name and id, e.g. "Milk" and 42 give "Milk,id:42". The Sdx call
        // below gets them separately. It sits outside onEvent's try, so its exceptions reach the
        // caller.
        onEvent(context, "SDX_Firstpage_NewGoods", name + ",id:" + id, false);
        SdxStatisticsUtil.onEventGoods(context, "SDX_Firstpage_NewGoods", name, id);
    }

    public static void onEventHomePagePopup(Context context, String id) {
        onEvent(context, "SDX_Firstpage_Popup", id, true);
    }

    /**
     * 商品分类
     */
    public static void onEventCategory(Context context, String id) {
        onEvent(context, "SDX_Category", id, true);
    }

    /**
     * 商品分类
     */
    public static void onEventCategory(Context context, String id, long itemId) {
        // Sdx forwarding is off here, so the item-specific call below is the only Sdx record of
        // this event.
        onEvent(context, "SDX_Category", id, false);
        SdxStatisticsUtil.onEventCategory(context, "SDX_Category", id, itemId);
    }

    /**
     * 购物车
     */
    public static void onEventCart(Context context, String id) {
        onEvent(context, "SDX_Cart", id, true);
    }

    /**
     * 优惠劵CART
     */
    public static void onEventDiscoupon(Context context, String id) {
        onEvent(context, "SDX_Cart_Coupon", id, true);
    }

    /**
     * 商品详情
     */
    public static void onEventGoods(Context context, String id) {
        onEvent(context, "SDX_Goods", id, true);
    }

    /**
     * 商品详情
     */
    public static void onEventGoods(Context context, String id, long itemId) {
        // Same pattern as onEventCategory: Umeng gets the id as its category, and Sdx gets both
        // the id and the item id.
        onEvent(context, "SDX_Goods", id, false);
        SdxStatisticsUtil.onEventGoods(context, "SDX_Goods", id, itemId);
    }

    /**
     * 个人中心
     */
    public static void onEventPersonalCenter(Context context, String id) {
        onEvent(context, "SDX_PersonalCenter", id, true);
    }

    /**
     * 优惠劵
     */
    public static void onEventCoupon(Context context, String id) {
        onEvent(context, "SDX_PersonalCenter_Coupon", id, true);
    }

    /**
     * 订单列表
     */
    public static void onEventOrderList(Context context, String id, long itemId) {
        onEvent(context, "SDX_OrderList", id, false);
        SdxStatisticsUtil.onEventOrder(context, "SDX_OrderList", id, itemId);
    }

    /**
     * 订单详情
     */
    public static void onEventOrderDetail(Context context, String id, long itemId) {
        onEvent(context, "SDX_OrderDetail", id, false);
        SdxStatisticsUtil.onEventOrder(context, "SDX_OrderDetail", id, itemId);
    }

    /**
     * 扫码结果页
     */
    public static void onEventQrGoods(Context context, String id, long itemId) {
        // The scan result page uses the order-style Sdx method, the same one as the order list and
        // order detail events.
        onEvent(context, "SDX_ScanCodePageResult", id, false);
        SdxStatisticsUtil.onEventOrder(context, "SDX_ScanCodePageResult", id, itemId);
    }

    /**
     * 分享
     */
    public static void onEventShare(Context context, String id) {
        onEvent(context, "SDX_Share", id, true);
    }
}
