/*
 * Application for the h5 shell. After SdkMainApplication's setup, it starts the device module with
 * the app id and ad code read through MainApplication's properties, and keeps the id the module
 * reports in rdid.
 */
package com.beldaza.h5;

import com.beldaza.MainApplication;
import com.beldaza.SdkMainApplication;
import com.reyun.mobdna.DataCallback;
import com.reyun.mobdna.MobMain;

public class GameApplication extends SdkMainApplication {

    /**
     * Nothing sets it: it stays null.
     */
    public static String cdid;

    /**
     * The device module's id, set when MobMain reports it.
     */
    public static String rdid;

    @Override
    public void onCreate() {
        super.onCreate();
        MobMain.getInstance().init(this,
                MainApplication.getInstance().getPropertiesByKey("ReYunAppId"),
                MainApplication.getInstance().getPropertiesByKey("AdCode"),
                "",
                new DataCallback() {
                    @Override
                    public void callbak(String id) {
                        // The id arrives through a callback, so rdid stays null until it runs.
                        rdid = id;
                    }
                });
        MobMain.getInstance().cc();
    }
}
