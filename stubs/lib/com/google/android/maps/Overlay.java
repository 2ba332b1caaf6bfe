/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): something laid on a MapView that may take taps. */
package com.google.android.maps;

public abstract class Overlay {
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
