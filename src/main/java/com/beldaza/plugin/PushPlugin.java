/*
 * Lazy singleton whose init() fetches the IPush plugin from PluginFactory and holds it in its
 * field.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IPush;
import com.beldaza.PluginFactory;

public class PushPlugin {
    /**
     * 实例对象
     */
    private static PushPlugin instance;

    /**
     * 插件接口
     */
    private IPush plugin;

    /**
     * 构造方法
     */
    private PushPlugin() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static PushPlugin getInstance() {
        if(instance == null) {
            instance = new PushPlugin();
        }

        return instance;
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Each call reassigns the field; a result of another type fails the cast.
        Log.d("ZQSDK PLUGIN", "ZQBPush init()");

        // 初始化插件
        this.plugin = (IPush) PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE);
    }
}
