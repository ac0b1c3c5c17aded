/*
 * Turns the manifest's ZQ_PLUGINS meta-data into a type-to-class map and builds plugins from it by
 * reflection. initPlugin only reads the map, which starts empty, so loadPluginInfo must run first.
 * getMetaData supplies the bundle and falls back to an empty one.
 */
package com.beldaza;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the plugins. The type-to-class config is the meta-data "ZQ_PLUGINS", a comma list of
 * "type:class name"; a type with no class gives no plugin, and its front skips every call.
 */
public class PluginFactory {
    private static PluginFactory instance;

    private final Map<Integer, String> supportedPlugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Clearing first makes a second load replace the old entries instead of merging with them.
        supportedPlugins.clear();
        String config = getMetaData(context).getString("ZQ_PLUGINS");
        if (TextUtils.isEmpty(config)) {
            return;
        }
        for (String plugin : config.split(",")) {
            // For example, "16:a.B, 3:c.D" yields 16→a.B and 3→c.D. An entry without exactly one
            // colon is skipped, and a repeated type keeps its last class.
            String[] typeAndName = plugin.trim().split(":");
            if (typeAndName.length == 2) {
                // A type that is not a number throws NumberFormatException and ends the load, so
                // entries parsed before it stay.
                supportedPlugins.put(Integer.valueOf(typeAndName[0].trim()), typeAndName[1].trim());
            }
        }
    }

    /**
     * 读取manifest中application的meta-data，没有时返回空的Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The empty Bundle makes getString return null, so loadPluginInfo then stops with no
        // plugins.
        return new Bundle();
    }

    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Log.d("PluginFactory", "no plugin of type " + type);
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. Any failure is printed and
            // gives null, just like an unknown type.
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
