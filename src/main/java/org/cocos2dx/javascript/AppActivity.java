/*
 * Hosts the Cocos2d-x game view on Android and bridges the JavaScript game to native services:
 * platform login with a server check, ad display, analytics events, device identifiers and WeChat
 * image sharing. onCreate runs config loading, permission-gated analytics setup, SDK setup and
 * then data setup, in that order. The static bridge methods rely on mActivity and mainInstance
 * having been set there. Results go back to the game by evaluating JS on the GL thread through
 * callJS, callTsAd, callTsLogin and similar helpers. Ads are coordinated through static flags: the
 * open flags record which kind is on screen, and the isShow flags mark a show request that the ad
 * listener completes once the ad loads.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.applog.k;
import com.ishumei.smantifraud.SmAntiFraud;
import com.beldaza.MainApplication;
import com.beldaza.ProtocolWebViewActivity;
import com.beldaza.ZqgameSdkListener;
import com.beldaza.permission.PermissionCallback;
import com.beldaza.permission.PermissionHelper;
import com.beldaza.h5.AdConfig;
import com.beldaza.h5.AdListener;
import com.beldaza.h5.AdManager;
import com.beldaza.h5.ClipBoardUtil;
import com.beldaza.h5.GameApplication;
import com.beldaza.h5.WeChatShareUtil;
import com.beldaza.utils.DeviceInfo;
import com.beldaza.utils.Md5Utils;
import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.LogUtils;
import com.beldaza.utils.TaskExecutor;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Registered as the listener in mainInstance.initSdk(this, this), so init, login, pay, logout,
 * account-change and exit results from the platform SDK arrive at the ZqgameSdkListener overrides
 * below.
 */
public class AppActivity extends Cocos2dxActivity implements ZqgameSdkListener {

    private static final String TAG = "AppActivity";
    /**
     * Starts empty and is filled either by OnSupportHandler or by onResult with code 33, whichever
     * reports first or last; reports send "unknown" while it is still empty.
     */
    private static String oaid = "";
    /**
     * Assigned in initData; every static bridge method dereferences it to reach the UI or GL
     * thread, the package manager or the content resolver.
     */
    public static AppActivity mActivity;
    private static MainApplication mainInstance;
    private String mAccId;
    /**
     * Holds the platform user id after onLoginResult, then the server's openid once loginVerify
     * succeeds; onLogoutResult sets it to null.
     */
    private static String userId;
    /**
     * Filled from the login-verify response and drawn into the shared image by shareImgToWechat.
     */
    private static String faceurl, nickname;
    private String sessionId;
    private String platformId;
    private String loginVerifyUrl;
    /**
     * Created when the activity is constructed, so the delayed reward-ad runnables posted to it
     * run on the main thread.
     */
    private Handler handler = new Handler();
    private String baseUrl = "https://uni.notice.example/";
    /**
     * Read from the "isUp" key of the TouTiaoType preferences, default true; gates every
     * com.bytedance.applog call in setup, lifecycle and login.
     */
    private boolean isUp = false;
    /**
     * Set from the "playid" intent extra or, failing that, from a clipboard link; sent to the game
     * in the successful login JSON.
     */
    private String sharePlayerId = "";
    /**
     * When non-empty, replaces AdConfig.AdCode as act_adcode in reports; only setAdCode writes it,
     * and it ignores empty input.
     */
    private static String cpsAdCode = "";
    private String lastGameUrl;
    private static final int THUMB_SIZE = 150;

    /**
     * Keys are user ids and values are session ids; a missing key marks a user's first verified
     * login, which triggers the register events.
     */
    private SharedPreferences loginsp = null;
    private static IWXAPI api;

    /**
     * The isShowBanner, isShowInterstitial, isShowNative, isShowReward and isShowVideoInterstitial
     * flags mark a show that was requested before the ad finished loading; the matching onXLoaded
     * callback shows the ad and clears the flag.
     */
    private static boolean isShowBanner;
    private static boolean isShowInterstitial;
    private static boolean isShowNative;
    /**
     * Set when a reward ad fails to load and cleared 10 s later; while it is set, loadRewardAd
     * answers {"status":false} at once without touching the ad SDK.
     */
    private static boolean isLoadRewardErr;
    private static String rewardData;
    private static boolean isLoadReward;
    private static boolean isShowReward;
    private static boolean isShowVideoInterstitial;
    private static boolean isGetDevice;

