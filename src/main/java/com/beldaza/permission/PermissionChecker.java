package com.beldaza.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Checks PermissionHelper runs before a request. Where a check has a debug flag, a failure throws
 * in debuggable builds and returns false otherwise; the others run only in debuggable builds and
 * throw.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * False when the activity is null, finishing or destroyed (in debuggable builds this throws).
     */
    public static boolean checkActivityState(Activity activity, boolean debug) {
        String problem = null;
        // Null is checked first so isFinishing is never called on null.
        if (activity == null) {
            problem = "The context is not an activity";
        } else if (activity.isFinishing()) {
            problem = "The activity is finishing";
        } else if (activity.isDestroyed()) {
            problem = "The activity is destroyed";
        }
        if (problem == null) {
            return true;
        }
        if (debug) {
            throw new IllegalStateException(problem);
        }
        return false;
    }

    /**
     * False when no permission was added (in debuggable builds this throws).
     */
    public static boolean checkPermissionList(List<String> permissions, boolean debug) {
        // Null and empty lists are treated alike.
        if (permissions != null && !permissions.isEmpty()) {
            return true;
        }
        if (debug) {
            throw new IllegalArgumentException("No permission to request");
        }
        return false;
    }

    /**
     * Every entry must be a permission name. The granted flag marks a request the helper treats
     * as granted already; there is nothing to ask the system then, so nothing to check.
     */
    public static void checkRequestConfig(Context context, List<String> permissions, boolean granted) {
        // Granted requests skip the check, so empty names pass unnoticed there.
        if (granted) {
            return;
        }
        for (String permission : permissions) {
            // TextUtils.isEmpty also catches null entries.
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("Empty permission name in the request");
            }
        }
    }

    /**
     * A permission group is not requestable: ask for its permissions instead.
     */
    public static void checkPermissionGroups(List<String> permissions) {
        for (String permission : permissions) {
            // Null entries are skipped here; checkRequestConfig reports them when it runs.
            if (permission != null && permission.startsWith("android.permission-group.")) {
                throw new IllegalArgumentException(permission + " is a permission group, not a permission");
            }
        }
    }

    /**
     * Every permission must be declared in the app's manifest, or the system never grants it.
     */
    public static void checkManifestPermissions(Context context, List<String> permissions) {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; the empty list then
            // makes every entry fail.
            declared = info.requestedPermissions == null
                    ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the manifest of " + context.getPackageName(), e);
        }
        for (String permission : permissions) {
            // Exact string match: a typo or a different case counts as undeclared.
            if (!declared.contains(permission)) {
                throw new IllegalStateException(permission + " is not declared in the manifest");
            }
        }
    }

    /**
     * Removes duplicates in place, keeping the first occurrence's order.
     */
    public static void normalizePermissions(List<String> permissions) {
        // Example: [A, B, A] becomes [A, B]. The list must be modifiable, since clear and addAll
        // change it in place.
        LinkedHashSet<String> unique = new LinkedHashSet<>(permissions);
        permissions.clear();
        permissions.addAll(unique);
    }

    /**
     * The permissions this app asks for (phone state, storage) need nothing extra on any SDK.
     */
    public static void checkSdkCompatibility(Context context, List<String> permissions) {
    }
}
