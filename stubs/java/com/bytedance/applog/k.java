/** Stand-in for the TouTiao AppLog SDK (not available here): its init config (app id, channel, a few switches). */
package com.bytedance.applog;

import android.util.Log;

public class k {
    private static final String TAG = "AppLogStub";

    final String appId;
    final String channel;
    int intOption;
    ILogger logger;
    boolean optionA;
    boolean optionB;
    boolean optionC;

    public k(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        Log.i(TAG, "config appId=" + appId + " channel=" + channel);
    }

    public void b(int value) {
        intOption = value;
        Log.i(TAG, "config b(int)=" + value);
    }

    public void a(ILogger logger) {
        this.logger = logger;
        Log.i(TAG, "config logger set");
    }

    public void a(boolean value) {
        optionA = value;
        Log.i(TAG, "config a(boolean)=" + value);
    }

    public void b(boolean value) {
        optionB = value;
        Log.i(TAG, "config b(boolean)=" + value);
    }

    public void c(boolean value) {
        optionC = value;
        Log.i(TAG, "config c(boolean)=" + value);
    }

    @Override
    public String toString() {
        return "k{appId=" + appId + ", channel=" + channel + ", b(int)=" + intOption + ", a=" + optionA
                + ", b=" + optionB + ", c=" + optionC + ", logger=" + (logger != null) + "}";
    }
}
