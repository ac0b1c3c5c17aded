/*
 * Wraps an analytics plugin obtained from PluginFactory behind a lazily created singleton: init
 * fetches and casts the plugin, and each reporting method logs its call and then forwards its
 * arguments unchanged. Until init succeeds, or if the factory returns null, every reporting method
 * is a silent no-op, so callers may report events before or without the plugin. Calling init again
 * replaces the held plugin.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IReYunAnalytics;
import com.beldaza.PluginFactory;

public class ReYunAnalyticsPlugin{
    private static ReYunAnalyticsPlugin instance;

    private ReYunAnalyticsPlugin() {
    }

    /**
     * Created on first call and returned unchanged afterwards.
     */
    public static ReYunAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new ReYunAnalyticsPlugin();
        }
        return instance;
    }

    private IReYunAnalytics analytics;

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics init()");
        // A factory result of the wrong type throws ClassCastException here; a null result leaves
        // analytics null.
        analytics = (IReYunAnalytics) PluginFactory.getInstance().initPlugin(IReYunAnalytics.PLUGIN_TYPE);
    }

    public void register(String accountId, String accountType, String registerWay, String gender, String age) {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics register()");
        if (analytics == null) {
            return;
        }
        analytics.register(accountId, accountType, registerWay, gender, age);
    }

    /**
     * Unlike register, accountType here is an int, and a server name is passed through.
     */
    public void login(String accountId, int accountType, String gender, String age, String server) {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics login()");
        if (analytics == null) {
            return;
        }
        analytics.login(accountId, accountType, gender, age, server);
    }

    public void setPaymentStart(String orderId, String paymentType, String currencyType, float currencyAmount, float gameMoneyAmount, String productName, int productCount) {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics setPaymentStart()");
        if (analytics == null) {
            return;
        }
        analytics.setPaymentStart(orderId, paymentType, currencyType, currencyAmount, gameMoneyAmount, productName, productCount);
    }

    /**
     * Takes the same arguments as setPaymentStart plus level.
     */
    public void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount, float gameMoneyAmount, String productName, int productCount, int level) {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics setPayment()");
        if (analytics == null) {
            return;
        }
        analytics.setPayment(orderId, paymentType, currencyType, currencyAmount, gameMoneyAmount, productName, productCount, level);
    }

    public void exitSdk() {
        Log.d("ZQSDK PLUGIN", "ZQBReyunAnalytics exitSdk()");
        if (analytics == null) {
            return;
        }
        analytics.exitSdk();
    }
}
