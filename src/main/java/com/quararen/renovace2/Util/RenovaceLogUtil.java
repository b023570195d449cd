package com.quararen.renovace2.Util;

import android.util.Log;

/**
 * The library's log. Debug lines are written only while isDebug is set (Renovace.initWithConfig
 * sets it); errors always.
 */
public class RenovaceLogUtil {

    private static final String TAG = "Renovace";

    public static boolean isDebug = false;

    private RenovaceLogUtil() {
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
