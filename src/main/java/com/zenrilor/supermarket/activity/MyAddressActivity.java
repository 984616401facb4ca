/*
 * Collects a shop's name, contacts, four-level province/city/area/street address, detail address
 * and map coordinate, then submits them as authentication info and routes the user by the auth
 * state the server returns. initData loads the province list and any saved submission, prefills
 * the form, loads the lower-level lists under the saved parents and starts a single location fix.
 * One click listener drives everything: the region pickers cascade, the location views offer the
 * current fix or a map picker behind a permission check, and submit validates before calling the
 * add or update API. After a successful submit, checkAuth stores auth flags in preferences and
 * restarts the task into one of two screens. The location fields are shared by the fix listener,
 * the picker result, the saved info and submit.
 */
package com.zenrilor.supermarket.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.AuthInfo;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.ShopDetail;
import com.branedor.lib.network.model.SubmitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ====================================================<br>
 * <b>ClassName</b>:  MyAddressActivity <br>
 * <b>Description</b>: 我的地址 <br>
 * ====================================================<br>
 */

public class MyAddressActivity extends BaseActivity {

    private Button btn_submit;
    /**
     * Text inputs read on submit: edit_dpm gives the shop name, edit_lxr the contact name, edit_sj
     * the contact phone, edit_gdhm the backup phone, edit_xxdz the detail address and edit_ywysj
     * the salesman. Shop name, contact name, phone and detail address must be non-empty; the other
     * two may be blank.
     */
    protected EditText edit_dpm;
    protected EditText edit_lxr;
    protected EditText edit_sj;
    protected EditText edit_gdhm;
    protected EditText edit_xxdz;
    protected EditText edit_ywysj;


    /**
     * Region labels that open the picker dialogs. Their text also serves as selection state:
     * submit rejects an empty label or one still showing its placeholder such as 选择省, and each
     * picker compares the picked name with the current text.
     */
    protected TextView txt_sheng;
    protected TextView txt_shi;
    protected TextView txt_qu;
    protected TextView txt_jiedao;
    private LinearLayout linear_xzdz;


    /**
     * txt_dwjg is the location status label, switched between 地图定位 and 重新定位; txt_dtdbk opens the
     * dialog that offers the current fix.
     */
    private TextView txt_dwjg;
    private TextView txt_dtdbk;

    /**
     * 是否来自首页
     */
    private boolean isFromHome = false;
    /**
     * 是否是新增信息
     */
    private boolean isAdd = true;

    /**
     * Picker lists for each level. Each is replaced as a whole by the result of obtainProvince,
     * obtainCity, obtainArea or obtainStreet, and an empty list makes its label show a toast
     * instead of a dialog.
     */
    private ArrayList<ProCityArea> provinceArray = new ArrayList<>();
    private ArrayList<ProCityArea> cityArray = new ArrayList<>();
    private ArrayList<ProCityArea> areaArray = new ArrayList<>();
    private ArrayList<ProCityArea> streetArray = new ArrayList<>();

    /**
     * Server id of the saved submission, taken from querySubmitBusi and sent as text only on the
     * update path.
     */
    protected long shopId;

    /**
     * Ids of the chosen region at each level, sent with both submit calls. They are set when a
     * picker selects a new name or from saved info. A higher-level change does not clear the lower
     * ids, but the placeholder labels keep submit blocked until those levels are picked again.
     */
    protected long provinceId;
    protected long cityId;
    protected long areaId;
    protected long streetId;


    @Override
    protected void createView() {
        setContentView(R.layout.activity_my_address);
        // Only builds the location client here; the fix is started later from the querySubmitBusi
        // success callback in initData.
        initLocation();
    }


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * 是否需要检测定位权限
     */
    protected boolean isNeedCheck = true;


    /**
     * 地图
     */
    private TextView tvLocationAddr;
    /**
     * mLatLng and mAddr hold the latest fix. mLocationLatLng is the coordinate sent on submit, and
     * mLocationAddr is its display text; both can come from a fix, the map picker or saved info.
     */
    private AMapLocationClient locationClient = null;
    private String mAddr;

