/*
 * Sends the app's log lines to android.util.Log, all under one tag, at debug, warning and error
 * level.
 */
package com.alratec.webapp.lib.log;

import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag.
 */
public final class L {
    private static final String TAG = "webapp";

    private L() {
    }

    /**
     * Formats only when args are given, so a message holding '%' is logged as it is.
     */
    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void w(Throwable throwable) {
        // Logs the throwable with its stack trace at warning level; RequestService uses it for
        // every failed request.
        Log.w(TAG, throwable);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
