/*
 * Launch screen that takes the user through a consent dialog and a runtime permission request,
 * optionally loads and shows a splash ad, and then hands off to the game activity. onCreate picks
 * the path: permissions already granted, consent already recorded, or the dialog first; each path
 * ends in showSplashAd or startGameActivity. Ad load, show and dismiss callbacks, together with
 * the lifecycle flags paused, stopped, splashShowing and adClicked, decide when the game starts.
 * On success startGameActivity finishes this activity, so the first path to reach it ends the
 * splash screen.
 */
package com.beldaza.h5;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.ishumei.smantifraud.SmAntiFraud;
import com.beldaza.MainApplication;
import com.beldaza.permission.PermissionCallback;
import com.beldaza.permission.PermissionHelper;
import com.quavoto.gfcsy.libzqsdk.R;

import java.util.List;

public class GameSplashActivity extends Activity {
    private static final String TAG = GameSplashActivity.class.getSimpleName();
    /**
     * Set in onCreate before any path can load an ad, and passed to showAd when a load succeeds.
     */
    ViewGroup splashContainer;
    private boolean launchPending = false;
    private boolean splashShowing = false;
    /**
     * Parsed from the isOpenStartSplashAd property; Boolean.parseBoolean gives true only for
     * "true" in any letter case, so a missing or other value means going straight to the game.
     */
    private boolean openSplashAd = false;
    /**
     * Taken from the launch URI's playid query parameter and forwarded to the game only when
     * non-empty.
     */
    private String playId = null;

    private boolean loadFailed;
    private boolean showFailed;
    private FrameLayout adContainer;
    /**
     * Set by onStop and never cleared, so once stopped, every later onResume while the splash is
     * marked showing starts the game.
     */
    private boolean stopped;

    /**
     * Scans the running process list for the entry whose pid matches this process and returns its
     * name, or null when none matches.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void initShuMeiSdk(){
        Log.d(TAG, "initShuMeiSdk");
        // Initialises the anti-fraud SDK only in the main process, whose name equals the package
        // name; a null process name also skips it.
        if(getPackageName().equals(getProcessName(this))) {
            Log.d(TAG, "initShuMeiSdk 在主进程中初始化 SDK");
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setOrganization(MainApplication.getInstance().getPropertiesByKey("SHUMEI_ORGANIZATION"));
            option.setAppId(MainApplication.getInstance().getPropertiesByKey("SHUMEI_APP_ID"));
            option.setPublicKey(MainApplication.getInstance().getPropertiesByKey("SHUMEI_PUBLICK_KEY"));
            SmAntiFraud.create(this, option);
        }
    }

    /**
     * onCreate checks these two together; if either is missing on API 23+, it goes through consent
     * and requestPermissions, which asks for the same pair.
     */
    static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * SP_H5_PROTOCOL_KEY equal to 1 here counts as consent already given; this class only reads
     * that key.
     */
    private SharedPreferences protocolPrefs;

    private void initExtras() {
    }

