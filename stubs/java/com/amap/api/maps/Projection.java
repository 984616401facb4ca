// Stand-in for the AMap SDK's Projection: Web Mercator (256 px tiles) around the camera target at the view's centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Only target and zoom are used; the SDK's projection also follows the camera's tilt and
     * bearing.
     */
    public Point toScreenLocation(LatLng p) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = (p.longitude - camera.target.longitude) / 360 * scale;
        double y = (mercatorY(camera.target.latitude) - mercatorY(p.latitude)) * scale;
        return new Point((int) Math.round(width / 2.0 + x), (int) Math.round(height / 2.0 + y));
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
