/*
 * Collects usage events into a local statistics table and uploads them to the server in batches.
 * The event helpers build a small JSON string and pass it to onEventJson, which saves one
 * Tstatistics row tagged with the current day's start time, the operation type and the API
 * environment. pushAllEvent later reads every saved row, turns each params JSON into a map, and
 * sends the rows with a common block holding the user number, user id and device id. The table is
 * emptied only after that upload succeeds, while startApp and finishApp skip the table and send a
 * single record at once.
 */
package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.orhanobut.logger.Logger;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.db.StatisticsDao;
import com.zenrilor.supermarket.db.vo.Tstatistics;
import com.zenrilor.supermarket.model.Statistics;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台埋点
 */
public class SdxStatisticsUtil {

    private static final String TAG = "SdxStatisticsUtil";

    /**
     * The one map handed out by getEmptyMap; it is created once and cleared on each later call, so
     * all callers share the same instance.
     */
    public static ConcurrentHashMap<String, String> emptyHashMap;

    /**
     * 推送
     * startapp
     */
    public static void startApp() {
        pushEvent("startApp");
    }

    /**
     * 推送
     * finishapp
     */
    public static void finishApp() {
        pushEvent("finishApp");
    }

    /**
     * 埋点
     *
     * @param context       上下文
     * @param operationType 类型
     * @param event         事件编码
     */
    public static void onEvent(Context context, String operationType, String event) {
        String params = "{\"event\":\"" + event + "\"}";
        onEventJson(context, operationType, params);
    }

    public static void customEvent(Context context, String operationType, String params) {
        onEventJson(context, operationType, params);
    }

    /**
     * 埋点
     *
     * @param context  上下文
     * @param event    事件编码
     * @param operType 类型
     * @param goodsId  商品id
     */
    public static void onEventGoods(Context context, String operType, String event, long goodsId) {
        // The id is written as a JSON string. For example, goodsId 42 and event "x" give
        // {"goods_id":"42","event":"x"}, which pushEvent later parses into a String map.
        String params = "{\"goods_id\":\"" + goodsId + "\",\"event\":\"" + event + "\"}";
        onEventJson(context, operType, params);
    }

    public static void onEventGoodName(Context context, String operType, String event, String goodsId) {
        String params = "{\"goods_id\":\"" + goodsId + "\",\"event\":\"" + event + "\"}";
        onEventJson(context, operType, params);
    }

    /**
     * 埋点
     *
     * @param context    上下文
     * @param event      事件编码
     * @param operType   类型
     * @param categoryId 类目id
     */
    public static void onEventCategory(Context context, String operType, String event, long categoryId) {
        String params = "{\"front_type_id\":\"" + categoryId + "\",\"event\":\"" + event + "\"}";
        onEventJson(context, operType, params);
    }

    /**
     * 埋点
     *
     * @param context   上下文
     * @param event     事件编码
     * @param operType  类型
     * @param orderCode 订单id
     */
    public static void onEventOrder(Context context, String operType, String event, long orderCode) {
        String params = "{\"order_id\":\"" + orderCode + "\",\"event\":\"" + event + "\"}";
        onEventJson(context, operType, params);
    }

    /**
     * Saves rather than sends: the row waits in StatisticsDao until pushAllEvent uploads it. A
     * null context still builds the row but stores nothing. Any exception is printed and caught,
     * so a tracking failure does not reach the caller.
     */
    private static void onEventJson(Context context, String operType, String params) {
        try {
            Tstatistics tstatistics = new Tstatistics();
            tstatistics.setCreate_time(DateUtils.getNCurrentDayStartTime());
            if (!TextUtils.isEmpty(params)) {
                tstatistics.setParamsJson(params);
            }
            tstatistics.setOperation_type(operType);
            tstatistics.setEnviron(CityDistributionApi.ENVIRON_MODE);
            if (context != null) {
                Logger.i("添加一条埋点数据: " + tstatistics.toString());
                StatisticsDao.getInstance(context.getApplicationContext()).addStatistics(tstatistics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动提交数据
     */
    public static void pushEvent(String operType) {
        // The single record is sent with isClean false, so a successful upload leaves the stored
        // rows in place.
        List<Tstatistics> list = new ArrayList<>(1);
        Tstatistics tstatistics = new Tstatistics();
        tstatistics.setOperation_type(operType);
        tstatistics.setCreate_time(DateUtils.getNCurrentDayStartTime());
        list.add(tstatistics);
        pushEvent(list, false);
    }

    /**
     * 推送所有的日志
     */
    public static void pushAllEvent() {
        ZxrApp context = ZxrApp.getInstance();
        List<Tstatistics> list = StatisticsDao.getInstance(context).getStatisticsList();
        // Passing isClean true deletes the stored rows through delEnvironAllStatistics once the
        // server accepts the batch; a failed upload keeps them for the next call.
        pushEvent(list, true);
    }

    private static void pushEvent(List<Tstatistics> list, final boolean isClean) {
        // A null or empty list returns here without making a request.
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                Tstatistics statistics = list.get(i);
                // A row whose params JSON fails to parse is still sent, only without its params
                // map.
                try {
                    if (!TextUtils.isEmpty(statistics.getParamsJson())) {
                        Map<String, String> params = JSON
                                .parseObject(
                                        statistics.getParamsJson(),
                                        new TypeReference<Map<String, String>>() {
                                        });
                        statistics.setParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final ZxrApp zxrApp = ZxrApp.getInstance();
            Statistics statistics = new Statistics();
            Statistics.Common common = new Statistics.Common();
            common.user_no = SharePreferenceUtil.getStringValue("phoneSuper", zxrApp);
            common.user_id = SharePreferenceUtil.getStringValue("userId", zxrApp);
            common.device_uuid = getMacAddr();
            statistics.common = common;
            statistics.list = list;
            String params = JSON.toJSONString(statistics);
            TaskManager taskManager = TaskManager.getInstance(3);
            CityDistributionApi.getStatistics(taskManager, params, zxrApp, new IApiListener.WapperApiListener() {
                @Override
                protected boolean onHandleSuccess(ResponseResult obj) {
                    if (isClean) {
                        StatisticsDao.getInstance(zxrApp).delEnvironAllStatistics();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getMacAddr() {
        SupermarketApplication context = SupermarketApplication.getInstance();
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * Synchronized so that creating and clearing the map cannot interleave. The result is the
     * shared map, so a caller still holding an earlier result sees it emptied.
     */
    public synchronized static Map<String, String> getEmptyMap() {
        if (emptyHashMap == null) {
            emptyHashMap = new ConcurrentHashMap<String, String>();
        } else {
            emptyHashMap.clear();
        }
        return emptyHashMap;
    }
}
