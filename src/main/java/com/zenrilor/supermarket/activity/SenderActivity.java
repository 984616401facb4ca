/*
 * Hosts H5 web pages in a WebView and connects them to native screens and services. initView reads
 * the intent extras (title, URL, right-button text and script, city code, pureWeb and trade
 * flags), configures the WebView with JavaScript, a bridge object exposed as "android" and client
 * hooks, sets token cookies, and loads the URL with a timestamp parameter. The WebViewClient
 * callbacks and the retry button post WEB_START, WEB_FINISH and WEB_ERROR to a Handler that
 * switches between the progress view and the no-network view. Child screens for contacts, photo
 * picking, scanning and nested SenderActivity pages report back through onActivityResult, which
 * pushes results into the page by loading javascript: URLs. The fields sJsCallBack and
 * callBackMethod hold page function names from the moment a child screen starts until its result
 * arrives, and the right toolbar text set by switchUrl or the intent decides what onRightClick
 * does.
 */
package com.zenrilor.supermarket.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.h5.AndroidBridge;
import com.zenrilor.supermarket.model.UploadPicJsBean;
import com.zenrilor.supermarket.utils.ShareUtil;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.LoadingDrawable;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.AuthInfo;
import com.branedor.lib.network.model.BatchUploadResult;
import com.branedor.lib.network.model.CommonConfig;
import com.branedor.lib.network.model.ShareInfo;
import com.branedor.lib.network.model.UploadAssistant;
import com.branedor.lib.ui.popup.PopupPayWindow;
import com.branedor.lib.util.ImageUtils;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.GlideEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * H5页面容器
 *
 */
public class SenderActivity extends BaseActivity {

    /**
     * Request code that checkPermissions passes to requestPermissions and that
     * onRequestPermissionsResult matches on. Both sides must use this same value, or denied
     * permissions never bring up the settings dialog.
     */
    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Title that turns on the share icon when it equals the intent title. The share click also
     * compares it with the page's own title to tell the first help page from nested ones.
     */
    private static final String HELP = "帮助中心";

    /**
     * Passed as the first argument of the page's sendData function when a contact picked under
     * REQUEST_CODE_CONTACT is delivered.
     */
    public static final String SEND_DATA_CONTACT_KEY = "send.data.contact.key";
    protected String[] needPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    /**
     * 首页地址
     */
    public static final String DEFUALT_URL = CityDistributionApi.getApiBaseUrl() + "/sender/index.html";
    /**
     * 积分答疑
     */
    public static final String BONUSQUESTION = "https://pubapi.example/h5/account/score/help";

    /**
     * 签到规则
     */
    public static final String SIGNINURL = "https://pubapi.example/h5/account/check-in/index?user_id=";
    /**
     * 签到记录
     */
    public static final String SIGNIOVERFLOWNURL = "https://pubapi.example/h5/account/check-in/list?user_id=";
    /**
     * 关于我们
     */
    public static final String ABOUTUS = "https://pubapi.example/h5/shop/about/index.html?sign=YOUR_SIGN";
    /**
     * 未审核
     */
    public static final String AUTHERUNCHECKED = "https://pubapi.example/h5/shop/unexamined/index.html?sign=YOUR_SIGN";
    /**
     * 订单_优惠券使用规则
     */
    public static final String COUPONS_DESCRIBE = "https://pubapi.example/h5/shop/coupon/couponDescribe.html?sign=YOUR_SIGN";

    /**
     * 订单列表
     */
    public static final String ORDER_LIST_URL = "https://pubapi.example/h5/sdx/order/index/order-list?order_state=";
    /**
     * 叫车
     */
    public static final String CALLCAR = "/sender/callcar";

    /**
     * Like the other base-URL constants here, this is built once during class initialization from
     * CityDistributionApi.getApiBaseUrl(). It therefore holds whatever that method returned when
     * the class was first loaded.
     */
    public static final String PRICE_URL = (CityDistributionApi.getApiBaseUrl() + "/more/price.html");
    public static final String ABOUT_BACK_ORDER = (CityDistributionApi.getApiBaseUrl() + "/more/aboutreceipt.action");// 关于回单
    public static final String ABOUT_ORDER_MANAGER = (CityDistributionApi.getApiBaseUrl() + "/sender/order/receipt/state/2.action");// 回单管理
    public static final String SENDER_INDEX = (CityDistributionApi.getApiBaseUrl() + "/sender/real/car/full");// 整车

    public static final String SENDER_PART_INDEX = (CityDistributionApi.getApiBaseUrl() + "/sender/real/car/part");// 零担

    public static final String ADDRESS_MANAGE = (CityDistributionApi.getApiBaseUrl() + "/user/address/editlist");// 地址管理

    public static final String ADDRESS_HELP = (CityDistributionApi.getApiBaseUrl() + "/more/help");// 地址帮助

    public static final String ADDRESS_DELETE = (CityDistributionApi.getApiBaseUrl() + "/user/address/toDelete");// 地址删除

    /**
     * switchUrl matches these two URLs by contains(), and it tests ORDERMANAGER before every other
     * prefix.
     */
    public static final String ORDERMANAGER = CityDistributionApi.getApiBaseUrl() + "/sender/order/state/0.html";//货主运单管理
    public static final String ABOUT_WAIT_OK_ORDER_MANAGER = CityDistributionApi.getApiBaseUrl() + "/sender/order/receipt/state/4.action";// 待确认的回单管理

