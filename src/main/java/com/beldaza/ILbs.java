/*
 * Declares a plugin that starts, stops and restarts location services.
 */
package com.beldaza;

public interface ILbs extends IPlugin {
    int PLUGIN_TYPE = 14;

    void startLbs();

    void stopLbs();

    void reStartLbs();
}
