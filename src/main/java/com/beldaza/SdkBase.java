/*
 * Declares the SDK object's calls: activity and application lifecycle hooks, login, logout,
 * account switching and payment, player and score reports, toolbar and user-centre display, and
 * accessors for its configuration and its current login and pay data. Results of these calls come
 * back through RequestBase.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

/**
 * The SDK object's calls; MainApplication forwards the game's requests through them.
 */
public interface SdkBase {

    /**
     * 登录方式
     */
    class LoginCode {
    }

    void initCommonSdkObject(Activity activity);

    void onActivityCreate(Activity activity);

    void onActivityDestroy();

    void onApplicationStart(Application application);

    void onApplicationTerminate();

    void onGameFade();

    void onGameResume();

    void onKeyBack();

    void callMethod(String name);

    void login();

    /**
     * The int overload takes a login type. No codes are defined here, because LoginCode declares
     * no members.
     */
    void login(int loginType);

    void logout();

    void changeAccount();

    void pay(PayData payData);

    void createRole(PlayerData playerData);

    void enterGame(PlayerData playerData);

    void userUpLevel(PlayerData playerData);

    void uploadScore(String strScore, String topnid);

    void showToolBar();

    void destroyToolBar();

    void showUserCenter();

    void getIsAntiAddiction();

    void getOAID();

    String getPlatformId();

    String getAppId();

    String getAppKey();

    String getAppSecret();

    String getNotifyUri();

    Activity getCurrentContext();

    /**
     * LoginCode is declared empty in this interface, so the object returned carries no fields of
     * its own.
     */
    LoginCode getLoginCode();

    LoginData getLoginData();

    PayData getPayData();

    void setLoginData(LoginData loginData);

    void setPayData(PayData payData);

    void setCurrentActivity(Activity activity);

    void setGameActivity(Activity activity);

    void setMainActivity(Activity activity);

    void setRestartWhenSwitchAccount(boolean isRestart);
}
