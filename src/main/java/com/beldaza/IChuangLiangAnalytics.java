/*
 * Declares a plugin that reports purchases, role creation, logins with a server and new-user flag,
 * level-ups, activity resume and pause, and permission results; its type code matches
 * Constants.PLUGIN_TYPE_CHUANGLIANG.
 */
package com.beldaza;

import android.app.Activity;

public interface IChuangLiangAnalytics extends IPlugin{
    int PLUGIN_TYPE = 13;

    void setPurchase(String purchaseName, float purchaseAmount, boolean isSuccess);

    void createRole(String roleId);

    void login(String userId, String serverId, boolean isNewUser);

    void levelUp(int level);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
