/*
 * Lazy singleton whose init() asks PluginFactory for the ILbs plugin type and keeps the cast
 * result in its field.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.ILbs;
import com.beldaza.PluginFactory;

public class ModuleStarter {
    /**
     * 实例对象
     */
    private static ModuleStarter instance;

    /**
     * 插件接口
     */
    private ILbs plugin;

    /**
     * 构造方法
     */
    private ModuleStarter() {

    }

    /**
     * 获取实例对象
     *
     * @return 实例对象
     */
    public static ModuleStarter getInstance() {
        if(instance == null) {
            instance = new ModuleStarter();
        }

        return instance;
    }

    /**
     * 初始化插件
     */
    public void init() {
        // Repeated calls replace the stored plugin with the factory's latest result.
        Log.d("ZQSDK PLUGIN", "ZQBLbs init()");

        // 初始化插件
        this.plugin = (ILbs) PluginFactory.getInstance().initPlugin(ILbs.PLUGIN_TYPE);
    }
}
