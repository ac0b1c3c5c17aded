/*
 * Shared base for a game SDK bridge: it reads settings from the appConfig.properties asset,
 * gathers device identifiers (IMEI, OAID, Android ID), reports activation, login, role and payment
 * events to ReportSender and several analytics plugins, and forwards results to the listener held
 * by MainApplication. Server flags loaded by loadAppConfig, together with an anti-addiction age
 * received in onRequest, decide whether pay() hands an order straight to MainApplication.pay,
 * checks spending first or refuses it. They also decide whether a heartbeat timer runs between
 * onResume and onPause. initCommonSdkObject must run first, because almost every method reads the
 * static currentActivity.
 */
package com.beldaza;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.beldaza.permission.PermissionCallback;
import com.beldaza.permission.PermissionHelper;
import com.beldaza.plugin.PushPlugin;
import com.beldaza.plugin.ModuleStarter;
import com.beldaza.plugin.HWReYunAnalyticsPlugin;
import com.beldaza.plugin.ChuangLiangAnalyticsPlugin;
import com.beldaza.plugin.ReYunAnalyticsPlugin;
import com.beldaza.plugin.ReportSender;
import com.beldaza.plugin.AnalyticsPlugin;
import com.beldaza.plugin.ServiceHolder;
import com.beldaza.plugin.GDTAnalyticsPlugin;
import com.beldaza.plugin.SharePlugin;
import com.beldaza.plugin.TDAnalyticsPlugin;
import com.beldaza.plugin.ThirdPartyReporter;
import com.beldaza.plugin.TouTiaoAnalyticsPlugin;
import com.beldaza.plugin.UpdatePlugin;
import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.utils.Crypto;
import com.beldaza.utils.DeviceInfo;
import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.LoadingDialog;
import com.beldaza.utils.Md5Utils;
import com.beldaza.utils.ProtocolDialog;
import com.beldaza.utils.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: the interface methods with empty bodies here (changeAccount, logout, showToolBar and
 * others) do nothing unless a subclass overrides them, while the identifier, reporting and
 * purchase-gating logic is shared by all subclasses.
 */
public abstract class SdkCommonObject implements SdkBase, ActivityLifeListener, RequestBase, WebViewCallback, WebViewListener {
    /**
     * Log tag used for every message this class writes.
     */
    private String tag = "SdkCommonObject";
    /**
     * Set by onLoginedRequest and setLoginData; reportLoginInfo reads it and fails with a null
     * pointer if it was never set.
     */
    private LoginData loginData;
    /**
     * Replaced by pay, onPaidRequest and setPayData; queryRechargeAmount and reportPayInfo read
     * whichever order was stored last.
     */
    private PayData payData;
    /**
     * Set by createRole, enterGame and userUpLevel; getRoleId and every role or enter-game report
     * dereference it, so one of those calls must come before them.
     */
    private PlayerData roleData;
    /**
     * Copied from loginData in onLoginedRequest; while it is empty, the report threads wait 30
     * seconds before sending, and heartbeat and recharge requests leave out the plataccount field.
     */
    private String accountId = null;
    private String sessionId = null;
    /**
     * Filled only when hasGameMark or isPlatform15 is true at login, and in that case it replaces
     * the account id in every report payload.
     */
    private String gameAccountId = null;
    /**
     * Latest role level from enterGame or userUpLevel, passed to the ReYun payment events in
     * onPaidRequest.
     */
    private int gameLevel = 0;
    /**
     * Cache for getAdCode: null means the APK has not been scanned yet; after the first scan it
     * holds the suffix or "", so the scan happens at most once.
     */
    private String adCode = null;
    /**
     * Static, so it is shared by every instance; written by initCommonSdkObject, onActivityCreate
     * and setCurrentActivity, and read by getParentActivity and getCurrentContext.
     */
    private static Activity currentActivity;
    /**
     * Opened in initCommonSdkObject; only the SP_PROTOCOL_KEY value is read from it to decide
     * whether the privacy dialog is shown.
     */
    SharedPreferences protocolPrefs = null;
    /**
     * Placeholder written into report fields whose source value is empty, so that every key is
     * present in the JSON.
     */
    private String unknownLabel = "unknown";
    private boolean pendingFlag = false;

    /**
     * Registers this object with the MainApplication singleton as the SDK, request and
     * activity-lifecycle handler as soon as a subclass is constructed.
     */
    public SdkCommonObject(){
        MainApplication.getInstance().setSdkInstance(this);
        MainApplication.getInstance().setRequestInstance(this);
        MainApplication.getInstance().setActivityLifeListener(this);
    }

    /**
     * The two runtime permissions that checkPermissionAndInit asks for by literal name.
     */
    static final String[] requiredPermissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Host and area id returned by the pay-monitor query in isOther; openPayWebView builds its URL
     * from both, and isOther only takes that path when neither is empty.
     */
    private String payUrl = "";
    private String payAreaId = "";

    /**
     * Static heartbeat timer: onResume creates a new one with a fresh task, and onPause cancels it
     * and sets it back to null.
     */
    private static Timer heartbeatTimer;
    private static TimerTask heartbeatTask;

