package com.beldaza.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for permissions through a headless fragment added to the activity, and reports
 * the answer to the callback when it comes.
 */
public abstract class PermissionDispatcher {

    public void requestPermissions(Activity activity, PermissionCallback callback, List<String> permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // A copy, so changes to the caller's list after this call do not alter the request.
        fragment.permissions = new ArrayList<>(permissions);

        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss avoids the exception a commit throws after the activity has
        // saved its state.
        fm.beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        // Runs the add now, so onAttach and the request happen before this method returns.
        fm.executePendingTransactions();
    }

    /**
     * One request: asks once it is added, answers the callback and removes itself.
     */
    public static class RequestFragment extends Fragment {

        public static final String TAG = "PermissionRequest";

        /**
         * The system answers a fragment's request to that fragment only, so one code serves all.
         */
        static final int REQUEST_CODE = 1;

        PermissionCallback callback;
        ArrayList<String> permissions;
        private boolean requested;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The flag stops a second request if the fragment attaches again; a fragment recreated
            // by the system has null permissions and asks nothing.
            if (!requested && permissions != null) {
                requested = true;
                // Fragment.requestPermissions exists from API 23; the answer comes to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (permissions.length == 0 && this.permissions != null) {
                // An interrupted request comes back empty: everything asked for counts as denied.
                permissions = this.permissions.toArray(new String[0]);
                // With no results, every entry falls to the denied branch below.
                grantResults = new int[0];
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // After a denial, false here means the system will not ask again, so never is
                    // set.
                    if (activity != null && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                    }
                }
            }

            PermissionCallback callback = this.callback;
            // Cleared before removal so a second result cannot call the callback twice.
            this.callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback == null) {
                return;
            }
            // The order is part of the contract: onGranted with a partial list always comes before
            // onDenied.
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
            } else {
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, false);
                }
                callback.onDenied(denied, never);
            }
        }
    }
}
