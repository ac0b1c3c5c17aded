/*
 * Lazy singleton that forwards login, registration, payment and exit events to the
 * IHWReYunAnalytics plugin fetched by init() from PluginFactory. Every forwarding method logs
 * first and returns without effect while no plugin is held. The arguments pass through in the same
 * order they are received.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IHWReYunAnalytics;
import com.beldaza.PluginFactory;

public class HWReYunAnalyticsPlugin {
    /**
     * 实例对象
     */
    private static HWReYunAnalyticsPlugin instance;

    /**
     * 插件接口
     */
    private IHWReYunAnalytics plugin;

    /**
     * 构造方法
     */
    private HWReYunAnalyticsPlugin() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static HWReYunAnalyticsPlugin getInstance() {
        if(instance == null) {
            instance = new HWReYunAnalyticsPlugin();
        }

        return instance;
    }

    /**
     * Only gameID is an int; the other five are strings, so swapping any two strings still
     * compiles and reaches the plugin in the wrong slot.
     */
    public void login(String gameToekn, int gameID, String channelID, String serverID, String devicesID, String uniquelyInstallID) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics login()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.login(gameToekn, gameID, channelID, serverID, devicesID, uniquelyInstallID);
    }

    /**
     * Takes the same ten arguments as setPaymentStart plus an int payType after payAmount, eleven
     * in all. orderAmount and orderValue are both floats, so exchanging them compiles silently.
     */
    public void setPayment(String roleID, String accountID, String orderType, float orderAmount, float orderValue, String payID, int payAmount, int payType, String accountCurrencyType, String payFlag, String payNetworkNO) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics setPayment()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.setPayment(roleID, accountID, orderType, orderAmount, orderValue, payID, payAmount, payType, accountCurrencyType, payFlag, payNetworkNO);
    }

    /**
     * The int payAmount sits between the string payID and the string accountCurrencyType; there is
     * no payType here.
     */
    public void setPaymentStart(String roleID, String accountID, String orderType, float orderAmount, float orderValue, String payID, int payAmount, String accountCurrencyType, String payFlag, String payNetworkNO) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics setPaymentStart()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.setPaymentStart(roleID, accountID, orderType, orderAmount, orderValue, payID, payAmount, accountCurrencyType, payFlag, payNetworkNO);
    }

    public void register(String gameToekn, String channel, String serviceID, String gameUserRoleID, String gameUserRoleName, String devicesID) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics register()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.register(gameToekn, channel, serviceID, gameUserRoleID, gameUserRoleName, devicesID);
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Reassigns the plugin on each call, so a null factory result turns every method into a
        // logged no-op.
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics init()");

        // 初始化插件
        this.plugin = (IHWReYunAnalytics) PluginFactory.getInstance().initPlugin(IHWReYunAnalytics.PLUGIN_TYPE);
    }

    /**
     * Relays the exit only when a plugin is held; it does not clear the field, so later calls
     * still forward.
     */
    public void exitSdk() {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics exitSdk()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.exitSdk();
    }
}