    /**
     * Sends one heartbeat on the TaskExecutor thread; onResume's timer sends flag 0 every interval
     * seconds, onRequest sends flag 0 once when a minor is detected, and onPause sends flag 1
     * before stopping the timer.
     */
    private void sendHeartbeat(final int flag) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Heartbeats only go out for guests (age -1) and for ages 1 to 17; adults (18 or
                // more), the 19 forced by aflag, and the initial 0 skip the request entirely.
                if (antiAddictionAge == -1 || (antiAddictionAge >= 1 && antiAddictionAge < 18)) {
                    try {
                        JSONObject param = new JSONObject();
                        param.put("appid", Integer.valueOf(getServerAppId()));
                        param.put("platid", Integer.valueOf(getPlatformId()));
                        if (!TextUtils.isEmpty(accountId)){
                            param.put("plataccount", accountId);
                        }
                        if (!TextUtils.isEmpty(sessionId)){
                            param.put("session", sessionId);
                        }
                        param.put("flag", flag);
                        // The JSON body is passed through Crypto.encryptByPublicKey with the
                        // embedded key string and then base64-encoded; the same key and steps are
                        // used by checkDeviceTimeLimit, queryRechargeAmount and loadAppConfig, so
                        // all four requests must change together.
                        String requestData = Crypto.base64Encode(Crypto.encryptByPublicKey(param.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\rzpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r2Qi6x/p1SkuzottbbwIDAQAB"));
                        Log.d(tag, "requestData:"+requestData);
                        String response = HttpUtils.httpPostBody("http://s.api.sdkhost.example/sdk/api?do=AccountHeartBeat", requestData);
                        JSONObject res = new JSONObject(response);
                        String state = res.optString("state");
                        // Only state "0" is acted on; any other state, a missing data object or a
                        // network failure ends in the catch below and leaves the session running.
                        if ("0".equals(state)) {
                            String msg = res.optString("msg");
                            JSONObject data = res.optJSONObject("data");
                            int ts = data.optInt("ts");
                            // This local pflag hides the field of the same name; here it is the
                            // server's per-heartbeat verdict and defaults to 1 (keep playing) when
                            // absent.
                            int pflag = data.optInt("pflag", 1);
                            Log.d(tag, "msg:" + msg + " ts:" + ts + " pflag:" + pflag);

                            // Guest path: when the device time limit is switched on (dflag 1) and
                            // the server reports at least 3600 seconds of play, the check moves to
                            // checkDeviceTimeLimit; for example, ts 3700 sends that request, while
                            // ts 1200 falls through to the pflag check.
                            if (antiAddictionAge == -1 && dflag == 1 && ts >= 3600) {
                                checkDeviceTimeLimit(ts);
                            } else {
                                if (pflag == 0) {
                                    Log.d(tag, "引导注销");
                                    // With lflag 1, the default, a pflag 0 verdict is only logged;
                                    // only lflag 0 shows the toast and calls
                                    // MainApplication.logout.
                                    if (lflag == 1) {
                                        Log.d(tag, "终止注销");
                                    } else {
                                        showToast("您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                                        MainApplication.getInstance().logout();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fallback payment path used by isOther: it marks the order's extension map with pWay=default
     * and hands it to MainApplication.pay; getEx must not return null.
     */
    private void doPay(PayData pdata) {
        Map<String, String> extMap = pdata.getEx();
        extMap.put("pWay", "default");
        pdata.setEx(extMap);
        MainApplication.getInstance().pay(pdata);
    }

    /**
     * Posts to the UI thread so worker threads (heartbeat, recharge query) can show toasts; it
     * needs a non-null currentActivity.
     */
    private void showToast(final String msg) {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getParentActivity(),msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 游客设备时间限制
     */
    private void checkDeviceTimeLimit(final int ts) {
        // Runs on the TaskExecutor thread; sends the app id, the device id from
        // DeviceInfo.getDeviceUniqueId and ts, and forces logout when the response carries pflag
        // 0; unlike sendHeartbeat it ignores lflag.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("appid", Integer.valueOf(getServerAppId()));
                    param.put("deviceid", DeviceInfo.getDeviceUniqueId(getParentActivity()));
                    // Callers pass 0 from onRequest when a guest is first detected, and the
                    // server's accumulated ts (3600 or more) from sendHeartbeat.
                    param.put("ts", ts);
                    String requestData = Crypto.base64Encode(Crypto.encryptByPublicKey(param.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\rzpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r2Qi6x/p1SkuzottbbwIDAQAB"));
                    Log.d(tag, "requestData:" + requestData);
                    String response = HttpUtils.httpPostBody("http://s.api.sdkhost.example/sdk/api?do=DeviceTimeLimit", requestData);
                    Log.d(tag, "r:" + response);
                    JSONObject res = new JSONObject(response);
                    String state = res.optString("state");
                    if ("0".equals(state)) {
                        String msg = res.optString("msg");
                        JSONObject data = res.optJSONObject("data");
                        int pflag = data.optInt("pflag", 1);
                        Log.d(tag, "msg:" + msg + " guest pflag:" + pflag);
                        if (pflag == 0) {
                            Log.d(tag, "引导游客注销");
                            showToast("您处于禁用时间段登录，系统将强制下线休息，请合理安排游戏时间，注意休息。");
                            MainApplication.getInstance().logout();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on the UI thread; it stores the order so the WebView result can be matched back, builds
     * the payment page URL, closes the loading dialog and opens WebViewActivity.
     */
    private void openPayWebView(final PayData apd) {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keyed by order id; onWebviewPayFinish looks the order up again by the
                    // payOrder string the WebView returns.
                    payDataMap.put(apd.getOrderId(), apd);
                    // Pipe-joined remark with a trailing pipe, e.g. order "A1", product "Gem",
                    // money 600 gives "A1|Gem|600|", which URL-encodes to "A1%7CGem%7C600%7C".
                    String remark = apd.getOrderId() + "|" + apd.getProductName() + "|" + apd.getMoney() + "|";
                    Log.d(tag, remark);
                    remark = URLEncoder.encode(remark, "UTF-8");
                    // Combines payUrl as the host, the gid property as a path segment and
                    // payAreaId as a query value; isOther only reaches here when payUrl and
                    // payAreaId are both non-empty.
                    String url = "https://" + payUrl + "/pay/toPayModel/" + getPropertiesByKey("gid") + "?accounts=1&areaId=" + payAreaId + "&remark=" + remark + "&select=0&thirdtype=001&noDispame=1&autoSubmit=true";
                    Log.d(tag, url);
                    // The dialog field is shared with isOther's finally block; the null check lets
                    // whichever runs second skip the dismiss.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // This object is passed as both the callback and the listener, so
                    // onWebviewFinish and onWebviewPayFinish are delivered back here.
                    WebViewActivity.startMe(getParentActivity(), url, SdkCommonObject.this, SdkCommonObject.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e(tag, "encode err");
                }

            }
        });
    }

    /**
     * Probes for a class by name without loading it further; getOAID uses it to choose between two
     * listener interface packages.
     */
    private boolean isClassAvailable(String classpath) {
        try {
            Class.forName(classpath);
            return true;
        } catch (ClassNotFoundException e) {
            Log.d(tag, classpath + " is not exist");
            return false;
        }
    }

    /**
     * Initialises every analytics, push, share, update and service plugin in a fixed order; each
     * initialisation path in initCommonSdkObject and checkPermissionAndInit calls it once.
     */
    private void initSdkModules() {
        AnalyticsPlugin.getInstance().init();
        TDAnalyticsPlugin.getInstance().init();
        ReYunAnalyticsPlugin.getInstance().init();
        HWReYunAnalyticsPlugin.getInstance().init();
        ThirdPartyReporter.getInstance().init();
        TouTiaoAnalyticsPlugin.getInstance().init();
        GDTAnalyticsPlugin.getInstance().init();
        PushPlugin.getInstance().init();
        ModuleStarter.getInstance().init();
        SharePlugin.getInstance().init();
        ServiceHolder.getInstance().init();
        UpdatePlugin.getInstance().init();
        ChuangLiangAnalyticsPlugin.getInstance().init();
    }

    /**
     * Initialises the plugins and then makes sure a device id exists before reportDeviceInfo runs,
     * either without prompting (isHidePermission true) or after a runtime permission request;
     * granted, partly granted and denied outcomes all end in the same identifier-and-report
     * sequence.
     */
    private void checkPermissionAndInit() {
        // Boolean.parseBoolean gives false for a missing or null value, so the permission prompt
        // is shown unless the property says exactly "true", ignoring case.
        if (Boolean.parseBoolean(getPropertiesByKey("isHidePermission"))) {
            initSdkModules();
            MainApplication.getInstance().getOAID();

            // A device id already set, for example by the OAID callback, skips straight to the
            // activation report.
            if (TextUtils.isEmpty(deviceId)) {
                // Below Android M this path returns without sending the activation report.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                // READ_PHONE_STATE is needed for DeviceInfo.getImei; without it the activation
                // report is sent with whatever identifiers exist.
                boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                if (result) {
                    Log.d(tag, "已经获取到权限，不需要再次申请了");
                    imei = DeviceInfo.getImei(getParentActivity());
                    deviceId = getUniqueId();
                    if (TextUtils.isEmpty(deviceId)){
                        MainApplication.getInstance().getOAID();
                        // When neither IMEI nor OAID is available yet, a timer checks every 1000
                        // ms until OnSupportHandler or getOAID's fallback fills deviceId, then
                        // sends the activation report once and stops.
                        final Timer timer = new Timer();
                        deviceIdTimer = timer;
                        deviceIdTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(deviceId)) {
                                    Log.d(tag, "did is not null");
                                    timer.cancel();
                                    // The timer field is static and may have been replaced by a
                                    // newer poll; it is only cleared when it still refers to this
                                    // poll's timer, so an older poll cannot erase a newer one.
                                    if (deviceIdTimer == timer) {
                                        deviceIdTimer = null;
                                        deviceIdTask = null;
                                    }
                                    reportDeviceInfo();
                                }
                            }
                        };
                        deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                    } else {
                        reportDeviceInfo();
                    }

                } else {
                    reportDeviceInfo();
                }
            } else {
                reportDeviceInfo();
            }
        } else {
            // Asks for phone state and storage together; the callback below decides what to read
            // based on which permissions were granted.
            PermissionHelper.with(currentActivity).permission("android.permission.READ_PHONE_STATE").permission("android.permission.WRITE_EXTERNAL_STORAGE").request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // all is true only when every requested permission was granted, so the IMEI
                    // can be read directly.
                    if (all) {
                        Log.d(tag, "获取权限成功");
                        imei = DeviceInfo.getImei(getParentActivity());
                        Log.d(tag, "i:" + imei);
                        deviceId = getUniqueId();
                    } else {
                        Log.d(tag, "获取权限成功，部分权限未正常授予");
                        boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                        if (result) {
                            Log.d(tag, "设备权限已经获取，准备获取IMEI");
                            imei = DeviceInfo.getImei(getParentActivity());
                            Log.d(tag, "i:" + imei);
                            deviceId = getUniqueId();
                        }
                    }
                    // Plugins start only after the permission result, so any permission-dependent
                    // setup in them sees the final grant state.
                    initSdkModules();
                    MainApplication.getInstance().getOAID();
                    if (TextUtils.isEmpty(deviceId)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                        boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                        if (result) {
                            Log.d(tag, "已经获取到权限，不需要再次申请了");
                            imei = DeviceInfo.getImei(getParentActivity());
                            deviceId = getUniqueId();
                            if (TextUtils.isEmpty(deviceId)) {
                                MainApplication.getInstance().getOAID();
                                final Timer timer = new Timer();
                                deviceIdTimer = timer;
                                deviceIdTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(deviceId)) {
                                            Log.d(tag, "did is not null");
                                            timer.cancel();
                                            if (deviceIdTimer == timer) {
                                                deviceIdTimer = null;
                                                deviceIdTask = null;
                                            }
                                            reportDeviceInfo();
                                        }
                                    }
                                };
                                deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                            } else {
                                reportDeviceInfo();
                            }

                        } else {
                            reportDeviceInfo();
                        }
                    } else {
                        reportDeviceInfo();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        Log.d(tag, "被永久拒绝授权，请手动授予权限");
                    } else {
                        Log.d(tag, "获取权限失败");
                    }
                    MainApplication.getInstance().getOAID();
                    initSdkModules();
                    if (TextUtils.isEmpty(deviceId)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return;
                        }
                        boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                        if (result) {
                            Log.d(tag, "已经获取到权限，不需要再次申请了");
                            imei = DeviceInfo.getImei(getParentActivity());
                            deviceId = getUniqueId();
                            if (TextUtils.isEmpty(deviceId)) {
                                MainApplication.getInstance().getOAID();
                                final Timer timer = new Timer();
                                deviceIdTimer = timer;
                                deviceIdTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(deviceId)) {
                                            Log.d(tag, "did is not null");
                                            timer.cancel();
                                            if (deviceIdTimer == timer) {
                                                deviceIdTimer = null;
                                                deviceIdTask = null;
                                            }
                                            reportDeviceInfo();
                                        }
                                    }
                                };
                                deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                            } else {
                                reportDeviceInfo();
                            }

                        } else {
                            reportDeviceInfo();
                        }
                    } else {
                        reportDeviceInfo();
                    }
                }
            });
        }
    }

    /**
     * Falls back to "1" when ZQCPID is set to an empty string; a null from getPropertiesByKey
     * (asset unreadable) is returned as null.
     */
    private String getCpId() {
        if (!"".equals(getPropertiesByKey("ZQCPID"))) {
            return getPropertiesByKey("ZQCPID");
        }
        return "1";
    }

