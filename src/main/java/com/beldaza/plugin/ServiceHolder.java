package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IFeedback;
import com.beldaza.PluginFactory;

/**
 * Singleton that only initializes the IFeedback plugin through the factory.
 */
public class ServiceHolder {
    /**
     * 实例对象
     */
    private static ServiceHolder instance;

    /**
     * 插件接口
     */
    private IFeedback plugin;

    /**
     * 构造方法
     */
    private ServiceHolder() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static ServiceHolder getInstance() {
        // Created on the first call and then kept, so the plugin stored by init is shared by all
        // callers.
        if(instance == null) {
            instance = new ServiceHolder();
        }

        return instance;
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Each call asks the factory again and replaces the plugin; the cast throws if the factory
        // returns something other than an IFeedback.
        Log.d("ZQSDK PLUGIN", "ZQBFeedback init()");

        // 初始化插件
        this.plugin = (IFeedback) PluginFactory.getInstance().initPlugin(IFeedback.PLUGIN_TYPE);
    }
}
