/*
 * Lazily created singleton that forwards registration, login, purchase and lifecycle events to an
 * analytics plugin obtained from PluginFactory in init. Every method logs its call and then
 * returns silently while the plugin is unset, so events sent before init, or after the factory
 * returned null, are lost without error.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.ITouTiaoAnalytics;
import com.beldaza.PluginFactory;

public class TouTiaoAnalyticsPlugin{
    private static TouTiaoAnalyticsPlugin instance;

    private TouTiaoAnalyticsPlugin() {
    }

    public static TouTiaoAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new TouTiaoAnalyticsPlugin();
        }
        return instance;
    }

    private ITouTiaoAnalytics analytics;

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics init()");
        analytics = (ITouTiaoAnalytics) PluginFactory.getInstance().initPlugin(ITouTiaoAnalytics.PLUGIN_TYPE);
    }

    /**
     * bSuccess lets the caller report a failed registration as well as a successful one.
     */
    public void register(String registerWay, boolean bSuccess) {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics register()");
        if (analytics == null) {
            return;
        }
        analytics.register(registerWay, bSuccess);
    }

    public void login(String accountId, String mobile, boolean bSuccess) {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics login()");
        if (analytics == null) {
            return;
        }
        analytics.login(accountId, mobile, bSuccess);
    }

    /**
     * The public name setPayment forwards to the plugin's setPurchase with the arguments in the
     * same order; realCurrencyAmount is an int, so the caller must convert any fractional amount.
     */
    public void setPayment(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean bSuccess, int realCurrencyAmount) {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics setPayment()");
        if (analytics == null) {
            return;
        }
        analytics.setPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, bSuccess, realCurrencyAmount);
    }

    /**
     * Pause and resume pass the Activity through unchanged.
     */
    public void onPause(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBTouTiaoAnalytics onPause()");
        if (analytics == null) {
            return;
        }
        analytics.onPause(activity);
    }

    public void onResume(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBTouTiaoAnalytics onResume()");
        if (analytics == null) {
            return;
        }
        analytics.onResume(activity);
    }

    public void exitSdk() {
        Log.d("ZQSDK PLUGIN", "ZQBToutiaoAnalytics exitSdk()");
        if (analytics == null) {
            return;
        }
        analytics.exitSdk();
    }
}