    /**
     * True when the GameMark property has any non-empty value; together with isPlatform15 it
     * decides whether gameAccountId is stored at login and replaces the account id in reports.
     */
    private boolean hasGameMark() {
        return !TextUtils.isEmpty(getPropertiesByKey("GameMark"));
    }

    /**
     * Compares the platform id with 15 after reducing it by getRealPlatformId.
     */
    private boolean isPlatform15() {
        String realId = getRealPlatformId();
        Log.d(tag, "realid:"+realId);
        return "15".equals(realId);
    }

    /**
     * Keeps the last three decimal digits of the numeric PlatformId, e.g. "1015" becomes 1015 %
     * 1000 = 15 and "15" stays 15; a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String getRealPlatformId() {
        String pid = getPlatformId();
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        int pidNum = Integer.valueOf(pid);
        return pidNum % 1000 + "";
    }

    /**
     * Asks the server for the account's recharge total and then hands the stored payData to
     * MainApplication.pay with orderCreating and orderCreated set; pay() calls it only for minors
     * aged 8 to 17 whose single order is under their per-order limit.
     */
    private void queryRechargeAmount() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("appid", Integer.valueOf(getServerAppId()));
                    param.put("platid", Integer.valueOf(getPlatformId()));
                    // The UserId entry of the order's extension map is sent as plataccoid only
                    // when payData exists and that entry is non-empty.
                    if (payData != null && !TextUtils.isEmpty(payData.getEx().get("UserId"))) {
                        param.put("plataccoid", payData.getEx().get("UserId"));
                    }
                    if (!TextUtils.isEmpty(accountId)) {
                        param.put("plataccount", accountId);
                    }
                    if (!TextUtils.isEmpty(sessionId)) {
                        param.put("session", sessionId);
                    }
                    String requestData = Crypto.base64Encode(Crypto.encryptByPublicKey(param.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\rzpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r2Qi6x/p1SkuzottbbwIDAQAB"));
                    Log.d(tag, "requestData:" + requestData);
                    String response = HttpUtils.httpPostBody("http://s.api.sdkhost.example/sdk/api?do=SearchAccountRecharge", requestData);
                    JSONObject res = new JSONObject(response);
                    String state = res.optString("state");
                    if ("0".equals(state)) {
                        String msg = res.optString("msg");
                        JSONObject data = res.optJSONObject("data");
                        int amount = data.optInt("amount");
                        Log.d(tag, "msg:" + msg + " amount:" + amount);
                        // Both age bands share the same 40000 total limit; a response for an age
                        // outside 8 to 17 (for example if the age changed meanwhile) does not call
                        // MainApplication.pay at all.
                        if (antiAddictionAge >= 8 && antiAddictionAge < 16) {
                            orderCreating = true;
                            // Example: age 12, a total of 38000 gives orderCreated true and the
                            // order proceeds; a total of 40000 or more marks it refused and shows
                            // the monthly-limit toast, but the call to MainApplication.pay still
                            // happens so the refusal is reported through isCreated.
                            if (amount >= 40000) {
                                orderCreated = false;
                                showToast("您当月充值已达上限，请您理性消费。");
                            } else {
                                orderCreated = true;
                            }
                            // orderCreating is true only for the length of this call, so
                            // isCreateOrder returns true while MainApplication.pay runs and false
                            // afterwards.
                            MainApplication.getInstance().pay(payData);
                            orderCreating = false;
                        } else if (antiAddictionAge >= 16 && antiAddictionAge < 18) {
                            orderCreating = true;
                            if (amount >= 40000) {
                                orderCreated = false;
                                showToast("您当月充值已达上限，请您理性消费。");
                            } else {
                                orderCreated = true;
                            }
                            MainApplication.getInstance().pay(payData);
                            orderCreating = false;
                        }
                    } else {
                        // A non-zero state is turned into an exception so it reaches the same
                        // catch block as network and parse failures.
                        throw new JSONException("state " + state + ": " + res.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure of the query, the order is treated as created and passed on,
                    // so a server outage does not block purchases.
                    orderCreating = true;
                    orderCreated = true;
                    MainApplication.getInstance().pay(payData);
                    orderCreating = false;
                }
            }
        });
    }

    /**
     * Shared between isOther, which creates it, and openPayWebView and isOther's finally block,
     * which each dismiss and null it.
     */
    protected LoadingDialog loadingDialog;

    /**
     * key 与服务器开关对应
     * <p>
     * fflag	是否开启防沉迷	0	1
     * lflag	终止还是引导	1	    0
     * aflag	心跳返回的年龄	0	    1
     * pflag	是否免费路线	0	    1
     * dflag	是否开启设备时间限制	0	1
     */
    private int fflag = 1;
    private int lflag = 1;
    private int aflag = 0;
    private int pflag = 1;
    private int dflag = 0;
    /**
     * Multiplied by 1000 in onResume to give the timer period, so the default 180 gives a
     * heartbeat every 180000 ms; a new value from loadAppConfig applies from the next onResume.
     */
    private int interval = 180; //心跳间隔（单位：秒）

    /**
     * Fetches the server switches once, in the background, during initCommonSdkObject; until the
     * response arrives, and after any failure, the field defaults stay in force, so an early pay()
     * sees pflag 1 and passes orders straight through.
     */
    private void loadAppConfig() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("appid", Integer.valueOf(getServerAppId()));
                    param.put("platid", Integer.valueOf(getPlatformId()));
                    String requestData = Crypto.base64Encode(Crypto.encryptByPublicKey(param.toString().getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQKcsAAQ/uGZyQvE1q1GHo1dj1\rzpHkUADjfd1EnLJRwetw2xIrY6rMmvOlyjVJKH+6npBUe1OFH+kASREBGm3Ce0fV\r8hyfeITmJatZijD74Fk8/TbNjYS90P5HqlXWRF9xpmYHZhmzpUzffcJxnRrAywoU\r2Qi6x/p1SkuzottbbwIDAQAB"));
                    Log.d(tag, "requestData:" + requestData);
                    String response = HttpUtils.httpPostBody("http://s.api.sdkhost.example/sdk/api?do=SearchAppConfig", requestData);
                    JSONObject res = new JSONObject(response);
                    String state = res.optString("state");
                    if ("0".equals(state)) {
                        String msg = res.optString("msg");
                        JSONObject data = res.optJSONObject("data");
                        // Each key missing from the response falls back to the same default as the
                        // field initialiser, so a partial response only changes the flags it
                        // contains.
                        fflag = data.optInt("fflag", 1);
                        lflag = data.optInt("lflag", 1);
                        aflag = data.optInt("aflag", 0);
                        pflag = data.optInt("pflag", 1);
                        dflag = data.optInt("dflag", 0);
                        interval = data.optInt("interval", 180);
                        Log.d(tag, "msg:" + msg + " fflag:" + fflag + " lflag:" + lflag + " aflag:" + aflag + " pflag:" + pflag + " dflag:" + dflag + " interval:" + interval);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * deviceId is what the report paths wait on: it is set from getUniqueId (IMEI first, then
     * OAID) whenever either identifier becomes available.
     */
    protected String deviceId = null;
    protected String oaid = null;
    protected String imei = null;
    protected String androidId = null;

    /**
     * Static, so only the latest device-id poll is tracked here; each poll's own task still
     * cancels its own timer through the captured local variable.
     */
    private static Timer deviceIdTimer;
    private static TimerTask deviceIdTask;

    /**
     * Builds the activation record from the current time, OS version, platform, ad code, game and
     * CP ids, model, network type, Wi-Fi info and unique id, and sends it on the calling thread.
     */
    private void reportDeviceInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("act_time", "" + new Date().getTime());
            jo.put("act_system", "android " + DeviceInfo.getOsVersion());
            jo.put("act_local_ip", "");
            jo.put("act_platform_id", getPlatformId());
            // getAdCode returns "" rather than null once scanned, so an APK without an adcode
            // entry reports unknownLabel here.
            jo.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownLabel : getAdCode(getParentActivity()));
            jo.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownLabel : getServerAppId());
            jo.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownLabel : getCpId());
            jo.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? unknownLabel : DeviceInfo.getModel());
            jo.put("act_operator", TextUtils.isEmpty("" + DeviceInfo.getNetworkType(getParentActivity())) ? unknownLabel : DeviceInfo.getNetworkType(getParentActivity()) + "");
            jo.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getWifiInfo(getParentActivity())) ? unknownLabel : DeviceInfo.getWifiInfo(getParentActivity()));
            jo.put("act_unique_id", TextUtils.isEmpty(getUniqueId()) ? unknownLabel : getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportSender.getInstance().reportActivation(jo.toString());
    }

    /**
     * Builds the login record from loginData and hands it to a background task; with code 4 in
     * onLoginedRequest it runs right away or once the device-id poll succeeds.
     */
    private void reportLoginInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("act_time", "" + new Date().getTime());
            jo.put("act_local_ip", "");
            jo.put("act_platform_id", getPlatformId());
            jo.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownLabel : getAdCode(getParentActivity()));
            jo.put("act_unique_id", TextUtils.isEmpty(getUniqueId()) ? unknownLabel : getUniqueId());
            // The platform account id is written first and then overwritten by gameAccountId for
            // GameMark or platform-15 builds, so exactly one of the two ends up in the record.
            jo.put("act_account_id", TextUtils.isEmpty(loginData.getAccountId()) ? unknownLabel : loginData.getAccountId());
            if (hasGameMark() || isPlatform15()) {
                jo.put("act_account_id", TextUtils.isEmpty(gameAccountId) ? unknownLabel : gameAccountId);
            }
            jo.put("act_session_id", TextUtils.isEmpty(loginData.getSessionId()) ? unknownLabel : loginData.getSessionId());
            jo.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownLabel : getServerAppId());
            jo.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownLabel : getCpId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is serialised before the task is queued, so values that change during the
        // 30-second wait below are not picked up.
        final String sendData = jo.toString();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An empty accountId delays sending by 30 seconds on the executor thread; an
                // interrupt cuts the wait short and the report is still sent.
                if (TextUtils.isEmpty(accountId)) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ReportSender.getInstance().reportLogin(sendData);
            }
        });
    }

    /**
     * Sends two records for one role: a creation record whose time comes from the roleCTime
     * extension, and a fuller role-login record stamped with the current time that also carries
     * device details.
     */
    private void reportRoleInfo() {
        JSONObject jo = new JSONObject();
        JSONObject jo2 = new JSONObject();
        try {
            if (roleData.getEx() != null && roleData.getEx().containsKey("roleCTime")) {
                // roleCTime is read as seconds and converted to milliseconds, e.g. "12" gives
                // 12000; without the key the time is the literal "1", and a non-numeric value
                // throws NumberFormatException, which the JSONException catch does not handle.
                long time = Long.valueOf(roleData.getEx().get("roleCTime")) * 1000;
                jo.put("act_time", "" + time);
            } else {
                jo.put("act_time", "" + "1");
            }
            jo.put("act_local_ip", "");
            jo.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownLabel : getCpId());
            jo.put("act_platform_id", getPlatformId());
            jo.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownLabel : getAdCode(getParentActivity()));
            jo.put("act_account_id", TextUtils.isEmpty(accountId) ? unknownLabel : accountId);
            if (hasGameMark() || isPlatform15()) {
                jo.put("act_account_id", TextUtils.isEmpty(gameAccountId) ? unknownLabel : gameAccountId);
            }
            // getRoleId() + "" is never null, so the unknownLabel branch applies only when it
            // returns an empty string.
            jo.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? unknownLabel : getRoleId() + "");
            jo.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownLabel : getServerAppId());
            jo.put("act_server_id", TextUtils.isEmpty(roleData.getServerNo()) ? unknownLabel : roleData.getServerNo());
            jo.put("act_session_id", TextUtils.isEmpty(sessionId) ? unknownLabel : sessionId);
            jo2.put("act_time", "" + System.currentTimeMillis());
            jo2.put("act_local_ip", "");
            jo2.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownLabel : getCpId());
            jo2.put("act_platform_id", getPlatformId());
            jo2.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownLabel : getAdCode(getParentActivity()));
            jo2.put("act_account_id", TextUtils.isEmpty(accountId) ? unknownLabel : accountId);
            if (hasGameMark() || isPlatform15()) {
                jo2.put("act_account_id", TextUtils.isEmpty(gameAccountId) ? unknownLabel : gameAccountId);
            }
            jo2.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? unknownLabel : getRoleId() + "");
            jo2.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownLabel : getServerAppId());
            jo2.put("act_server_id", TextUtils.isEmpty(roleData.getServerNo()) ? unknownLabel : roleData.getServerNo());
            jo2.put("act_session_id", TextUtils.isEmpty(sessionId) ? unknownLabel : sessionId);
            jo2.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? unknownLabel : DeviceInfo.getModel());
            jo2.put("act_operator", TextUtils.isEmpty("" + DeviceInfo.getNetworkType(getParentActivity())) ? unknownLabel : DeviceInfo.getNetworkType(getParentActivity()));
            jo2.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getWifiInfo(getParentActivity())) ? unknownLabel : DeviceInfo.getWifiInfo(getParentActivity()));
            jo2.put("act_unique_id", TextUtils.isEmpty(getUniqueId()) ? unknownLabel : getUniqueId());
            jo2.put("act_system", TextUtils.isEmpty("android " + DeviceInfo.getOsVersion()) ? unknownLabel : "android " + DeviceInfo.getOsVersion());
            jo2.put("act_package_name", TextUtils.isEmpty(DeviceInfo.getPackageName(getParentActivity())) ? unknownLabel : DeviceInfo.getPackageName(getParentActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sendData = jo.toString();
        final String sendDataFull = jo2.toString();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accountId)) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Creation is reported before the role-login record, on the same executor thread
                // and after the same optional 30-second wait.
                ReportSender.getInstance().reportCreateRole(sendData);
                ReportSender.getInstance().reportRoleLogin(sendDataFull);
            }
        });
    }

    /**
     * Builds the same full role-login record as reportRoleInfo's second payload, stamped with the
     * current time, and sends it after the optional 30-second wait.
     */
    private void reportEnterGameInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("act_time", "" + System.currentTimeMillis());
            jo.put("act_local_ip", "");
            jo.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownLabel : getCpId());
            jo.put("act_platform_id", getPlatformId());
            jo.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownLabel : getAdCode(getParentActivity()));
            jo.put("act_account_id", TextUtils.isEmpty(accountId) ? unknownLabel : accountId);
            if (hasGameMark() || isPlatform15()) {
                jo.put("act_account_id", TextUtils.isEmpty(gameAccountId) ? unknownLabel : gameAccountId);
            }
            jo.put("act_role_id", TextUtils.isEmpty(getRoleId() + "") ? unknownLabel : getRoleId() + "");
            jo.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownLabel : getServerAppId());
            jo.put("act_server_id", TextUtils.isEmpty(roleData.getServerNo()) ? unknownLabel : roleData.getServerNo());
            jo.put("act_session_id", TextUtils.isEmpty(sessionId) ? unknownLabel : sessionId);
            jo.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? unknownLabel : DeviceInfo.getModel());
            jo.put("act_operator", TextUtils.isEmpty("" + DeviceInfo.getNetworkType(getParentActivity())) ? unknownLabel : DeviceInfo.getNetworkType(getParentActivity()));
            jo.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getWifiInfo(getParentActivity())) ? unknownLabel : DeviceInfo.getWifiInfo(getParentActivity()));
            jo.put("act_unique_id", TextUtils.isEmpty(getUniqueId()) ? unknownLabel : getUniqueId());
            jo.put("act_system", TextUtils.isEmpty("android " + DeviceInfo.getOsVersion()) ? unknownLabel : "android " + DeviceInfo.getOsVersion());
            jo.put("act_package_name", TextUtils.isEmpty(DeviceInfo.getPackageName(getParentActivity())) ? unknownLabel : DeviceInfo.getPackageName(getParentActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sendData = jo.toString();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accountId)) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ReportSender.getInstance().reportRoleLogin(sendData);
            }
        });
    }

    /**
     * Builds the payment record from the order and its extension map (UserId, UserServerId,
     * UserRoleId, OutOrderID, GameMoneyAmount, UserLevel, UserGamerVip) and sends it on the
     * calling thread, which is a timer thread when it runs after the device-id poll.
     */
    private void reportPayInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("act_time", "" + new Date().getTime());
            jo.put("act_local_ip", "");
            jo.put("act_platform_id", getPlatformId());
            // The account comes from the order's UserId entry rather than from login data, and, as
            // in the other reports, gameAccountId replaces it for GameMark or platform-15 builds.
            jo.put("act_account_id", TextUtils.isEmpty(payData.getEx().get("UserId")) ? unknownLabel : payData.getEx().get("UserId"));
            if (hasGameMark() || isPlatform15()) {
                jo.put("act_account_id", TextUtils.isEmpty(gameAccountId) ? unknownLabel : gameAccountId);
            }
            jo.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownLabel : getCpId());
            jo.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownLabel : getAdCode(getParentActivity()));
            jo.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownLabel : getServerAppId());
            jo.put("act_server_id", TextUtils.isEmpty(payData.getEx().get("UserServerId")) ? unknownLabel : payData.getEx().get("UserServerId"));
            jo.put("act_role_id", TextUtils.isEmpty(payData.getEx().get("UserRoleId")) ? unknownLabel : payData.getEx().get("UserRoleId"));
            jo.put("act_client_server", "1");
            jo.put("act_plat_order", TextUtils.isEmpty(payData.getEx().get("OutOrderID")) ? unknownLabel : payData.getEx().get("OutOrderID"));
            jo.put("act_game_order", TextUtils.isEmpty(payData.getOrderId()) ? unknownLabel : payData.getOrderId());
            jo.put("act_goods_id", TextUtils.isEmpty(payData.getProductId()) ? unknownLabel : payData.getProductId());
            jo.put("act_gold", TextUtils.isEmpty(payData.getEx().get("GameMoneyAmount")) ? unknownLabel : payData.getEx().get("GameMoneyAmount"));
            jo.put("act_amount", TextUtils.isEmpty(payData.getMoney() + "") ? unknownLabel : payData.getMoney() + "");
            jo.put("act_role_level", TextUtils.isEmpty(payData.getEx().get("UserLevel")) ? unknownLabel : payData.getEx().get("UserLevel"));
            jo.put("act_vip_level", TextUtils.isEmpty(payData.getEx().get("UserGamerVip")) ? unknownLabel : payData.getEx().get("UserGamerVip"));
            // act_plat_adcode is added only when the order's map contains PlatAdcode, so orders
            // without it send a record without that key.
            if (payData.getEx().containsKey("PlatAdcode")) {
                jo.put("act_plat_adcode", TextUtils.isEmpty(payData.getEx().get("PlatAdcode")) ? unknownLabel : payData.getEx().get("PlatAdcode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportSender.getInstance().reportPay(jo.toString());
    }

    /**
     * IMEI wins when it is non-empty; otherwise the OAID is returned, which may still be null
     * before the OAID callback has run.
     */
    private String getUniqueId() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        } else {
            return oaid;
        }
    }

    /**
     * Read through isCreateOrder; pay() and queryRechargeAmount set it just before
     * MainApplication.pay and reset it immediately after.
     */
    protected boolean orderCreating = false;

    /**
     * Dynamic calls are only logged here; a subclass must override this to act on the name.
     */
    @Override
    public void callMethod(String name) {
        Log.d(tag, "动态方法调用：call " + name);
    }

    @Override
    public void changeAccount() {

    }

    /**
     * Delegates to StartBaseActivity.clearInstance.
     */
    public void clearInstances() {
        StartBaseActivity.clearInstance();
    }

    /**
     * Stores the role, notifies the ReYun, HWReYun, ThirdPartyReporter, TD, TouTiao, GDT and
     * ChuangLiang plugins, then sends the role reports once a device id is known.
     */
    @Override
    public void createRole(PlayerData roleData) {
        this.roleData = roleData;
        Log.d(tag, "创建角色：" + this.roleData.toString());
        // "-1" and "registered" are passed as literal values to both ReYun plugins; only
        // accountId, server number and role name come from the role.
        ReYunAnalyticsPlugin.getInstance().register(accountId, "registered", "-1", roleData.getServerNo(), roleData.getRoleName());
        HWReYunAnalyticsPlugin.getInstance().register(accountId, "registered", getPlatformId(), "-1", roleData.getServerNo(), roleData.getRoleName());
        ThirdPartyReporter.getInstance().register("sdkhost", true);
        TDAnalyticsPlugin.getInstance().account(accountId, roleData.getLevel(), roleData.getServerNo(), roleData.getRoleName());
        TouTiaoAnalyticsPlugin.getInstance().register("sdkhost", true);
        GDTAnalyticsPlugin.getInstance().register(accountId);
        ChuangLiangAnalyticsPlugin.getInstance().createRole(getRoleId());
        // Below Android M, or without READ_PHONE_STATE, an empty deviceId means the role reports
        // are not sent at all, unlike checkPermissionAndInit which reports anyway.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
            if (result) {
                Log.d(tag, "已经获取到权限，不需要再次申请了");
                imei = DeviceInfo.getImei(getParentActivity());
                deviceId = getUniqueId();
                if (TextUtils.isEmpty(deviceId)) {
                    MainApplication.getInstance().getOAID();
                    final Timer timer = new Timer();
                    deviceIdTimer = timer;
                    deviceIdTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The report is sent first and the timer cancelled afterwards, but the
                            // 1000 ms timer thread runs tasks one at a time, so it is not sent
                            // twice.
                            if (!TextUtils.isEmpty(deviceId)) {
                                reportRoleInfo();
                                timer.cancel();
                                if (deviceIdTimer == timer) {
                                    deviceIdTimer = null;
                                    deviceIdTask = null;
                                }
                            }

                        }
                    };
                    deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                } else {
                    reportRoleInfo();
                }

            }
        } else {
            reportRoleInfo();
        }
    }

    /**
     * Shows an exit confirmation on the UI thread; confirming runs onExitAppRequest, cancelling
     * only closes the dialog.
     */
    public void defaultOnkeyBack() {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getParentActivity())
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onExitAppRequest();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

    }

    @Override
    public void destroyToolBar() {

    }

    /**
     * Stores the role and level, updates the ReYun, HWReYun, TD and TouTiao plugins, sends the
     * enter-game report once a device id is known, and finally asks for the anti-addiction status.
     */
    @Override
    public void enterGame(PlayerData roleData) {
        this.roleData = roleData;
        Log.d(tag, "进入游戏：" + this.roleData.toString());
        gameLevel = roleData.getLevel();
        ReYunAnalyticsPlugin.getInstance().login(accountId, roleData.getLevel(), roleData.getServerNo(), "-1", roleData.getRoleName());
        HWReYunAnalyticsPlugin.getInstance().login(accountId, roleData.getLevel(), roleData.getServerNo(), getPlatformId(), "-1", roleData.getRoleName());
        TDAnalyticsPlugin.getInstance().account(accountId, gameLevel, roleData.getServerNo(), roleData.getRoleName());
        TouTiaoAnalyticsPlugin.getInstance().login(accountId, "sdkhost", true);
        if (TextUtils.isEmpty(deviceId)) {
            // Unlike createRole there is no early return below Android M, so the anti-addiction
            // request at the end still runs when the report is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                if (result) {
                    Log.d(tag, "已经获取到权限，不需要再次申请了");
                    imei = DeviceInfo.getImei(getParentActivity());
                    deviceId = getUniqueId();
                    if (TextUtils.isEmpty(deviceId)) {
                        MainApplication.getInstance().getOAID();
                        final Timer timer = new Timer();
                        deviceIdTimer = timer;
                        deviceIdTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(deviceId)) {
                                    reportEnterGameInfo();
                                    timer.cancel();
                                    if (deviceIdTimer == timer) {
                                        deviceIdTimer = null;
                                        deviceIdTask = null;
                                    }
                                }

                            }
                        };
                        deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                    } else {
                        reportEnterGameInfo();
                    }
                }
            }
        } else {
            reportEnterGameInfo();
        }
        // The status request is made only while anti-addiction is switched on (fflag 1); its
        // answer is expected back through onRequest with code 29 or 30, which sets
        // antiAddictionAge.
        if (fflag == 1) {
            MainApplication.getInstance().getIsAntiAddiction();
        }
    }

    /**
     * Finds the ad code by listing the installed APK's zip entries; the first entry whose name
     * contains "META-INF/adcode_" gives the part after that prefix, e.g. "META-INF/adcode_abc"
     * gives "abc".
     */
    public String getAdCode(Context context) {
        if (adCode != null) {
            return adCode;
        }
        String sourceApk = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceApk);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Because of contains, only the first matching entry counts and any further
                // adcode_ entries are ignored.
                if (name.contains("META-INF/adcode_")) {
                    adCode = name.replace("META-INF/adcode_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing entry or an I/O error caches "", so later calls return "" without reopening
        // the APK.
        if (adCode == null || adCode.length() <= 0) {
            adCode = "";
        }
        return adCode;
    }

    /**
     * Reads the AppId property; like the other property getters it returns "" for a missing key
     * and null when the asset cannot be read.
     */
    @Override
    public String getAppId() {
        return getPropertiesByKey("AppId");
    }

    @Override
    public String getAppKey() {
        return getPropertiesByKey("AppKey");
    }

    @Override
    public String getAppSecret() {
        return getPropertiesByKey("AppSecret");
    }

    @Override
    public Activity getCurrentContext() {
        return currentActivity;
    }

    /**
     * Returns a JSON object whose only field is PlatformId; initCommonSdkObject only logs it.
     */
    public String getInitJSONParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PlatformId", getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same as the overload above, with the caller's IsInit string added as a second field.
     */
    public String getInitJSONParams(String isInit) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PlatformId", getPlatformId());
            jsonObject.put("IsInit", isInit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Default implementation reports result code 29 with the value "19" to
     * MainApplication.onResult; a subclass overrides it to supply a real age.
     */
    @Override
    public void getIsAntiAddiction() {
        MainApplication.getInstance().onResult(29, String.valueOf(19));
    }

    /**
     * Returns null; callers must not assume a login code exists unless a subclass overrides this.
     */
    @Override
    public SdkBase.LoginCode getLoginCode() {
        return null;
    }

    @Override
    public LoginData getLoginData() {
        return loginData;
    }

    @Override
    public String getNotifyUri() {
        return getPropertiesByKey("NotifyUri");
    }

    /**
     * Invocation handler for a dynamic proxy of the identifier listener interface; whichever
     * listener method is invoked, it treats the second argument as the supplier, reads its OAID,
     * refreshes the IMEI, Android ID and deviceId, and posts all three as result 33.
     */
    private class OnSupportHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Any failure here (fewer than two arguments, a null supplier, no getOAID method)
                // is logged and the handler still goes on to collect the other identifiers and
                // post them.
                Object supplier = args[1];
                Class<?> supplierClass = supplier.getClass();
                Method getOAID = supplierClass.getMethod("getOAID");
                oaid = (String) getOAID.invoke(supplier);
                Log.d(tag, "OnSupport: oaid:" + oaid);

                Log.d(tag, "OnSupport: deviceid:" + deviceId);
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
            }
            // The IMEI is refreshed only when phone-state permission is granted; an empty IMEI is
            // stored as "" so getUniqueId moves on to the OAID.
            if(PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                imei = TextUtils.isEmpty(DeviceInfo.getImei(getParentActivity())) ? "" : DeviceInfo.getImei(getParentActivity());
            }
            androidId = DeviceInfo.getDeviceUniqueId(getParentActivity());
            // Setting deviceId here is what ends any device-id poll waiting in the report paths.
            deviceId = getUniqueId();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imei", imei);
                jsonObject.put("androidid", androidId);
                jsonObject.put("oaid", oaid);
                MainApplication.getInstance().onResult(33, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Starts the identifier SDK through reflection with a proxy listener so the class compiles
     * without that library; when the init call does not return 0 or 1008614, including when
     * reflection throws and code stays -1, the identifiers gathered so far are posted straight
     * away as result 33.
     */
    @Override
    public void getOAID() {
        int code = - 1;
        try {
            Class<?> listenerClass = null;
            // Both interface names are probed; when both exist, the second, checked later, is the
            // one used.
            if (isClassAvailable("com.bun.supplier.IIdentifierListener")) {
                listenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            }
            if (isClassAvailable("com.bun.miitmdid.interfaces.IIdentifierListener")) {
                listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            }
            InvocationHandler handler = new OnSupportHandler();
            // The proxy implements only the chosen listener interface, and OnSupportHandler
            // receives every call made on it.
            Object proxyInstance = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, handler);
            long beginTime = System.currentTimeMillis();
            Class<?> mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method initSdk = mdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, listenerClass);

            // InitSdk receives the current activity, the literal true and the proxy; its int
            // result is compared below against constants read from the library's ErrorCode class.
            code = (int) initSdk.invoke(null, getParentActivity(), true, proxyInstance);

            long endTime = System.currentTimeMillis();
            Class<?> errorCode = Class.forName("com.bun.miitmdid.core.ErrorCode");
            // The comparisons only choose a log message; none of them changes the control flow
            // below.
            if (code == (int) errorCode.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)) {
                Log.e(tag, "不支持的设备");
            } else if (code == (int) errorCode.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)) {
                Log.e(tag, "加载配置文件失败");
            } else if (code == (int) errorCode.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)) {
                Log.e(tag, "不支持的设备厂商");
            } else if (code == (int) errorCode.getField("INIT_ERROR_RESULT_DELAY").get(null)) {
                Log.e(tag, "数据异步返回");
            } else if (code == (int) errorCode.getField("INIT_HELPER_CALL_ERROR").get(null)) {
                Log.e(tag, "反射调用失败");
            }
            Log.d(tag, "consume time:" + (endTime - beginTime) + "ms");
            Log.d(tag, "return value: " + code);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, e.getMessage() + "");
        }
        // For the two excluded codes no result is posted here, leaving it to the listener
        // callback; for every other code the JSON is built immediately, with oaid possibly still
        // null.
        if(code!=1008614 && code!=0){
            if (PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE")) {
                imei = TextUtils.isEmpty(DeviceInfo.getImei(getParentActivity())) ? "" : DeviceInfo.getImei(getParentActivity());
            }
            androidId = DeviceInfo.getDeviceUniqueId(getParentActivity());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imei", imei);
                jsonObject.put("androidid", androidId);
                jsonObject.put("oaid", oaid);
                MainApplication.getInstance().onResult(33, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same static activity as getCurrentContext; null until initCommonSdkObject, onActivityCreate
     * or setCurrentActivity has run.
     */
    public Activity getParentActivity() {
        return currentActivity;
    }

    @Override
    public PayData getPayData() {
        return payData;
    }

    /**
     * Reads the properties asset twice per call, once for the log line and once for the return
     * value.
     */
    @Override
    public String getPlatformId() {
        Log.d(tag,"call getPlatformId,pid="+getPropertiesByKey("PlatformId"));
        return getPropertiesByKey("PlatformId");
    }

    /**
     * Opens and parses appConfig.properties from the current activity's assets on every call, so
     * it needs a non-null currentActivity; a missing key returns "", and any exception (no
     * activity, missing asset) returns null.
     */
    public String getPropertiesByKey(String key) {
        Properties pro = new Properties();
        //获取资源文件
        try {
            InputStream in = getParentActivity().getAssets().open("appConfig.properties");
            pro.load(in);
            in.close();
            String value = "";
            //判断使用传入的key名称获取对应的value并返回
            if (pro.getProperty(key) == null) {
                Log.d(tag, "Properties is null:key" + key);
                return "";
            } else {
                value = pro.getProperty(key).trim();
                if (null != value) {
                    // Properties.load(InputStream) decodes bytes as ISO-8859-1; turning the
                    // trimmed value back into those bytes and decoding them as UTF-8 recovers
                    // values written in UTF-8, such as Chinese text.
                    value = new String(value.getBytes("ISO-8859-1"), "utf-8");
                }
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the string role id; when it is empty, the numeric id is converted, e.g. roleIdStr ""
     * and roleId 42 give "42".
     */
    public String getRoleId() {
        String rid = roleData.getRoleIdStr();
        return TextUtils.isEmpty(rid) ? roleData.getRoleId() + "" : rid;
    }

    public String getServerAppId() {
        return getPropertiesByKey("SAppId");
    }

    /**
     * Signs parameters in the TreeMap's sorted key order, skipping empty values and appending
     * SAppKey before MD5, e.g. {a:"1", b:"", c:"3"} gives "a=1&c=3" plus the key; at least one
     * non-empty value is required for the trailing-ampersand trim.
     */
    public String getSign(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        String s = sb.toString();
        String signSource = s.substring(0, s.length() - 1) + getPropertiesByKey("SAppKey");
        String signStr = Md5Utils.md5(signSource);
        Log.d(tag, signStr);
        return signStr;
    }

    /**
     * Entry point that must run before the other methods: it stores the activity and then chooses
     * how identifiers are gathered and plugins started, depending on the Android version, the
     * ProtocolPrivacy property and whether the privacy protocol was already accepted.
     */
    @Override
    public void initCommonSdkObject(Activity activity) {
        currentActivity = activity;
        protocolPrefs = currentActivity.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE);
        int isAgree = protocolPrefs.getInt("SP_PROTOCOL_KEY", 0);
        // Before runtime permissions (device below M, or target SDK below M) the IMEI is read
        // directly, and the activation report and plugin start happen without any dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            imei = DeviceInfo.getImei(getParentActivity());
            deviceId = getUniqueId();
            reportDeviceInfo();
            initSdkModules();
        } else {
            MainApplication.getInstance().getOAID();
            // Only the exact value "no" skips the privacy dialog; a missing key returns "" and
            // still shows it.
            if (!"no".equals(getPropertiesByKey("ProtocolPrivacy"))) {
                ProtocolDialog pd = new ProtocolDialog(activity);
                pd.setProtocolListener(new ProtocolDialog.ProtocolListener() {
                    @Override
                    public void agree() {
                        // check permissions
                        checkPermissionAndInit();

                    }

                    @Override
                    public void cancel() {
                        reportDeviceInfo();
                        initSdkModules();
                    }
                });
                pd.setCanceledOnTouchOutside(false);
                // A stored value of 1 means the protocol was accepted earlier, so the dialog is
                // skipped and permission handling starts at once; nothing in this method writes
                // that value.
                if (isAgree != 1) {
                    pd.show();
                } else {
                    checkPermissionAndInit();
                }
            } else {
                checkPermissionAndInit();
            }
        }
        // Runs on every path, after the dialog or permission request has been started, so the
        // server flags may arrive before or after the user responds.
        loadAppConfig();
        Log.d(tag, "getInitJSONParams:" + this.getInitJSONParams());

        // Passes the activity to onActivityCreate, which stores it again in currentActivity.
        this.onActivityCreate(getParentActivity());
    }

    /**
     * Returns true only when a running process with this app's package name has foreground
     * importance; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getParentActivity().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getParentActivity().getApplication().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only while pay() or queryRechargeAmount is inside its MainApplication.pay call.
     */
    public boolean isCreateOrder() {
        return orderCreating;
    }

    /**
     * Result of the last age check, read through isCreated; false means the order was refused for
     * anti-addiction reasons.
     */
    private boolean orderCreated = false;//是否已成功创建订单


    /**
     * The argument is ignored; the result is the flag from the most recent check.
     */
    public boolean isCreated(PayData payData) {
        return orderCreated;
    }

    /**
     * Orders opened in the payment WebView, keyed by order id; entries are added in openPayWebView
     * and never removed here.
     */
    private HashMap<String, PayData> payDataMap = new HashMap<>();

    /**
     * Chooses between the default payment flow and the WebView payment page by asking the
     * pay-monitor endpoint, while a loading dialog is shown; the dialog is created on the UI
     * thread and the request runs on the TaskExecutor thread.
     */
    public void isOther(final PayData pd) {
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new LoadingDialog(getParentActivity(), "正在处理，请稍等···", false);
                loadingDialog.show();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String gid = getPropertiesByKey("gid");
                            // Without a gid property the monitor query is skipped and the default
                            // flow is used.
                            if (TextUtils.isEmpty(gid)) {
                                Log.d(tag, "gid is null or ''");
                                doPay(pd);
                            } else {
                                String serverNo = roleData.getServerNo();
                                String roleId = getRoleId() + "";
                                String level = roleData.getLevel() + "";
                                String pid = getPlatformId();
                                String money = pd.getMoney() + "";
                                // The query sends server number, role id, level, platform id and
                                // amount, so roleData must already be set by createRole or
                                // enterGame.
                                String url = "https://m.sdkhost.example/sdk/getPayMonitor/" + gid + "/" + pid + "?serverNo=" + serverNo + "&roleId=" + roleId + "&level=" + level + "&money=" + money;
                                Log.d(tag, url);
                                String res = HttpUtils.httpGet(url);
                                Log.d(tag, res);
                                if (TextUtils.isEmpty(res)) {
                                    doPay(pd);
                                } else {
                                    JSONObject jo = new JSONObject(res);
                                    // A response with no status counts as 403 and uses the default
                                    // flow; the url and areaId fields are stored even when they
                                    // end up unused.
                                    int status = jo.optInt("status", 403);
                                    payUrl = jo.optString("url", "");
                                    payAreaId = jo.optString("areaId", "");
                                    // With status 200, monitor 0 uses the default flow and monitor
                                    // 2 opens the WebView; any other monitor value starts neither,
                                    // and the finally block only closes the dialog.
                                    if (status == 200) {
                                        int monitor = jo.optInt("monitor", 0);
                                        if (monitor == 0) {
                                            doPay(pd);
                                        } else if (monitor == 2) {
                                            if ("".equals(payUrl) || "".equals(payAreaId)) {
                                                doPay(pd);
                                            } else {
                                                openPayWebView(pd);
                                            }
                                        }
                                    } else {
                                        doPay(pd);
                                    }
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Log.e(tag, "json err");
                            doPay(pd);
                        } catch (Exception e) {
                            e.printStackTrace();
                            doPay(pd);
                        } finally {
                            // Runs on the worker thread, and the dialog is dismissed here without
                            // switching to the UI thread.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Both login overloads only ask UpdatePlugin for an update check; the actual login is left to
     * subclasses.
     */
    @Override
    public void login() {
        UpdatePlugin.getInstance().queryUpdate();
    }

    @Override
    public void login(int loginType) {
        Log.d(tag, "登录选择方式：" + loginType);
        UpdatePlugin.getInstance().queryUpdate();
    }

    @Override
    public void logout() {

    }

    /**
     * Only records the activity; no plugin lifecycle callbacks are made here.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * Forwards activity results to SharePlugin only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SharePlugin.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onApplicationStart(Application app) {
    }

    @Override
    public void onApplicationTerminate() {

    }

    /**
     * Replaces the login data's extension map with a single status entry holding the code before
     * serialising it for the listener, so any earlier extension values are dropped.
     */
    @Override
    public void onChangeAccountRequest(LoginData loginData, int code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", code + "");
        loginData.setEx(map);
        String loginDataJson = loginData.toJsonString();
        Log.d(tag, "onChangeAccountResult LoginData:" + loginDataJson);
        MainApplication.getInstance().getZqgameSdkListener().onChangeAccountResult(loginDataJson);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Lets the ReYun, TouTiao and HWReYun plugins shut down before the game listener is told to
     * exit.
     */
    @Override
    public void onExitAppRequest() {
        ReYunAnalyticsPlugin.getInstance().exitSdk();
        TouTiaoAnalyticsPlugin.getInstance().exitSdk();
        HWReYunAnalyticsPlugin.getInstance().exitSdk();
        MainApplication.getInstance().getZqgameSdkListener().onExitAppResult();
    }

    @Override
    public void onGameFade() {

    }

    @Override
    public void onGameResume() {

    }

    /**
     * Wraps the code, message and platform id into one JSON string for the listener's
     * onInitComplete.
     */
    @Override
    public void onInitComplete(int code, String msg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            jo.put("msg", msg);
            jo.put("PlatformId", getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = jo.toString();
        Log.d(tag, "initData:" + data);
        MainApplication.getInstance().getZqgameSdkListener().onInitComplete(data);
    }

    @Override
    public void onKeyBack() {

    }

    /**
     * Stores the login result, updates account state and, for code 4, enables the heartbeat and
     * sends the login report once a device id is known; the listener always receives the data with
     * a status entry.
     */
    @Override
    public void onLoginedRequest(LoginData loginData, int code) {
        this.loginData = loginData;

        // Code 4 is the only value that turns on the heartbeat and triggers the ChuangLiang login
        // and the login report below.
        if (code == 4) {
            heartbeatEnabled = true; //开启心跳
            ChuangLiangAnalyticsPlugin.getInstance().login(loginData.getAccountId(), "sdkhost", true);
        }
        this.accountId = loginData.getAccountId();
        this.sessionId = loginData.getSessionId();
        // gameAccountId is only updated for GameMark or platform-15 builds, so it keeps its old
        // value otherwise.
        if (hasGameMark() || isPlatform15()) {
            this.gameAccountId = loginData.getGameAccountId();
        }
        // The original extension map is read for PlatformId before it is replaced below; reversing
        // the order would lose the "35" check.
        HashMap<String, String> map = loginData.getEx();
        if (map != null) {
            String pid = map.get("PlatformId");
            if ("35".equals(pid)) {
                UpdatePlugin.getInstance().queryUpdate();
            }
        }
        HashMap<String, String> onLoginedMap = new HashMap<>();
        onLoginedMap.put("status", "" + code);
        loginData.setEx(onLoginedMap);
        String loginDataJson = loginData.toJsonString();
        Log.d(tag, "LoginData:" + loginDataJson);
        MainApplication.getInstance().getZqgameSdkListener().onLoginResult(loginDataJson);
        // The report runs after the listener call, so an early return below Android M does not
        // stop the login result from being delivered.
        if (code == 4) {
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else {
                    boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                    if (result) {
                        Log.d(tag, "已经获取到权限，不需要再次申请了");
                        imei = DeviceInfo.getImei(getParentActivity());
                        deviceId = getUniqueId();
                        if (TextUtils.isEmpty(deviceId)) {
                            MainApplication.getInstance().getOAID();
                            final Timer timer = new Timer();
                            deviceIdTimer = timer;
                            deviceIdTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        reportLoginInfo();
                                        timer.cancel();
                                        if (deviceIdTimer == timer) {
                                            deviceIdTimer = null;
                                            deviceIdTask = null;
                                        }
                                    }

                                }
                            };
                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                        } else {
                            reportLoginInfo();
                        }

                    }
                }
            } else {
                reportLoginInfo();
            }


        }
    }

    /**
     * Passes the logout code to the listener as a plain string.
     */
    @Override
    public void onLogoutRequest(int code) {
        String data = code + "";
        Log.d(tag, data);
        MainApplication.getInstance().getZqgameSdkListener().onLogoutResult(data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Stores the order, and for code 10 (the value onWebviewPayFinish uses for success) sends the
     * payment report and the success events to every analytics plugin; any other code sends only a
     * failed TouTiao event; the listener always gets the order with its status.
     */
    @Override
    public void onPaidRequest(PayData payData, final int code) {
        this.payData = payData;
        Log.d(tag, "code:" + code + " ,d:" + this.payData.toJsonString());
        // As in enterGame, a missing device id below Android M, or without phone-state permission,
        // skips the payment report but not the rest of the method.
        if(code==10){
            if (TextUtils.isEmpty(deviceId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean result = PermissionHelper.isGranted(getParentActivity(), "android.permission.READ_PHONE_STATE");
                    if (result) {
                        Log.d(tag, "已经获取到权限，不需要再次申请了");
                        imei = DeviceInfo.getImei(getParentActivity());
                        deviceId = getUniqueId();
                        if (TextUtils.isEmpty(deviceId)) {
                            MainApplication.getInstance().getOAID();
                            final Timer timer = new Timer();
                            deviceIdTimer = timer;
                            deviceIdTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(deviceId)) {
                                        reportPayInfo();
                                        timer.cancel();
                                        if (deviceIdTimer == timer) {
                                            deviceIdTimer = null;
                                            deviceIdTask = null;
                                        }
                                    }

                                }
                            };
                            deviceIdTimer.schedule(deviceIdTask, 0, 1000);
                        } else {
                            reportPayInfo();
                        }

                    }
                }
            } else {
                reportPayInfo();
            }
        }

        // Each plugin event runs as a separate executor task, so one plugin that throws does not
        // stop the others or the listener call below.
        if (code == 10) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The amount is divided by 100 for the plugin, e.g. money 600 is sent as 6.0;
                    // GameMoneyAmount must be a numeric string or Float.valueOf throws on the
                    // executor thread.
                    ReYunAnalyticsPlugin.getInstance().setPayment(payData.getOrderId(), "channel" + getPlatformId(), "CNY", payData.getMoney() / 100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), gameLevel);
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HWReYunAnalyticsPlugin.getInstance().setPayment(payData.getOrderId(), "channel"+getPlatformId(), "USD", payData.getMoney()/100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), gameLevel, payData.getProductId(), payData.getEx().get("UserId"), payData.getEx().get("UserRoleName"));
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ThirdPartyReporter.getInstance().setPayment("pay", payData.getProductName(), payData.getProductId(), payData.getProductCount(), "wechat", "CNY", true, payData.getMoney() / 100);
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TDAnalyticsPlugin.getInstance().onChargeSuccess(payData.getOrderId());
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TouTiaoAnalyticsPlugin.getInstance().setPayment("pay", payData.getProductName(), payData.getProductId(), payData.getProductCount(), "wechat", "CNY", true, payData.getMoney() / 100);
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    GDTAnalyticsPlugin.getInstance().setPayment(payData.getOrderId(), payData.getMoney() / 100f, payData.getProductName());
                }
            });
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChuangLiangAnalyticsPlugin.getInstance().setPayment(accountId, payData.getMoney() / 100f, true);
                }
            });
        } else {
            TouTiaoAnalyticsPlugin.getInstance().setPayment("pay", payData.getProductName(), payData.getProductId(), payData.getProductCount(), "wechat", "CNY", false, payData.getMoney() / 100);
        }
        // The status is added to the order's existing extension map rather than replacing it,
        // unlike the login and change-account paths.
        Map<String, String> payExtMap = payData.getEx();
        payExtMap.put("status", "" + code);
        payData.setEx(payExtMap);
        String payDataJson = payData.toJsonString();
        Log.d(tag, "payData:" + payDataJson);
        MainApplication.getInstance().getZqgameSdkListener().onPayResult(payDataJson);
    }

    /**
     * Notifies the pause-aware plugins; when the heartbeat is active it sends one flag-1 heartbeat
     * and stops the timer that onResume started.
     */
    @Override
    public void onPause() {
        AnalyticsPlugin.getInstance().onPause(getParentActivity());
        TDAnalyticsPlugin.getInstance().onPause(getParentActivity());
        TouTiaoAnalyticsPlugin.getInstance().onPause(getParentActivity());
        ChuangLiangAnalyticsPlugin.getInstance().onPause(getParentActivity());
        if (heartbeatEnabled) {
            if (fflag == 1) {
                Log.d(tag, "heartbeat 1");
                sendHeartbeat(1);
                if (heartbeatTimer != null) {
                    heartbeatTimer.cancel();
                    heartbeatTimer = null;
                }
            }
        }
    }

    /**
     * 0 until onRequest receives code 29 or 30; -1 marks a guest, 1 to 17 a minor, 18 or more an
     * adult, and 19 is forced when aflag is 1.
     */
    private int antiAddictionAge = 0;
    /**
     * Turned on only by a code-4 login; onResume and onPause check it before touching the
     * heartbeat timer.
     */
    private boolean heartbeatEnabled = false; //是否打开心跳

    /**
     * Forwards every request result to the game listener and, for codes 29 and 30 while
     * anti-addiction is on, first updates antiAddictionAge and starts the guest or minor checks.
     */
    @Override
    public void onRequest(String requestName, String data) {
        try {
            JSONObject jo = new JSONObject(data);
            int code = jo.optInt("code");
            if (code == 29 || code == 30) {
                if (fflag == 1) {
                    if (aflag == 1) {
                        // With aflag 1 the server's answer is ignored and the player is treated as
                        // an adult, which disables heartbeats and purchase limits.
                        antiAddictionAge = 19;
                    } else {
                        // The age is parsed from the msg field; a non-numeric msg throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        antiAddictionAge = Integer.valueOf(jo.optString("msg"));
                    }
                    // For guests with the device time limit on, a toast is shown and the device
                    // check is made at once with ts 0.
                    if (dflag == 1) {
                        if (antiAddictionAge == -1) {
                            showToast("游客累计登录时间超过1小时将强制下线休息，请合理安排游戏时间，做适当身体活动。");
                            checkDeviceTimeLimit(0);
                        }
                    }

                    // Minors see the play-time rules and get an immediate heartbeat, so a
                    // forbidden time slot is detected before the first timer tick.
                    if (antiAddictionAge > 0 && antiAddictionAge < 18) {
                        showToast("经系统检测，您属于未成年人玩家，每天的22:00-8:00不能进行游戏，法定节假日每日累计游戏体验时长不超过3小时，其他时间每日累计时长不超过1.5小时，游戏累计时间超过限定时将强制下线休息，请合理安排游戏时间。");
                        sendHeartbeat(0);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(tag, "onRequest ret:" + data);
        // Reached even when the data could not be parsed, so the listener receives every result
        // unchanged.
        MainApplication.getInstance().getZqgameSdkListener().onResult(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChuangLiangAnalyticsPlugin.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {

    }

    /**
     * Notifies the resume-aware plugins and, when the heartbeat is active, starts a timer whose
     * first heartbeat fires at once and then repeats every interval seconds.
     */
    @Override
    public void onResume() {
        AnalyticsPlugin.getInstance().onResume(getParentActivity());
        TDAnalyticsPlugin.getInstance().onResume(getParentActivity());
        TouTiaoAnalyticsPlugin.getInstance().onResume(getParentActivity());
        GDTAnalyticsPlugin.getInstance().onResume(getParentActivity());
        ChuangLiangAnalyticsPlugin.getInstance().onResume(getParentActivity());
        if (heartbeatEnabled) {
            if (fflag == 1) {
                heartbeatTimer = new Timer();
                heartbeatTask = new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(tag, "heartbeat 0");
                        sendHeartbeat(0);
                    }
                };
                // The timer and task are created anew on each resume; onPause is what cancels the
                // previous one.
                heartbeatTimer.schedule(heartbeatTask, 0, interval * 1000);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWebviewFinish() {
        //关闭web页
        Log.d(tag, "close webview");
    }

    /**
     * Maps the WebView result to the codes onPaidRequest expects: 10 for success, 11 otherwise;
     * the order must have been stored by openPayWebView or payDataMap returns null.
     */
    @Override
    public void onWebviewPayFinish(boolean isSuccess, String payOrder) {
        Log.d(tag, "pay result:" + isSuccess + "  pay order:" + payOrder);
        onPaidRequest(payDataMap.get(payOrder), isSuccess ? 10 : 11);
    }

    /**
     * Sends payment-start events, then either passes the order to MainApplication.pay right away
     * or applies the age rules; orders needing a spending check go to queryRechargeAmount, which
     * makes the pay call itself.
     */
    @Override
    public void pay(final PayData payData) {
        this.payData = payData;
        ReYunAnalyticsPlugin.getInstance().setPaymentStart(payData.getOrderId(), "channel" + getPlatformId(), "CNY", payData.getMoney() / 100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount());
        HWReYunAnalyticsPlugin.getInstance().setPaymentStart(payData.getOrderId(), "channel"+getPlatformId(), "USD", payData.getMoney()/100f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount(), payData.getProductId(), payData.getEx().get("UserId"), payData.getEx().get("UserRoleName"));
        TDAnalyticsPlugin.getInstance().onChargeRequest(payData.getOrderId(), payData.getProductName(), "CNY",
                Double.valueOf(payData.getMoney() / 100d), Double.valueOf(payData.getEx().get("GameMoneyAmount"))
                , "channel" + getPlatformId());
        GDTAnalyticsPlugin.getInstance().setPaymentStart(payData.getOrderId(), payData.getMoney() / 100f, payData.getProductName());
        // With anti-addiction off (fflag 0) or the pflag switch at 1, the default until
        // loadAppConfig says otherwise, every order is accepted without an age check.
        if (fflag == 0 || pflag == 1) {
            orderCreating = true;
            orderCreated = true;
            MainApplication.getInstance().pay(payData);
            orderCreating = false;
        } else {
            // Age 0 means no anti-addiction answer has arrived yet, and the order is accepted.
            if (antiAddictionAge == 0) {
                orderCreating = true;
                orderCreated = true;
            }else if (antiAddictionAge == -1) {
                showToast("未实名认证用户不支持购买该商品，请尽快实名认证哦！");
                MainApplication.getInstance().getIsAntiAddiction();
                return;
            } else if (antiAddictionAge >= 0 && antiAddictionAge < 8) {
                orderCreating = true;
                orderCreated = false;
                showToast("小朋友不可以购买该商品哦！");
            } else if (antiAddictionAge >= 8 && antiAddictionAge < 16) {
                // Ages 8 to 15 may spend under 5000 per order (50.00 after the divide-by-100 used
                // for the plugins); cheaper orders wait for the monthly total check, e.g. 3000
                // goes to queryRechargeAmount and 6000 is refused here.
                if (payData.getMoney() < 5000) {
                    queryRechargeAmount();
                    return;
                } else {
                    orderCreating = true;
                    orderCreated = false;
                    showToast("该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
                }
            } else if (antiAddictionAge >= 16 && antiAddictionAge < 18) {
                // Ages 16 and 17 get a per-order limit of 10000, and the same monthly check as the
                // younger band.
                if (payData.getMoney() < 10000) {
                    queryRechargeAmount();
                    return;
                } else {
                    orderCreating = true;
                    orderCreated = false;
                    showToast("该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
                }
            } else if (antiAddictionAge >= 18) {
                orderCreating = true;
                orderCreated = true;
            } else {
                return;
            }
            // Reached by the accepted and refused branches alike; orderCreated tells which, and
            // orderCreating is reset once the call returns.
            MainApplication.getInstance().pay(payData);
            orderCreating = false;
        }
    }

    /**
     * Replaces the static activity used by getParentActivity for every later dialog, toast,
     * property read and permission check.
     */
    @Override
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void setGameActivity(Activity activity) {

    }

    @Override
    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    @Override
    public void setMainActivity(Activity activity) {

    }

    @Override
    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    @Override
    public void setRestartWhenSwitchAccount(boolean isRestart) {

    }

    @Override
    public void showToolBar() {

    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void uploadScore(String strScore, String topnid) {
        Log.d(tag, "上传积分: strScore：" + strScore + " topnid:" + topnid);
    }

    /**
     * Updates the stored role and gameLevel, so later payment events carry the new level, and
     * tells the TD and ChuangLiang plugins.
     */
    @Override
    public void userUpLevel(PlayerData roleData) {
        this.roleData = roleData;
        Log.d(tag, "角色升级：" + this.roleData.toString());
        gameLevel = roleData.getLevel();
        TDAnalyticsPlugin.getInstance().account(accountId, gameLevel, roleData.getServerNo(), roleData.getRoleName());
        ChuangLiangAnalyticsPlugin.getInstance().levelUp(gameLevel);
    }


}
