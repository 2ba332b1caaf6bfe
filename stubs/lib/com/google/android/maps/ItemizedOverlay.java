/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps): a list of markers. A tap on the
 * map goes to the marker nearest the tapped point, as onTap(index).
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Sends any map tap to the nearest item however far away, where the Maps add-on only hits an item
 * whose marker lies under the tap.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) items.add(createItem(i));
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        int nearest = -1;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            GeoPoint p = items.get(i).getPoint();
            long dLat = p.getLatitudeE6() - point.getLatitudeE6(), dLng = p.getLongitudeE6() - point.getLongitudeE6();
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = i;
            }
        }
        return nearest >= 0 && onTap(nearest);
    }
}
