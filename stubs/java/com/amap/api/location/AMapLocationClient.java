// Stand-in for the AMap location SDK's AMapLocationClient: no device here; reports the position set by -Dstub.location=lat,lng (default Changsha, Wuyi Square) on the main thread, address from the gazetteer.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.io.IOException;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            // Scheduled before the callback so a stopLocation inside it cancels the next fix.
            if (!option.onceLocation) {
                main.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    /**
     * The context is ignored in this stub, unlike the AMap SDK's client, which uses it to reach
     * the device's positioning services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        main.removeCallbacks(fix);
        main.post(fix);
    }

    public void stopLocation() {
        main.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        String setting = System.getProperty("stub.location", "28.196000,112.977000");
        AMapLocation loc = new AMapLocation();
        try {
            String[] ll = setting.split(",");
            loc.setLatitude(Double.parseDouble(ll[0].trim()));
            loc.setLongitude(Double.parseDouble(ll[1].trim()));
        } catch (RuntimeException e) {
            loc.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            loc.locationDetail = "no position (stub.location=" + setting + ")";
            return loc;
        }
        if (option.needAddress) {
            try {
                RegeocodeAddress a = GeocodeSearch.nearest(loc.getLatitude(), loc.getLongitude());
                loc.address = a.getFormatAddress();
                loc.province = a.getProvince();
                loc.city = a.getCity();
                loc.district = a.getDistrict();
            } catch (IOException e) {
                loc.locationDetail = "no address: " + e.getMessage();
            }
        }
        return loc;
    }
}
