/*
 * Supplies system services and resources on the Application's behalf; MainApplication asks only
 * the first registered implementation.
 */
package com.beldaza;

import android.app.Application;
import android.content.res.Resources;

public interface IApplicationOtherListener {
    Object getProxySystemService(Application application, String name);

    Resources getProxyResources(Application application);
}
