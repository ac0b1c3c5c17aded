/** Stand-in for the TouTiao AppLog SDK (not available here): its entry points; each call is logged. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final String TAG = "AppLogStub";
    private static k config;

    /** Sets a global switch before init. */
    public static void a(boolean value) {
        Log.i(TAG, "a(boolean)=" + value);
    }

    /** Init with a config. */
    public static void a(Context context, k config) {
        a_2.config = config;
        Log.i(TAG, "init " + config);
        if (config != null && config.logger != null) {
            config.logger.log("AppLogStub init appId=" + config.appId + " channel=" + config.channel, null);
        }
    }

    /** Sets the user id. */
    public static void a(String userId) {
        Log.i(TAG, "userId=" + userId);
    }

    /** Activity resumed. */
    public static void b(Activity activity) {
        Log.i(TAG, "resume " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    /** Activity paused. */
    public static void c(Activity activity) {
        Log.i(TAG, "pause " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
