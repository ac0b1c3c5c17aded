package com.beldaza;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;

/**
 * Results coming back to the SDK object: from the channel's login and pay steps and from
 * MainApplication.onResult.
 */
public interface RequestBase {

    /**
     * Init reports a code and message; login, pay and account-change results carry their data
     * object with a code.
     */
    void onInitComplete(int code, String msg);

    void onLoginedRequest(LoginData loginData, int code);

    void onPaidRequest(PayData payData, int code);

    void onLogoutRequest(int code);

    void onChangeAccountRequest(LoginData loginData, int code);

    void onExitAppRequest();

    void onRequest(String requestName, String data);
}
