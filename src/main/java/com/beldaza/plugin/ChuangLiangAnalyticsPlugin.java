/*
 * Lazy singleton facade over the IChuangLiangAnalytics plugin that PluginFactory supplies for its
 * plugin type. init() fetches and casts the plugin. Every other method logs its name under the
 * shared tag, returns if no plugin is held, and otherwise passes its arguments through unchanged.
 */
package com.beldaza.plugin;

import android.app.Activity;
import android.util.Log;

import com.beldaza.IChuangLiangAnalytics;
import com.beldaza.PluginFactory;

public class ChuangLiangAnalyticsPlugin {
    /**
     * 实例对象
     */
    private static ChuangLiangAnalyticsPlugin instance;

    /**
     * 插件接口
     */
    private IChuangLiangAnalytics plugin;

    /**
     * 构造方法
     */
    private ChuangLiangAnalyticsPlugin() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static ChuangLiangAnalyticsPlugin getInstance() {
        if(instance == null) {
            instance = new ChuangLiangAnalyticsPlugin();
        }

        return instance;
    }

    public void levelUp(int level) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics levelUp()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.levelUp(level);
    }

    /**
     * The request code and both arrays are relayed exactly as received, with no check that
     * permissions and grantResults have the same length.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics onRequestPermissionsResult()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics onResume()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.onResume(activity);
    }

    public void createRole(String roleId) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics createRole()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.createRole(roleId);
    }

    /**
     * Exposed as setPayment but forwarded to the plugin's setPurchase with the same order number,
     * price and success flag.
     */
    public void setPayment(String orderNo, float price, boolean success) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics setPayment()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.setPurchase(orderNo, price, success);
    }

    /**
     * The userId and serverId strings are swappable without a compile error, so call sites must
     * keep this order.
     */
    public void login(String userId, String serverId, boolean isNewRole) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics login()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.login(userId, serverId, isNewRole);
    }

    /**
     * 初始化插件
     */
    public void init() {
        // A second call replaces the held plugin with the factory's current result, and null
        // disables all forwarding again.
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics init()");

        // 初始化插件
        this.plugin = (IChuangLiangAnalytics) PluginFactory.getInstance().initPlugin(IChuangLiangAnalytics.PLUGIN_TYPE);
    }

    public void onPause(Activity activity) {
        Log.d("ZQSDK PLUGIN", "ZQBChuangLiangAnalytics onPause()");

        if(this.plugin == null) {
            return;
        }

        this.plugin.onPause(activity);
    }
}
