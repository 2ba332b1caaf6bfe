/*
 * Asks the connectivity service for the active network and returns true only when one exists and
 * is connected.
 */
package nz.co.ixletro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionChecker {

	public static boolean isOnline(Context appCon) {
		ConnectivityManager cm = (ConnectivityManager) appCon.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no service or no active network, the result is false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
