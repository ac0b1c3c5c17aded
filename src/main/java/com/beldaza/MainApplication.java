/*
 * Acts as a process-wide hub between the host Application, the current activity and an SDK
 * implementation. During attachBaseContext it reads manifest meta-data through PluginFactory and
 * creates the proxy listener classes named there by reflection. It then relays Application create,
 * configuration-change, resource and system-service requests to those listeners. Activity
 * lifecycle calls go to one registered ActivityLifeListener, and game calls such as login and pay
 * go to the SdkBase set through setSdkInstance, so both must be set before those methods run. It
 * also builds telemetry JSON from appConfig.properties, the package's adcode entry and device
 * details, and hands results back through native methods and RequestBase.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.beldaza.plugin.ReportSender;
import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.utils.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication {
    /**
     * Cached result of readAdcode: null until the first read, then the found code or "", so the
     * package is scanned at most once.
     */
    private String adcode = null;
    /**
     * Object that every game call delegates to; it stays null until setSdkInstance, and the
     * delegating methods dereference it without a check.
     */
    private SdkBase sdkInstance = null;
    /**
     * Receiver for onResult(int, String); it must be set through setRequestInstance before that
     * method runs.
     */
    private RequestBase requestInstance = null;
    private ZqgameSdkListener zqgameSdkListener = null;
    /**
     * Target of every activity lifecycle forward; the forwarding methods call it without a null
     * check.
     */
    private ActivityLifeListener activityLifeListener = null;

    /**
     * Single shared instance, created lazily by getInstance with no locking.
     */
    private static MainApplication instance;
    private Application application;
    /**
     * Stored in onAppAttachBaseContext and used by getPropertiesByKey and the telemetry builders,
     * so those fail until attach has run.
     */
    private Context baseContext;
    private Bundle metaData;
    /**
     * Static and created in getInstance, then cleared and refilled by onAppAttachBaseContext;
     * listeners are notified in the order they were added.
     */
    private static List<IApplicationListener> applicationListeners;
    /**
     * Created only when the other-proxy meta-data key is present; while it is null,
     * getAppSystemService and getAppResources return null.
     */
    private static List<IApplicationOtherListener> applicationOtherListeners;

    /**
     * Creates both the singleton and the listener list on the first call; onAppAttachBaseContext
     * calls clear on that list, so the instance must come from here.
     */
    public static MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        if (applicationListeners == null) {
            applicationListeners = new ArrayList<>(2);
        }
        return instance;
    }

    public ActivityLifeListener getActivityLifeListener() {
        return activityLifeListener;
    }

    public void setActivityLifeListener(ActivityLifeListener activityLifeListener) {
        this.activityLifeListener = activityLifeListener;
    }

    public void setSdkInstance(SdkBase sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    /**
     * Instantiates com.beldaza.sdk.GameSdkObject by name through its no-argument constructor; a
     * missing class or a failed construction is logged and yields null instead of throwing.
     */
    private SdkCommonObject createSdkObject() {
        SdkCommonObject sdkCommonObject = null;
        try {
            Class sdkClass = Class.forName("com.beldaza.sdk.GameSdkObject");
            sdkCommonObject = (SdkCommonObject)sdkClass.newInstance();
            return sdkCommonObject;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return sdkCommonObject;
    }

    /**
     * Returns null for a null or empty name or on failure. A name starting with a dot is taken as
     * relative to com.beldaza, e.g. ".X" becomes "com.beldaza.X".
     */
    private IApplicationListener createApplicationListener(Application application, String applicationProxyStr) {
        IApplicationListener applicationListener = null;
        if (applicationProxyStr == null) {
            return applicationListener;
        }
        if (SDKTools.isNullOrEmpty(applicationProxyStr)) {
            return applicationListener;
        }
        if (applicationProxyStr.startsWith(".")) {
            applicationProxyStr = "com.beldaza" + applicationProxyStr;
        }
        try {
            // The named class needs an accessible no-argument constructor, and it must implement
            // IApplicationListener because the cast below is not guarded.
            Class proxyClass = Class.forName(applicationProxyStr);
            applicationListener = (IApplicationListener) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return applicationListener;
    }

    /**
     * Resolves names the same way as createApplicationListener, but for IApplicationOtherListener:
     * a null or empty name gives null, a leading dot gets the com.beldaza prefix, and reflection
     * failures are logged and give null.
     */
    private IApplicationOtherListener createApplicationOtherListener(Application application, String applicationProxyStr) {
        IApplicationOtherListener applicationListener = null;
        if (applicationProxyStr == null) {
            return applicationListener;
        }
        if (SDKTools.isNullOrEmpty(applicationProxyStr)) {
            return applicationListener;
        }
        if (applicationProxyStr.startsWith(".")) {
            applicationProxyStr = "com.beldaza" + applicationProxyStr;
        }
        try {
            Class proxyClass = Class.forName(applicationProxyStr);
            applicationListener = (IApplicationOtherListener) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return applicationListener;
    }

    // 从安装包的 META-INF/adcode_ 条目名中读取 adcode
    private String readAdcode(Context context){
        // A cached value, including "", skips the zip scan.
        if (adcode != null) return adcode;
        // sourceDir is the path of the installed package, opened here as a zip so its entry names
        // can be listed.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zf = null;
        try {
            zf = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            ZipEntry ze = null;
            while (entries.hasMoreElements()) {
                ze = entries.nextElement();
                String name = ze.getName();
                // Takes the first entry whose name contains the marker and removes the marker, so
                // an entry named META-INF/adcode_7001 yields 7001.
                if (name.contains("META-INF/adcode_")) {
                    adcode = name.replace("META-INF/adcode_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (zf != null){
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // When no entry matched or the zip could not be read, adcode is still null; storing ""
        // marks the lookup as done, so later calls return at once.
        if (adcode == null || adcode.length() <= 0){
            adcode = "";
        }

        return adcode;
    }

    /**
     * Must run before onAppCreate and before any properties or telemetry call, because it stores
     * baseContext and fills the listener lists those use.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
        baseContext = base;

        // Clearing first stops a repeated attach from registering the same proxies twice.
        applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(base);
        // metaData is used below without a null check, so getMetaData has to return a Bundle.
        metaData = PluginFactory.getInstance().getMetaData(base);
        if (metaData.containsKey("ZQ_APPLICATION_PROXY_NAME")) {
            String applicationProxyStr = metaData.getString("ZQ_APPLICATION_PROXY_NAME");
            // The value is a comma-separated list of class names; empty pieces, such as the gap in
            // "A,,B", are skipped, and each name may use the leading-dot shorthand.
            String[] applicationProxyNames = applicationProxyStr.split(",");
            for (String proxyName : applicationProxyNames) {
                if (!TextUtils.isEmpty(proxyName)) {
                    Log.e("MainApplication", "add a new application listener:" + proxyName);
                    IApplicationListener applicationListener = createApplicationListener(app, proxyName);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }
        // The game's own listener is added after the proxy list, so every broadcast reaches it
        // last.
        if (metaData.containsKey("ZQ_Game_Application")) {
            String applicationProxyStr = metaData.getString("ZQ_Game_Application");
            IApplicationListener applicationListener = createApplicationListener(app, applicationProxyStr);
            if (applicationListener != null) {
                Log.e("MainApplication", "add a game application listener:" + applicationProxyStr);
                applicationListeners.add(applicationListener);
            }
        }

        if (metaData.containsKey("ZQ_APPLICATION_PROXY_OTHER_NAME")) {
            //多渠道启动，添加其他的代理类
            if (applicationOtherListeners == null) {
                // The list is created on first use and cleared on every attach, so entries from a
                // previous attach don't accumulate.
                applicationOtherListeners = new ArrayList<>(2);
            }
            applicationOtherListeners.clear();
            String applicationProxyStr = metaData.getString("ZQ_APPLICATION_PROXY_OTHER_NAME");
            String[] applicationProxyOtherNames = applicationProxyStr.split(",");
            for (String proxyName : applicationProxyOtherNames) {
                if (!TextUtils.isEmpty(proxyName)) {
                    Log.e("MainApplication", "add a new application other listener:" + proxyName);
                    IApplicationOtherListener applicationListener = createApplicationOtherListener(app, proxyName);
                    if (applicationListener != null) {
                        applicationOtherListeners.add(applicationListener);
                    }
                }
            }
        }

        //通知
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyAttachBaseContext(app, base);
        }
    }

    /**
     * Listeners receive onProxyCreate before the SDK object is created by reflection.
     */
    public void onAppCreate(Application app) {
        application = app;
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyCreate(app);
        }
        createSdkObject();
    }

    public void onAppConfigurationChanged(Application app, Configuration config) {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyConfigurationChanged(app, config);
        }
    }

    /**
     * The loop returns on its first element, so only the first other-listener supplies the
     * service; an empty or absent list falls through to null.
     */
    public Object getAppSystemService(Application app, String name) {
        if (applicationOtherListeners != null) {
            for (IApplicationOtherListener listener : applicationOtherListeners) {
                Log.e("MainApplication", "getAppSystemService 1:" + name);
                return listener.getProxySystemService(app, name);
            }
        }
        //非多渠道启动
        Log.e("MainApplication", "getAppSystemService 2:" + name);
        return null;
    }

    /**
     * Same first-listener rule as getAppSystemService: the first registered other-listener
     * provides the Resources, otherwise null.
     */
    public Resources getAppResources(Application app) {
        if (applicationOtherListeners != null) {
            for (IApplicationOtherListener listener : applicationOtherListeners) {
                Log.e("MainApplication", "getAppResources 1:");
                return listener.getProxyResources(app);
            }
        }
        //非多渠道启动
        Log.e("MainApplication", "getAppResources 2:");
        return null;
    }

    /**
     * This and the lifecycle forwards below require setActivityLifeListener to have been called;
     * with a null listener they throw NullPointerException.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.d("MainApplication", "onCreate");
        getActivityLifeListener().onCreate(savedInstanceState);
    }

    public void onStart(){
        Log.d("MainApplication", "onStart");
        getActivityLifeListener().onStart();
    }

    public void onSaveInstanceState(Bundle bundle){
        Log.d("MainApplication", "onRestart");
        getActivityLifeListener().onSaveInstanceState(bundle);
    }

    public void onRestart(){
        Log.d("MainApplication", "onRestart");
        getActivityLifeListener().onRestart();
    }

    public void onResume() {
        Log.d("MainApplication", "onResume");
        getActivityLifeListener().onResume();
    }

    public void onPause() {
        Log.d("MainApplication", "onPause");
        getActivityLifeListener().onPause();
    }

    public void onStop() {
        Log.d("MainApplication", "onStop");
        getActivityLifeListener().onStop();
    }

    public void onDestroy() {
        Log.d("MainApplication", "onDestroy");
        getActivityLifeListener().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("MainApplication", "onActivityResult");
        getActivityLifeListener().onActivityResult(requestCode, resultCode, data);

    }

    public void onNewIntent(Intent intent){
        Log.d("MainApplication", "onNewIntent");
        getActivityLifeListener().onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults){
        Log.d("MainApplication", "onRestart");
        getActivityLifeListener().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * These methods are declared native, so their bodies come from a native library through JNI,
     * which has to be loaded before any of them is called.
     */
    public native void onResult(String result);
    public native void onInitComplete(String result);
    public native void onLoginResult(String result);
    public native void onPayResult(String result);
    public native void onLogoutResult(String result);

    public native void onChangeAccountResult(String result);

    public native void notifyGameLogined(LoginData loginData, int code);

    public native void notifyGamePaid(PayData payData, int code);

    public native void notifyGameLogout(int code);

    public native void exitApp(int i);

    /**
     * Stores the listener and initialises the SDK object with the activity before forwarding
     * onCreate(null), so the lifecycle listener sees creation only after SDK set-up; sdkInstance
     * and activityLifeListener must both be set beforehand.
     */
    public void initSdk(Activity activity, ZqgameSdkListener listener) {
        setZqgameSdkListener(listener);
        getSdkInstance().initCommonSdkObject(activity);
        onCreate(null);
    }

    /**
     * This method and the delegations below pass straight to sdkInstance with no checks or extra
     * logic.
     */
    public void login() {
        getSdkInstance().login();
    }
    public void login(int loginType) {
        getSdkInstance().login(loginType);
    }

    public void pay(PayData payData) {
        getSdkInstance().pay(payData);
    }

    public void uploadScore(String strScore,String topnid) {
        getSdkInstance().uploadScore(strScore,topnid);
    }

    public void showUserCenter() {
        getSdkInstance().showUserCenter();
    }

    public void logout() {
        getSdkInstance().logout();
    }

    public void changeAccount() {
        getSdkInstance().changeAccount();
    }

    public void userUpLevel(PlayerData playerData) {
        getSdkInstance().userUpLevel(playerData);
    }

    public void showToolBar() {
        getSdkInstance().showToolBar();
    }

    public void destroyToolBar() {
        getSdkInstance().destroyToolBar();
    }

    public void createRole(PlayerData playerData) {
        getSdkInstance().createRole(playerData);
    }

    public void enterGame(PlayerData playerData) {
        getSdkInstance().enterGame(playerData);
    }

    public void getIsAntiAddiction() {
        getSdkInstance().getIsAntiAddiction();
    }
    public void onKeyBack(){
        getSdkInstance().onKeyBack();
    }

    public void getOAID() {
        getSdkInstance().getOAID();
    }



    public RequestBase getRequestInstance() {
        return requestInstance;
    }

    /**
     * Comes from sdkInstance, so telemetry that uses it needs setSdkInstance to have run.
     */
    public String getPlatformId() {
        return getSdkInstance().getPlatformId();
    }

    /**
     * Falls back to "1" when ZQCPID is missing or blank; if the properties can't be read at all,
     * getPropertiesByKey returns null, which is not "", so null is returned and the telemetry
     * builders turn it into "unknown".
     */
    private String getCpId() {
        String cpId;
        if (!"".equals(getPropertiesByKey("ZQCPID"))) {
            cpId = getPropertiesByKey("ZQCPID");
        } else {
            cpId = "1";
        }
        return cpId;
    }

    /**
     * Returns "" when SAppId is missing and null when appConfig.properties can't be read.
     */
    public String getServerAppId() {
        return getPropertiesByKey("SAppId");
    }

    public Application getApplication() {
        return application;
    }

    public void setRequestInstance(RequestBase requestInstance) {
        this.requestInstance = requestInstance;
    }

    public SdkBase getSdkInstance() {
        return sdkInstance;
    }

    public ZqgameSdkListener getZqgameSdkListener() {
        return zqgameSdkListener;
    }

    public void setZqgameSdkListener(ZqgameSdkListener zqgameSdkListener) {
        this.zqgameSdkListener = zqgameSdkListener;
    }

    /**
     * 读取Assets/appConfig 配置
     * @param key 配置项的键
     */
    public String getPropertiesByKey(String key){
        // The asset file is opened and parsed again on every call; nothing is cached.
        String value = null;
        Properties p = new Properties();
        try{
            //读取Assets/appConfig 配置
            InputStream in = baseContext.getAssets().open("appConfig.properties");
            p.load(in);
            in.close();
            // A missing key gives "", while any exception, such as a missing asset or a null
            // baseContext before attach, leaves value null, so callers must handle both cases.
            if(p.getProperty(key) == null){
                Log.d("MainApplication","Properties is null:key"+key);
                return "";
            }
            value = p.getProperty(key).trim();
            // Properties.load reads the stream as ISO-8859-1, so turning the text back into those
            // bytes and decoding them as UTF-8 recovers non-ASCII text that was saved in UTF-8.
            value = new String(value.getBytes("ISO-8859-1"),"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        return value;
    }
    /**
     * Builds a telemetry record in which most string fields fall back to "unknown" when empty;
     * each getter runs twice, once for the test and once for the stored value.
     */
    public void uploadCustomData(int customCode, String customMsg) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("act_time", "" + new Date().getTime());
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? "unknown" : getCpId());
            // readAdcode caches its result, so only the first call scans the package.
            jsonObject.put("act_adcode", TextUtils.isEmpty(readAdcode(baseContext)) ? "unknown" : readAdcode(baseContext));
            jsonObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            jsonObject.put("act_system", "android " + DeviceInfo.getOsVersion());
            jsonObject.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? "unknown" : DeviceInfo.getModel());
            jsonObject.put("act_mac_address",  TextUtils.isEmpty(DeviceInfo.getWifiInfo(baseContext)) ? "unknown" : DeviceInfo.getWifiInfo(baseContext));
            jsonObject.put("act_unique_id", TextUtils.isEmpty(DeviceInfo.getImei(baseContext)) ? "unknown" : DeviceInfo.getImei(baseContext));
            jsonObject.put("act_custom_code", "" + customCode);
            // Concatenating with "" turns a null message into the text "null" instead of dropping
            // the key.
            jsonObject.put("act_custom_msg", "" + customMsg);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // A JSONException stops filling the remaining fields, but the partly filled object is
        // still sent.
        ReportSender.getInstance().reportUserDefine(jsonObject.toString());

    }
    /**
     * Uses the same fields and fallbacks as uploadCustomData, with act_error_msg in place of the
     * custom code and message; the callback is passed on to ReportSender.reportSdkError.
     */
    public void uploadErrorData(String errorMsg,ReportSender.UploadCallback uploadCallback) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("act_time", "" + new Date().getTime());
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_cp_id",TextUtils.isEmpty(getCpId()) ? "unknown" : getCpId());
            jsonObject.put("act_adcode", TextUtils.isEmpty(readAdcode(baseContext)) ? "unknown" : readAdcode(baseContext));
            jsonObject.put("act_game_id",TextUtils.isEmpty(getServerAppId()) ? "unknown" : getServerAppId());
            jsonObject.put("act_system", "android " + DeviceInfo.getOsVersion());
            jsonObject.put("act_phone_info", TextUtils.isEmpty(DeviceInfo.getModel()) ? "unknown" : DeviceInfo.getModel());
            jsonObject.put("act_mac_address", TextUtils.isEmpty(DeviceInfo.getWifiInfo(baseContext)) ? "unknown" : DeviceInfo.getWifiInfo(baseContext));
            jsonObject.put("act_unique_id", TextUtils.isEmpty(DeviceInfo.getImei(baseContext)) ? "unknown" : DeviceInfo.getImei(baseContext));
            jsonObject.put("act_error_msg", "" + errorMsg);
        }catch (JSONException e){
            e.printStackTrace();
        }
        ReportSender.getInstance().reportSdkError(jsonObject.toString(),uploadCallback);
    }

    /**
     * Wraps the status in JSON, for example (0, "ok") becomes {"code":0,"msg":"ok"}, and passes it
     * to RequestBase.onRequest under the name "onResult"; setRequestInstance must have been called
     * first.
     */
    public void onResult(int statusCode, String msg) {
        try {
            JSONObject params = new JSONObject();
            params.put("code", statusCode);
            params.put("msg", msg);
            getInstance().getRequestInstance().onRequest("onResult", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