    /**
     * Each of these flags is true while an ad of that kind is open or being loaded for display.
     * The load methods set them, and close or fail callbacks clear them. canShowAd reads them to
     * rank ads against each other.
     */
    private static boolean openBanner;
    private static boolean openInterstitial;
    private static boolean openNative;
    private static boolean openReward;
    private static boolean openSplash;
    /**
     * These gates let each reward-ad download event reach the game at most once per reportInterval
     * window. The first event clears its gate, and startTimer sets it back to true later.
     */
    private boolean isVideoClicked = true;
    private boolean isDownloadPause = true;
    private boolean isDownloadFinish = true;
    private boolean isInstalled = true;
    private boolean isDownloadFail = true;
    /**
     * Seconds; replaced in initConfig by the ReportingIntervalLength property when that is
     * present.
     */
    private int reportInterval = 45;
    /**
     * Callbacks from AdManager: close and fail events clear the open flags, load events complete
     * any pending show request, and reward events are passed to the game.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onBannerAdClosed() {
            openBanner = false;
        }

        @Override
        public void onBannerAdLoaded() {
            if (isShowBanner) {
                AdManager.getAdManager().showBannerAd();
                isShowBanner = false;
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            openInterstitial = false;
        }

        @Override
        public void onInterstitialAdFailed(String errMsg) {
            openInterstitial = false;
        }

        @Override
        public void onInterstitialAdLoaded() {
            if (isShowInterstitial) {
                AdManager.getAdManager().showInterstitialAd("");
                isShowInterstitial = false;
            }
        }

        @Override
        public void onNativeAdClosed() {
            openNative = false;
        }

        @Override
        public void onNativeAdLoaded() {
            if (isShowNative) {
                AdManager.getAdManager().showNativeAd();
                isShowNative = false;
            }
        }

        @Override
        public void onRewardAdClosed(final String rewardVerify) {
            // Clears both reward flags and then, 500 ms later on the main thread, sends the close
            // payload to the game through callTsAd.
            isLoadReward = false;
            openReward = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callTsAd(rewardVerify);
                }
            }, 500);
        }

        @Override
        public void onRewardAdFailedToLoad(String errMsg) {
            Log.d(TAG, "onRewardAdFailedToLoad:" + errMsg);
            // Marks the error so that requests made in the next 10 s are answered with status
            // false; after that the flags are cleared and a new load starts for the current
            // userId.
            isLoadRewardErr = true;
            openReward = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowReward = false;
                    isLoadRewardErr = false;
                    AdManager.getAdManager().loadRewardAd(userId);
                }
            }, 10000);
        }

        @Override
        public void onRewardClicked(String clickAdData) {
            Log.d(TAG, "onRewardClicked:" + clickAdData);
            // Only the first click in a window is forwarded; startTimer("clicked") reopens the
            // gate after reportInterval seconds. The four download callbacks below follow the same
            // pattern, each with its own gate.
            if (isVideoClicked) {
                isVideoClicked = false;
                callTsAdDownload(clickAdData);
                startTimer("clicked");
            }
        }

        @Override
        public void onRewardDownloadFail(String clickAdData) {
            Log.d(TAG, "onRewardDownloadFail:" + clickAdData);
            if (isDownloadFail) {
                isDownloadFail = false;
                callTsAdDownload(clickAdData);
                startTimer("fail");
            }
        }

        @Override
        public void onRewardDownloadFinish(String clickAdData) {
            Log.d(TAG, "onRewardDownloadFinish:" + clickAdData);
            if (isDownloadFinish) {
                isDownloadFinish = false;
                callTsAdDownload(clickAdData);
                startTimer("finish");
            }
        }

        @Override
        public void onRewardDownloadPause(String clickAdData) {
            Log.d(TAG, "onRewardDownloadPause:" + clickAdData);
            if (isDownloadPause) {
                isDownloadPause = false;
                callTsAdDownload(clickAdData);
                startTimer("pause");
            }
        }

        @Override
        public void onRewardInstalled(String clickAdData) {
            Log.d(TAG, "onRewardInstalled:" + clickAdData);
            if (isInstalled) {
                isInstalled = false;
                callTsAdDownload(clickAdData);
                startTimer("installed");
            }
        }

        @Override
        public void onRewardShow(String finishShowAdData) {
            // Every shown reward ad is reported as an ad_display event with an empty role, which
            // reportAppletLogin turns into "unknown".
            trackingPoint("ad_display", "");
        }

        @Override
        public void onRewardedLoaded() {
            // Records that a reward ad is loaded, then completes a pending show request if there
            // is one.
            isLoadReward = true;
            if (isShowReward) {
                AdManager.getAdManager().showRewardAd("");
                isShowReward = false;
            }
        }

        @Override
        public void onSplashAdClosed() {
            openSplash = false;
        }

        @Override
        public void onVideoInterstitialAdClosed() {
            openInterstitial = false;
        }

        @Override
        public void onVideoInterstitialAdFailed(String errMsg) {
            openInterstitial = false;
        }

        @Override
        public void onVideoInterstitialAdLoaded() {
            if (isShowVideoInterstitial) {
                AdManager.getAdManager().showVideoInterstitialAd("");
                isShowVideoInterstitial = false;
            }
        }
    };

    /**
     * Copies ad unit ids and the channel code from MainApplication properties into the static
     * AdConfig fields. It must run before openPermission and initSdk, because initReyun,
     * initToutiao and initAdSdk read AdConfig.
     */
    private void initConfig() {
        AdConfig.AdCode = MainApplication.getInstance().getPropertiesByKey("AdCode");
        AdConfig.GroMoreBannerAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreBannerAdUnitId");
        AdConfig.GroMoreInterstitialAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreInterstitialAdUnitId");
        AdConfig.GroMoreVideoInterstitialAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreVideoInterstitialAdUnitId");
        AdConfig.GroMoreNativeAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreNativeAdUnitId");
        AdConfig.GroMoreRewrdVideoAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreRewrdVideoAdUnitId");
        AdConfig.GroMoreSplashAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreSplashAdUnitId");
        Log.d(TAG, "" + AdConfig.getAdConfigString());

        String interval = MainApplication.getInstance().getPropertiesByKey("ReportingIntervalLength");
        if (!TextUtils.isEmpty(interval)) {
            // A value that is not numeric throws NumberFormatException out of onCreate; an empty
            // or missing value keeps the default of 45.
            reportInterval = Integer.parseInt(interval);
        }
    }

