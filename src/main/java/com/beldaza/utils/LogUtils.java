/*
 * Passes a tag and message unchanged to Android's debug and info log levels.
 */
package com.beldaza.utils;

import android.util.Log;

public class LogUtils {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
