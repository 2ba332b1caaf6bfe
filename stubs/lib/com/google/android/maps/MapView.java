/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps). The map renderer cannot be had,
 * so this view draws a plain background only; it keeps its centre, zoom and overlays, and a tap is
 * turned into a map point (a flat projection around the centre) and handed to the overlays, top first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, String apiKey) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    /** The map point under pixel (x, y): 256 * 2^zoom pixels span 360 degrees. */
    public GeoPoint fromPixels(int x, int y) {
        double microDegreesPerPixel = 360e6 / (256.0 * Math.pow(2, controller.zoom));
        return new GeoPoint((int) (controller.center.getLatitudeE6() - (y - getHeight() / 2) * microDegreesPerPixel),
                (int) (controller.center.getLongitudeE6() + (x - getWidth() / 2) * microDegreesPerPixel));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(point, this)) return true;
        }
        return true;
    }
}
