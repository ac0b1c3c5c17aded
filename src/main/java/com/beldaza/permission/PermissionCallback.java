package com.beldaza.permission;

import java.util.List;

public interface PermissionCallback {

    /**
     * all is true when every requested permission was granted.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * never is true when at least one of the denied permissions was denied for good (the system
     * will not ask again).
     */
    void onDenied(List<String> permissions, boolean never);
}