    /**
     * These three driver-list URLs differ only in the mod parameter (0, 1, 2). switchUrl uses them
     * to tell the list, delete and add screens apart, and onRightClick moves between them.
     */
    public static final String ADDRESS_COMMON_DRIVER = (CityDistributionApi.getApiBaseUrl() + "/sender/link/list.html?mod=0&ids=");// 常用司机列表
    public static final String ADDRESS_DELETE_DRIVER = (CityDistributionApi.getApiBaseUrl() + "/sender/link/list.html?mod=1&ids=");// 常用司机删除
    public static final String ADDRESS_DISPATCH_DRIVER = (CityDistributionApi.getApiBaseUrl() + "/sender/link/list.html?mod=2&ids=");// 添加常用司机

    //加载动作
    int loadAction;

    /**
     * Starts as the H5 base and is completed in initView. A relative intent URL is appended to it,
     * an absolute one replaces it, and a timestamp parameter is then added. The retry button and
     * the share action reuse the resulting value.
     */
    protected String url = "https://pubapi.example/h5";
    /**
     * Created from the layout in initView; destroyed and set to null in onDestroy.
     */
    protected WebView webView;
    /**
     * Read from the "pureWeb" extra. When true, the toolbar and progress bar are hidden,
     * pull-to-refresh is enabled, and leaving by back needs two presses within 1500 ms.
     */
    private boolean pureWeb;
    private View mToolBar, no_network, pb_parentV;
    private ProgressBar mProgressBar;
    private Button btn_no_network;
    private ProgressDialog progDlg;
    private ImageView img_right_click;

    /**
     * The what-codes for handler messages sent by the WebViewClient callbacks and the retry
     * button. They only need to differ from each other within this Handler.
     */
    private static final int WEB_START = 20;
    private static final int WEB_FINISH = 21;
    private static final int WEB_ERROR = 22;

    /**
     * Enabled only in pureWeb mode. Pulling it runs checkAuth rather than reloading the page.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Script taken from the KEY_INTENT_BTMETHOD extra. onRightClick runs it as a javascript: URL
     * once a page has finished loading, if none of the earlier text cases matched.
     */
    private String btnMethod;
    /**
     * Last title reported by the page through onReceivedTitle. The help-center share uses it to
     * choose the share content and the analytics event.
     */
    protected String titleH5;
    /**
     * 城市代码
     */
    private String cityCode = "1";
    /**
     * Extra keys read by initView. show() and intentConversion fill only the title and URL keys.
     */
    public static final String KEY_INTENT_TITLE = "intent_title";
    public static final String KEY_INTENT_URL = "intent_url";
    public static final String KEY_INTENT_BTNAME = "intent_btname";
    public static final String KEY_INTENT_BTMETHOD = "intent_btmethod";
    public static final String KEY_CITYCODE = "key_city_code";

    /**
     * Extra names read from a REQUEST_CODE_OFFTENCALLBACK result and forwarded as the two sendData
     * arguments.
     */
    public static final String RESPONESE_DATA_KEY = "response.data.key";
    public static final String RESPONESE_DATA_VALUE = "response.data.value";

    /**
     * Request codes that onActivityResult dispatches on. REQUEST_CODE_SEND_DATA and
     * REQUEST_CODE_DELETECALLBACK act whatever the result code is; the others act only on
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_CONTACT = 200;
    public static final int REQUEST_CODE_SEND_DATA = 199;
    public static final int REQUEST_CODE_DELETECALLBACK = 195;
    public static final int REQUEST_CODE_OFFTENCALLBACK = 202;
    public static final int REQUEST_CODE_CHOOSE_PIC = 203;
    public static final int REQUEST_CONTACT = 208;
    /**
     * 扫描跳转Activity RequestCode
     */
    public static final int REQUEST_SCAN = 310;

    /**
     * 调用H5方法
     */
    public static final int REQUEST_WEB_CALLBACK = 119;

    /**
     * H5传递js执行完毕，可以回调
     */
    private String sJsCallBack;

