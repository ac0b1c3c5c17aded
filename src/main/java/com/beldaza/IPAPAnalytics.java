/*
 * Declares a plugin that reports payments with order, product, price and outcome, and
 * registrations flagged as logins.
 */
package com.beldaza;

public interface IPAPAnalytics extends IPlugin{
    int PLUGIN_TYPE = 15;

    void setPayment(String orderId,String payType, String productId, int price, String currencyType, String returnInfo, boolean isSuccess, int realCash);
    void register(String accountId, boolean isLogin);
}
