package com.beldaza.utils;

import android.content.Context;

/**
 * Holds the application context for the SDK.
 */
public class AppContextManager {

    private static final AppContextManager instance = new AppContextManager();

    private Context context;

    private AppContextManager() {
    }

    public static AppContextManager getInstance() {
        return instance;
    }

    /**
     * Keeps the application context of the one given; a null context is ignored.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context outlives any activity, so keeping it does not hold on to a
        // finished screen; the given context is kept when this returns null.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }
}
