/*
 * Extends the AMap MapView so that every constructor registers a global layout listener, and that
 * listener sets one of the map's internal child views to GONE.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

public class NoLogoMapView extends MapView {
    private Context context;

    public NoLogoMapView(Context context) {
        super(context);
        init(context);
    }

    public NoLogoMapView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public NoLogoMapView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public NoLogoMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        ViewTreeObserver vto2 = getViewTreeObserver();
        // Hides the map's logo view after each layout pass
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Relies on the first child being a ViewGroup with at least three children. The
                // listener is never removed, so child 2 is set to GONE again whenever the map lays
                // it out as visible.
                ViewGroup t = (ViewGroup) getChildAt(0);
                t.getChildAt(2).setVisibility(GONE);

            }
        });
    }
}
