/*
 * Declares a plugin that reports payment start and completion, registration with profile details,
 * login with an account type, and SDK exit; its type code 9 must match
 * Constants.PLUGIN_TYPE_REYUN.
 */
package com.beldaza;

public interface IReYunAnalytics extends IPlugin{
    int PLUGIN_TYPE = 9;

    void setPayment(String paymentId,String paymentType, String currencyType, float currencyAmount, float cashAmount, String transactionId, int status, int wealthBalance);
    void setPaymentStart(String paymentId,String paymentType, String currencyType, float currencyAmount, float cashAmount, String level, int status);
    void register(String accountId, String gender, String ageRange, String serverName, String levels);
    void login(String accountId, int accountType, String gender, String ageRange, String serverName);
    void exitSdk();
}