    private LatLng mLocationLatLng;
    private LatLng mLatLng;
    private String mLocationAddr = "";
    /**
     * Runs for each location callback. Error code 0 is success; a null location or any other code
     * leaves every field unchanged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mLatLng = new LatLng(amapLocation.getLatitude(),
                            amapLocation.getLongitude());
                    mAddr = amapLocation.getAddress();
                    // The label switches on any successful fix, even when the held coordinate is
                    // kept.
                    txt_dwjg.setText("重新定位");
                    // A successful fix fills the submitted coordinate and the label only while no
                    // chosen or saved address text is held.
                    if (TextUtils.isEmpty(mLocationAddr)) {
                        mLocationLatLng = mLatLng;
                        tvLocationAddr.setText(mAddr);
                    }
                }

            }
        }
    };

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        // Single-shot mode: each startLocation call delivers at most one fix to the listener.
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false

        return mOption;
    }


    /**
     * 开始定位
     */
    private void startLocation() {
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Nulled so that a repeat call skips the destroy. startLocation and stopLocation do
            // not check for null and must not run after this.
            locationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client after the base teardown.
        destroyLocation();
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("提交认证信息");
        // Read once; when true, initData shows a progress dialog while the saved info loads.
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        edit_dpm = (EditText) findViewById(R.id.edit_dpm);
        edit_lxr = (EditText) findViewById(R.id.edit_lxr);
        edit_sj = (EditText) findViewById(R.id.edit_sj);
        edit_gdhm = (EditText) findViewById(R.id.edit_gdhm);
        edit_xxdz = (EditText) findViewById(R.id.edit_xxdz);
        edit_ywysj = (EditText) findViewById(R.id.edit_ywysj);


        txt_sheng = (TextView) findViewById(R.id.txt_sheng);
        txt_shi = (TextView) findViewById(R.id.txt_shi);
        txt_qu = (TextView) findViewById(R.id.txt_qu);
        txt_jiedao = (TextView) findViewById(R.id.txt_jiedao);


        txt_dwjg = (TextView) findViewById(R.id.txt_dwjg);
        txt_dtdbk = (TextView) findViewById(R.id.txt_dtdbk);

        linear_xzdz = (LinearLayout) findViewById(R.id.linear_xzdz);

        tvLocationAddr = (TextView) findViewById(R.id.tv_location_addr);
    }

