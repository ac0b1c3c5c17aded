package com.beldaza.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * Looks a resource up by its type ("layout", "id", ...) and name in the app's package; 0 when
     * there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier takes name before type, the reverse order of this method's parameters.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
