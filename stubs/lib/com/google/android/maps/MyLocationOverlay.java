/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): the device's own position on a map; it draws nothing. */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return true;
    }

    public void disableMyLocation() {
    }
}
