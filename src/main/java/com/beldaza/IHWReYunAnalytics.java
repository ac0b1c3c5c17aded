/*
 * Declares what an analytics plugin receives from the SDK: login, registration, payment start and
 * completion, and exit, each as plain strings and numbers.
 */
package com.beldaza;

/**
 * Analytics plugin with type 16, matching PLUGIN_TYPE_HWREYUN; setPayment takes payType, which
 * setPaymentStart has not.
 */
public interface IHWReYunAnalytics extends IPlugin {
    /**
     * For PluginFactory.initPlugin to find an implementation of this type, ZQ_PLUGINS needs an
     * entry of the form "16:class name".
     */
    int PLUGIN_TYPE = 16;

    void login(String gameToekn, int gameID, String channelID, String serverID, String devicesID, String uniquelyInstallID);

    void setPayment(String roleID, String accountID, String orderType, float orderAmount, float orderValue, String payID, int payAmount, int payType, String accountCurrencyType, String payFlag, String payNetworkNO);

    void setPaymentStart(String roleID, String accountID, String orderType, float orderAmount, float orderValue, String payID, int payAmount, String accountCurrencyType, String payFlag, String payNetworkNO);

    void register(String gameToekn, String channel, String serviceID, String gameUserRoleID, String gameUserRoleName, String devicesID);

    void exitSdk();
}
