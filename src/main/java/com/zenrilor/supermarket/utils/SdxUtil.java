/*
 * Static helpers shared by the shop screens: going home or back to login, phone calls behind a
 * confirmation dialog, JSON list parsing, header-text escaping, and turning a banner, floor tile
 * or ad click into a screen launch. Server routing pairs (urlMod, urlParam) pass through
 * dynamicConvertBannerPicInfo into a BannerPicInfo, and bannerClick dispatches on that entity's
 * enventType. dynamicFillData and showAd attach click listeners that feed this same path. The
 * methods keep no state of their own; they read the application singleton, shared preferences and
 * the analytics helper, and most of them start activities from the given Context.
 */
package com.zenrilor.supermarket.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.microquation.linkedme.android.LinkedME;
import com.zenrilor.supermarket.activity.CgqdActivity;
import com.zenrilor.supermarket.activity.ColumnsListActivity;
import com.zenrilor.supermarket.activity.FlexLoginActivity;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.LuckSearchActivity;
import com.zenrilor.supermarket.activity.MoreProductCategoryActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.ShopActivity;
import com.zenrilor.supermarket.activity.SwitchSearchActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.h5.RechargeActivity;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.model.Floor;
import com.zenrilor.supermarket.model.LeftPicInfo;
import com.zenrilor.supermarket.model.PayAdInfo;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.DynamicItem1;
import com.zenrilor.supermarket.widget.FloorHeadLayout;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdxUtil {

    /**
     * 回到首页
     */
    public static void toHome(Activity activity) {
        // Routes on the stored statusAuther value: 10 or -1 opens HomeActivity, and any other
        // value opens a pure web page in SenderActivity instead. The calling activity is finished
        // in both branches, so it leaves the back stack.
        int statusAuther = SharePreferenceUtil.getIntValueSpecial("statusAuther", activity);
        if (statusAuther == 10 || statusAuther == -1) {
            UmengStatisticsUtil.onEventHomePage(activity, "进入首页");
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, SenderActivity.class);
            intent.putExtra("intent_url", "https://pubapi.shop.example/h5/shop/unexamined/index.html?sign=YOUR_SIGN");
            intent.putExtra("pureWeb", true);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * 打电话给客服中心
     */
    public static void callCustomerService(Context context) {
        // Without the common config there is no number to dial, so the user only gets a failure
        // toast. Otherwise the config's workingPhone goes through the same confirmation dialog as
        // callPhone.
        if (SupermarketApplication.getInstance().getCommonConfig() != null) {
            String phone = SupermarketApplication.getInstance().getCommonConfig().workingPhone;
            callPhone(context, phone);
        } else {
            Toast.makeText(context, "获取客服电话失败!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a confirmation dialog with the number as its message, and nothing is dialled until the
     * user confirms. Only select does any work; selectItem and cancel are left empty, and the msg
     * argument is ignored in favour of the captured phone.
     */
    public static void callPhone(final Context context, final String phone) {
        CommonDialog dialog = new CommonDialog(context, new CommonDialog.ExecuteListener() {
            @Override
            public void selectItem(ProCityArea city) {

            }

            @Override
            public void select(String msg) {
                try {
                    // The permission is only checked here, not requested. Without CALL_PHONE the
                    // user sees a toast and the call is skipped, because ACTION_CALL would
                    // otherwise fail with a SecurityException.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    context.startActivity(intentCall);

                } catch (Exception e) {
                    // Any failure to start the call, such as no app handling the tel: URI, is
                    // printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel() {

            }
        });
        dialog.setTitle("确定拨打电话");
        dialog.setMessage(phone);
        dialog.show();
    }

    /**
     * 解析 json list 列表
     * 以 list 为 key
     */
    public static <T> List<T> parseDataToList(String data, Class cls) {
        // Shorthand for the common response shape where the array sits under the "list" key.
        return parseDataToList("list", data, cls);
    }

    /**
     * @param key  json key
     *             解析 json list 列表
     */
    public static <T> List<T> parseDataToList(final String key, String data, Class cls) {
        // Returns null when data is empty, when the key is missing or empty, or when parsing
        // throws. A present but empty array, as in {"list":[]}, gives an empty list instead, so
        // callers need to handle both results. For example, {"list":[{"a":1}]} yields one element
        // of cls.
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = JSON.parseObject(data);
                String listStr = jsonObject.getString(key);
                if (!TextUtils.isEmpty(listStr)) {
                    List<T> dataList = JSON.parseArray(listStr, cls);
                    return dataList;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a value under the key that is not an array, is printed and falls
            // through to the null result.
            e.printStackTrace();
        }
        return null;
    }

    public static void bannerClick(Context context, String urlMod, String urlParam) {
        // Converts the server's routing pair into an entity and dispatches it. A urlMod that
        // matches no branch leaves enventType as a new BannerPicInfo has it, and bannerClick acts
        // only on the types it lists.
        BannerPicInfo entity = dynamicConvertBannerPicInfo(urlMod, urlParam);
        if (entity != null) {
            bannerClick(context, entity);
        }
    }

    /**
     * Maps each urlMod to the enventType code bannerClick understands and stores urlParam in the
     * field that branch reads: objectId for ids, describe for a topic name, go for a page key or
     * phone number, and jumpUrl for an H5 address.
     */
    public static BannerPicInfo dynamicConvertBannerPicInfo(String urlMod, String urlParam) {
        BannerPicInfo entity = new BannerPicInfo();
        try {
            if ("APP_TOPIC".equals(urlMod)) {
                if (!TextUtils.isEmpty(urlParam)) {
                    // APP_TOPIC takes "id,name". For example, "45,Fresh" splits into objectId 45
                    // and describe "Fresh". A name containing a comma keeps only the part before
                    // its next comma, and a bare "45" leaves describe unset.
                    String array[] = urlParam.split(",");
                    if (array.length > 0) {
                        entity.objectId = Long.parseLong(array[0]);
                    }
                    if (array.length > 1) {
                        entity.describe = array[1];
                    }
                }
                entity.enventType = 101;
            } else if ("APP_GOODS_DETAIL".equals(urlMod)) {
                // A non-numeric or null parameter throws here, before enventType is set, so the
                // entity comes back without the goods-detail type.
                entity.objectId = Long.parseLong(urlParam);
                entity.enventType = 3;
            } else if ("APP_PAGE".equals(urlMod)) {
                entity.go = urlParam;
                // RECHARGE is the one page key with its own code, 10, which opens the recharge
                // flow. Any other key becomes 201 and is looked up in the application's URL map.
                if ("RECHARGE".equals(urlParam)) {
                    entity.enventType = 10;
                } else {
                    entity.enventType = 201;
                }
            } else if ("APP_NEW_GOODS".equals(urlMod)) {
                entity.enventType = 4;
            } else if ("APP_PROMOTION".equals(urlMod)) {
                entity.enventType = 6;
            } else if ("APP_H5".equals(urlMod)) {
                entity.jumpUrl = urlParam;
                entity.enventType = 301;
            } else if ("APP_CATEGORY".equals(urlMod)) {
                // Unlike the goods branch, the type is set before parsing, so a bad id still
                // returns type 20 with objectId not taken from urlParam.
                entity.enventType = 20;
                entity.objectId = Long.parseLong(urlParam);
            } else if ("APP_CALL_PHONE".equals(urlMod)) {
                entity.enventType = 401;
                entity.go = urlParam;
            }
        } catch (NumberFormatException nfe) {

        }
        // Parse failures are swallowed, so the entity holds whatever fields were set before the
        // failing parseLong.
        return entity;
    }

    /**
     * Dispatches purely on enventType and reads only the fields that type needs; codes with no
     * branch, including 0, do nothing. Most branches log an analytics event and start one activity
     * from the given context.
     */
    public static void bannerClick(Context context, BannerPicInfo entity) {
        int enventType = entity.enventType;
        long objectId = entity.objectId;
        if (enventType == 0) {
            // none

        } else if (enventType == 1) {
            // 广告
            if (!TextUtils.isEmpty(entity.growBiggerUrl)) {
                // The ad popup needs the enlarged image URL; without it the click does nothing.
                popAdvertisement(context, entity);
            }

        } else if (enventType == 2) {
            // url
            String url = entity.jumpUrl;
            if (!TextUtils.isEmpty(url)) {
                UmengStatisticsUtil.onEventBanner(context, "点击活动跳转到H5界面 url = " + url);
                Intent intent = new Intent(context, SenderActivity.class);
                // Type 2 treats jumpUrl as a path relative to the API base URL and appends a sign
                // query. Types 11 and 301 instead pass jumpUrl through as a full address.
                intent.putExtra("intent_url", CityDistributionApi.getApiBaseUrl() + url + "?sign=YOUR_SIGN");
                intent.putExtra("intent_title", "活动详情");
                context.startActivity(intent);
            }

        } else if (enventType == 3) {
            // 爆款
            UmengStatisticsUtil.onEventBanner(context, "首页点击爆款商品进详情 id = " + objectId);
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goodsId", objectId);
            context.startActivity(intent);

        } else if (enventType == 4) {
            // 首页进新品
            UmengStatisticsUtil.onEventHomePage(context, "新品列表");
            Intent intent = new Intent(context, LuckSearchActivity.class);
            intent.putExtra("isFromMain", true);
            intent.putExtra("isMainNew", true);
            // LuckSearchActivity opens on tab 0 for new goods here and on tab 1 for the hottest
            // activities in type 6, each with its matching boolean extra.
            intent.putExtra("index", 0);
            context.startActivity(intent);

        } else if (enventType == 5) {
            // 首页进一级分类
            UmengStatisticsUtil.onEventBanner(context, "首页进一级分类列表 firstId = " + objectId);
            // Types 5, 8 and 9 open the same search screen and differ only in the extra key
            // (firstId, secondId or thirdId) that carries objectId.
            Intent intent = new Intent(context, SwitchSearchActivity.class);
            intent.putExtra("firstId", objectId);
            intent.putExtra("isFromMain", true);
            context.startActivity(intent);

        } else if (enventType == 6) {
            // 首页最热活动
            UmengStatisticsUtil.onEventHomePage(context, "最热活动");
            Intent intent = new Intent(context, LuckSearchActivity.class);
            intent.putExtra("isFromMain", true);
            intent.putExtra("isActivity", true);
            intent.putExtra("index", 1);
            context.startActivity(intent);

        } else if (enventType == 7) {
            // 首页 进店看看
            UmengStatisticsUtil.onEventBanner(context, "首页进店看看 id = " + objectId);
            Intent intent = new Intent(context, ShopActivity.class);
            intent.putExtra("id", objectId);
            context.startActivity(intent);

        } else if (enventType == 8) {
            // 首页进二级类表
            UmengStatisticsUtil.onEventBanner(context, "首页进二级分类列表 secondId = " + objectId);
            Intent intent = new Intent(context, SwitchSearchActivity.class);
            intent.putExtra("secondId", objectId);
            intent.putExtra("isFromMain", true);
            context.startActivity(intent);

        } else if (enventType == 9) {
            // 首页进三级类表
            UmengStatisticsUtil.onEventBanner(context, "首页进三级分类列表 thirdId = " + objectId);
            Intent intent = new Intent(context, SwitchSearchActivity.class);
            intent.putExtra("thirdId", objectId);
            intent.putExtra("isFromMain", true);
            context.startActivity(intent);

        } else if (enventType == 20) {
            // 分类-进分类列表
            Intent intent = new Intent(context, MoreProductCategoryActivity.class);
            intent.putExtra("firstId", objectId);
            intent.putExtra("isFromMain", true);
            intent.putExtra("isFresh", 0);
            context.startActivity(intent);

        } else if (enventType == 10 || enventType == 99) {
            // 跳转到充值
            if (enventType == 10) {
                UmengStatisticsUtil.onEventBanner(context, "首页通过banner图跳转到充值界面");
            } else {
                UmengStatisticsUtil.onEventBanner(context, "首页进入账号充值");
            }
            // The context is cast to BaseActivity, so codes 10 and 99 must be fired from one.
            // Recharge opens only once the trade-password check reports a password already set;
            // cancelling or a failed request leaves the user where they are.
            new AccountUtils().checkAlreadyTradePwd((BaseActivity) context, new AccountUtils.ICheckPwd() {
                @Override
                public void alreadySetPwd() {
                    RechargeActivity.intentRecharge((Activity) context);
                }

                @Override
                public void dialogCancel() {

                }

                @Override
                public void requestFail() {

                }
            });


        } else if (enventType == 303) {
            // 采购签到
            context.startActivity(new Intent(context, CgqdActivity.class));

        } else if (enventType == 11) {
            String url = entity.jumpUrl;
            if (!TextUtils.isEmpty(url)) {
                UmengStatisticsUtil.onEventBanner(context, "首页通过banner跳转到活动详情");
                Intent intent = new Intent(context, SenderActivity.class);
                intent.putExtra("intent_url", url);
                intent.putExtra("intent_title", "活动详情");
                context.startActivity(intent);
            }
        } else if (enventType == 98) {
            // 签到
            UmengStatisticsUtil.onEvent(context, "SDX_Firstpage_SignIn");
            Intent intent = new Intent(context, SenderActivity.class);
            // The check-in page is addressed by the current user's id, which is read from the
            // application singleton at click time.
            intent.putExtra("intent_url", "https://pubapi.shop.example/h5/account/check-in/index?user_id=" + SupermarketApplication.getInstance().getUserId_2());
            intent.putExtra("intent_title", "签到");
            intent.putExtra("intent_btname", "签到记录");
            context.startActivity(intent);

        } else if (enventType == 101) {
            Intent intent = new Intent(context, ColumnsListActivity.class);
            intent.putExtra("COLUMN_ID", objectId);
            // COLUMN_NAME comes from describe, which the APP_TOPIC conversion fills from the text
            // after the comma.
            intent.putExtra("COLUMN_NAME", entity.describe);
            context.startActivity(intent);

        } else if (enventType == 201) {
            // h5内部跳转
            HashMap<String, String> mapUrl = SupermarketApplication.getInstance().getURL_MAP();
            if (mapUrl != null) {
                String url = entity.go;
                if (!TextUtils.isEmpty(url)) {
                    // An unmapped key gives a null class name, and Class.forName then throws just
                    // as it does for an unknown class. Both cases land in the catch, which asks
                    // the user to upgrade. A missing URL map or an empty key does nothing.
                    String className = mapUrl.get(url);
                    try {
                        Class myClass = Class.forName(className);
                        Intent intent = new Intent(context, myClass);
                        intent.putExtra("objectId", entity.objectId);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "请升级到最新版本", 0).show();
                    }
                }
            }
        } else if (enventType == 301) {
            // Unlike types 2 and 11, this branch starts SenderActivity without checking whether
            // jumpUrl is empty.
            String url = entity.jumpUrl;
            Intent intent = new Intent(context, SenderActivity.class);
            intent.putExtra("intent_url", url);
            context.startActivity(intent);

        } else if (enventType == 401) {
            if (!TextUtils.isEmpty(entity.go)) {
                // Type 401 carries the number in go and reuses callPhone's confirmation dialog.
                callPhone(context, entity.go);
            }
        }
    }

    public static void popAdvertisement(Context context, BannerPicInfo entity) {
        // Wraps the single banner in a one-item LeftPicInfo so the shared ad dialog can show it at
        // index 0. A context that is not a BaseActivity gets no dialog.
        LeftPicInfo pos = new LeftPicInfo();
        ArrayList<BannerPicInfo> images = new ArrayList<>();
        images.add(entity);
        pos.images = images;
        if (context != null && context instanceof BaseActivity) {
            new OrderHintDialogUtil((BaseActivity) context).showAdDialog(pos, 0);
        }
    }

    /**
     * 填充 自定义的楼层数据
     */
    public static void dynamicFillData(final Context context, final Floor floor, FloorHeadLayout headView, DynamicItem1[] layouts) {
        // The header is given a fixed height of 95 scaled units.
        headView.fillData(floor.getBgImgUrl(), floor.getImgUrl(), floor.getTitle());
        headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AbViewUtil.scale(context, 95.0F)));

        List<Floor.ContentBean> contentList = floor.getContect();
        // Walks every slot view, not every content item. Slots past the end of the content list
        // are hidden, and content beyond the slot count is never shown. With 4 slots and 3 items,
        // the fourth slot turns INVISIBLE, which keeps its space in the layout, unlike GONE.
        int count = layouts.length;
        int size = contentList.size();
        for (int i = 0; i < count; i++) {
            final DynamicItem1 viewOne = layouts[i];
            if (i >= size) {
                viewOne.setVisibility(View.INVISIBLE);
                continue;
            }
            // Filled slots are made visible explicitly, so a slot hidden by an earlier fill with
            // fewer items shows again.
            viewOne.setVisibility(View.VISIBLE);
            final Floor.ContentBean contentBean = contentList.get(i);
            String goodsImg;
            // Content type 1 is a goods item and shows the goods' home-page image; every other
            // type uses the tile's own image URL.
            if (contentBean.getContectType() == 1) {
                goodsImg = contentBean.getGoods().homePageImg;
            } else {
                goodsImg = contentBean.getImgUrl();
            }
            viewOne.fillData(contentBean.getTitle(), contentBean.getAdSlogan(), goodsImg, contentBean.getBgImgUrl());
            viewOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the analytics label floorId_sort[_floorTitle][_tileTitle], skipping
                    // empty titles. Floor 12, sort 3 and titles "Fruit" and "Apples" give
                    // "12_3_Fruit_Apples".
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(floor.getId());
                    stringBuilder.append("_");
                    stringBuilder.append(contentBean.getSort());
                    if (!TextUtils.isEmpty(floor.getTitle())) {
                        stringBuilder.append("_");
                        stringBuilder.append(floor.getTitle());
                    }
                    if (!TextUtils.isEmpty(contentBean.getTitle())) {
                        stringBuilder.append("_");
                        stringBuilder.append(contentBean.getTitle());
                    }
                    UmengStatisticsUtil.onEvent(context, "SDX_Firstpage_Floor", stringBuilder.toString());

                    String urlMod = contentBean.getUrlMod();
                    String urlParam = contentBean.getUrlParam();
                    // The conversion splits the parameter at commas, so "45" with the tile title
                    // "Fresh" arrives as "45,Fresh" and becomes objectId 45 with describe "Fresh".
                    if ("APP_TOPIC".equals(urlMod) && !TextUtils.isEmpty(urlParam)) {
                        // APP_TOPIC 附带标题作为栏目名
                        urlParam = urlParam + "," + contentBean.getTitle();
                    }
                    SdxUtil.bannerClick(context, contentBean.getUrlMod(), urlParam);
                }
            });
        }
    }

    public static String encodeHeadInfo(String headInfo) {
        StringBuffer sb = new StringBuffer();
        int len = headInfo.length();
        for (int i = 0; i < len; i++) {
            char c = headInfo.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void loginOut(Context context, String msg) {
        // The LinkedME session parameters are cleared on every call, even when the early return
        // below skips the rest.
        LinkedME.getInstance().clearSessionParams();
        // The remaining steps run only when the application does not report a logged-in user.
        if (SupermarketApplication.getInstance().isLogin()) {
            return;
        }
        ((ZxrApp) context.getApplicationContext()).setSuperToken("");
        // The push alias is unbound using the phone number saved in preferences; nothing is
        // unbound when none is stored.
        String phoneId = SharePreferenceUtil.getStringValue("phoneSuper", context);
        if (!TextUtils.isEmpty(phoneId)) {
            PushManager.getInstance().unBindAlias(context, phoneId, true);
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

        Intent intent = new Intent(context, FlexLoginActivity.class);
        // NEW_TASK lets this start from a non-Activity context, and CLEAR_TASK drops every
        // activity in the task, so Back cannot return to an earlier screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showAd(final Activity act, final ImageView imgAd, final PayAdInfo.BannerInfoBean bannerInfo, final String eventName) {
        // A missing banner or a non-positive height means no ad is shown, and the image view is
        // left untouched.
        if (bannerInfo == null || bannerInfo.getHeight() <= 0) {
            return;
        }
        Glide.with(act).load(bannerInfo.getImgUrl()).into(imgAd);
        imgAd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is applied once,
                // after layout, when the view has layout params to edit.
                imgAd.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams lp = imgAd.getLayoutParams();
                lp.height = AbViewUtil.scale(act, bannerInfo.getHeight());
                imgAd.setLayoutParams(lp);
            }
        });
        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redirectType serves as the urlMod and redirectValue as the urlParam of the
                // shared routing path. An empty type makes the click do nothing, not even log the
                // event.
                if (!TextUtils.isEmpty(bannerInfo.getRedirectType())) {
                    UmengStatisticsUtil.onEvent(act, eventName);
                    SdxUtil.bannerClick(act, bannerInfo.getRedirectType(), bannerInfo.getRedirectValue());
                }
            }
        });
    }

}
