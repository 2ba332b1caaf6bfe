/* Stand-in for nullwire's crash reporter: the crash-report service cannot be had, so nothing is sent. */
package com.nullwire.trace;

import android.content.Context;

public class ExceptionHandler {
    public static boolean register(Context context, String url) {
        return false;
    }
}