    public static void initCustomMap(final String data) {
        AdManager.getAdManager().initCustomMap(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this instance is not the task root (for example, launched on top of an existing
        // task), setup is skipped entirely; onDestroy makes the same check, so only the root
        // instance tears the SDKs down.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        initConfig();
        openPermission();
        initSdk();
        initData();
    }

    /**
     * Asks for READ_PHONE_STATE only when the stored SP_H5_PROTOCOL_KEY is 1. The granted, denied
     * and no-request paths all run the same setup, so the analytics setup always happens, and the
     * request only delays it until the user answers.
     */
    private void openPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences("protocol_h5_sp", MODE_PRIVATE);
        int protocolState = sharedPreferences.getInt("SP_H5_PROTOCOL_KEY", 0);
        SharedPreferences touTiaoTypeSp = getSharedPreferences("TouTiaoType", MODE_PRIVATE);
        isUp = touTiaoTypeSp.getBoolean("isUp", true);
        if (protocolState == 1) {
            PermissionHelper.with(this)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .request(new PermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            Log.d(TAG, "获取权限成功" + (allGranted ? "" : "，部分权限未正常授予"));
                            initReyun();
                            if (isUp) {
                                initToutiao();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean permanentlyDenied) {
                            Log.d(TAG, permanentlyDenied ? "被永久拒绝授权，请手动授予权限" : "获取权限失败");
                            initReyun();
                            if (isUp) {
                                initToutiao();
                            }
                        }
                    });
        } else {
            initReyun();
            if (isUp) {
                initToutiao();
            }
        }
    }

