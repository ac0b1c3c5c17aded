/** Stand-in for the TouTiao AppLog SDK (not available here): its game events; each call is logged. */
package com.bytedance.applog.b;

import android.util.Log;

public class a_2 {
    private static final String TAG = "AppLogStub";

    /** Register event. */
    public static void a(String method, boolean success) {
        Log.i(TAG, "register method=" + method + " success=" + success);
    }

    /** Login event. */
    public static void b(String method, boolean success) {
        Log.i(TAG, "login method=" + method + " success=" + success);
    }
}