    /**
     * Requests only the permissions returned by findDeniedPermissions. When that list is empty, no
     * system dialog appears and onRequestPermissionsResult is not called.
     */
    @Override
    public void checkPermissions(String... permissions) {
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        if (null != needRequestPermissionList && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(
                            new String[needRequestPermissionList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * Adds a permission when it is not granted, or when the platform says a rationale should be
     * shown, which happens after an earlier denial. A granted permission with no pending rationale
     * is left out.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Returns false as soon as one result is not granted. An empty array counts as all granted, so
     * no dialog is shown for it.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reloads the page from inside the page through location.reload(), but only when the toolbar
     * title is the waybill-management title. Any other title leaves the page untouched.
     */
    private void refresh() {
        if (webView != null) {
            String tvTitle = getTitleOnToolBar();
            if (TextUtils.equals(tvTitle, "运单管理")) {
                webView.loadUrl("javascript:location.reload()");
            }
        }
    }

    /**
     * 系统配置参数
     */
    private void getCommonConfig() {
        // A config already cached on the application skips the request. Otherwise the server
        // result is stored there, so later calls from any instance return early.
        CommonConfig cc = SupermarketApplication.getInstance().getCommonConfig();
        if (cc != null) {
            return;
        }
        CityDistributionApi.getCommonConfig(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult responseResult) {
                CommonConfig data = (CommonConfig) responseResult.data;
                SupermarketApplication.getInstance().setCommonConfig(data);
                return true;
            }
        });
    }


    /**
     * 积分兑换
     */
    public static void intentConversion(Context context) {
        // Opens the points-exchange page with the application's current token added as the token
        // query parameter.
        Intent intent = new Intent(context, SenderActivity.class);
        intent.putExtra(KEY_INTENT_TITLE, "积分兑换");
        String url = "https://pubapi.example/h5/account/score-exchange/"
                +"index?token="+SupermarketApplication.getInstance().getSuperToken();
        intent.putExtra(KEY_INTENT_URL, url);
        context.startActivity(intent);
    }

    /**
     * Does nothing for an empty URL. A relative path gets the H5 base in front, and the token is
     * added with '&' when a '?' is already present, otherwise with '?'. Example: "/a?x=1" becomes
     * base + "/a?x=1&token=T". initView then adds the timestamp the same way.
     */
    public static void show(Context context, String title, String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, SenderActivity.class);
        intent.putExtra(KEY_INTENT_TITLE, title);
        // The "http" prefix also matches https URLs, so both are kept as they are.
        if(!url.startsWith("http")){
            url ="https://pubapi.example/h5"+url;
        }
        if(url.contains("?")){
            url+="&token="+SupermarketApplication.getInstance().getSuperToken();
        }else{
            url+="?token="+SupermarketApplication.getInstance().getSuperToken();
        }
        intent.putExtra(KEY_INTENT_URL,url);
        context.startActivity(intent);
    }


    /**
     * Stores the page callback name for uploadPhoto, then opens a picker that allows one image,
     * with a camera option. The choice comes back as REQUEST_CODE_CHOOSE_PIC.
     */
    public void takePhoto(String sJsCallBack) {
        this.sJsCallBack = sJsCallBack;

        Picker.from(this)
                .count(1)
                .enableCamera(true)
                .setEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_PIC);
    }

