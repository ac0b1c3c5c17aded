package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IPush;
import com.beldaza.PluginFactory;

/**
 * Singleton that only initializes the IPush plugin through the factory.
 */
public class AppStarter {
    /**
     * 实例对象
     */
    private static AppStarter instance;

    /**
     * 插件接口
     */
    private IPush plugin;

    /**
     * 构造方法
     */
    private AppStarter() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static AppStarter getInstance() {
        if(instance == null) {
            instance = new AppStarter();
        }

        return instance;
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Each call reassigns the plugin. The cast throws if the factory object is not an IPush.
        Log.d("ZQSDK PLUGIN", "ZQBPush init()");

        // 初始化插件
        this.plugin = (IPush) PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
    }
}
