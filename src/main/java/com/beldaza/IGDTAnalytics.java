/*
 * Declares a plugin that reports activity resume, login, registration, and payment start and
 * completion with price and currency; its type code is 12.
 */
package com.beldaza;

import android.app.Activity;

public interface IGDTAnalytics extends IPlugin{
    int PLUGIN_TYPE = 12;

    void onResume(Activity activity);

    void login(String accountId);

    void register(String accountId);

    void setPaymentStart(String paymentId, float price, String currencyType);

    void setPayment(String paymentId, float price, String currencyType);
}