    @Override
    protected void initEvent() {
        // Every clickable view shares mClickListener, which dispatches on the view id.
        btn_submit.setOnClickListener(mClickListener);

        txt_sheng.setOnClickListener(mClickListener);
        txt_shi.setOnClickListener(mClickListener);
        txt_qu.setOnClickListener(mClickListener);
        txt_jiedao.setOnClickListener(mClickListener);


        linear_xzdz.setOnClickListener(mClickListener);
        txt_dtdbk.setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Filled only on the submit branch, with longitude then latitude joined by a comma,
            // for example 116.4,39.9.
            final String lat;
            switch (v.getId()) {
                case R.id.txt_dtdbk:
                    //地图定位
                    if (mLatLng != null) {
                        CommonDialog dialog = new CommonDialog(MyAddressActivity.this, new CommonDialog.ExecuteListener() {

                            @Override
                            public void selectItem(ProCityArea selectItem) {

                            }

                            @Override
                            public void select(String cause) {
                                mLocationLatLng = mLatLng;
                                mLocationAddr = mAddr;
                                tvLocationAddr.setText(mLocationAddr);
                                txt_dwjg.setText("重新定位");
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialog.setTitle("默认定位");
                        dialog.setMessage("确定要使用当前默认定位吗?");
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        CommonDialog dialog = new CommonDialog(MyAddressActivity.this, new CommonDialog.ExecuteListener() {

                            @Override
                            public void selectItem(ProCityArea selectItem) {

                            }

                            @Override
                            public void select(String cause) {
                                startAppSettings();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialog.setTitle("定位失败");
                        dialog.setMessage("抱歉,定位失败,确定相关定位权限已打开");
                        dialog.getSureView().setText("去设置");
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                    break;
                case R.id.linear_xzdz:
                    //选择地址
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkPermissions(needPermissions);
                        }
                    });

                    break;
                case R.id.txt_sheng:
                    //省
                    if (provinceArray.isEmpty()) {
                        showToast("省份信息为空");
                        return;
                    }

                    CommonDialog shengDialog = new CommonDialog(MyAddressActivity.this, provinceArray, new CommonDialog.ExecuteListener() {


                        @Override
                        public void selectItem(ProCityArea selectItem) {

                            if (!selectItem.name.equals(txt_sheng.getText().toString().trim())) {
                                txt_shi.setText("选择市");
                                txt_qu.setText("选择区");
                                txt_jiedao.setText("选择街道");
                                // The id and label are set right after the request is issued. The
                                // list arrives later in obtainCity's callback, which replaces
                                // cityArray.
                                obtainCity(selectItem.id, true, false);

                                provinceId = selectItem.id;
                                txt_sheng.setText(selectItem.name);
                            }
                        }

                        @Override
                        public void select(String cause) {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    shengDialog.setTitle("选择省");
                    if (!shengDialog.isShowing()) {
                        shengDialog.show();
                    }
                    break;
                case R.id.txt_shi:

                    //市
                    if (cityArray.isEmpty()) {
                        showToast("城市信息为空");
                        return;
                    }


                    CommonDialog shiDialog = new CommonDialog(MyAddressActivity.this, cityArray, new CommonDialog.ExecuteListener() {


                        @Override
                        public void selectItem(ProCityArea selectItem) {

                            if (!selectItem.name.equals(txt_shi.getText().toString().trim())) {
                                txt_qu.setText("选择区");
                                txt_jiedao.setText("选择街道");
                                obtainArea(selectItem.id, true, false);


                                cityId = selectItem.id;
                                txt_shi.setText(selectItem.name);
                            }
                        }

                        @Override
                        public void select(String cause) {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    shiDialog.setTitle("选择市");
                    if (!shiDialog.isShowing()) {
                        shiDialog.show();
                    }
                    break;
                case R.id.txt_qu:
                    //区
                    if (areaArray.isEmpty()) {
                        showToast("区域信息为空");
                        return;
                    }


                    CommonDialog quDialog = new CommonDialog(MyAddressActivity.this, areaArray, new CommonDialog.ExecuteListener() {


                        @Override
                        public void selectItem(ProCityArea selectItem) {

                            if (!selectItem.name.equals(txt_qu.getText().toString().trim())) {
                                txt_jiedao.setText("选择街道");
                                obtainStreet(selectItem.id, true, false);


                                areaId = selectItem.id;
                                txt_qu.setText(selectItem.name);
                            }
                        }

                        @Override
                        public void select(String cause) {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    quDialog.setTitle("选择区");
                    if (!quDialog.isShowing()) {
                        quDialog.show();
                    }
                    break;
                case R.id.txt_jiedao:

                    //街道
                    if (streetArray.isEmpty()) {
                        showToast("街道信息为空");
                        return;
                    }


                    CommonDialog jdDialog = new CommonDialog(MyAddressActivity.this, streetArray, new CommonDialog.ExecuteListener() {


                        @Override
                        public void selectItem(ProCityArea selectItem) {
                            if (!selectItem.name.equals(txt_jiedao.getText().toString().trim())) {

                                streetId = selectItem.id;
                                txt_jiedao.setText(selectItem.name);
                            }
                        }

                        @Override
                        public void select(String cause) {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    jdDialog.setTitle("选择街道");

                    if (!jdDialog.isShowing()) {
                        jdDialog.show();
                    }
                    break;
                case R.id.btn_submit:
                    //提交


                    final String shopName = edit_dpm.getText().toString().trim();
                    final String contactName = edit_lxr.getText().toString().trim();
                    final String contactPhone = edit_sj.getText().toString().trim();
                    final String backupPhone = edit_gdhm.getText().toString().trim();
                    final String detailAddress = edit_xxdz.getText().toString().trim();
                    final String salesMan = edit_ywysj.getText().toString().trim();


                    // Checks run in this order and stop at the first failure with a toast: shop
                    // name, contact, phone, each region label, the coordinate, then the detail
                    // address.
                    if (TextUtils.isEmpty(shopName)) {
                        showToast("请输入店铺名");
                        return;
                    }
                    if (TextUtils.isEmpty(contactName)) {
                        showToast("请输入联系人");
                        return;
                    }
                    if (TextUtils.isEmpty(contactPhone)) {
                        showToast("请输入联系人手机号");
                        return;
                    }


                    // A label still showing its placeholder counts as unselected, so the label
                    // text is checked, not the id.
                    if (TextUtils.isEmpty(txt_sheng.getText()) || txt_sheng.getText().toString().trim().equals("选择省")) {
                        showToast("请选择省份信息");
                        return;
                    }
                    if (TextUtils.isEmpty(txt_shi.getText()) || txt_shi.getText().toString().trim().equals("选择市")) {
                        showToast("请选择城市信息");
                        return;
                    }
                    if (TextUtils.isEmpty(txt_qu.getText()) || txt_qu.getText().toString().trim().equals("选择区")) {
                        showToast("请选择区域信息");
                        return;
                    }


                    if (TextUtils.isEmpty(txt_jiedao.getText()) || txt_jiedao.getText().toString().trim().equals("选择街道")) {
                        showToast("请选择街道信息");
                        return;
                    }

                    // A coordinate must have come from a fix confirmed or applied, the map picker,
                    // or saved info; a fix in mLatLng that was never copied over does not count.
                    if (mLocationLatLng == null) {
                        showToast("超市定位失败");
                        return;
                    }

                    //lng,lat
                    lat = mLocationLatLng.longitude + "," + mLocationLatLng.latitude;
                    if (TextUtils.isEmpty(detailAddress)) {
                        showToast("请输入详细地址");
                        return;
                    }


                    // Update path, taken once saved info has loaded: sends shopId with the form.
                    // Its success callback closes the progress dialog before calling checkAuth.
                    if (!isAdd) {
                        showProgressDialog("正在修改验证信息", true);
                        CityDistributionApi.infoSubmitBusi(getTaskManager(), (ZxrApp) getApplicationContext(), shopId + "",
                                lat,
                                shopName,
                                contactName,
                                contactPhone,
                                backupPhone,
                                provinceId,
                                cityId,
                                areaId,
                                streetId,
                                detailAddress,
                                salesMan,
                                new IApiListener.WapperApiListener(MyAddressActivity.this) {
                                    @Override
                                    protected boolean onHandleSuccess(ResponseResult result) {
                                        closeProgressDialog();
                                        showToast("修改地址信息成功");


                                        // Marks auth as needing refresh in preferences; checkAuth
                                        // sets it back to 0 after a successful fetch.
                                        SharePreferenceUtil.saveInt("refreshAuth", 1, MyAddressActivity.this);
                                        checkAuth();
                                        return true;
                                    }

                                    @Override
                                    public void onError(ResponseResult result) {
                                        closeProgressDialog();
                                        super.onError(result);
                                    }

                                    @Override
                                    public void onCancel(int cancelInitiative) {
                                        closeProgressDialog();
                                        super.onCancel(cancelInitiative);
                                    }
                                });

                    } else {
                        // Add path: also sends the stored potentialId preference. Its success
                        // callback leaves the progress dialog open, and checkAuth closes it on
                        // success or error.
                        showProgressDialog("正在提交验证信息", true);

                        CityDistributionApi.addSubmitBusi(getTaskManager(), (ZxrApp) getApplicationContext(),
                                shopName, lat, contactName, contactPhone, backupPhone,
                                provinceId, cityId, areaId, streetId, detailAddress, salesMan,
                                SharePreferenceUtil.getLongValue("potentialId", MyAddressActivity.this),
                                new IApiListener.WapperApiListener(MyAddressActivity.this) {
                                    @Override
                                    protected boolean onHandleSuccess(ResponseResult result) {
                                        showToast("提交认证信息成功");

                                        SharePreferenceUtil.saveInt("refreshAuth", 1, MyAddressActivity.this);
                                        checkAuth();
                                        return true;
                                    }

                                    @Override
                                    public void onError(ResponseResult result) {
                                        closeProgressDialog();

                                        super.onError(result);
                                    }

                                    @Override
                                    public void onCancel(int cancelInitiative) {
                                        closeProgressDialog();
                                        super.onCancel(cancelInitiative);
                                    }
                                });
                    }

                    break;


                default:
                    break;
            }

        }
    };

    /**
     * In this class it only posts the permission check; handleMessage adds nothing to the default
     * handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current location untouched.
        if (resultCode != RESULT_OK) {
            return;
        }


        switch (requestCode) {
            // 89 is the request code used when CustomLocationActivity is started. Its extras
            // currentLL and address replace the submitted coordinate and text. A missing
            // coordinate resets the label to 地图定位 and clears the shown text.
            case 89:
                mLocationLatLng = data.getParcelableExtra("currentLL");
                mLocationAddr = data.getStringExtra("address");
                if (mLocationLatLng != null) {
                    txt_dwjg.setText("重新定位");
                    tvLocationAddr.setText(mLocationAddr);
                } else {
                    txt_dwjg.setText("地图定位");
                    tvLocationAddr.setText("");
                }

                break;
        }
    }

    /**
     * Fetches the user's auth info after a submit and maps authState to the auth preference: 10
     * stores 1; 0, 1, 3 and -3 store 0; any other value leaves it unchanged. refreshAuth is then
     * cleared to 0.
     */
    private void checkAuth() {

        CityDistributionApi.getUserAuthInfo(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(MyAddressActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {

                closeProgressDialog();

                final AuthInfo data = (AuthInfo) result.data;

                if (data.authState == 10) {
                    //认证成功
                    SharePreferenceUtil.saveInt("auth", 1, MyAddressActivity.this);
                } else if (data.authState == 0) {
                    //未提交认证
                    SharePreferenceUtil.saveInt("auth", 0, MyAddressActivity.this);
                } else if (data.authState == 1) {
                    //已提交认证
                    SharePreferenceUtil.saveInt("auth", 0, MyAddressActivity.this);
                } else if (data.authState == 3) {
                    //驳回
                    SharePreferenceUtil.saveInt("auth", 0, MyAddressActivity.this);
                } else if (data.authState == -3) {
                    SharePreferenceUtil.saveInt("auth", 0, MyAddressActivity.this);
                }
                SharePreferenceUtil.saveInt("refreshAuth", 0, MyAddressActivity.this);


                // Only state 10 opens HomeActivity. Every other state stores 0 under statusAuther
                // and opens SenderActivity with a fixed intent_url and pureWeb set. Both intents
                // clear the task, so this screen and everything beneath it are dropped.
                if (data.authState == 10) {
                    //成功
                    SharePreferenceUtil.saveIntSpecial("statusAuther", 10, MyAddressActivity.this);


                    Intent intent = new Intent(MyAddressActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else {
                    SharePreferenceUtil.saveIntSpecial("statusAuther", 0, MyAddressActivity.this);
                    Intent intent = new Intent(MyAddressActivity.this, SenderActivity.class);
                    intent.putExtra("intent_url", "https://api.market.example/h5/shop/unexamined/index.html?sign=YOUR_SIGN");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("pureWeb", true);

                    startActivity(intent);

                }

                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                closeProgressDialog();
            }

            // Cancel does not close the progress dialog here, unlike onError.
            @Override
            public void onCancel(int cancelInitiative) {
                super.onCancel(cancelInitiative);
            }
        });
    }

    /**
     * 检测是否有相应的权限...
     *
     * @param permissons
     */
    @Override
    public void checkPermissions(String... permissons) {
        // Only permissions that still need a request are asked for. When none remain, the map
        // picker opens directly under request code 89.
        List<String> needRequestPermissionList = findDeniedPermissions(permissons);
        //有权限没有通过，需要申请
        if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            startActivityForResult(new Intent(this, CustomLocationActivity.class), 89);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // Any denial shows the settings prompt instead of the picker. isNeedCheck is cleared
            // here and set again when the user heads to settings.
            if (!verifyPermissions(paramArrayOfInt)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            } else {
                //全部权限通过，可以进行下一步操作。。。
                startActivityForResult(new Intent(this, CustomLocationActivity.class), 89);
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限设置");
        builder.setMessage("小店通需要定位相关权限，去设置吗?");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isNeedCheck = true;
                startAppSettings();
            }
        });
        // Not cancelable, so the user must choose 退出 or 设置; 退出 only dismisses the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI targets this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 确认所有权限是否都已通过
     * 内部
     *
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // True only when every entry is granted; an empty array also returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 内部
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted, or when the platform reports that a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 获取市信息
     */
    protected void obtainCity(long parentId, final boolean showDialog, final boolean isFirst) {
        // showDialog is false when saved info triggers the load, so those loads show no progress
        // dialog, though success and failure still call closeProgressDialog.
        if (showDialog)
            showProgressDialog("获取城市信息", true);

        CityDistributionApi.obtainCity(getTaskManager(), (ZxrApp) getApplication(), parentId, new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                closeProgressDialog();
                // Replaces cityArray outright, so the city picker then offers only the cities
                // under parentId; handlerCityResult receives the same list and isFirst.
                cityArray = (ArrayList<ProCityArea>) result.data;
                handlerCityResult(cityArray, isFirst);
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                closeProgressDialog();
                super.onError(result);
            }

            @Override
            public void onCancel(int cancelInitiative) {
                closeProgressDialog();
                super.onCancel(cancelInitiative);
            }
        });
    }

    /**
     * 获取区域信息
     */
    protected void obtainArea(long parentId, final boolean showDialog, final boolean isFirst) {
        if (showDialog)
            showProgressDialog("获取区域信息", true);
        CityDistributionApi.obtainArea(getTaskManager(), (ZxrApp) getApplication(), parentId, new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                closeProgressDialog();
                // Replaces areaArray with the areas under parentId and passes the list to
                // handlerAreaResult.
                areaArray = (ArrayList<ProCityArea>) result.data;
                handlerAreaResult(areaArray, isFirst);
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                closeProgressDialog();
                super.onError(result);
            }

            @Override
            public void onCancel(int cancelInitiative) {
                closeProgressDialog();
                super.onCancel(cancelInitiative);
            }
        });
    }

    /**
     * 获取街道信息
     */
    protected void obtainStreet(long parentId, final boolean showDialog, final boolean isFirst) {
        if (showDialog)
            showProgressDialog("获取街道信息", true);
        CityDistributionApi.obtainStreet(getTaskManager(), (ZxrApp) getApplication(), parentId, new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                closeProgressDialog();
                // Replaces streetArray with the streets under parentId and passes the list to
                // handlerStreetResult.
                streetArray = (ArrayList<ProCityArea>) result.data;
                handlerStreetResult(streetArray, isFirst);
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                closeProgressDialog();
                super.onError(result);
            }

            @Override
            public void onCancel(int cancelInitiative) {
                closeProgressDialog();
                super.onCancel(cancelInitiative);
            }
        });
    }

    /**
     * 获取省份信息
     */
    protected void obtainProvince(final boolean isFirst) {

        // Loads the province list without a progress dialog, using the wrapper's default error and
        // cancel handling. isFirst is passed through unchanged.
        CityDistributionApi.obtainAddressDetail(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {

                provinceArray = (ArrayList<ProCityArea>) result.data;
                handlerProvinceResult(provinceArray, isFirst);
                return true;
            }
        });
    }

    /**
     * 省份结果
     */
    protected void handlerProvinceResult(ArrayList<ProCityArea> array, boolean isFirst) {

    }

    /**
     * 省市结果
     */
    protected void handlerCityResult(ArrayList<ProCityArea> array, boolean isFirst) {

    }


    /**
     * 省市区结果
     */
    protected void handlerAreaResult(ArrayList<ProCityArea> array, boolean isFirst) {

    }

    /**
     * 省市区街道结果
     */
    protected void handlerStreetResult(ArrayList<ProCityArea> array, boolean isFirst) {

    }

    @Override
    protected void initData() {

        // The progress dialog is shown only when opened from home; the querySubmitBusi callbacks
        // close it.
        if (isFromHome) {
            showProgressDialog("正在获取验证信息", true);
        }

        // The province load and the saved-info query are separate requests, and neither waits for
        // the other.
        obtainProvince(true);


        CityDistributionApi.querySubmitBusi(getTaskManager(), (ZxrApp) getApplication(), new IApiListener.WapperApiListener(MyAddressActivity.this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                closeProgressDialog();

                SubmitInfo bean = (SubmitInfo) result.data;
                // Null data means no saved submission: isAdd stays true and the form stays blank,
                // but location still starts below.
                if (bean != null) {
                    isAdd = false;

                    shopId = bean.id;
                    //商家信息不为空,则值显示


                    edit_dpm.setText(bean.shopName);
                    edit_lxr.setText(bean.contactName);
                    edit_sj.setText(bean.contactPhoneNum);
                    edit_gdhm.setText(bean.backupPhoneNum);
                    edit_ywysj.setText(bean.salesMan);
                    edit_xxdz.setText(bean.detailAddress);

                    // A saved salesman value locks its field against further edits.
                    if (!TextUtils.isEmpty(bean.salesMan)) {
                        edit_ywysj.setEnabled(false);
                    }

                    try {
                        //lng,lat
                        String location = bean.location;
                        if (!TextUtils.isEmpty(location)) {

                            // The saved location is lng,lat, so index 1 becomes latitude and index
                            // 0 longitude: 116.4,39.9 gives LatLng(39.9, 116.4). Any other part
                            // count keeps the previous coordinate. A parse error is caught below,
                            // and the rest of the form is still filled.
                            String[] locationArray = location.split(",");
                            if (locationArray.length == 2) {

                                mLocationLatLng = new LatLng(Double.parseDouble(locationArray[1]), Double.parseDouble(locationArray[0]));
                                mLocationAddr = bean.locationDetail;
                                tvLocationAddr.setText(mLocationAddr);
                            }
                            // The label depends on whether saved address text exists, not on
                            // whether a coordinate was parsed.
                            txt_dwjg.setText(TextUtils.isEmpty(mLocationAddr) ? "地图定位" : "重新定位");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ShopDetail detail = bean.detail;

                    // The region labels come from detail.shopAddress, while the ids come from the
                    // bean's own fields. Without shopAddress the labels keep their placeholders,
                    // and submit stays blocked until the regions are picked.
                    if (detail != null && detail.shopAddress != null) {
                        txt_sheng.setText(detail.shopAddress.province);
                        txt_shi.setText(detail.shopAddress.city);
                        txt_qu.setText(detail.shopAddress.area);
                        txt_jiedao.setText(detail.shopAddress.street);
                    }


                    provinceId = bean.provinceId;
                    cityId = bean.cityId;
                    areaId = bean.areaId;
                    streetId = bean.streetId;

                    // Loads the lists under each saved parent so that the city, area and street
                    // pickers work without repicking the higher levels; no progress dialog is
                    // shown.
                    obtainCity(provinceId, false, false);
                    obtainArea(cityId, false, false);
                    obtainStreet(areaId, false, false);

                }

                // Runs after any successful query, with or without saved info. When saved info
                // supplied address text, mLocationAddr is non-empty, so the fix only updates
                // mLatLng and the label and keeps the saved coordinate.
                startLocation();
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                closeProgressDialog();
                super.onError(result);
            }

            @Override
            public void onCancel(int cancelInitiative) {
                closeProgressDialog();
                super.onCancel(cancelInitiative);
            }
        });
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
