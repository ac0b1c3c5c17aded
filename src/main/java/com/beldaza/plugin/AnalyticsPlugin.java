/*
 * Lazy singleton that forwards pause and resume events to an IAnalytics plugin obtained from
 * PluginFactory. init() must run first; before it runs, or when the factory returns null, onPause
 * and onResume only log and return.
 */
package com.beldaza.plugin;

import android.content.Context;
import android.util.Log;

import com.beldaza.IAnalytics;
import com.beldaza.PluginFactory;

public class AnalyticsPlugin {
    /**
     * 实例对象
     */
    private static AnalyticsPlugin instance;

    /**
     * 插件接口
     */
    private IAnalytics analytics;

    /**
     * 构造方法
     */
    private AnalyticsPlugin() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static AnalyticsPlugin getInstance() {
        // Created on the first call; every later call returns the same object.
        if(instance == null) {
            instance = new AnalyticsPlugin();
        }

        return instance;
    }

    public void onPause(Context context) {
        Log.d("ZQSDK PLUGIN", "ZQBAnalytics onPause()");

        if(this.analytics == null) {
            return;
        }

        this.analytics.onPause(context);
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Calling init again replaces the held plugin with whatever the factory returns now,
        // including null; a result of another type fails the cast.
        Log.d("ZQSDK PLUGIN", "ZQBAnalytics init()");

        // 初始化插件
        this.analytics = (IAnalytics) PluginFactory.getInstance().initPlugin(IAnalytics.PLUGIN_TYPE);
    }

    public void onResume(Context context) {
        Log.d("ZQSDK PLUGIN", "ZQBAnalytics onResume()");

        if(this.analytics == null) {
            return;
        }

        this.analytics.onResume(context);
    }
}