    /**
     * Denied and granted outcomes continue the same way, so a refused permission only changes the
     * log line: splash ad plus SDK init when openSplashAd is set, otherwise the game.
     */
    private void requestPermissions() {
        PermissionHelper.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean isPermanentlyDenied) {

                        if (isPermanentlyDenied) {
                            Log.v(TAG, "被永久拒绝授权，请手动授予权限");
                        } else {
                            Log.v(TAG, "获取权限失败");
                        }
                        if (openSplashAd) {
                            showSplashAd();
                            initShuMeiSdk();
                        } else {
                            startGameActivity();
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean isAllGranted) {
                        if (isAllGranted) {
                            Log.v(TAG, "获取权限成功");
                        } else {
                            Log.v(TAG, "获取权限成功，部分权限未正常授予");
                        }

                        if (openSplashAd) {
                            showSplashAd();
                            initShuMeiSdk();
                        } else {
                            startGameActivity();
                        }
                    }
                });
    }

    /**
     * Resolves the game activity by class name at run time, passes playid when set, and finishes
     * this screen; if the class can't be loaded, the exception is printed and this screen stays
     * open. Several callbacks can reach this, and REORDER_TO_FRONT brings an already running game
     * activity forward rather than stacking another.
     */
    private void startGameActivity() {
        Log.v(TAG, "startGameActivity");
        try {
            Class cls = Class.forName("org.cocos2dx.javascript.AppActivity");

            Intent gaming = new Intent(this, cls);
            if (!TextUtils.isEmpty(playId)) {
                gaming.putExtra("playid", playId);
            }
            gaming.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(gaming);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GMSplashAd splashAd;

    /**
     * Posts to the UI thread because views may only be changed there; clears splashShowing,
     * removes the ad view from adContainer, then immediately loads a fresh splash ad.
     */
    public void hideSplashAd() {
        Log.i(TAG, "hideSplashAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashShowing = false;

                AdManager.getAdManager().removeAdView(GameSplashActivity.this, adContainer);
                loadSplashAd();
            }
        });
    }

    /**
     * An empty GroMoreSplashAdUnitId property skips ads and starts the game. Any previous
     * GMSplashAd is destroyed before it is replaced, so a reload after a failed show does not keep
     * the old ad alive.
     */
    public void loadSplashAd() {
        Log.i(TAG, "loadSplashAd");
        String adUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreSplashAdUnitId");
        if(TextUtils.isEmpty(adUnitId)){
            startGameActivity();
            return;
        }
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = new GMSplashAd(this, adUnitId);
        splashAd.setAdSplashListener(splashAdListener); //设置开屏广告交互监听器
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setTimeOut(4000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();

        PangleNetworkRequestInfo pangleAdnInfo = new PangleNetworkRequestInfo(MainApplication.getInstance().getPropertiesByKey("GroMoreAppId"), MainApplication.getInstance().getPropertiesByKey("GroMoreSplashAdnSlotId"));
        //拉取+展示分离方式加载广告
        splashAd.loadAd(adSlot, pangleAdnInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                // Timeout and load failure both give up on the ad and start the game, logging
                // per-network load info first when an ad object exists.
                loadFailed = true;
                Log.i(TAG, "开屏广告加载超时.......");
                if (splashAd != null) {
                    Log.d(TAG, "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                startGameActivity();
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.d(TAG, adError.message);
                loadFailed = true;
                Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                if (splashAd != null) {
                    Log.d(TAG, "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                startGameActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if (splashAd != null) {
                    // showAd runs before the platform id is read; pangleAd is true only when that
                    // id equals 6, and onAdDismiss and onResume use it to decide which of them
                    // starts the game after a click.
                    splashAd.showAd(splashContainer); //加载成功后展示广告
                    pangleAd = splashAd.getAdNetworkPlatformId() == 6;

                    Logger.e(TAG, "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId() + "   " + "adNetworkRitId：" + splashAd.getAdNetworkRitId() + "   " + "preEcpm: " + splashAd.getPreEcpm());
                    if (splashAd != null) {
                        Log.d(TAG, "ad load infos: " + splashAd.getAdLoadInfoList());
                    }
                }
                Log.e(TAG, "load splash ad success ");
            }

        });
    }

    /**
     * Interaction callbacks for the shown ad; skip, dismiss and a second show failure each lead to
     * startGameActivity.
     */
    GMSplashAdListener splashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdShow() {
            //广告展示回调
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            //广告展示失败时重新加载
            Log.d(TAG, "onAdShowFail");
            // One reload; a second failed show goes on to the game.
            if (showFailed) {
                startGameActivity();
                return;
            }
            showFailed = true;
            loadSplashAd();
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            startGameActivity();
        }

        @Override
        public void onAdDismiss() {

            Log.d(TAG, "onAdDismiss");
            // Example: the user taps a platform-6 ad and leaves the app, so onPause sets paused;
            // the ad then dismisses and this returns early; on coming back, onResume sees the same
            // three flags and starts the game.
            if(pangleAd && paused && adClicked){
                //Do not start game here, onResume starts it
                return;
            }
            startGameActivity();

        }

        @Override
        public void onAdClicked() {
            // Read by the onAdDismiss and onResume checks; nothing resets it afterwards.
            adClicked = true;
            Log.d(TAG, "onAdClicked");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved by name at run time rather than through R; an unknown name
        // gives 0.
        int layoutId = getResources().getIdentifier("zq_game_splash", "layout", getPackageName());
        setContentView(layoutId);

        protocolPrefs = getSharedPreferences("protocol_h5_sp", MODE_PRIVATE);

        openSplashAd = Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("isOpenStartSplashAd"));

        initExtras();
        splashContainer = findViewById(R.id.splash_container);
        SharedPreferences prefs = getSharedPreferences("protocol_sp", MODE_PRIVATE);
        // commit writes SP_PROTOCOL_KEY=1 synchronously on every launch, before any consent
        // choice.
        prefs.edit().putInt("SP_PROTOCOL_KEY", 1).commit();

        Uri data = getIntent().getData();
        if (data != null) {
            playId = data.getQueryParameter("playid");
            Log.d(TAG, "playid:" + playId);
        }

        // Runtime permissions apply only on API 23+ when the app also targets 23+; otherwise only
        // the consent dialog step runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.isGranted(this, REQUIRED_PERMISSIONS)) {
                Log.v(TAG, "isGranted false");
                // A value of 1 skips the dialog and requests permissions directly; agreeing in the
                // dialog leads to the same request, and cancelling finishes this activity without
                // starting the game.
                int isAgree = protocolPrefs.getInt("SP_H5_PROTOCOL_KEY", 0);
                ProtocolDialog dlg = new ProtocolDialog(this);
                dlg.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                    @Override
                    public void agree() {
                        requestPermissions();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });

                dlg.setCanceledOnTouchOutside(false);
                Log.v(TAG, "isAgree " + isAgree);
                if (isAgree == 1) {
                   requestPermissions();
                } else {
                    dlg.show();
                }
                return;
            } else {
                Log.v(TAG, "isGranted true");
            }
            // With permissions already granted, a splash ad replaces the direct start; with ads
            // off, control falls through to startGameActivity.
            if (openSplashAd) {
                showSplashAd();
                initShuMeiSdk();
                return;
            }
        } else {
            Log.v(TAG, "VERSION " + Build.VERSION.SDK_INT);
            // Below API 23 there is no permission step: prior consent with ads on shows the
            // splash, prior consent with ads off falls through to the game, and no consent shows
            // the dialog, whose agree takes the same two branches.
            int isAgree = protocolPrefs.getInt("SP_H5_PROTOCOL_KEY", 0);
            ProtocolDialog dlg = new ProtocolDialog(this);
            dlg.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                @Override
                public void agree() {
                    if (openSplashAd) {
                        showSplashAd();
                        initShuMeiSdk();
                    } else {
                        startGameActivity();
                    }
                }

                @Override
                public void cancel() {
                    finish();
                }
            });

            dlg.setCanceledOnTouchOutside(false);
            Log.v(TAG, "isAgree " + isAgree);
            if (isAgree == 1) {
                if (openSplashAd) {
                    showSplashAd();
                    initShuMeiSdk();
                    return;
                }
            } else {
                dlg.show();
                return;
            }
        }
        startGameActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int flag = intent.getFlags();
        // A relaunch carrying REORDER_TO_FRONT into a task where this activity isn't the root
        // moves that task to the front without counting it as a user action.
        if ((flag & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !this.isTaskRoot()) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    /**
     * Set by onPause and never cleared, so after the first pause it stays true for the rest of
     * this activity.
     */
    private boolean paused=false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after onStop during the splash ad starts the game directly instead of waiting
        // for an ad callback; the consent and permission steps before it stay.
        if(stopped && splashShowing) {
            startGameActivity();
        }
        // Completes the start that onAdDismiss defers: a clicked platform-6 ad followed by any
        // pause starts the game on return.
        if(pangleAd && paused && adClicked){
            startGameActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private boolean pangleAd=false;

    private boolean adClicked=false;

    /**
     * Marks the splash as showing before the load begins, so onResume after a stop can start the
     * game even while the load is still pending.
     */
    public void showSplashAd() {
        Log.i(TAG, "showSplashAd");
        splashShowing = true;
        loadSplashAd();
    }
}
