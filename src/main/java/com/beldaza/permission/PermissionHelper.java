/*
 * Validates and dispatches one runtime permission request. with() wraps a Context, permission()
 * appends names to a per-instance list, and request() finds the hosting Activity and runs
 * PermissionChecker checks on the activity state and the list. Stricter checks run only when the
 * app's ApplicationInfo flags mark it debuggable. request() then normalizes the list and either
 * reports success at once or hands the request to a shared dispatcher. The static dispatcher and
 * the debuggable cache are shared by every instance, and this class only assigns them when they
 * are null.
 */
package com.beldaza.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for one permission request: get it from with(), add permissions, then call
 * request once.
 */
public final class PermissionHelper {

    /**
     * Created on first use by getDispatcher and reused by every later request.
     */
    private static PermissionDispatcher dispatcher;
    /**
     * Boxed so that null means not yet read; the first Context passed to request decides the value
     * for every later call.
     */
    private static Boolean debuggable;
    private static boolean granted;

    private final Context context;

    private List<String> permissions;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * The anonymous subclass adds no overrides, so the dispatcher's own behavior handles every
     * request.
     */
    static PermissionDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new PermissionDispatcher() {
            };
        }

        return dispatcher;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public static boolean isGranted(Context context, String permission) {
        return PermissionUtils.isPermissionGranted(context, permission);
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return PermissionUtils.arePermissionsGranted(context, permissions);
    }

    public static boolean isGranted(Context context, String[] permissions) {
        return isGranted(context, PermissionUtils.asList(permissions));
    }

    /**
     * Returns the static flag that request passes to checkRequestConfig in debuggable builds.
     */
    private static boolean isGranted() {
        return granted;
    }

    private static boolean isDebuggable(Context context) {
        // The lookup happens once: for example, flags containing FLAG_DEBUGGABLE yield true, and
        // later calls skip the lookup even when given a different Context.
        if (debuggable == null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        return debuggable;
    }

    /**
     * The list is created lazily with capacity 1, so a builder with no permission() calls leaves
     * it null for checkPermissionList to judge; duplicates are appended as given.
     */
    public PermissionHelper permission(String permission) {
        if (this.permissions == null) {
            this.permissions = new ArrayList<>(1);
        }

        this.permissions.add(permission);
        return this;
    }

    public void request(PermissionCallback callback) {

        Context context = this.context;
        // A null Context ends the request without calling the callback.
        if (context == null) {
            return;
        }

        boolean debuggable = isDebuggable(context);
        Activity activity = PermissionUtils.findActivity(this.context);

        // Each failed check returns quietly without calling the callback; the debuggable flag is
        // passed to every check.
        if (!PermissionChecker.checkActivityState(activity, debuggable)) {
            return;
        }

        if (!PermissionChecker.checkPermissionList(permissions, debuggable)) {
            return;
        }

        // Extra validation only in debuggable builds
        if (debuggable) {
            PermissionChecker.checkRequestConfig(context, permissions, isGranted());
            PermissionChecker.checkPermissionGroups(permissions);
            PermissionChecker.checkManifestPermissions(context, permissions);
        }

        // Normalization runs in every build, before the SDK check and the granted test, so both of
        // them see the adjusted list.
        PermissionChecker.normalizePermissions(permissions);

        if (debuggable) {
            PermissionChecker.checkSdkCompatibility(context, permissions);
        }

        // If every permission is already granted, the callback receives the list with true and no
        // dispatch happens; a null callback is allowed.
        if (PermissionUtils.arePermissionsGranted(context, permissions)) {
            if (callback != null) {
                callback.onGranted(permissions, true);
            }
            return;
        }

        getDispatcher().requestPermissions(activity, callback, permissions);
    }
}
