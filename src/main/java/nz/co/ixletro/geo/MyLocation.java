package nz.co.ixletro.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

/**
 * Finds the device's position once, from whichever of GPS and the network answers first. When
 * neither answers within a while, the last known position is handed on instead.
 */
public class MyLocation {

	private static final long WAIT_MS = 20000;

	private LocationManager lm;
	private LocationResult locationResult;
	private boolean delivered = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Returns false when no location provider is on; otherwise the result is called back once,
	 * later, with a location.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = isEnabled(LocationManager.GPS_PROVIDER);
		boolean network = isEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps && !network)
			return false;
		try {
			if (gps)
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			if (network)
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
			return false;
		}
		final Context appCon = context;
		handler.postDelayed(new Runnable() {
			public void run() {
				Location last = getLastKnowLocation(appCon);
				if (last != null)
					deliver(last);
				else
					stop();
			}
		}, WAIT_MS);
		return true;
	}

	private boolean isEnabled(String provider) {
		try {
			return lm.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	private void deliver(Location location) {
		if (delivered || location == null)
			return;
		delivered = true;
		stop();
		locationResult.gotLocation(location);
	}

	private void stop() {
		lm.removeUpdates(listener);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The newest position any provider knows, or null.
	 */
	public static Location getLastKnowLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
		}
		return best;
	}

	/**
	 * The position in micro-degrees; no position gives 0, 0.
	 */
	public static GeoPoint getGeoPoint(Location location) {
		if (location == null)
			return new GeoPoint(0, 0);
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}
}
