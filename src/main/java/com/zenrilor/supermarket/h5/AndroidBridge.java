/*
 * Exposes native features to the pages shown in a WebView. Each public method marked with
 * JavascriptInterface can be called from page script to open screens, show dialogs, share, pay,
 * run network requests, read the location or read app data. Bridge calls arrive off the main
 * thread, so UI work is posted to the host activity with runOnUiThread. Results go back to the
 * page by loading javascript: URLs that call a function name the page supplies. Some flows instead
 * start an activity for result or store a callback name on the host for later. The only state
 * besides the host and WebView references is the location client, which the host must release by
 * calling onDestroy.
 */
package com.zenrilor.supermarket.h5;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.zenrilor.supermarket.activity.CheckActivity;
import com.zenrilor.supermarket.activity.CzSuccessActivity;
import com.zenrilor.supermarket.activity.FastSearchActivity;
import com.zenrilor.supermarket.activity.GoodsDetailActivity;
import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.activity.PaymentActivity;
import com.zenrilor.supermarket.activity.QRcodeSearchActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.activity.SplashActivity;
import com.zenrilor.supermarket.activity.SubmitAuthActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.model.BusEvent;
import com.zenrilor.supermarket.model.LocationInfo;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.ShareUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.AutherDialog;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.DeviceInfo;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.ShareInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * h5 js交互类
 */
public class AndroidBridge {

    /**
     * Host activity that owns the WebView; every navigation, dialog, progress indicator and stored
     * callback name goes through it.
     */
    private SenderActivity context;
    /**
     * WebView whose page receives the results; each callback to the page is a javascript: URL
     * loaded into it.
     */
    private WebView webView;

