/*
 * Lazy singleton that forwards payment and role registration events to the IPAPAnalytics plugin
 * fetched by init() from PluginFactory. Each forwarding method logs first and does nothing while
 * no plugin is held.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IPAPAnalytics;
import com.beldaza.PluginFactory;

public class ThirdPartyReporter {
    /**
     * 实例对象
     */
    private static ThirdPartyReporter instance;

    /**
     * 插件接口
     */
    private IPAPAnalytics plugin;

    /**
     * 构造方法
     */
    private ThirdPartyReporter() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static ThirdPartyReporter getInstance() {
        if(instance == null) {
            instance = new ThirdPartyReporter();
        }

        return instance;
    }

    /**
     * The eight arguments pass straight through in order; userLevel and cashAmount are both ints,
     * so swapping them would still compile.
     */
    public void setPayment(String orderId, String productId, String roleId, int userLevel, String productName, String gameServer, boolean isTest, int cashAmount) {
        Log.d("ZQSDK PLUGIN", "ZQBPAPAnalytics setPayment()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.setPayment(orderId, productId, roleId, userLevel, productName, gameServer, isTest, cashAmount);
    }

    /**
     * isCreate is forwarded unchanged with the role id.
     */
    public void register(String roleId, boolean isCreate) {
        Log.d("ZQSDK PLUGIN", "ZQBPAPAnalytics register()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.register(roleId, isCreate);
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Reassigns the plugin on each call; null disables forwarding, and a result of another
        // type fails the cast.
        Log.d("ZQSDK PLUGIN", "ZQBPAPAnalytics init()");

        // 初始化插件
        this.plugin = (IPAPAnalytics) PluginFactory.getInstance().initPlugin(IPAPAnalytics.PLUGIN_TYPE);
    }
}
