/*
 * Checks PermissionHelper under Robolectric: permissions already held answer the callback at once
 * and start no system request, while others start the permission request activity and are answered
 * from its result. request records each callback as a "granted …" or "denied …" string in answers,
 * so each test compares the exact order of callbacks. answer plays back the system result for the
 * names the helper asked for. The package manager's rationale flag decides whether a denial is
 * reported as permanent.
 */
package com.beldaza.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.beldaza.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * JUnit builds a new instance for each test method, so each test gets its own activity and an
     * empty answers list.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> answers = new ArrayList<>();

    /**
     * Adds the permissions in the given order, repeats included, so the helper's own merging of
     * repeats is exercised; both callback flags are written into the text exactly as received.
     */
    private void request(String... permissions) {
        PermissionHelper helper = PermissionHelper.with(activity);
        for (String permission : permissions) {
            helper.permission(permission);
        }
        helper.request(new PermissionCallback() {
            public void onGranted(List<String> list, boolean all) {
                answers.add("granted " + list + " " + all);
            }

            public void onDenied(List<String> list, boolean never) {
                answers.add("denied " + list + " " + never);
            }
        });
    }

    /**
     * Sends back the helper's own request intent with the names it asked for and the given results
     * matched by position, so results must follow the order the helper asked in. If no request was
     * started, the result holder is null and this throws.
     */
    private void answer(int... results) {
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void alreadyGrantedAtOnceElseAskedAndGranted() {
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        request(PHONE);
        assertEquals(Arrays.asList("granted [" + PHONE + "] true"), answers);
        // Null here shows that a permission already held started no request activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(PermissionHelper.isGranted(activity, PHONE));
        // The array form is true only when every listed permission is held; STORAGE is not.
        assertFalse(PermissionHelper.isGranted(activity, new String[]{PHONE, STORAGE}));

        answers.clear();
        // STORAGE appears twice, yet the expected callback lists STORAGE then PHONE once each, in
        // first-seen order.
        request(STORAGE, PHONE, STORAGE);
        // Nothing is reported until the system result arrives.
        assertTrue(answers.isEmpty());
        AppTestSupport.answerPermissions(activity, true);
        assertEquals(Arrays.asList("granted [" + STORAGE + ", " + PHONE + "] true"), answers);
    }

    @Test
    public void deniedAndPermanentlyDenied() {
        // With the rationale flag true, a denial is not final, so the denied callback's flag is
        // false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        request(PHONE, STORAGE);
        answer(PERMISSION_GRANTED, PERMISSION_DENIED);
        // A mixed result gives both callbacks, granted first with its all flag false.
        assertEquals(Arrays.asList("granted [" + PHONE + "] false", "denied [" + STORAGE + "] false"), answers);

        answers.clear();
        // With the rationale flag false after a denial, the same denial is reported with its flag
        // true.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        request(STORAGE);
        answer(PERMISSION_DENIED);
        assertEquals(Arrays.asList("denied [" + STORAGE + "] true"), answers);
    }

    @Test
    public void debuggableBuildRefusesUndeclaredPermission() {
        try {
            // Asking for CAMERA must throw IllegalStateException naming it; the AssertionError
            // below fails the test if the call returns normally.
            request(STORAGE, Manifest.permission.CAMERA);
            throw new AssertionError("not refused");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains(Manifest.permission.CAMERA));
        }
        // No request activity was started even for STORAGE, so the refusal happens before anything
        // is asked.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