    /**
     * Both references are kept for the bridge's whole life, so a bridge must not outlive the
     * activity it was built for.
     */
    public AndroidBridge(SenderActivity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 导航栏右侧可点击内容
     * @param funName 显示名称
     * @param urlMod 执行类型 如 JS_CALLBACK
     * @param urlParam 执行参数 跳转:url，执行js函数（无参数）: js函数名，例如A.callback()， 传入A.callback
     */
    @JavascriptInterface
    public void titleBarRightFun(final String funName, final String urlMod, final String urlParam) {
        // Changing the title bar touches views, so the work is posted to the main thread instead
        // of running on the bridge thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.setRightText(funName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In JS_CALLBACK mode urlParam is a bare function name, so "A.callback"
                        // becomes "javascript:A.callback()". Any other mode is passed with its
                        // parameter to the shared banner-click routing.
                        if (urlMod.equals("JS_CALLBACK")) {
                            webView.loadUrl("javascript:" + urlParam + "()");
                        } else {
                            SdxUtil.bannerClick(context, urlMod, urlParam);
                        }

                    }
                });
            }
        });
    }

    /**
     * Opens the system contact picker. The chosen contact comes back to the host's result callback
     * under request code 208, not through this method.
     */
    @JavascriptInterface
    public void getContactInfo(String contact) {
        Intent rt = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        context.startActivityForResult(rt, 208);
    }

    /**
     * Forwards a page analytics event with its model and type to the statistics helper.
     */
    @JavascriptInterface
    public void satisticsEvent(String model, String type) {
        UmengStatisticsUtil.onEvent(context, model, type);
    }

    /**
     * Second analytics path that sends the same model and type pair to a custom statistics helper.
     */
    @JavascriptInterface
    public void statisticsEventV2(String model, String type) {
        SdxStatisticsUtil.customEvent(context, model, type);
    }

    /**
     * Returns the app's current token to the page synchronously, read from the application object
     * at call time.
     */
    @JavascriptInterface
    public String androidGetToken() {
        ZxrApp app = (ZxrApp) context.getApplication();
        return app.getSuperToken();
    }

    /**
     * Opens the product detail screen for goodsId. Any exception from building or starting the
     * intent is printed and ignored, so the page gets no error signal.
     */
    @JavascriptInterface
    public void intentProductDetail(long goodsId) {
        try {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goodsId", goodsId);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new instance of the same WebView host for url, so page-to-page navigation stacks
     * native screens.
     */
    @JavascriptInterface
    public void jumpNextPage(final String title, final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent jumpIntent = new Intent(context, SenderActivity.class);
                jumpIntent.putExtra("intent_url", url);
                jumpIntent.putExtra("intent_title", title);
                context.startActivity(jumpIntent);
            }
        });
    }

    /**
     * Same as jumpNextPage, but started for result with request code 199, so the new page can send
     * a URL back through jumpPrePageForResult.
     */
    @JavascriptInterface
    public void jumpNextPageForResult(final String title, final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent jumpIntent = new Intent(context, SenderActivity.class);
                jumpIntent.putExtra("intent_title", title);
                jumpIntent.putExtra("intent_url", url);
                context.startActivityForResult(jumpIntent, 199);
            }
        });
    }

    /**
     * Ends the current page and hands url to the screen that started it under the intent_url
     * extra, the same key jumpNextPage uses for the URL to load.
     */
    @JavascriptInterface
    public void jumpPrePageForResult(final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent jumpIntent = new Intent();
                jumpIntent.putExtra("intent_url", url);
                context.setResult(Activity.RESULT_OK, jumpIntent);
                context.finish();
            }
        });
    }

    /**
     * Turns a JSON array of selected goods into a checkout screen. Parsing, totalling and the
     * intent all run on the main thread.
     */
    @JavascriptInterface
    public void orderFromSales(final String selectGoodsString) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String multiplePrice = "0";
                // Parses the page's JSON into Good objects; the concrete generic type is kept by
                // the TypeReference subclass.
                ArrayList<Good> selectGoods = (ArrayList<Good>) JSON.parseObject(selectGoodsString,
                        new TypeReference<ArrayList<Good>>() {
                        }.getType());
                // An empty or unparsable selection is ignored, so no checkout screen opens.
                if (null == selectGoods || selectGoods.isEmpty()) {
                    return;
                }
                long selectNumber = 0;
                // Each good adds its amount to the count and amount times effective price to the
                // total, using changePrice when it is nonzero and goodsPrice otherwise. For
                // example, 2 of a good priced 5 with changePrice 0 plus 1 of a good with
                // changePrice 3 gives a count of 3 and a price built from "0" + 2×5 + 1×3, with
                // the sums done by the string arithmetic helpers.
                for (Good good : selectGoods) {
                    selectNumber = selectNumber + good.amount;
                    multiplePrice = StringPatternUtil.add(
                            multiplePrice,
                            StringPatternUtil.multiply("" + good.amount, (good.item.changePrice != 0 ? good.item.changePrice
                                    : good.item.goodsPrice) + ""));
                }
                Intent intent = new Intent(context, CheckActivity.class);
                intent.putExtra("price", multiplePrice);
                intent.putExtra("selectGoods", selectGoods);
                // The count goes to the checkout screen as a string, next to the price string;
                // fromSales marks this entry path.
                intent.putExtra("selectNumber", selectNumber + "");
                intent.putExtra("fromSales", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * show auth dialog
     */
    @JavascriptInterface
    public void popAuthDialog() {
        // The dialog is a view, so it is built and shown on the main thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutherDialog authDialog = new AutherDialog(context, new AutherDialog.ExecuteListener() {
                    @Override
                    public void select(String content) {
                        Intent intent = new Intent(context, SubmitAuthActivity.class);
                        intent.putExtra("isFromHome", true);
                        context.startActivity(intent);

                    }

                    @Override
                    public void cancel() {
                        SdxUtil.callCustomerService(context);
                    }

                    @Override
                    public void selectItem(ProCityArea mCurrentArea) {

                    }
                });
                authDialog.setTitle("温馨提示");
                authDialog.setTips("您也可以修改资料重新申请或拨打客服热线");
                // Shows the dialog only when it is not already showing.
                if (!authDialog.isShowing()) {
                    authDialog.show();
                }
            }
        });
    }

    /**
     * logout
     */
    @JavascriptInterface
    public void switchAccount() {
        // Asks the user to confirm logout. Only the confirm branch reaches the server, and
        // cancelling the dialog does nothing.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        CommonDialog switchDialog = new CommonDialog(context, new CommonDialog.ExecuteListener() {
            @Override
            public void select(String content) {
                // The progress dialog shown here is closed on success, error and cancel, so the
                // screen is not left blocked in any outcome.
                context.showProgressDialog("请稍候", true);
                CityDistributionApi.logout(context.getTaskManager(), (ZxrApp) context.getApplication(),
                        new IApiListener.WapperApiListener(context) {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult responseData) {
                                context.closeProgressDialog();
                                // After a successful logout, the host's token-failure handling
                                // runs with an empty message, the same path used when a token
                                // expires.
                                context.tokenFailure("");
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult responseData) {
                                context.closeProgressDialog();
                                // The base listener still does its own error handling after the
                                // progress dialog is closed.
                                super.onError(responseData);
                            }

                            @Override
                            public void onCancel(int taskId) {
                                context.closeProgressDialog();
                                super.onCancel(taskId);
                            }

                        });

            }

            @Override
            public void cancel() {
            }

            @Override
            public void selectItem(ProCityArea mCurrentArea) {

            }
        });
        switchDialog.setTitle("退出登录");
        switchDialog.setMessage("确定要退出登录吗?");
        if (!switchDialog.isShowing()) {
            switchDialog.show();
        }
            }
        });
    }

    /**
     * jump to freshPage
     */
    @JavascriptInterface
    public void jumpToFresh() {
        // Opens the fast-search screen with both main-page flags set.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent freshIntent = new Intent(context, FastSearchActivity.class);
                freshIntent.putExtra("isFromMain", true);
                freshIntent.putExtra("isMainNew", true);
                context.startActivity(freshIntent);
            }
        });
    }

    /**
     * jump to SMS config
     * @param content
     * @param callBack
     */
    @JavascriptInterface
    public void callAndroidSms(final String content, final String callBack) {
        // content becomes the recipient in an smsto: URI and callBack becomes the prefilled body,
        // so content "123" opens a message to 123 with callBack as its text.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("smsto:" + content);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("sms_body", callBack);
                context.startActivity(it);
            }
        });

    }

    /**
     * isNetwork available
     * @return
     */
    @JavascriptInterface
    public boolean isNetworkAvailable() {
        // Answers synchronously with the helper's current network state.
        return UiUtil.isNetworkAvailable(context);
    }

    /**
     * finish
     */
    @JavascriptInterface
    public void callAndroidFinish() {
        // Closes the host page without setting a result.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.finish();
            }
        });

    }

    /**
     * copy to clipboard
     * @param content
     */
    @JavascriptInterface
    public void androidCopy(final String content) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the older text ClipboardManager, which stores plain text only.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
            }
        });
    }

    /**
     * Toast
     * @param content
     */
    @JavascriptInterface
    public void androidToast(final String content) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host is the toast context, so the toast lasts only as long as the app's
                // window context allows.
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * callAndroidFinishResult
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void callAndroidFinishResult(final String key, final String value) {
        // Returns a key and value pair to the calling screen under fixed extra names, then closes
        // this page.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent dIntent = new Intent();
                dIntent.putExtra("response.data.key", key);
                dIntent.putExtra("response.data.value", value);
                context.setResult(Activity.RESULT_OK, dIntent);
                context.finish();
            }
        });
    }

    /**
     * Jump to SplashActivity
     */
    @JavascriptInterface
    public void androidJumpLogin() {
        // Opens the splash screen. CLEAR_TOP and REORDER_TO_FRONT bring an existing instance
        // forward instead of stacking a new one.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Intent loginIntent = new Intent(context, SplashActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(loginIntent);

            }
        });
    }

    /**
     * @param title
     * @param content
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void callAndroidDialog(final String title, final String content, final String key, final String value) {
        // Shows a two-button dialog. Every outcome reports back through the page's global
        // sendData(key, data), where data is the value object with an action field added.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog dialogs = new CustomDialog(context);
                // An empty or null title hides the title area instead of showing a blank one.
                if (TextUtils.isEmpty(title)) {
                    dialogs.setTitleHide();
                } else {
                    dialogs.setDialogTitle(title);
                }
                dialogs.setDialogContent(content);
                dialogs.setLeftButtonText("确定");
                dialogs.setRightButtonText("取消");
                JSONObject parsedObject = JSON.parseObject(value);
                // When value parses to null, an empty object is used, so the callback always
                // receives at least {"action":n}.
                final JSONObject jsonpObject = parsedObject != null ? parsedObject : new JSONObject();
                dialogs.setDialogLeftBtListener(new CustomDialog.DialogLeftBtListener() {

                    @Override
                    public void onLeftBtOnClick(CustomDialog dialog, View v) {
                        // The left button sends action 1. The same object is reused for every
                        // outcome, so action is overwritten rather than added twice.
                        jsonpObject.put("action", 1);
                        String data = jsonpObject.toJSONString();
                        webView.loadUrl("javascript:sendData('" + key + "','" + data + "')");
                        dialog.dismiss();
                    }
                });
                dialogs.setDialogRightBtListener(new CustomDialog.DialogRightBtListener() {

                    @Override
                    public void onRightBtOnClick(CustomDialog dialog, View v) {
                        // The right button sends action -1 and then dismisses.
                        jsonpObject.put("action", -1);
                        String data = jsonpObject.toJSONString();
                        webView.loadUrl("javascript:sendData('" + key + "','" + data + "')");
                        dialog.dismiss();
                    }
                });
                // Back-press or outside-touch cancel sends action 0. This listener does not
                // dismiss, because cancel already closes the dialog.
                dialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        jsonpObject.put("action", 0);
                        String data = jsonpObject.toJSONString();
                        webView.loadUrl("javascript:sendData('" + key + "','" + data + "')");
                    }
                });
                dialogs.show();

            }
        });
    }

    /**
     * @param title
     * @param content
     */
    @JavascriptInterface
    public void callAndroidSingBtDialog(final String title, final String content) {
        // Shows a one-button message dialog that only dismisses and sends nothing back to the
        // page.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog dialogs = new CustomDialog(context);
                if (TextUtils.isEmpty(title)) {
                    dialogs.setTitleHide();
                } else {
                    dialogs.setDialogTitle(title);
                }
                dialogs.setDialogContent(content);
                // The left button is hidden, so the right button is the single confirm button. The
                // left listener is still set in case it is shown.
                dialogs.setLeftButtonHide();
                dialogs.setRightButtonText("确定");

                dialogs.setDialogLeftBtListener(new CustomDialog.DialogLeftBtListener() {

                    @Override
                    public void onLeftBtOnClick(CustomDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
                dialogs.setDialogRightBtListener(new CustomDialog.DialogRightBtListener() {

                    @Override
                    public void onRightBtOnClick(CustomDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
                dialogs.show();

            }
        });
    }

    /**
     * show toast
     * @param txt
     */
    @JavascriptInterface
    public void showToast(String txt) {
        // Delegates to the host's toast helper. Other methods here call this one too, including
        // from network callbacks.
        context.showToast(txt);
    }

    @JavascriptInterface
    public void androidLog(String tag, String txt) {
        // Only the text is logged; the tag argument is not used.
        Logger.i(txt);
    }

    @JavascriptInterface
    public String deviceInfo() {
        DeviceInfo device = new DeviceInfo();
        device.version = "v3.4.2";
        device.v = 87;
        device.token = ((SupermarketApplication) context.getApplication()).getSuperToken();
        device.clientType = 1;
        device.userId = SharePreferenceUtil.getStringValue("userId", context);
        return JSON.toJSONString(device);
    }

    /**
     * exchange product
     * @param id
     * @param callBack
     */
    @JavascriptInterface
    public void conversion(long id, final String callBack) {
        // Sets load action 228 on the host before the request starts.
        context.setLoadAction(228);
        // On success the page's callBack is called with no arguments, then a success toast is
        // shown. On error the base handling runs first, then a failure toast.
        CityDistributionApi.exchangeCoupon(context.getTaskManager(), SupermarketApplication.getInstance(), id,
                new IApiListener.WapperApiListener(context) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult responseData) {
                        webView.loadUrl("javascript:" + callBack + "()");
                        showToast("兑换成功!");
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult responseData) {
                        super.onError(responseData);
                        showToast("兑换失败!");
                    }
                });
    }

    /**
     * @param title
     * @param shareContent
     * @param shareUrl
     * @param imgUrl
     */
    @JavascriptInterface
    public void shareImg(final String title, final String shareContent, final String shareUrl, final String imgUrl,
            final String callBack) {
        // Shares a link with a preview image. Unlike share, it reports success back to the page by
        // calling callBack with the platform's text form.
        Log.i(">>shareImg", title + " imgUrl:" + imgUrl);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareUrl = shareUrl;
        shareInfo.sharePreviewImg = imgUrl;
        shareInfo.shareTitle = title;
        shareInfo.shareContent = shareContent;
        final ShareUtil mShareUtil;
        // The share helper and its listener are built on the calling thread, but share() is only
        // started on the main thread.
        mShareUtil = new ShareUtil(context, shareInfo);
        mShareUtil.setShareResultListener(new ShareUtil.ShareResultListener() {

            @Override
            public void onSuccess(SHARE_MEDIA media) {
                Log.i(">>share", media.toString() + " " + media.name());
                UmengStatisticsUtil.onEventShare(context, title + "_" + "微信分享出去");
                webView.loadUrl("javascript:" + callBack + "('" + media.toString() + "')");
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable error) {
                // Any share error shows the same hint about the share client and the network; the
                // page is not called back.
                showToast("请先确保已安装微信且网络畅通");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        });
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareUtil.share();
            }
        });
    }

    /**
     * @param title
     * @param shareContent
     * @param shareUrl
     */
    @JavascriptInterface
    public void share(final String title, final String shareContent, final String shareUrl) {

        // Shares a link without an image. Success is only logged and recorded in analytics, and
        // the page gets no callback.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareUrl = shareUrl;
        shareInfo.shareTitle = title;
        shareInfo.shareContent = shareContent;
        final ShareUtil mShareUtil;
        mShareUtil = new ShareUtil(context, shareInfo);
        mShareUtil.setShareResultListener(new ShareUtil.ShareResultListener() {

            @Override
            public void onSuccess(SHARE_MEDIA media) {
                Log.i(">>share", media.toString() + " " + media.name());
                UmengStatisticsUtil.onEventShare(context, title + "_" + "微信分享出去");
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable error) {
                showToast("请先确保已安装微信且网络畅通");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        });
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareUtil.share();
            }
        });
    }

    /**
     * payOrder
     * @param id
     * @param amount
     * @param state
     * @param callBackMethod
     */
    @JavascriptInterface
    public void payOrder(long id, long amount, int state, String callBackMethod) {
        // Stops early when the host is null.
        if (null == context) {
            return;
        }
        UmengStatisticsUtil.onEventOrderList(context, "支付订单", id);
        // Resets the stored shouldFinish flag to 0 before payment starts.
        SharePreferenceUtil.saveInt("shouldFinish", 0, context);
        // Stores the page callback name on the host so it can be used when the payment screen
        // returns under request code 119.
        context.setCallBackMethod(callBackMethod);
        Intent payIntent = new Intent(context, PaymentActivity.class);
        payIntent.putExtra("tradeId", id);
        payIntent.putExtra("amount", amount);
        payIntent.putExtra("state", state);
        context.startActivityForResult(payIntent, 119);
    }

    /**
     * payOrder
     * @param id
     * @param amount
     */
    @JavascriptInterface
    public void payOrder(String id, String amount) {
        // String overload for the post-submit page. It parses both values as longs, opens payment
        // marked toOrderList and closes this page. A non-numeric id or amount is caught, so
        // nothing opens and the page stays.
        try {
            UmengStatisticsUtil.onEvent(context, "SDX_Cart_SubmitSuccess_Pay");
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra("toOrderList", true);
            intent.putExtra("tradeId", Long.parseLong(id));
            intent.putExtra("amount", Long.parseLong(amount));
            context.startActivity(intent);
            context.finish();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void additionalOrder() {
        UmengStatisticsUtil.onEvent(context, "SDX_Cart_SubmitSuccess_Pay");
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        context.finish();
    }

    @JavascriptInterface
    public void viewOrder() {
        UmengStatisticsUtil.onEvent(context, "SDX_Cart_SubmitSuccess_View");
        Intent intent = new Intent(context, TradeListActivity.class);
        intent.putExtra("isFromTradeSuccess", true);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * copy order
     * @param tradeId
     */
    @JavascriptInterface
    public void copyOrder(long tradeId) {
        // The id is turned into a string for the order-copy helper.
        ProductUtil.copyOrder(context, String.valueOf(tradeId));
    }

    /**
     * evaluateOrder
     * @param id
     * @param state
     * @param callBackMethod
     */
    @JavascriptInterface
    public void evaluateOrder(long id, int state, String callBackMethod) {
        // Like payOrder, it stores the callback name and uses request code 119, but opens the
        // completion screen in review mode with the id as a string.
        UmengStatisticsUtil.onEventOrderList(context, "去评价", id);
        context.setCallBackMethod(callBackMethod);
        Intent intent = new Intent(context, CzSuccessActivity.class);
        intent.putExtra("isCompelete", true);
        intent.putExtra("tradeId", String.valueOf(id));
        intent.putExtra("state", state);
        context.startActivityForResult(intent, 119);
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        // Hands the number to the shared phone-call helper.
        SdxUtil.callPhone(context, phone);
    }

    @JavascriptInterface
    public void takephoto(final String callback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host runs the photo capture and keeps callback for returning the picture to
                // the page.
                context.takePhoto(callback);
            }
        });
    }

    /**
     * execute network stategy
     * @param strategy
     * @param key
     * @param json
     * @param callback
     */
    @JavascriptInterface
    public void executeRequest(String strategy, final String key, String json, final String callback, final String usid) {

        // Requests from a finishing or missing host are dropped before any progress UI is shown.
        if (context == null || context.isFinishing()) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();

        try {
            if (!TextUtils.isEmpty(json)) {
                map = JSON.parseObject(json, Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress dialog is closed in the success, error and cancel handlers below.
        context.showProgressDialog("", false);

        IApiListener.WapperApiListener listener = new IApiListener.WapperApiListener(context) {

            @Override
            protected boolean onHandleSuccess(ResponseResult responseData) {
                context.closeProgressDialog();
                // The response data is expected to be a string. Backslashes are doubled first,
                // then single quotes are escaped, so the text survives inside the single-quoted JS
                // literal; for example it's becomes it\'s.
                String respose = (String) responseData.data;
                String ls = respose;
                if (!TextUtils.isEmpty(respose)) {
                    ls = respose.replace("\\", "\\\\").replace("'", "\\'");
                }
                // The page callback gets status 1, the response text and usid. usid is echoed back
                // so the page can match replies to requests.
                webView.loadUrl("javascript:" + callback + "(1,'" + ls + "','" + usid + "')");
                return true;
            }

            @Override
            public void onError(ResponseResult responseData) {
                super.onError(responseData);
                context.closeProgressDialog();
                // On error the page gets status -1, an empty string and the same usid. On cancel
                // the page is not called.
                webView.loadUrl("javascript:" + callback + "(-1,'','" + usid + "')");
            }

            @Override
            public void onCancel(int taskId) {
                super.onCancel(taskId);
                context.closeProgressDialog();
            }
        };

        // strategy picks the endpoint family. The API branch passes map before key, unlike the
        // other two.
        if ("SM".equals(strategy)) {
            CityDistributionApi.smRequest(context.getTaskManager(), (ZxrApp) context.getApplication(), key, map, listener);
        } else if ("ITEM".equals(strategy)) {
            CityDistributionApi.itemRequest(context.getTaskManager(), (ZxrApp) context.getApplication(), key, map, listener);
        } else if ("API".equals(strategy)) {
            CityDistributionApi.apiRequest(context.getTaskManager(), (ZxrApp) context.getApplication(), map, key, listener);
        }

    }

    /**
     * @param title
     * @param action
     * @param callback
     */
    @JavascriptInterface
    public void scanCode(String title, int action, String callback) {
        // The scan result comes back to the host under request code 310, and the host uses the
        // stored callback name to return it to the page.
        context.setCallBackMethod(callback);
        Intent intent = new Intent(context, QRcodeSearchActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("ACTION", 156);
        context.startActivityForResult(intent, 310);
    }

    /**
     * At most one location client is held here. It is replaced on each getLocationInfo call and
     * released in onDestroy.
     */
    private AMapLocationClient mlocationClient;

    /**
     * get location
     * @param callback
     */
    @JavascriptInterface
    public void getLocationInfo(final String callback) {

        // Destroys an earlier client before a new request, so overlapping calls do not leave
        // several clients running.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(context);
        // 初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);// 设置定位间隔,单位毫秒
        // Cache is disabled so each request gets a fresh fix instead of a stored location.
        mLocationOption.setLocationCacheEnable(false);
        mlocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Location is stopped after the first non-null result, so the 2000 ms interval
                // produces at most one reply. An error code other than 0 stops location without
                // calling the page.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        final LocationInfo info = new LocationInfo();
                        info.address = (amapLocation.getAddress());
                        info.lat = String.valueOf(amapLocation.getLatitude());
                        info.lng = String.valueOf(amapLocation.getLongitude());
                        info.province = amapLocation.getProvince();
                        info.city = amapLocation.getCity();
                        info.area = amapLocation.getDistrict();
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The page callback receives the location serialized as JSON
                                // inside a single-quoted string.
                                webView.loadUrl("javascript:" + callback + "('" + JSON.toJSONString(info) + "')");
                            }
                        });

                    }
                    // 停止定位后，本地定位服务并不会被销毁
                    mlocationClient.stopLocation();
                }

            }
        });
        mlocationClient.startLocation();// 启动定位
    }

    /**
     * update cart cache
     * @param id
     * @param amount
     * @param checked
     */
    @JavascriptInterface
    public void updateCartCache(long id, long amount, int checked) {
        // Posts the id and amount on the default event bus so cart subscribers can update their
        // cache; the checked flag is not part of the event.
        BusEvent event = new BusEvent(id, amount);
        EventBus.getDefault().post(event);

    }

    /**
     * go to shopping cart
     */
    @JavascriptInterface
    public void goToShoppingCart() {

        // Restarts the home screen as a new task root with stepTo 2, which selects the cart step
        // on arrival.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("stepTo", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void setTitleBarState(final int state, final String callback) {

        if (context == null || context.isFinishing()) {
            return;
        }

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // State 0 hides the toolbar and any other value shows it. The page callback runs
                // after the change so the page can lay out for the new height.
                if (state == 0) {
                    context.setToolBar(View.GONE);
                } else {
                    context.setToolBar(View.VISIBLE);
                }
                webView.loadUrl("javascript:" + callback + "()");
            }
        });

    }

    @JavascriptInterface
    public String getAppInfo() {
        // Builds a JSON string with phone, version and userName by direct concatenation, reading
        // the values from the application each time.
        return "{\"phone\":\"" + SupermarketApplication.getInstance().getUserPhone() + "\",\"version\":\""
                + "v3.4.2" + "\",\"userName\":\"" + SupermarketApplication.getInstance().getUserName()
                + "\"}";
    }

    /**
     * Stops and releases the location client. The host must call this when it is destroyed, or the
     * client stays alive.
     */
    public void onDestroy() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}
