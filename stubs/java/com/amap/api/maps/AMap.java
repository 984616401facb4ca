// Stand-in for the AMap SDK's AMap: keeps the camera (draws nothing); reports map loaded and a camera stop after each move on the main thread.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    final Handler main = new Handler(Looper.getMainLooper());
    /** Before any move the camera looks at Beijing, zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    void onLoaded() {
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        final CameraPosition stop = camera;
        if (cameraListener != null) {
            cameraListener.onCameraChange(stop);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(stop);
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /**
     * The AMap SDK draws the added circle on the map; this stub only returns it, drawn nowhere and
     * not kept.
     */
    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    /**
     * Likewise the marker is only returned, not drawn on the map or kept by it.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }
}