    /**
     * REQUEST_CODE_SEND_DATA is tested before the RESULT_OK check, so gPageBackCallback runs even
     * when the child screen was cancelled. The REQUEST_CODE_DELETECALLBACK test at the end sits
     * outside that block for the same reason: the page reloads on any result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEND_DATA) {
            webView.loadUrl("javascript:gPageBackCallback()");
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONTACT) {
                if (data == null) {
                    return;
                }

                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // A managed cursor is tied to the activity's lifecycle, which is why this method
                // does not close it.
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(uri, null, null, null, null);
                String contactNumber = null;
                String name = null;
                if (cursor.moveToFirst()) {
                    String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER comes back as text, with "1" for yes. Any other value gives
                    // false, and no number is looked up.
                    boolean hasPhone = Boolean.parseBoolean(hasPhoneNumber.equalsIgnoreCase("1") ? "true" : "false");

                    if (hasPhone) {
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        // Walks every phone row of the contact, so the last row's number and name
                        // are the ones kept. A contact with two numbers delivers the second.
                        while (phones.moveToNext()) {
                            contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        }
                        phones.close();
                    }
                }

                if (!TextUtils.isEmpty(contactNumber)) {

                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    UiUtil.Contact contact = new UiUtil.Contact();
                    contact.name = name;
                    contact.num = contactNumber;

                    // The contact is serialized to JSON and then serialized again as a JSON
                    // string. This turns it into a quoted JavaScript string literal, so the page
                    // receives the JSON text as the second sendData argument.
                    String jsonString = JSON.toJSONString(contact);
                    // 以JS字符串字面量传入，避免引号破坏脚本
                    webView.loadUrl("javascript:sendData('" + SEND_DATA_CONTACT_KEY + "'," + JSON.toJSONString(jsonString) + ")");
                }
            } else if (requestCode == REQUEST_CONTACT) {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String name = null;
                String number = null;
                ContentResolver reContentResolverol = getContentResolver();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(uri, null, null, null, null);
                // getContactPhone reads the picked row and prefers a phone row of type 2. A
                // contact without such a row leaves number null, so nothing is sent.
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    UiUtil.Contact contact = getContactPhone(cursor, this);
                    name = contact.name;
                    number = contact.num;
                }
                if (!TextUtils.isEmpty(number)) {
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    // Single quotes are stripped from both values, and spaces from the number,
                    // because they are placed between single quotes in the script. For example,
                    // "O'Neil" and "12 34" arrive as "ONeil" and "1234".
                    String callback = "getContactInfoCallback('" + name.replace("'", "")
                            + "','" + number.replace(" ", "").replace("'", "") + "')";
                    webView.loadUrl("javascript:" + callback);
                }
            } else if (requestCode == REQUEST_CODE_OFFTENCALLBACK) {
                if (data == null) {
                    return;
                }
                // The two extras are passed through as they are, as the key and value arguments of
                // the page's sendData function.
                String key = data.getStringExtra(RESPONESE_DATA_KEY);
                String usallyTruck = data.getStringExtra(RESPONESE_DATA_VALUE);
                String jsString = "javascript:sendData('" + key + "','" + usallyTruck + "')";
                webView.loadUrl(jsString);
            } else if (requestCode == REQUEST_WEB_CALLBACK) {
                // Calls the stored callBackMethod with no arguments so the page can refresh after
                // the child screen returns.
                refreshH5();
            } else if (requestCode == REQUEST_CODE_CHOOSE_PIC) {
                // PicturePickerUtils turns the picker result into URIs. uploadPhoto uses only the
                // first one.
                List<Uri> selectPicList = PicturePickerUtils.obtainResult(data);
                uploadPhoto(selectPicList);
            } else if (requestCode == REQUEST_SCAN) {
                //扫描结果，以JS字符串字面量传入，避免注入脚本
                String result = data.getStringExtra("SCAN_RESULT");
                // The scan text goes through JSON.toJSONString, so it reaches the stored page
                // function as one quoted string argument. The function name is then cleared so a
                // later result does not call it again.
                if (!TextUtils.isEmpty(result)) {
                    String g = "javascript:" + getCallBackMethod() + "(" + JSON.toJSONString(result) + ")";
                    webView.loadUrl(g);
                    setCallBackMethod("");
                } else {
                    showToast("识别失败，无内容!");
                }
            }
        }
        // Child delete and add screens are started with this code, so this page reloads whenever
        // they close, including on cancel.
        if (requestCode == REQUEST_CODE_DELETECALLBACK) {
            webView.reload();
        }
    }

    /**
     * 获取联系人
     */
    @SuppressLint("InlinedApi")
    private UiUtil.Contact getContactPhone(Cursor cursor, Context context) {
        UiUtil.Contact contact = new UiUtil.Contact();
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum = 0;
        try {
            phoneNum = cursor.getInt(phoneColumn);
        } catch (Exception e) {
            return null;
        }
        if (phoneNum > 0) {
            // 获得联系人的ID号
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // 获得联系人姓名
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contact.name = name;

            // 获得联系人的电话号码列表
            Cursor phonesCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = " + contactId, null, null);

            if (phonesCursor.moveToFirst()) {
                int index = phonesCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                do {
                    int type = phonesCursor.getInt(phonesCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String number = phonesCursor.getString(index);
                    // Only a row with type 2 ends the search. Rows of other types are skipped, and
                    // num is left unset if none matches.
                    if (type == 2) {
                        contact.num = number;
                        break;
                    }
                } while (phonesCursor.moveToNext());
                if (!phonesCursor.isClosed()) {
                    phonesCursor.close();
                }
            }
        }
        return contact;
    }

    /**
     * 上传图片
     */
    private void uploadPhoto(List<Uri> selectPathList) {
        if (selectPathList == null || selectPathList.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse("content://media/" + selectPathList.get(0).getPath());
        String[] proj = new String[]{MediaStore.Images.Media.DATA};

        CursorLoader loader = new CursorLoader(this, uri, proj, null,
                null, null);
        // loadInBackground runs the query on the calling thread here, so the file path is ready
        // before the next line.
        Cursor cursor = loader.loadInBackground();
        cursor.moveToFirst();
        final String img_path = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();

        File upLoadFile = getUploadPath(img_path);
        // Compression writes into the file prepared by getUploadPath. A null return stops the
        // upload, and the page callback is not invoked.
        if (ImageUtils.compressImageFormLocalFile(this, img_path, upLoadFile) == null) {
            return;
        }
        List<UploadAssistant> uas = new ArrayList<UploadAssistant>();
        UploadAssistant ua1 = new UploadAssistant();
        // One assistant entry per uploaded file, sent as a JSON array string alongside the file
        // list.
        ua1.type = 0;
        ua1.group = 2;
        uas.add(ua1);
        final String uploadAssistant = JSON.toJSONString(uas);
        ArrayList<File> upLoadImgs = new ArrayList<File>();
        upLoadImgs.add(new File(upLoadFile.getPath()));
        CityDistributionApi.batchUploadFiles(getTaskManager(), (ZxrApp) getApplication(), upLoadImgs, uploadAssistant,
                new IApiListener.WapperApiListener(this) {

                    @Override
                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                        ArrayList<String> imgUrls;
                        try {
                            // The cast and list read sit inside the try. Any exception is only
                            // printed, and success still returns true.
                            imgUrls = ((BatchUploadResult) responseResult.data).list;
                            if (imgUrls == null || imgUrls.isEmpty()) {
                                return true;
                            }
                            final String imgUrl = imgUrls.get(0);

                            // 将结果返回给H5
                            if (!TextUtils.isEmpty(sJsCallBack)) {
                                UploadPicJsBean jsBean = new UploadPicJsBean();
                                jsBean.state = 1;
                                jsBean.localPath = img_path;
                                jsBean.imgUrl = imgUrl;

                                String jsbStr = JSON.toJSONString(jsBean);
                                // The bean's JSON is placed between single quotes as the only
                                // argument of the page function.
                                final String url = "javascript:" + sJsCallBack + "('" + jsbStr + "')";
                                 // The page is called 500 ms later on the WebView's thread.
                                 // sJsCallBack is cleared only after that call, so a second upload
                                 // finishing within the delay would share the same name.
                                 webView.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         webView.loadUrl(url);
                                         sJsCallBack = null;
                                     }
                                 }, 500);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * 获得上传图片的File对象
     */
    public File getUploadPath(String img_path) {
        if (img_path.contains("/SdxUplodPic")) {
            return new File(img_path);
        }

        File sd = Environment.getExternalStorageDirectory();
        File upLoadFile = new File(sd, "/SdxUplodPic");
        // The folder is created only when nothing exists at that path. mkdir's result is not
        // checked.
        if (!upLoadFile.exists() && !upLoadFile.isDirectory()) {
            upLoadFile.mkdir();
        }
        long timemillis = System.currentTimeMillis();
        String tosumikeName = timemillis + ".jpg";
        //截取图片名称
        int filePath = 0;
        try {
            filePath = img_path.lastIndexOf("/");
            if (filePath != -1) {
                tosumikeName = img_path.substring(filePath + 1);
            } else {
                tosumikeName = timemillis + ".jpg";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        upLoadFile = new File(sd, "/SdxUplodPic/" + tosumikeName);
        // Deleting first means createNewFile produces a fresh empty file, not one that keeps
        // earlier content.
        if (upLoadFile.exists()) {
            upLoadFile.delete();
        }
        try {
            upLoadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return upLoadFile;
    }

    /**
     * Scans every installed package for the hard-coded package name. Returns false when the list
     * is null or no entry matches.
     */
    public boolean isWxInstall() {
        final PackageManager packageManager = getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void createView() {
        setContentView(R.layout.activity_sender);
    }

    /**
     * Read from the "isFromTradeSuccess" extra. When true, both back paths call onQuitApp instead
     * of the normal back behaviour.
     */
    private boolean isFromTradeSuccess = false;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {

        // Order matters here: the toolbar and views are set up first, then the WebView settings,
        // bridge and clients, and only then is the URL resolved, cookies set and the page loaded.
        // switchUrl runs last, so its right-button text replaces any text from the intent.
        title = getIntent().getStringExtra(KEY_INTENT_TITLE);
        String extraCityCode = getIntent().getStringExtra(KEY_CITYCODE);
        if (extraCityCode != null) {
            cityCode = extraCityCode;
        }
        isFromTradeSuccess = getIntent().getBooleanExtra("isFromTradeSuccess",false);

        setTitleOnToolBar(title);

        String call_url = getIntent().getStringExtra(KEY_INTENT_URL);
        String btnName = getIntent().getStringExtra(KEY_INTENT_BTNAME);
        btnMethod = getIntent().getStringExtra(KEY_INTENT_BTMETHOD);
        // Text from the intent. switchUrl at the end of initView may overwrite it when the URL
        // contains one of the known paths.
        if (!TextUtils.isEmpty(btnName)) {
            setRightText(btnName);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        pureWeb = getIntent().getBooleanExtra("pureWeb", false);
        mToolBar = findViewById(R.id.toolbar);

        if (pureWeb) {
            setToolBar(View.GONE);
            swipeRefreshLayout.setEnabled(true);
        } else {
            setToolBar(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }

        pb_parentV = findViewById(R.id.pb_parentV);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        LoadingDrawable loadingDrawable = new LoadingDrawable(this);
        mProgressBar.setIndeterminateDrawable(loadingDrawable);
        mProgressBar.setVisibility(pureWeb ? View.GONE : View.VISIBLE);
        no_network = findViewById(R.id.no_network);
        no_network.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);

        btn_no_network = (Button) findViewById(R.id.btn_no_network);
        // Shows the progress view first. With a network it reloads the url field. Without one, the
        // error view replaces the progress view 500 ms later.
        btn_no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(WEB_START);
                if (UiUtil.isNetworkAvailable(SenderActivity.this)) {
                    webView.loadUrl(url);
                } else {
                    handler.sendEmptyMessageDelayed(WEB_ERROR, 500);
                }
            }
        });

        // The cache is cleared each time the screen is created. LOAD_CACHE_ELSE_NETWORK then
        // applies to resources fetched after that.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        String userAgentString = webSettings.getUserAgentString();
        // Appends "/sdx" to the default user agent of this WebView.
        webSettings.setUserAgentString(userAgentString + "/sdx");

        // The bridge is built after webView is assigned, because it receives the WebView. It is
        // kept in a field so onDestroy can call its onDestroy.
        mJsBridge = getJsBridge();
        webView.addJavascriptInterface(mJsBridge, "android");

        webView.setWebViewClient(new WebViewClient() {

            // Cancelling makes the WebView drop the request, so a page with a certificate error
            // does not load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            // Loads the URL in this same WebView and returns false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, final Bitmap favicon) {
                handler.sendEmptyMessage(WEB_START);
            }

            // WEB_FINISH sets isFinish, which onRightClick needs before it runs btnMethod.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.sendEmptyMessage(WEB_FINISH);
            }

            // Stops the load and blanks the view before the no-network view is shown, so the error
            // page does not show through.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                view.stopLoading();
                view.clearView();
                handler.sendEmptyMessage(WEB_ERROR);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // A URL ending in one of the listed file names is answered from the app's assets with
            // a fixed MIME type, in place of the default response. Example: ".../js/jquery.min.js"
            // is served locally, but ".../jquery.min.js?v=2" is not, because the check uses
            // endsWith on the full URL.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {

                // 防止页面缓存
                String noCacheUrl = url;
                try {
                    // new URL throws for schemes java.net.URL does not know. The empty catch
                    // leaves noCacheUrl unchanged in that case.
                    if (!TextUtils.isEmpty(new URL(url).getQuery())) {
                        noCacheUrl += "&t=" + System.currentTimeMillis();
                    } else {
                        noCacheUrl += "?t=" + System.currentTimeMillis();
                    }
                } catch (Exception e) {
                }

                WebResourceResponse response = super.shouldInterceptRequest(view, noCacheUrl);

                if (url.endsWith("jquery.min.js")) {
                    try {
                        response = new WebResourceResponse(
                                "text/javascript",
                                "UTF-8",
                                getAssets().open("jquery.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (url.endsWith("bootstrap.min.js")) {
                    try {
                        response = new WebResourceResponse("text/javascript", "UTF-8", getAssets().open("bootstrap.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (url.endsWith("bootstrap.min.css")) {
                    try {
                        response = new WebResourceResponse("text/css", "UTF-8", getAssets().open("bootstrap.min.css"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (url.endsWith("bootstrap.min.css")) {
                    try {
                        response = new WebResourceResponse("text/css", "UTF-8", getAssets().open("bootstrap.min.css"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (url.endsWith("json2.js")) {
                    try {
                        response = new WebResourceResponse("text/javascript", "UTF-8", getAssets().open("json2.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (url.endsWith("callCar.png")) {
                    try {
                        // The image is binary, so no text encoding is given.
                        response = new WebResourceResponse("image/png", null, getAssets().open("callCar.png"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }
        });


        // titleH5 is updated on every page. The toolbar follows the page title only when the
        // intent gave no title.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleH5 = title;
                if (TextUtils.isEmpty(SenderActivity.this.title)) {
                    setTitleOnToolBar(title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        img_right_click = (ImageView) findViewById(R.id.img_right_click);
        //分享
        if (HELP.equals(title)) {
            img_right_click.setImageResource(R.drawable.icon_share_black);
            img_right_click.setVisibility(View.VISIBLE);
            img_right_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean firstPage = false;
                    // Counts as the first page when the page title is empty or equals HELP.
                    if (!TextUtils.isEmpty(titleH5) && !HELP.equals(titleH5)) {
                        firstPage = false;
                    } else {
                        firstPage = true;
                    }
                    final boolean isFirstPage = firstPage;
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.shareUrl = url;
                    shareInfo.shareTitle = HELP;
                    shareInfo.shareContent = (isFirstPage) ? HELP : titleH5;
                    new ShareUtil(SenderActivity.this, shareInfo).setShareResultListener(new ShareUtil.ShareResultListener() {
                        @Override
                        public void onSuccess(SHARE_MEDIA shareMedia) {
                            if (isFirstPage) {
                                UmengStatisticsUtil.onEventShare(SenderActivity.this, "帮助中心主页_微信分享出去");
                            } else {
                                UmengStatisticsUtil.onEventShare(SenderActivity.this, "帮助中心二级页面_微信分享出去");
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA shareMedia, Throwable t) {
                            showToast("请先确保已安装微信且网络畅通");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA shareMedia) {

                        }
                    }).share();
                }
            });
        }

        // A non-empty intent URL without an http prefix is appended to the url field's starting
        // value, and any other is used as it is. With no intent URL, the page falls back to
        // DEFUALT_URL with a fixed toolbar title.
        if (!TextUtils.isEmpty(call_url)) {
            if (!call_url.startsWith("http") && !call_url.startsWith("https")) {
                url += call_url;
            } else {
                url = call_url;
            }
        } else {
            url = DEFUALT_URL;
            setTitleOnToolBar("城配");
        }

        // Cookies are set for DEFUALT_URL before the first loadUrl, so the token cookie is present
        // on that request whichever page is opened.
        synCookies(this, DEFUALT_URL);


        // 防止页面缓存
        try {
            // Adds a timestamp parameter with '&' when the URL already has a query, and with '?'
            // otherwise. Example: ".../a?x=1" becomes ".../a?x=1&t=<millis>". A malformed URL
            // keeps its value.
            if (!TextUtils.isEmpty(new URL(url).getQuery())) {
                this.url += "&t=" + System.currentTimeMillis();
            } else {
                this.url += "?t=" + System.currentTimeMillis();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // Without a network, the error view is shown and nothing is loaded. The retry button loads
        // the same url later.
        if (UiUtil.isNetworkAvailable(this)) {
            handler.sendEmptyMessage(WEB_START);
            webView.loadUrl(this.url);
        } else {
            handler.sendEmptyMessage(WEB_ERROR);
        }

        // Called with the timestamped URL. The constants still match because switchUrl uses
        // contains(); for example, ORDERMANAGER + "?t=…" contains ORDERMANAGER.
        switchUrl(this.url);
        Logger.i("initView 打开的链接:" + this.url);
    }

    private AndroidBridge mJsBridge;


    /**
     * Overridable hook called once in initView. A subclass can return a different bridge, and it
     * is exposed to pages as "android".
     */
    protected AndroidBridge getJsBridge() {
        return new AndroidBridge(this, webView);
    }

    /**
     * The switch runs in dispatchMessage, before handleMessage. A delayed WEB_ERROR from the retry
     * button can arrive after onDestroy has nulled no_network. The catch swallows the resulting
     * NullPointerException instead of crashing.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            try {
                switch (message.what) {
                    case WEB_START: {
                        no_network.setVisibility(View.GONE);
                        pb_parentV.setVisibility(View.VISIBLE);
                    }
                    break;
                    case WEB_FINISH: {
                        isFinish = true;
                        pb_parentV.setVisibility(View.INVISIBLE);
                        no_network.setVisibility(View.GONE);
                    }
                    break;
                    case WEB_ERROR: {
                        pb_parentV.setVisibility(View.INVISIBLE);
                        no_network.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            } catch (NullPointerException e) {
                //拦截，避免这里崩溃了
            }

            super.dispatchMessage(message);
        }
    };

    /**
     * 调用H5的回调方法刷新页面
     */
    private void refreshH5() {
        String g = getCallBackMethod();
        if (!TextUtils.isEmpty(g)) {
            String c1 = "javascript:" + g + "()";
            webView.loadUrl(c1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Any denied result shows the settings dialog and clears the inherited isNeedCheck flag.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside, so the user must pick exit,
     * which finishes this screen, or settings.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限设置");
        builder.setMessage("本应用需要相关权限，去设置吗?");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens the system details page for this app's own package, where permissions can be granted.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void setToolBar(int visible) {
        mToolBar.setVisibility(visible);
    }

    protected String title;

    @Override
    protected void onResume() {
        super.onResume();

        // "refreshDFH" is a one-shot flag. A value of 1 calls the page refresh callback once, and
        // it is reset to 0 so the next resume does not repeat it.
        int refreshDfh = SharePreferenceUtil.getIntValue("refreshDFH", this);
        if (refreshDfh == 1) {
            refreshH5();
            SharePreferenceUtil.saveInt("refreshDFH", 0, this);
        }
    }

    /**
     * Becomes true at the first WEB_FINISH and is reset only in onDestroy, so it stays true while
     * later pages load.
     */
    private boolean isFinish = false;


    @Override
    protected void onDestroy() {

        // The bridge is released before the WebView is destroyed. The view fields are then nulled,
        // and the Handler's catch covers messages still queued.
        if (mJsBridge != null) {
            mJsBridge.onDestroy();
        }

        if (webView != null) {
            webView.stopLoading();
            webView.clearView();
            webView.destroy();
            webView = null;
        }

        if (progDlg != null) {
            progDlg.dismiss();
            progDlg = null;
        }
        isFinish = false;
        mProgressBar = null;
        no_network = null;
        btn_no_network = null;

        super.onDestroy();
    }

    /**
     * Removes session cookies, then sets two cookies for the given URL: token, marked HttpOnly
     * with a far-future expiry, and clientType=1. Both carry API_BASE_URL as their Domain value.
     * createInstance must come before CookieSyncManager.getInstance, and sync flushes the cookies.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String token = ((ZxrApp) getApplication()).getSuperToken();
        cookieManager.setCookie(url, "token=" + token + "; Domain=" + CityDistributionApi.API_BASE_URL + "; Expires=Sun, 26-Jul-2100 10:38:47 GMT; Path=/;  HttpOnly");
        cookieManager.setCookie(url, "clientType=1" + "; Domain=" + CityDistributionApi.API_BASE_URL + "; Expires=Sun, 26-Jul-2100 10:38:47 GMT; Path=/;");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The first matching branch wins, and a URL matching none leaves the right text as it was.
     * CALLCAR is a bare path, so any URL containing it matches. The driver URLs differ only in
     * their mod value, so contains() tells them apart.
     */
    public void switchUrl(String url) {
        if (url.contains(ORDERMANAGER)) {
            setRightText("回单管理");
        } else if (url.contains(SENDER_INDEX) || url.contains(SENDER_PART_INDEX) || url.contains(CALLCAR))
            setRightText("资费标准");
        else if (url.contains(ABOUT_ORDER_MANAGER)) {
            setRightText("关于回单");
        } else if (url.contains(ADDRESS_MANAGE)) {
            setRightText("删除地址");
        } else if (url.contains(ADDRESS_COMMON_DRIVER)) {
            setRightText("删除常用司机");
        } else if (url.contains(ADDRESS_DELETE) || url.contains(ADDRESS_DELETE_DRIVER)) {
            setRightText("全选");
        } else if (url.contains(ADDRESS_DISPATCH_DRIVER)) {
            setRightText("添加司机");
        }
    }


    /**
     * 设置下拉刷新的监听事件
     */
    @Override
    protected void initEvent() {


        // 设置下拉刷新的按钮的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Pull-to-refresh re-checks the account's auth state; it does not reload the page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                checkAuth();
            }
        });
    }

    /**
     * 重新获取身份认证状态
     */
    private void checkAuth() {
        // Stops the refresh spinner on success or error. authState 10 stores auth=1, logs out and
        // then calls tokenFailure. States 0, 1, 3 and -3 store auth=0, and any other value leaves
        // auth as it was. Every successful response resets "refreshAuth" to 0.
        CityDistributionApi.getUserAuthInfo(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult responseResult) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AuthInfo authInfo = (AuthInfo) responseResult.data;

                if (authInfo.authState == 10) {

                    SharePreferenceUtil.saveInt("auth", 1, SenderActivity.this);
                    // The progress dialog is closed in each logout callback: success, error and
                    // cancel.
                    showProgressDialog("请稍候", true);
                    CityDistributionApi.logout(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(SenderActivity.this) {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult responseResult) {
                            closeProgressDialog();
                            showToast("恭喜,您的账号已审核通过,请重新登录");
                            SenderActivity.this.tokenFailure("");
                            return true;
                        }

                        @Override
                        public void onError(ResponseResult responseResult) {
                            closeProgressDialog();
                            super.onError(responseResult);
                        }

                        @Override
                        public void onCancel(int reqID) {
                            closeProgressDialog();
                            super.onCancel(reqID);
                        }
                    });
                } else if (authInfo.authState == 0) {
                    SharePreferenceUtil.saveInt("auth", 0, SenderActivity.this);

                } else if (authInfo.authState == 1) {
                     SharePreferenceUtil.saveInt("auth", 0, SenderActivity.this);

                } else if (authInfo.authState == 3) {
                    SharePreferenceUtil.saveInt("auth", 0, SenderActivity.this);

                } else if (authInfo.authState == -3) {
                    SharePreferenceUtil.saveInt("auth", 0, SenderActivity.this);
                }
                SharePreferenceUtil.saveInt("refreshAuth", 0, SenderActivity.this);

                return true;
            }

            @Override
            public void onError(ResponseResult responseResult) {
                super.onError(responseResult);
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(int reqID) {
                super.onCancel(reqID);
            }
        });

    }

    @Override
    protected void initData() {
        getCommonConfig();
    }


    /**
     * Page function name used by refreshH5 and by the scan result. The scan branch clears it after
     * use.
     */
    private String callBackMethod = "";
    private PopupPayWindow popupPayWindow;

    @Override
    protected void onRightClick() {
        // Dispatches on the visible right-button text. The navigation cases open another
        // SenderActivity. The delete and add screens use REQUEST_CODE_DELETECALLBACK, so this page
        // reloads when they close. The btnMethod branch comes before the check-in record case, so
        // it takes over whenever it is set and a page has finished loading.
        String tvStr = getTxt_right().getText().toString().trim();
        if (tvStr.equals("回单管理")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            intent.putExtra(KEY_INTENT_URL, ABOUT_ORDER_MANAGER);
            intent.putExtra(KEY_INTENT_TITLE, "回单管理");
            startActivity(intent);
        } else if (tvStr.equals("资费标准")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            // Opens the price page filtered by this screen's city code.
            intent.putExtra(KEY_INTENT_URL, PRICE_URL + "?cityCode=" + cityCode);
            intent.putExtra(KEY_INTENT_TITLE, "资费标准");
            startActivity(intent);
        } else if (tvStr.equals("关于回单")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            intent.putExtra(KEY_INTENT_URL, ABOUT_BACK_ORDER);
            intent.putExtra(KEY_INTENT_TITLE, "关于回单");
            startActivity(intent);
        } else if (tvStr.equals("删除地址")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            intent.putExtra(KEY_INTENT_URL, ADDRESS_DELETE);
            intent.putExtra(KEY_INTENT_TITLE, "删除地址");
            startActivityForResult(intent, REQUEST_CODE_DELETECALLBACK);
        } else if (tvStr.equals("删除常用司机")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            intent.putExtra(KEY_INTENT_URL, ADDRESS_DELETE_DRIVER);
            intent.putExtra(KEY_INTENT_TITLE, "删除常用司机");
            startActivityForResult(intent, REQUEST_CODE_DELETECALLBACK);
        } else if (tvStr.equals("全选")) {
            // Calls the page's allChklist function; nothing happens if the WebView is already
            // destroyed.
            if (webView != null)
                webView.loadUrl("javascript:allChklist()");
        } else if (tvStr.equals("添加司机")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            intent.putExtra(KEY_INTENT_URL, ADDRESS_COMMON_DRIVER);
            intent.putExtra(KEY_INTENT_TITLE, "管理常用司机");
            startActivityForResult(intent, REQUEST_CODE_DELETECALLBACK);
        } else if (!TextUtils.isEmpty(btnMethod) && isFinish) {
            webView.loadUrl("javascript:" + btnMethod);
        } else if (tvStr.equals("签到记录")) {
            Intent intent = new Intent(SenderActivity.this, SenderActivity.class);
            intent.putExtra(KEY_INTENT_URL, SIGNIOVERFLOWNURL + SupermarketApplication.getInstance().getUserId_2());
            intent.putExtra(KEY_INTENT_TITLE, "签到记录");
            startActivityForResult(intent, REQUEST_CODE_DELETECALLBACK);

        }
    }

    @Override
    protected int getLoadAction() {
        // Returns the value last passed to setLoadAction, or 0 if it was never set.
        return loadAction;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    public void setLoadAction(int loadAction) {
        this.loadAction = loadAction;
    }

    /**
     * Milliseconds taken from System.nanoTime, a monotonic clock, so the 1500 ms window does not
     * depend on wall-clock changes.
     */
    long lastBackPressedMillis;

    /**
     * Uses the same field and threshold as onKeyDown. Example: presses at 10000 and 11000 ms exit,
     * while presses at 10000 and 12000 ms show the toast again and restart the window.
     */
    @Override
    public void onBackPressed() {
        if(isFromTradeSuccess){
            onQuitApp();
        }else {
            if (pureWeb) {
                long nowTimes = System.nanoTime() / 1000000;
                if (nowTimes - lastBackPressedMillis > 1500) {
                    showToast("再按一次退出应用");
                    lastBackPressedMillis = nowTimes;
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(isFromTradeSuccess){
                onQuitApp();
                return true;
            } else if (pureWeb) {
                long nowTimes = System.nanoTime() / 1000000;
                if (nowTimes - lastBackPressedMillis > 1500) {
                    showToast("再按一次退出应用");
                    lastBackPressedMillis = nowTimes;
                    return true;
                }
            } else if (event.getRepeatCount() == 0) {
                // On the payment-confirmation title, the first back press is consumed so the page
                // cannot be left with back. Repeated key events go to the default handling.
                if (getTxt_title().getText().toString().equals("付款确认")) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts HomeActivity in a new, cleared task, which removes this screen and the rest of its
     * task.
     */
    private void onQuitApp(){
        Intent intent = new Intent(SenderActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public String getCallBackMethod() {
        return callBackMethod;
    }

    /**
     * Set from outside this class's shown methods. Read by refreshH5 and by the scan result
     * branch.
     */
    public void setCallBackMethod(String callBackMethod) {
        this.callBackMethod = callBackMethod;
    }
}
