/*
 * Lazy singleton that relays resume, registration and payment events to the IGDTAnalytics plugin
 * loaded by init() from PluginFactory. Before init runs, or when the factory yields null, each
 * relay method logs and does nothing.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.IGDTAnalytics;
import com.beldaza.PluginFactory;

public class GDTAnalyticsPlugin {
    /**
     * 实例对象
     */
    private static GDTAnalyticsPlugin instance;

    /**
     * 插件接口
     */
    private IGDTAnalytics plugin;

    /**
     * 构造方法
     */
    private GDTAnalyticsPlugin() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static GDTAnalyticsPlugin getInstance() {
        if(instance == null) {
            instance = new GDTAnalyticsPlugin();
        }

        return instance;
    }

    public void onResume(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics onResume()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.onResume(activity);
    }

    public void register(String userId) {
        Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics register()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.register(userId);
    }

    /**
     * Start-of-payment event: the float amount and the free-form currency string are forwarded
     * unchanged.
     */
    public void setPaymentStart(String orderId, float orderamount, String orderCurrencyType) {
        Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics setPaymentStart()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.setPaymentStart(orderId, orderamount, orderCurrencyType);
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Reassigns the plugin on every call; a result of another type fails the cast.
        Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics init()");

        // 初始化插件
        this.plugin = (IGDTAnalytics) PluginFactory.getInstance().initPlugin(IGDTAnalytics.PLUGIN_TYPE);
    }

    /**
     * Completion counterpart of setPaymentStart, with the same argument shape of order id, float
     * amount and fee type.
     */
    public void setPayment(String orderId, float totalAmount, String payFeeType) {
        Log.d("ZQSDK PLUGIN", "ZQBGDTAnalytics setPayment()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.setPayment(orderId, totalAmount, payFeeType);
    }
}
