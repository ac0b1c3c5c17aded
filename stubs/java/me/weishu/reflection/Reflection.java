/** Stand-in for FreeReflection (not available here): nothing to unseal; reports success (0). */
package me.weishu.reflection;

import android.content.Context;
import android.util.Log;

public class Reflection {
    public static int unseal(Context context) {
        Log.i("ReflectionStub", "unseal");
        return 0;
    }
}
