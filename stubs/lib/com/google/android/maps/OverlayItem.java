/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): one marker of an ItemizedOverlay. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
