package com.beldaza;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting while the app's threads and the main looper run, answering the
 * system's permission request, and the scripts the JS game was given.
 */
public class AppTestSupport {
    public static final String IMEI = "860000000000001";

    /**
     * The game activity on a device with an IMEI and the SDK's permissions granted; returns once
     * the SDK has its app config.
     */
    public static ActivityController<AppActivity> startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so the SDK can read the IMEI and write storage
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // setup() runs create, start, resume and makes the activity visible.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // The " interval:" line under SdkCommonObject marks the app config as received. The wait
        // is up to 10 s because the request runs on a background thread.
        if (!idleUntil(() -> logged("SdkCommonObject", " interval:"), 10000)) {
            throw new AssertionError("no app config");
        }
        return game;
    }

    /** Sets private fields, as a native game fills its data objects. */
    public static <T> T fill(T target, Object... namesAndValues) throws Exception {
        // Expects name/value pairs; an odd count throws on the last name. getDeclaredField finds
        // only fields declared in the target's own class, not in its superclasses.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            field(target.getClass(), (String) namesAndValues[i]).set(target, namesAndValues[i + 1]);
        }
        return target;
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks that background threads have posted, then checks the
            // condition. The 20 ms sleep lets those threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the timeout.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Answers every pending permission request of the activity as the user would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request;
        // Each pass takes one request. A request without permission names is dropped unanswered.
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            String[] permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (permissions == null) {
                continue;
            }
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grant) {
                // The shadow application is granted too, so later checkPermission calls agree with
                // the answer.
                shadowOf(activity.getApplication()).grantPermissions(permissions);
            }
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        }
        // Idles again so the callbacks posted by the answers run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app logged a line with the tag that contains the text. */
    public static boolean logged(String tag, String text) {
        // Matches a substring of the messages logged under exactly this tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The scripts the JS game was given, oldest first. */
    public static List<String> jsCalls() {
        List<String> scripts = new ArrayList<>();
        // Relies on the app logging each script it hands the game under the JSBridge tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    public static boolean jsCalled(String text) {
        for (String script : jsCalls()) {
            if (script.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
