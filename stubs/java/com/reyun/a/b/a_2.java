/** Stand-in for the ReYun tracking SDK (not available here): init and events; each call is logged. */
package com.reyun.a.b;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final String TAG = "ReYunStub";

    /** Init. */
    public static void a(Context context, String appId, String channel) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel);
    }

    /** Debug mode. */
    public static void b(boolean debug) {
        Log.i(TAG, "debug=" + debug);
    }

    /** Register event. */
    public static void b(String account) {
        Log.i(TAG, "register account=" + account);
    }

    /** Login event. */
    public static void c(String account) {
        Log.i(TAG, "login account=" + account);
    }

    /** Custom event. */
    public static void d(String event) {
        Log.i(TAG, "event=" + event);
    }
}
