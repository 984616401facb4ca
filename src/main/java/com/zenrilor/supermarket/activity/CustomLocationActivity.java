/*
 * Lets the user pick a shop position on an AMap map near a one-shot device location. Once a fix
 * arrives, a 200 m circle is drawn around it and the camera centres there. A marker stays fixed at
 * the screen centre while the map pans. When panning ends, a centre inside the circle becomes
 * currentLL and is turned into an address by asynchronous reverse geocoding. A centre outside the
 * circle sends the camera back to the fix. The right toolbar button returns currentLL and the
 * shown address to the caller.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;

/**
 * 选择自定义位置.
 *
 */
public class CustomLocationActivity extends BaseActivity implements
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {
    private static final String TAG = "CustomLocationActivity";

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    private TextView tvLocationAddr;
    private Button locationBtn;
    /**
     * Last camera centre accepted inside the circle, returned as the "currentLL" extra.
     */
    private LatLng currentLL; // selected camera target ll.
    /**
     * Most recent successful fix; it is the circle centre and the point the camera snaps back to.
     */
    private LatLng mLocation; // the location ll.
    private GeocodeSearch geocoderSearch;
    private Marker locationMarker;
    private Circle mCircle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned only in createView, which must have run by this line, or this call
        // fails.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void createView() {
        setContentView(R.layout.locationmodesource_activity);

        mapView = (MapView) findViewById(R.id.map);
        tvLocationAddr = (TextView) findViewById(R.id.tv_location_addr);
        locationBtn = (Button) findViewById(R.id.locbtn);
        locationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLocation();
            }
        });

        // Results come back through this listener; only onRegeocodeSearched is used, because only
        // reverse lookups are sent.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                            int rCode) {
                dismissProgress();
                // The label changes only for code 1000 with a non-null formatted address; any
                // other result leaves the previous text, and the progress dialog is closed either
                // way.
                if (rCode == 1000 && regeocodeResult != null
                        && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                    String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();

                    tvLocationAddr.setText(addressName);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }
        });
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("超市地址定位");
        setRightText("定位确认");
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
    protected void onRightClick() {
        // Confirming needs a successful fix; the returned point is currentLL, and the address is
        // whatever the label shows.
        if (mLocation != null) {
            Intent intent = new Intent();
            String address = tvLocationAddr.getText().toString();
            intent.putExtra("currentLL", currentLL);
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            showToast("定位成功");
            finish();
        } else {
            new AlertDialog.Builder(CustomLocationActivity.this)
                    .setTitle(R.string.warm_hint)
                    .setMessage("定位失败，无法获取定位信息")
                    .setPositiveButton(R.string.dialog_confirm, null)
                    .show();
        }
    }


    @Override
    protected void initData() {
        setUpMap();
        startLocation();
    }

    /**
     * 初始化AMap对象
     */
    private void setUpMap() {
        // The client is created here, after the map, because startLocation uses it straight away
        // and the locate button reuses it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        mlocationClient = new AMapLocationClient(this);
        mlocationClient.setLocationListener(locationListener);
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // A fresh option object is applied on every start, so each press of the locate button asks
        // for one new uncached fix.
        mlocationClient.setLocationOption(getOption());
        mlocationClient.startLocation();
    }

    private AMapLocationClientOption getOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        mOption.setLocationCacheEnable(false); // 不使用缓存定位
        // The client reports a single result and then stops, so each new fix needs another
        // startLocation call.
        mOption.setOnceLocation(true);
        return mOption;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location client is released after the map, and only if setUpMap created it.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }

    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cemeraPosition) {
        // With no circle yet, meaning no fix has arrived, a camera move asks for a new fix instead
        // of geocoding.
        if (mCircle != null) {
            // Example: dragging the map 150 m from the fix keeps the centre inside the 200 m
            // circle, so that point is geocoded; dragging 300 m snaps the view back.
            if (mCircle.contains(cemeraPosition.target)) {
                currentLL = cemeraPosition.target;
                getAddress(currentLL.latitude, currentLL.longitude);
            } else {
                Toast.makeText(this, "微调距离不可超过200米", Toast.LENGTH_SHORT).show();
                // Snapping back moves the camera again, so this callback runs once more with a
                // centre inside the circle.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation, 16.0f));
            }
        } else {
            startLocation();
            Toast.makeText(this, "重新定位中。。。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cemeraPosition) {
    }

    @Override
    public void onMapLoaded() {

        LatLng latLng = aMap.getCameraPosition().target;

        // The marker is placed at the pixel position of the camera centre when the map loads, so
        // it marks the chosen point while the map moves beneath it.
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_red_location)));
        // 设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);

    }

    public void getAddress(double mLatitude, double mLongitude) {
        // The dialog stays up until onRegeocodeSearched dismisses it.
        showProgressDialog("正在获取定位地址", false);
        LatLonPoint latLonPoint = new LatLonPoint(mLatitude, mLongitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是gps原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    // 定位结果回调
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A later fix moves the existing circle instead of adding another, so only one 200 m
            // bound exists.
            if (null != loc && loc.getErrorCode() == 0) {
                /**
                 * 构造 CircleOptions 对象
                 */
                mLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                if (mCircle != null) {
                    mCircle.setCenter(mLocation);
                } else {
                    CircleOptions mCircleOptions = new CircleOptions()
                            .fillColor(0x203693E9)
                            .center(mLocation)
                            .radius(200).strokeWidth(0);
                    /**
                     * 在地图上添加圆
                     */
                    mCircle = aMap.addCircle(mCircleOptions);
                }

                // Centring on the fix at zoom 16 fires onCameraChangeFinish, which sets currentLL
                // from the new centre.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation, 16.0f));
                tvLocationAddr.setText(loc.getAddress());
            } else {
                // A null result gives just the prefix; otherwise the library's detail text is
                // added.
                StringBuilder sb = new StringBuilder("定位失败");
                if (null != loc) {
                    sb.append(":");
                    sb.append(loc.getLocationDetail());
                }

                new AlertDialog.Builder(CustomLocationActivity.this)
                        .setTitle(R.string.warm_hint)
                        .setMessage(sb.toString())
                        .setPositiveButton(R.string.dialog_confirm, null).show();
            }
        }
    };

}
