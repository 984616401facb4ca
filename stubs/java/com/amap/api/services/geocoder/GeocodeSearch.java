// Stand-in for the AMap search SDK's GeocodeSearch: reverse lookup of the nearest place in a gazetteer file (setting stub.gazetteer, default stubs/amap/gazetteer.txt), answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** rCode of a successful search. */
    static final int CODE_OK = 1000;
    /** rCode when the lookup service (the gazetteer) cannot be read. */
    static final int CODE_SERVICE_ERROR = 1900;
    /** Places farther than this from every entry get an empty address. */
    private static final double MAX_METRES = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address;
                int code = CODE_OK;
                try {
                    address = nearest(query.point.getLatitude(), query.point.getLongitude());
                } catch (IOException e) {
                    Log.e("GeocodeSearch", "gazetteer: " + e);
                    address = null;
                    code = CODE_SERVICE_ERROR;
                }
                if (listener != null) {
                    listener.onRegeocodeSearched(address == null ? null : new RegeocodeResult(address), code);
                }
            }
        });
    }

    /**
     * The gazetteer entry nearest to the point. Lines: lat,lng TAB province TAB city TAB district TAB
     * township TAB formatted address; '#' starts a comment.
     */
    public static RegeocodeAddress nearest(double lat, double lng) throws IOException {
        String path = System.getProperty("stub.gazetteer", "stubs/amap/gazetteer.txt");
        RegeocodeAddress best = new RegeocodeAddress("", "", "", "");
        double bestMetres = MAX_METRES;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 6) {
                    continue;
                }
                String[] ll = f[0].split(",");
                double metres = metres(lat, lng, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                if (metres <= bestMetres) {
                    bestMetres = metres;
                    best = new RegeocodeAddress(f[1], f[2], f[3], f[5]);
                }
            }
        }
        return best;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
