// Stand-in for the AMap SDK's BitmapDescriptorFactory: icons by resource id (nothing is drawn).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
