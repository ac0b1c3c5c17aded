/*
 * Lazily created singleton holding an update plugin from PluginFactory; queryUpdate forwards to it
 * only after init has set it.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IUpdate;
import com.beldaza.PluginFactory;

public class UpdatePlugin {
    private static UpdatePlugin instance;

    private UpdatePlugin() {
    }

    public static UpdatePlugin getInstance() {
        if (instance == null) {
            instance = new UpdatePlugin();
        }
        return instance;
    }

    private IUpdate update;

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBUpdate init()");
        update = (IUpdate) PluginFactory.getInstance().initPlugin(IUpdate.PLUGIN_TYPE);
    }

    public void queryUpdate() {
        Log.d("ZQSDK PLUGIN", "ZQBUpdate queryUpdate()");
        if (isPluginReady()) {
            update.queryUpdate();
        }
    }

    /**
     * Returns false with an error log when init was never called or the factory returned null, so
     * queryUpdate becomes a logged no-op.
     */
    private boolean isPluginReady() {
        if (update == null) {
            Log.e("ZQSDK PLUGIN", "The update plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}
