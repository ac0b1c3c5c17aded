package com.beldaza.sdk;

import android.widget.Toast;

/**
 * Shows a short toast on the parent activity; posted as a Runnable so it can be run on the UI
 * thread.
 */
class GameSdkObject$1 implements Runnable {
    String message;
    GameSdkObject sdkObject;

    GameSdkObject$1(GameSdkObject sdkObject, String message) {
        this.sdkObject = sdkObject;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(sdkObject.getParentActivity(), this.message, Toast.LENGTH_SHORT).show();
    }
}
