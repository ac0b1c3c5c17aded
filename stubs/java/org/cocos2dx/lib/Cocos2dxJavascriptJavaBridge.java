/** Stand-in for the Cocos2d-x JS bridge (the JS game is not available here): logs each script it is given. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        Log.i("JSBridge", String.valueOf(script));
        return 0;
    }
}
