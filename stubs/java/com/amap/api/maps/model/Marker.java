// Stand-in for the AMap SDK's Marker: keeps its options and the screen pixel it is pinned to (drawn nowhere).
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private int pixelX, pixelY;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }
}
