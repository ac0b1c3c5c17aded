/*
 * Lazily created singleton that holds a share plugin from PluginFactory and forwards activity
 * results to it once init has set it.
 */
package com.beldaza.plugin;

import android.content.Intent;
import android.util.Log;

import com.beldaza.IShare;
import com.beldaza.PluginFactory;

public class SharePlugin {
    private static SharePlugin instance;

    private SharePlugin() {
    }

    public static SharePlugin getInstance() {
        if (instance == null) {
            instance = new SharePlugin();
        }
        return instance;
    }

    private IShare share;

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBShare init()");
        share = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
    }

    /**
     * Results that arrive before init, or after an init whose factory returned null, are dropped
     * with an error log from isPluginReady.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ZQSDK PLUGIN", "ZQBShare onActivityResult()");
        if (isPluginReady()) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs the not-ready error on every call, so each dropped result produces its own log line.
     */
    private boolean isPluginReady() {
        if (share == null) {
            Log.e("ZQSDK PLUGIN", "The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}
