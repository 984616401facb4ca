// Stand-in for the AMap location SDK's AMapLocation: a Location with error code and address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** The position setting (stub.location) gives no usable position. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    int errorCode = LOCATION_SUCCESS;
    String locationDetail = "";
    String address = "";
    String province = "";
    String city = "";
    String district = "";

    AMapLocation() {
        super("lbs");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
