/*
 * Declares a plugin that reports purchases with content and payment details, registrations and
 * logins with success flags, SDK exit, and activity pause and resume; its type code 11 matches
 * Constants.PLUGIN_TYPE_TOUTIAO.
 */
package com.beldaza;

import android.app.Activity;

public interface ITouTiaoAnalytics extends IPlugin{
    int PLUGIN_TYPE = 11;

    void setPurchase(String content_type, String content_name, String content_id, int content_number, String payment_channel, String currency, boolean is_success, int real_currency_amount);
    void register( String register_type,  boolean is_success);
    void login(String login_type, String account_id,boolean is_success);
    void exitSdk();

    void onPause(Activity activity);

    void onResume(Activity activity);
}
