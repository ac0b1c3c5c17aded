package com.beldaza.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Checks this process's own pid and uid, which also works below API 23.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every permission in the list is granted (so also for an empty or null list).
     */
    public static boolean arePermissionsGranted(Context context, List<String> permissions) {
        // Null counts as all granted, like an empty list.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A modifiable list; empty for null.
     */
    public static List<String> asList(String[] permissions) {
        if (permissions == null) {
            return new ArrayList<>();
        }
        // Copied because Arrays.asList is fixed-size and normalizePermissions clears the list.
        return new ArrayList<>(Arrays.asList(permissions));
    }

    /**
     * The activity behind the context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity findActivity(Context context) {
        // Stops at the first non-wrapper base; an Application context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
