package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level proxy hooks; MainApplication calls every registered listener in the order they
 * were added.
 */
public interface IApplicationListener {
    /** Application 创建时被调用 */
    void onProxyCreate(Application application);

    /** Application 的 attachBaseContext 被调用 */
    void onProxyAttachBaseContext(Application application, Context base);

    /** Application 的 onConfigurationChanged 被调用 */
    void onProxyConfigurationChanged(Application application, Configuration config);

}
