/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): centre and zoom of a MapView. */
package com.google.android.maps;

public class MapController {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public int setZoom(int zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }
}