    /**
     * Passes the ReYunAppId property and the channel code; Boolean.parseBoolean treats null and
     * any text other than "true" (in any case) as false for the debug switch.
     */
    private void initReyun() {
        Log.d(TAG, "initReyun");
        String appId = MainApplication.getInstance().getPropertiesByKey("ReYunAppId");
        com.reyun.a.b.a_2.a(getApplication(), appId, AdConfig.AdCode);

        boolean devDebug = Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("ReYunDebugMode"));
        com.reyun.a.b.a_2.b(devDebug);
    }

    /**
     * Builds the config object from the TouTiaoAppId property and AdConfig.AdCode as the channel;
     * a logging callback is attached only when TouTiaoDebugMode parses as true.
     */
    private void initToutiao() {
        Log.d(TAG, "initToutiao");
        String channel = AdConfig.AdCode;

        String appId = MainApplication.getInstance().getPropertiesByKey("TouTiaoAppId");

        LogUtils.logInfo(TAG, "channel:" + channel + " appid:" + appId);
        k config = new k(appId, channel);
        config.b(0);
        if (Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("TouTiaoDebugMode"))) {
            config.a((msg, throwable) -> {
                Log.d(TAG, msg, throwable);
            });
        }
        config.b(true);
        config.c(true);
        config.a(true);
        com.bytedance.applog.a_2.a(true);
        com.bytedance.applog.a_2.a(this, config);
    }

    /**
     * Starts the OAID lookup first, stores SP_PROTOCOL_KEY = 1 synchronously with commit, and
     * rereads isUp. It then starts the platform SDK (this activity as both context and listener),
     * the ad SDK with adListener, and the WX API with the WxAppId property.
     */
    @SuppressLint("WrongConstant")
    private void initSdk() {

        getOAID();

        SharedPreferences protocolSp = getSharedPreferences("protocol_sp", MODE_PRIVATE);
        protocolSp.edit().putInt("SP_PROTOCOL_KEY", 1).commit();
        SharedPreferences sharedPreferences = getSharedPreferences("TouTiaoType", MODE_PRIVATE);
        isUp = sharedPreferences.getBoolean("isUp", true);

        /**
         * 设置服务端管理中心初始化的回调
         */
        mainInstance = MainApplication.getInstance();
        mainInstance.initSdk(this, this);

        AdManager.getAdManager().initAdSdk(this, adListener);

        loginsp = getSharedPreferences("loginsp", Context.MODE_PRIVATE);
        api = WXAPIFactory.createWXAPI(this, MainApplication.getInstance().getPropertiesByKey("WxAppId"), false);
    }

    /**
     * mActivity is assigned only here, after initSdk. A "playid" intent extra fills sharePlayerId,
     * which also stops onResume from reading the clipboard.
     */
    private void initData() {
        mainInstance.getPlatformId();

        mActivity = this;
        Intent intent = getIntent();
        if (intent.hasExtra("playid")) {
            sharePlayerId = intent.getStringExtra("playid");
        }
    }

    /**
     * Calls the identifier SDK entirely through reflection, so a missing class only reaches the
     * catch block and logs. A dynamic proxy stands in for the listener interface. The InitSdk
     * return code is compared with the ErrorCode constants only to pick a log message; the OAID
     * itself arrives later through OnSupportHandler.
     */
    public void getOAID() {
        try {
            Class listenerCls = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object proxy = Proxy.newProxyInstance(
                    listenerCls.getClassLoader(),
                    new Class[]{listenerCls},
                    new OnSupportHandler());
            long start = System.currentTimeMillis();
            Class mdidSdkHelperCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdkMethod = mdidSdkHelperCls.getMethod("InitSdk", Context.class, boolean.class, listenerCls);
            Integer ret = (Integer) initSdkMethod.invoke(null, this, true, proxy);
            String msg = "";
            long time = System.currentTimeMillis() - start;
            Class errorCodeCls = Class.forName("com.bun.miitmdid.core.ErrorCode");
            if (ret == ((Integer) errorCodeCls.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)).intValue()) {
                msg = "不支持的设备";
                Log.e(TAG, msg);
            } else if (ret == ((Integer) errorCodeCls.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)).intValue()) {
                msg = "加载配置文件失败";
                Log.e(TAG, msg);
            } else if (ret == ((Integer) errorCodeCls.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)).intValue()) {
                msg = "不支持的设备厂商";
                Log.e(TAG, msg);
            } else if (ret == ((Integer) errorCodeCls.getField("INIT_ERROR_RESULT_DELAY").get(null)).intValue()) {
                msg = "数据异步返回";
                Log.e(TAG, msg);
            } else if (ret == ((Integer) errorCodeCls.getField("INIT_HELPER_CALL_ERROR").get(null)).intValue()) {
                msg = "反射调用失败";
                Log.e(TAG, msg);
            }
            Log.d(TAG, "consume time:" + time + "ms");
            Log.d(TAG, "return value: " + ret);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Handles every method called on the proxy listener: it reads the second argument and calls
     * its getOAID method reflectively. A null or short argument array, or an object without that
     * method, ends in the catch block and leaves oaid unchanged. It returns null for all methods.
     */
    public class OnSupportHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Method m = args[1].getClass().getMethod("getOAID");
                oaid = (String) m.invoke(args[1]);
                Log.d(TAG, "OnSupport: oaid:" + oaid);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }
    }

    /**
     * The msg argument is ignored; the outcome arrives later in onLoginResult.
     */
    public static void login(final String msg) {
        mainInstance.login();
    }

    /**
     * msg is inserted without quoting, so it must already be a JS expression. For example,
     * methodId "pay" with msg {"a":1} produces window.SendMsg2Cocos("pay", {"a":1}), and a null
     * msg produces window.SendMsg2Cocos("pay").
     */
    public static void callSDKJSCallback(String methodId, String msg) {
        final String jsCallback;
        if (msg == null) {
            jsCallback = String.format("\"%s\"", methodId);
        } else {
            jsCallback = String.format("\"%s\", %s", methodId, msg);
        }
        callJS("window.SendMsg2Cocos", jsCallback);
    }

    /**
     * Runs the code on the GL thread, where the Cocos JS engine runs. A null args value gives
     * "name();", and otherwise the result is "name(args);".
     */
    public static void callJS(final String methodName, final String args) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                if (args == null) {
                    jsCode = String.format("%s();", methodName);
                } else {
                    jsCode = String.format("%s(%s);", methodName, args);
                }
                Log.d(TAG, "callJS() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Only logs; no code path acts on the result code, not even code 1.
     */
    @Override
    public void onInitComplete(String initResult) {
        LogUtils.logInfo(TAG, "onInitComplete:" + initResult);
        try {
            JSONObject jsonMsg = new JSONObject(initResult);
            int resultCode = jsonMsg.optInt("code");
            LogUtils.logDebug(TAG, "onInitComplete:" + resultCode);
            String result = jsonMsg.optString("msg");

            switch (resultCode) {
                case 1:
                    LogUtils.logDebug(TAG, "onInitComplete1:" + resultCode);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "Ext" may be a JSON object or a JSON string. optString returns the text of either, and
     * getString turns a numeric status into text: for example, {"Ext":{"status":5}} parses to 5.
     * Status 4 starts server verification. Any other status sends the game a cancel result. A
     * missing Ext makes new JSONObject("") throw, which is only logged, so the game then gets no
     * reply.
     */
    @Override
    public void onLoginResult(final String loginResult) {
        LogUtils.logInfo(TAG, "onLoginResult:" + loginResult);

        try {
            JSONObject jsonMsg = new JSONObject(loginResult);
            String exStatus = jsonMsg.optString("Ext");
            JSONObject jsonObject = new JSONObject(exStatus);
            int currState = Integer.parseInt(jsonObject.getString("status"));

            if (4 == currState) {
                userId = jsonMsg.optString("UserId");
                sessionId = jsonMsg.optString("SessionId");
                platformId = mainInstance.getPlatformId();
                mainInstance.getIsAntiAddiction();
                loginVerify();
            } else {
                LogUtils.logDebug(TAG, "登录失败:");
                JSONObject result = new JSONObject();
                result.put("uid", "");
                result.put("icon", "");
                result.put("nickName", "");
                result.put("versionName", getVersionName());
                result.put("oaid", oaid);
                result.put("msg", "cancel");
                callTsLogin(result.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayResult(final String payResult) {
        LogUtils.logInfo(TAG, "onPayResult:" + payResult);
    }

    /**
     * Only code 33 is used: its "msg" field is itself a JSON string whose "oaid" replaces the
     * current value.
     */
    @Override
    public void onResult(String result) {
        Log.i(TAG, "onResult:" + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonMsg = new JSONObject(result);
                if (jsonMsg.optInt("code") == 33) {
                    oaid = new JSONObject(jsonMsg.optString("msg")).optString("oaid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the SDK toolbar before finishing the activity.
     */
    @Override
    public void onExitAppResult() {
        mainInstance.destroyToolBar();
        finish();
    }

    /**
     * Uses a separate Timer thread for each call. The first run comes after reportInterval * 1000
     * ms (45000 ms by default), reopens the gate named by event, and then cancels the timer, so
     * the 1000 ms period never fires a second time. Unknown event names reopen nothing.
     */
    private void startTimer(String event) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                switch (event) {
                    case "clicked":
                        isVideoClicked = true;
                        break;
                    case "pause":
                        isDownloadPause = true;
                        break;
                    case "fail":
                        isDownloadFail = true;
                        break;
                    case "finish":
                        isDownloadFinish = true;
                        break;
                    case "installed":
                        isInstalled = true;
                        break;
                }
                timer.cancel();
            }
        }, reportInterval * 1000, 1000);
    }

    /**
     * Clears the session state on the UI thread; AdManager and the stored login preferences are
     * left unchanged.
     */
    @Override
    public void onLogoutResult(final String logoutResult) {
        LogUtils.logInfo(TAG, "onLogoutResult:" + logoutResult);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userId = null;
                sessionId = null;
                lastGameUrl = null;
            }
        });
    }

    /**
     * Status 12 replaces the user and session and refreshes the platform id. Unlike a login, it
     * runs no loginVerify and sends nothing to the game.
     */
    @Override
    public void onChangeAccountResult(final String changeAccountResult) {
        LogUtils.logInfo(TAG, "onChangeAccountResult:" + changeAccountResult);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonMsg = new JSONObject(changeAccountResult);
                    String exStatus = jsonMsg.optString("Ext");
                    JSONObject jsonObject = new JSONObject(exStatus);
                    int currState = Integer.parseInt(jsonObject.getString("status"));

                    if (12 == currState) {
                        userId = jsonMsg.optString("UserId");
                        sessionId = jsonMsg.optString("SessionId");
                        platformId = mainInstance.getPlatformId();
                        mainInstance.getIsAntiAddiction();
                    } else {
                        LogUtils.logDebug(TAG, "吊不起:");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        SDKWrapper.getInstance().onPause();
        mainInstance.onPause();
        // Forwards the pause to the applog library only when isUp is set; onResume mirrors this.
        if (isUp) {
            com.bytedance.applog.a_2.c(this);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        SDKWrapper.getInstance().onResume();
        mainInstance.onResume();
        if (isUp) {
            com.bytedance.applog.a_2.b(this);
        }
        // The clipboard is read only while no player id is known, so an intent extra or an earlier
        // clipboard hit wins.
        if (TextUtils.isEmpty(sharePlayerId)) {
            getClipboardData();
        }
    }

    /**
     * Posted through the decor view, so the read runs later on the UI thread. Only text containing
     * "?" is parsed, and the value for "playid" is taken from it; an empty value leaves
     * sharePlayerId unchanged.
     */
    private void getClipboardData() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String content = ClipBoardUtil.paste(AppActivity.this);
                Log.i(TAG, "ClipBoard:" + content);

                if (content.contains("?")) {
                    String playId = getValueByNameForUrl(content, "playid");
                    Log.i(TAG, "playid:" + playId);
                    if (!TextUtils.isEmpty(playId)) {
                        sharePlayerId = playId;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        mainInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // super.onDestroy runs for every instance; only the task-root instance, the one that ran
        // setup, goes on to destroy the SDKs and ads.
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        AdManager.getAdManager().onDestroy(mActivity);
        mainInstance.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        mainInstance.onNewIntent(intent);

        // The test is "> 0" because FLAG_ACTIVITY_REORDER_TO_FRONT is a single positive bit. When
        // such an intent reaches a non-root instance, the whole task is moved to the front.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (!isTaskRoot()) {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                manager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);

            }
        }
    }

    @Override
    protected void onRestart() {

        Log.d(TAG, "onRestart");
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        mainInstance.onRestart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        SDKWrapper.getInstance().onStop();
        mainInstance.onStop();
    }

    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed");
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        // The wrapper is notified before super.onStart, and the platform SDK after it.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        mainInstance.onStart();
    }

    @SuppressLint("WrongConstant")
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config asks for 5/6/5 RGB with no alpha and a 16-bit depth buffer; the view is
        // then handed to SDKWrapper.
        Cocos2dxGLSurfaceView RetVal = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        RetVal.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(RetVal, this);
        return RetVal;
    }


    /**
     * 以下广告sdk效验
     */

    public static void loadRewardAd(String data) {
        // A request made during the 10 s error window is answered with {"status":false} at once. A
        // ready ad hides splash, banner and native ads, is marked open and is shown for userId. If
        // no ad is ready, a load starts and the game is still told status false, so it must ask
        // again once an ad has loaded.
        Log.d(TAG, "loadRewardAd:" + data);

        if (isLoadRewardErr) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(json.toString());
            return;
        }

        if (AdManager.getAdManager().isRewardReady()) {
            rewardData = data;
            isShowReward = false;
            canShowAd("reward");
            openReward = true;
            AdManager.getAdManager().showRewardAd(userId);
        } else {
            isShowReward = false;
            AdManager.getAdManager().loadRewardAd(userId);

            JSONObject json = new JSONObject();
            try {
                json.put("status", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(json.toString());
        }
    }

    /**
     * Calls loadInterstitialAd("true") immediately and then every 20000 ms on a Timer thread for
     * as long as the process runs.
     */
    private static void autoShowInterstitialAd() {
        Log.d(TAG, "自动加载插屏");
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                loadInterstitialAd("true");
            }
        }, 0, 20000);
    }

    /**
     * Acts only when data parses as true; "false" or any other text does nothing. openInterstitial
     * is set before loading, so banner, native and splash ads are refused even while the
     * interstitial is still loading. If the ad is not ready, the pending flag makes
     * onInterstitialAdLoaded show it.
     */
    public static void loadInterstitialAd(String data) {
        if (Boolean.parseBoolean(data)) {
            if (!canShowAd("interstitial")) {
                Log.e(TAG, "拒绝打开插屏");
                return;
            }
            openInterstitial = true;
            if (AdManager.getAdManager().isInterstitialReady()) {
                AdManager.getAdManager().showInterstitialAd("");
            } else {
                isShowInterstitial = true;
                AdManager.getAdManager().loadInterstitialAd();
            }
        }
    }

    /**
     * Follows the same rules as loadInterstitialAd and shares openInterstitial with it, but
     * readiness comes from the static AdManager.isLoadVideoInterstitial.
     */
    public static void loadVideoInterstitialAd(final String show) {
        if (Boolean.parseBoolean(show)) {
            if (!canShowAd("interstitial")) {
                Log.e(TAG, "拒绝打开插屏");
                return;
            }
            openInterstitial = true;
            if (AdManager.isLoadVideoInterstitial) {
                AdManager.getAdManager().showVideoInterstitialAd("");
            } else {
                isShowVideoInterstitial = true;
                AdManager.getAdManager().loadVideoInterstitialAd();
            }
        }
    }

    /**
     * When show is true and a banner is loaded, it is shown and the method returns. When show is
     * true and no banner is loaded, the show is marked pending. When show is false, the banner is
     * hidden. In the last two cases loadBannerAd runs at the end, so hiding also starts loading
     * the next banner.
     */
    public static void loadBannerAd(final String show) {
        if (Boolean.parseBoolean(show)) {
            if (!canShowAd("banner")) {
                Log.e(TAG, "拒绝打开横幅");
                return;
            }
            openBanner = true;
            if (AdManager.isLoadBanner) {
                AdManager.getAdManager().showBannerAd();
                return;
            } else {
                isShowBanner = true;
            }
        } else {
            AdManager.getAdManager().hideBannerAd();
        }
        AdManager.getAdManager().loadBannerAd();
    }

    /**
     * A loaded native ad is checked against canShowAd and shown. When none is loaded, it is only
     * loaded and no pending flag is set, so it appears only after a later call. Hiding also starts
     * a new load when no native ad is loaded.
     */
    public static void loadNativeAd(final String show) {
        if (Boolean.parseBoolean(show)) {
            if (AdManager.isLoadNative) {
                if (!canShowAd("native")) {
                    Log.e(TAG, "拒绝打开信息流");
                    return;
                }
                openNative = true;
                AdManager.getAdManager().showNativeAd();
                return;
            }
        } else {
            AdManager.getAdManager().hideNativeAd();
            if (AdManager.isLoadNative) {
                return;
            }
        }
        AdManager.getAdManager().loadNativeAd();
    }

    /**
     * Ranks the kinds reward > interstitial > splash > native > banner. Each kind is refused while
     * any higher kind is open and hides the lower kinds it covers. For example, "native" while
     * openInterstitial is true returns false; "reward" always passes. Any other name returns true
     * and hides nothing.
     */
    private static boolean canShowAd(final String adName) {
        Log.e(TAG, "hide ad name:" + adName);
        if ("reward".equals(adName)) {
            AdManager.getAdManager().hideSplashAd();
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().hideNativeAd();
            return true;
        }
        if ("interstitial".equals(adName)) {
            if (openReward) {
                return false;
            }
            AdManager.getAdManager().hideSplashAd();
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().hideNativeAd();
            return true;
        }
        if ("splash".equals(adName)) {
            if (openReward) {
                return false;
            }
            if (openInterstitial) {
                return false;
            }
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().hideNativeAd();
            return true;
        }
        if ("native".equals(adName)) {
            if (openReward) {
                return false;
            }
            if (openInterstitial) {
                return false;
            }
            if (openSplash) {
                return false;
            }
            AdManager.getAdManager().hideBannerAd();
            return true;
        }
        if ("banner".equals(adName)) {
            if (openReward) {
                return false;
            }
            if (openInterstitial) {
                return false;
            }
            if (openSplash) {
                return false;
            }
            if (openNative) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * data is ignored; the splash is shown only when no reward or interstitial ad is open, and it
     * is then marked open until onSplashAdClosed.
     */
    public static void AppReback_TimeOut(String data) {
        if (!canShowAd("splash")) {
            Log.e(TAG, "拒绝打开开屏");
            return;
        }
        openSplash = true;

        AdManager.getAdManager().showSplashAd();
    }

    /**
     * The match is exact and case-sensitive: "true" shows, "false" hides, and any other text loads
     * for the current userId.
     */
    public static void loadIconGameAd(String data) {
        Log.d(TAG, "loadIconGameAd:" + data);
        if ("true".equals(data)) {
            AdManager.getAdManager().showIconGameAd();
        } else if ("false".equals(data)) {
            AdManager.getAdManager().hideIconGameAd();
        } else {
            AdManager.getAdManager().loadIconGameAd(userId);
        }
    }

    /**
     * "true" loads for userId and "false" hides; any other text does nothing.
     */
    public static void loadIconWithdrawalAd(String data) {
        Log.d(TAG, "loadIconWithdrawalAd:" + data);
        if ("true".equals(data)) {
            AdManager.getAdManager().loadIconWithdrawalAd(userId);
        } else if ("false".equals(data)) {
            AdManager.getAdManager().hideIconWithdrawalAd();
        }
    }

    /**
     * Posts to the UI thread, so it may be called from the GL thread or from worker threads.
     */
    private static void showToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every event goes to reportAppletLogin, but "login" is left out of the com.reyun call.
     */
    public static void trackingPoint(final String event, final String roleId) {
        Log.d("AppActivity", "event:" + event + "  roleid:" + roleId);
        if (!"login".equals(event)) {
            com.reyun.a.b.a_2.d(event);
        }
        reportAppletLogin(event, roleId);
    }

    /**
     * Builds one JSON record in which empty values become "unknown" (or AdConfig.AdCode for the ad
     * code), with act_time in milliseconds since the epoch. ReportSender is then called on a
     * TaskExecutor thread, not on the caller's thread.
     */
    private static void reportAppletLogin(String type, String roleId) {

        JSONObject data = new JSONObject();
        try {
            data.put("act_game_id", TextUtils.isEmpty(MainApplication.getInstance().getServerAppId()) ? "unknown" : MainApplication.getInstance().getServerAppId());
            data.put("act_platform_id", MainApplication.getInstance().getPropertiesByKey("PlatformId"));
            data.put("act_account_id", TextUtils.isEmpty(userId) ? "unknown" : userId);
            data.put("act_role_id", TextUtils.isEmpty(roleId) ? "unknown" : roleId);
            data.put("act_adcode", TextUtils.isEmpty(cpsAdCode) ? AdConfig.AdCode : cpsAdCode);
            data.put("act_unique_id", TextUtils.isEmpty(oaid) ? "unknown" : oaid);
            data.put("act_event", type);
            data.put("act_model", TextUtils.isEmpty(DeviceInfo.getModel()) ? "unknown" : DeviceInfo.getModel());
            data.put("act_mobile_os", TextUtils.isEmpty("android " + DeviceInfo.getOsVersion()) ? "unknown" : "android " + DeviceInfo.getOsVersion());
            data.put("act_local_ip", "unknown");
            data.put("act_time", "" + new Date().getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String appletData = data.toString();

        com.beldaza.utils.TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                com.beldaza.plugin.ReportSender.getInstance().reportAppletLogin(appletData);
            }
        });
    }

    /**
     * The payload goes inside a single-quoted JS string. For example, {"status":false} becomes
     * window['AndroidToTs_ad']('{"status":false}').
     */
    public static void callTsAd(final String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCallback = "window['AndroidToTs_ad']('" + escapeJsString(data) + "')";
                Log.e(TAG, "callTsAd() jsCode:" + jsCallback);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallback);
            }
        });
    }

    public static void callTsAdDownload(final String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCallback = "window['AndroidToTs_ad_download']('" + escapeJsString(data) + "')";
                Log.e(TAG, "callTsAdDownload() jsCode:" + jsCallback);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallback);
            }
        });
    }

    // escape for a single-quoted JS string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first so that the backslashes added by later replacements are
        // not doubled again. For example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through mActivity's content resolver, so it needs mActivity
     * to be set.
     */
    private static String getAndroidId() {
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * data is ignored. The version, identifiers, channel code and reward unit id are collected
     * into one JSON object and sent to window['AndroidToTs_version'].
     */
    public static void getAppInfo(String data) {
        String smDeviceId = SmAntiFraud.getDeviceId();

        JSONObject json = new JSONObject();
        try {
            json.put("versionName", getVersionName());
            json.put("oaid", oaid);
            json.put("cdid", GameApplication.cdid);
            json.put("rdid", GameApplication.rdid);
            json.put("smdid", smDeviceId);
            json.put("adCode", AdConfig.AdCode);
            json.put("android_id", getAndroidId());
            json.put("gromore_unit_id", AdConfig.GroMoreRewrdVideoAdUnitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callTsDeviceInfo(json.toString());
    }

    public static void callTsDeviceInfo(final String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCallback = "window['AndroidToTs_version']('" + escapeJsString(data) + "')";
                Log.e(TAG, "callTsDeviceInfo() jsCode:" + jsCallback);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallback);
            }
        });
    }

    /**
     * Returns "" if the package lookup throws NameNotFoundException.
     */
    private static String getVersionName() {
        String versionName = "";
        // ---get the package info---
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Empty or null input keeps the previous code rather than clearing it.
     */
    public static void setAdCode(String cpsAdCode) {
        if (!TextUtils.isEmpty(cpsAdCode)) {
            AppActivity.cpsAdCode = cpsAdCode;
        }
    }

    /**
     * Joins the entries as key=value pairs separated by "&" without encoding, so {account=u,
     * ext=p} gives "account=u&ext=p"; loginVerify uses it only for logging.
     */
    private String getQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * TreeMap iteration gives keys in sorted order, and entries with empty values are skipped. The
     * last character, a trailing "&", is cut off, and SAppKey is appended directly before MD5. For
     * example, account=u1, ext=p and session=s sign "account=u1&ext=p&session=s" followed by the
     * key. At least one non-empty value is needed, because of the cut.
     */
    public String getSign(TreeMap<String, String> map) {
        StringBuilder param = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (!TextUtils.isEmpty(entry.getValue())) {
                param.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        String temp = param.toString();
        String p = temp.substring(0, temp.length() - 1) + MainApplication.getInstance().getPropertiesByKey("SAppKey");

        String sign = Md5Utils.md5(p);
        LogUtils.logDebug(TAG, sign);
        return sign;
    }

    /**
     * Uses form encoding, so "a b/c" becomes "a+b%2Fc"; if the charset is refused, the input is
     * returned unchanged.
     */
    public static String getUrlEncodeUTF8(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
            LogUtils.logDebug("HttpClientUtil", "" + str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Runs on a TaskExecutor thread. The signature is computed over the raw session, and only
     * afterwards is the session replaced by its URL-encoded form, so the server receives the
     * encoded value with a signature of the raw one. The POST goes to baseUrl + SAppId + "/" +
     * platform id + "/login_request".
     */
    private void loginVerify() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("account", userId);
                    params.put("session", sessionId);
                    params.put("ext", MainApplication.getInstance().getPlatformId());
                    params.put("sign", getSign(params));
                    params.put("session", getUrlEncodeUTF8(sessionId));
                    loginVerifyUrl = baseUrl + MainApplication.getInstance().getPropertiesByKey("SAppId") + "/" + MainApplication.getInstance().getPlatformId() + "/login_request";
                    LogUtils.logDebug(TAG, "loginVerifyUrl:" + loginVerifyUrl);
                    LogUtils.logDebug(TAG, "param:" + getQuery(params));
                    String resultBody = HttpUtils.httpPostMap(loginVerifyUrl, params);
                    LogUtils.logDebug(TAG, "resultBody:" + resultBody);

                    JSONObject jsonObject = new JSONObject(resultBody);
                    String result = "";
                    // A missing status counts as 403, so only an explicit 200 takes the success
                    // path.
                    int status = jsonObject.optInt("status", 403);
                    if (status == 200) {
                        LogUtils.logDebug(TAG, "v succ");
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The server's openid and session replace the platform values, so later
                        // reports, ad loads and shares use the verified ids.
                        mAccId = data.optString("unionid");
                        userId = data.optString("openid");
                        sessionId = data.optString("session");
                        faceurl = data.optString("faceurl");
                        nickname = data.optString("nickname");

                        // A user id not yet stored in loginsp is stored with its session and
                        // reported as a new registration before the regular login events.
                        if (!loginsp.contains(userId)) {
                            loginsp.edit().putString(userId, sessionId).apply();
                            com.reyun.a.b.a_2.b(userId);
                            if (isUp) {
                                Log.d(TAG, "is register");
                                com.bytedance.applog.b.a_2.a("wechat", true);
                            }
                        }
                        com.reyun.a.b.a_2.c(userId);
                        if (isUp) {
                            Log.d(TAG, "is login");
                            com.bytedance.applog.b.a_2.b("wechat", true);
                            com.bytedance.applog.a_2.a(userId);
                        }
                        // Preloads a reward ad for the verified user so that a later loadRewardAd
                        // can show it at once.
                        AdManager.getAdManager().loadRewardAd(userId);

                        JSONObject json = new JSONObject();
                        json.put("uid", userId);
                        json.put("unionid", mAccId);
                        json.put("icon", faceurl);
                        json.put("nickName", nickname);
                        json.put("versionName", getVersionName());
                        json.put("oaid", oaid);
                        json.put("sharePlayerId", sharePlayerId);
                        json.put("msg", "success");
                        result = json.toString();
                    } else {
                        // A non-200 reply without a "data" object throws here and is handled by
                        // the catch below; otherwise the server message is shown as a toast and
                        // the game gets a cancel result.
                        String msg = jsonObject.getJSONObject("data").optString("msg", "");
                        LogUtils.logDebug(TAG, "v fail:" + msg);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("" + msg);
                            }
                        });

                        JSONObject json = new JSONObject();
                        json.put("uid", "");
                        json.put("icon", "");
                        json.put("nickName", "");
                        json.put("versionName", getVersionName());
                        json.put("oaid", oaid);
                        json.put("msg", "cancel");
                        result = json.toString();
                    }
                    callTsLogin(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logDebug(TAG, "login error");
                    // no answer, no JSON or no data: the game gets the cancel of a failed login
                    onLoginResult("{\"Ext\":{\"status\":5}}");
                }
            }
        });
    }

    /**
     * Only backslash and single quote are escaped. This class passes only JSONObject.toString
     * output, and data must not be null.
     */
    public static void callTsLogin(final String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // escape for the single-quoted JS string literal
                String jsCallback = "window['AndroidToTs_login']('" + data.replace("\\", "\\\\").replace("'", "\\'") + "')";
                Log.e(TAG, "callTsLogin() jsCode:" + jsCallback);
                Cocos2dxJavascriptJavaBridge.evalString(jsCallback);
            }
        });
    }

    /**
     * The url parameter is ignored and shadowed by the ProtocolPrivacy property. The protocol page
     * is started from the GL thread, and portrait is forced only when the orientation property is
     * exactly "portrait".
     */
    public static void concealMsg(String url) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String url = mainInstance.getPropertiesByKey("ProtocolPrivacy");
                Intent intent = new Intent(mActivity, ProtocolWebViewActivity.class);
                intent.putExtra("ad_url", url);

                String orientation = MainApplication.getInstance().getPropertiesByKey("orientation");
                if (!TextUtils.isEmpty(orientation)) {
                    if ("portrait".equals(orientation)) {
                        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Missing fields or bad JSON leave shareType 0 and empty or null URLs. The three bitmaps are
     * fetched and combined with the nickname on the calling thread before the type is checked.
     * Type 2 saves the pageUrl image, type 3 copies h5Url, and any other value, including 0 and 1,
     * is sent as the WX request scene.
     */
    public static void shareImgToWechat(String data) {
        LogUtils.logInfo(TAG, "shareInfo:" + data);

        int shareType = 0;
        String url = null;
        String h5Url = null;
        String bgUrl = null;
        String playerID = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            shareType = jsonObject.optInt("shareType");
            url = jsonObject.optString("pageUrl");
            bgUrl = jsonObject.optString("bgUrl");
            playerID = jsonObject.optString("playerId");
            h5Url = jsonObject.optString("h5Url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bitmap bmBg = WeChatShareUtil.returnBitMap(bgUrl);
        Bitmap bmImg = WeChatShareUtil.returnBitMap(url);
        Bitmap faceurlBitmap = WeChatShareUtil.returnBitMap(faceurl);
        Bitmap res = WeChatShareUtil.combineBitmap(getContext(), bmBg, bmImg, faceurlBitmap, nickname);
        if (shareType == 2) {
            saveToLocal(bmImg, "mycm_share_qrcode");
            return;
        } else if (shareType == 3) {
            showToast("复制成功");
            WeChatShareUtil.copyText(mActivity, "mycm", h5Url);
            return;
        }

        WXImageObject imgObj = new WXImageObject(res);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The 150x150 thumbnail is made before res is recycled, since scaling reads the source
        // pixels.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(res, THUMB_SIZE, THUMB_SIZE, true);
        res.recycle();
        msg.thumbData = WeChatShareUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag carries the scene number; for example, shareType 0 gives "img0".
        req.transaction = "img" + shareType;
        req.message = msg;
        req.scene = shareType;
        req.userOpenId = userId;
        api.sendReq(req);
    }

    private static void saveToLocal(final Bitmap bitmap, final String childPath) {
        // The toast appears before the write runs, so it is shown even when saving fails. The
        // fixed path is overwritten on each call, PNG ignores the quality value 90, and a
        // media-scan broadcast is sent only when compression succeeds.
        showToast("保存成功");
        com.beldaza.utils.TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File("/sdcard/DCIM/Camera/" + childPath + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush();
                        // 通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        mActivity.sendBroadcast(intent);
                        Log.i(TAG, "保存成功");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the text after the first "?" (or the whole string when there is none) and splits it on
     * "&". The first pair containing name anywhere wins, and "name=" is removed from it. For
     * example, "x?a=1&playid=42" gives "42", and no match gives "".
     */
    private String getValueByNameForUrl(String url, String name) {
        String value = "";
        int start = url.indexOf("?") + 1;
        String urlParams = url.substring(start);
        String[] params = urlParams.split("&");
        for (String param : params) {
            if (param.contains(name)) {
                value = param.replace(name + "=", "");
                break;
            }
        }
        return value;
    }
}
