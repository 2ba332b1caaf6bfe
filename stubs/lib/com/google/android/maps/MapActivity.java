/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): the Activity that hosts a MapView. */
package com.google.android.maps;

import android.support.v4.app.FragmentActivity;

public abstract class MapActivity extends FragmentActivity {
    protected abstract boolean isRouteDisplayed();
}
