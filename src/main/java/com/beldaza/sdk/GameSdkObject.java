package com.beldaza.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beldaza.MainApplication;
import com.beldaza.SdkBase;
import com.beldaza.SdkCommonObject;
import com.beldaza.models.PayData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class GameSdkObject extends SdkCommonObject {

    private static final String TAG = GameSdkObject.class.getSimpleName();
    private IWXAPI wxApi;
    private String  wxAppId; //微信分配的应用ID


    /**
     * Scans every installed package for the WeChat package name; returns false when the package
     * list is null.
     */
    public boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * WeChat has no account switch: the player logs out and logs in again.
     */
    @Override
    public void changeAccount() {
        logout();
        login();
    }

    @Override
    public void destroyToolBar() {

    }

    @Override
    public SdkBase.LoginCode getLoginCode() {
        return null;
    }

    @Override
    public void login() {
        Log.d(TAG, "login");
        // Without the WeChat app on the device, login falls back to the QR-code activity so the
        // user can scan from another phone.
        if (!isWeixinAvilible(getParentActivity())) {
            Intent intent = new Intent(getParentActivity(), ScanCodeActivity.class);
            getParentActivity().startActivity(intent);
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo is the same scope the QR-code flow requests, so both paths yield the
            // same kind of auth code.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            // wxApi is only set in onCreate, so login must not run before it.
            boolean sendResult = wxApi.sendReq(req);
            Log.d(TAG, "login:" + sendResult);
        }

    }

    /**
     * The channel's pay step. The gate in SdkCommonObject hands the order back here while it
     * creates it: an allowed order goes to the pay monitor and web pay; a refused one, or one
     * that came back with no web pay route (pWay "default"), ends as failed.
     */
    @Override
    public void pay(PayData payData) {
        if ("default".equals(payData.getEx().get("pWay")) || (isCreateOrder() && !isCreated(payData))) {
            getParentActivity().runOnUiThread(new ToastRunnable(this, "暂时无法完成支付，请稍后再试"));
            onPaidRequest(payData, 11);
        } else if (isCreateOrder()) {
            isOther(payData);
        } else {
            super.pay(payData);
        }
    }

    /**
     * WeChat keeps no session for the game to end, so a logout (the game's, or a forced one) is
     * only reported back to the game.
     */
    @Override
    public void logout() {
        onLogoutRequest(8);
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onApplicationStart(Application application) {

    }

    @Override
    public void onApplicationTerminate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the application properties under WxAppId; the API is registered
        // with it before init is reported complete.
        wxAppId = MainApplication.getInstance().getPropertiesByKey("WxAppId");
        wxApi = WXAPIFactory.createWXAPI(getParentActivity(), wxAppId, true);
        wxApi.registerApp(wxAppId);

        // Init is reported as succeeded unconditionally once the API is registered.
        this.onInitComplete(1, "success");
    }

    @Override
    public void onGameFade() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onKeyBack() {
        this.defaultOnkeyBack();
    }

    @Override
    public void setRestartWhenSwitchAccount(boolean restart) {

    }

    @Override
    public void showToolBar() {

    }

    @Override
    public void showUserCenter() {


    }

    /**
     * Shows a short toast on the parent activity; posted as a Runnable so it can be run on the UI
     * thread.
     */
    static class ToastRunnable implements Runnable {
        String message;
        GameSdkObject sdkObject;

        ToastRunnable(GameSdkObject sdkObject, String message) {
            this.sdkObject = sdkObject;
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(sdkObject.getParentActivity(), this.message, Toast.LENGTH_SHORT).show();
        }
    }

}
