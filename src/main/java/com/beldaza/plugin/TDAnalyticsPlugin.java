/*
 * Lazily created singleton that forwards account, charge and lifecycle events to an analytics
 * plugin fetched from PluginFactory in init. Each method logs its name, then returns silently
 * while the plugin is unset, so events sent before init, or after a null factory result, are
 * dropped.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.ITDAnalytics;
import com.beldaza.PluginFactory;

public class TDAnalyticsPlugin{
    private static TDAnalyticsPlugin instance;

    private TDAnalyticsPlugin() {
    }

    public static TDAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new TDAnalyticsPlugin();
        }
        return instance;
    }

    private ITDAnalytics analytics;

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics init()");
        // A factory result that isn't an ITDAnalytics throws ClassCastException on this cast.
        analytics = (ITDAnalytics) PluginFactory.getInstance().initPlugin(ITDAnalytics.PLUGIN_TYPE);
    }

    public void account(String account_id, int type, String level, String level_type) {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics account()");
        if (analytics == null) {
            return;
        }
        analytics.account(account_id, type, level, level_type);
    }

    /**
     * Amounts are doubles, passed through as is with no rounding or validation.
     */
    public void onChargeRequest(String order_id, String product_id, String currency_type, double currency_amount, double virtual_currency_amount, String payment_type) {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onChargeRequest()");
        if (analytics == null) {
            return;
        }
        analytics.onChargeRequest(order_id, product_id, currency_type, currency_amount, virtual_currency_amount, payment_type);
    }

    /**
     * Both lifecycle methods forward the Activity unchanged, so callers pass the one whose
     * onResume or onPause is running.
     */
    public void onResume(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onResume()");
        if (analytics == null) {
            return;
        }
        analytics.onResume(activity);
    }

    public void onPause(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onPause()");
        if (analytics == null) {
            return;
        }
        analytics.onPause(activity);
    }

    public void onChargeSuccess(String order_id) {
        Log.d("ZQSDK PLUGIN", "ZQBTDAnalytics onChargeSuccess()");
        if (analytics == null) {
            return;
        }
        analytics.onChargeSuccess(order_id);
    }
}
