/*
 * Callbacks through which the SDK reports init, payment, login, logout, account-switch and exit
 * results to the game. Each callback carries a message string, except the exit callback.
 */
package com.beldaza;

/**
 * sdk回调接口
 */
public interface ZqgameSdkListener {

    /**
     * 初始化完成回调
     */
    void onInitComplete(String msg);

    /**
     * 支付结果回调
     */
    void onPayResult(String msg);


    /**
     * 登录结果回调
     */
    void onLoginResult(String msg);

    /**
     * 注销结果回调
     */
    void onLogoutResult(String msg);
    
    /**
     * 切换账户回调
     */
    void onChangeAccountResult(String msg);
    
    /**
     * 退出游戏回调
     */
    void onExitAppResult();
    
    /**
     * Takes a message string like the others but is tied to no specific operation here.
     */
    void onResult(String msg);

}
