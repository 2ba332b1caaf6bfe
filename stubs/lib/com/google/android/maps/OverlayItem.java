/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): one marker of an ItemizedOverlay. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
