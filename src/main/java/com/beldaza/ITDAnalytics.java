/*
 * Declares a plugin that reports charge requests and their success by order ID, account details,
 * and activity pause and resume; its type code is 10.
 */
package com.beldaza;

import android.app.Activity;

public interface ITDAnalytics extends IPlugin{
    int PLUGIN_TYPE = 10;

    void onChargeRequest(String orderID, String iapID, String currencyType, double price, double amount, String iap);
    void onChargeSuccess(String orderID);
    void account(String playerID, int accountType, String accountName, String extras);
    void onPause(Activity activity);
    void onResume(Activity activity);
}
