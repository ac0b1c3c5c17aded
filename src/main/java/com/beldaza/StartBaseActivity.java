package com.beldaza;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK's start screens; clearInstance closes the one still open.
 */
public class StartBaseActivity extends Activity {
    private static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new start screen replaces the reference, so clearInstance finishes only the latest
        // one.
        instance = this;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance.finish();
            // Reset so a second clearInstance call does nothing.
            instance = null;
        }
    }
}
