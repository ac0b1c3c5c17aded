/*
 * Wraps the ad SDK in one lazily created singleton that loads, shows and hides splash, banner,
 * interstitial, full-screen video, native express and rewarded video ads for a single activity,
 * and reports each outcome to an AdListener. initAdSdk must run first: it stores the activity and
 * listener, inflates the native container into the content view and builds the shared
 * interstitial, full-video and reward callbacks that later loads and shows attach. Each ad kind
 * runs as load, then show, then close. A close or a show failure starts the next load, some of
 * them after a 5 or 10 second delay on a main-looper Handler. Ad views are added to and removed
 * from the activity's android.R.id.content frame on the UI thread, and the static flags such as
 * canShowInterstitial and rewardCached are shared across these callbacks.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.beldaza.MainApplication;
import com.quavoto.gfcsy.libzqsdk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * volatile makes a thread that reads a non-null instance in getAdManager also see the finished
     * constructor's writes, which the double-checked locking depends on.
     */
    private static volatile AdManager instance;
    /**
     * Set by initAdSdk and overwritten by each addAdView or removeAdView call. Every load, show
     * and hide uses it, so it must be non-null before any of them runs.
     */
    private Activity activity;
    private static final String TAG = AdManager.class.getSimpleName();
    /**
     * Found inside the layout that initAdSdk inflates. onRenderSuccess later detaches it from that
     * layout and re-adds it straight under the content root.
     */
    private FrameLayout nativeContainer;
    /**
     * Created fresh for each splash show, so the last one created is the one hideSplashAd removes.
     * It stays null until the first show.
     */
    private FrameLayout splashContainer;
    /**
     * Created once in initAdSdk. showBannerAd attaches it to the screen and loadBannerAd fills it,
     * so these two can happen in either order.
     */
    private FrameLayout bannerContainer;

    /**
     * Bound to the main looper, so the delayed retry loads always run on the UI thread, whatever
     * thread the SDK callback came from.
     */
    private Handler handler;
    /**
     * Cleared while a rewarded video is being shown and set again when it closes or fails to show.
     * Both interstitial show methods skip showing while it is false.
     */
    public static boolean canShowInterstitial = true;
    private GMSplashAd splashAd;
    /**
     * Built in onRewardVerify and held until onRewardedAdClosed passes it on and clears it.
     */
    private JSONObject rewardResult;

    private GMUnifiedNativeAd unifiedNativeAd;
    private GMBannerAd bannerAd;
    private GMInterstitialAd interstitialAd;
    private GMFullVideoAd fullVideoAd;

    private GMRewardAd mAdLoader;//GroMore 激励视频广告加载
    private GMNativeAd nativeAd;

    /**
     * These four static flags record whether the latest load of each kind succeeded. Load failures
     * clear them, and a shown native ad or a closed full video also clears its own flag.
     */
    public static boolean isLoadBanner = false;
    public static boolean isLoadNative = false;
    public static boolean isLoadInterstitial = false;
    public static boolean isLoadVideoInterstitial = false;

    private View bannerView;

    private GMInterstitialAdListener interstitialListener;
    private GMFullVideoAdListener fullVideoListener;
    private GMRewardedAdListener mRewardAdListener;


    private List<GMNativeAd> listAds;
    private int nativeWidth, nativeHeight;
    /**
     * True only between onRewardVideoCached and the next close, show failure or load failure of a
     * rewarded video.
     */
    private static boolean rewardCached = false;
    private AdListener adListener;
    /**
     * Kept so that the automatic reloads after a close or a failed show ask for the same user ID
     * as the last explicit loadRewardAd call.
     */
    private String rewardUserId;
    /**
     * Tells showSplashAd whether splashAd can be shown right away or a load has to be started
     * first.
     */
    private boolean splashLoaded = false;
    /**
     * These pending flags mark that a show was requested and that its ad has not been hidden
     * since. The splash one also makes a load that is still running show its ad as soon as it
     * succeeds, and the hide methods reload only when their flag is set.
     */
    private boolean splashShowPending = false;
    private boolean nativeShowPending = false;
    private boolean bannerShowPending = false;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    private AdManager() {
        // On a new instance the handler field is always null here, so a main-looper Handler is
        // created exactly once, together with the singleton.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }


    /**
     * Every caller shares this single instance, so the activity, listener and ad objects stored in
     * it are shared by all of them too.
     */
    public static AdManager getAdManager() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Does nothing for a null view or for a parent that is not a ViewGroup. addView throws if the
     * child already has a parent, so callers detach a view with this before re-adding it.
     */
    public static void removeFromParent(View v) {
        if (v == null) return;
        ViewParent viewParent = v.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(v);
        }
    }


    /**
     * Returns the activity's content frame, the parent for every ad view this class adds. It is
     * null only when no activity is given.
     */
    public FrameLayout getRootLayout(final Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    public void initCustomMap(String customDataJson) {
    }

    /**
     * 初始化广告容器和各类广告回调
     *
     * @param activity
     * @param adListener
     */
    public void initAdSdk(Activity activity, AdListener adListener) {
        // Both fields must be set before the listener objects below run, because each of them
        // calls adListener and some of them use activity.
        this.adListener = adListener;
        this.activity = activity;
        //1.创建一个LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // With attachToRoot set to true, inflate returns the root it was given, so the lookup
        // below searches the whole content frame for the native container.
        View view = inflater.inflate(R.layout.gromore_ad_native_express, getRootLayout(this.activity), true);
        nativeContainer = view.findViewById(R.id.iv_listitem_express);


        bannerContainer = new FrameLayout(activity);
        // This one listener instance is attached to every interstitial that loadInterstitialAd
        // creates, so it has to exist before the first interstitial load.
        interstitialListener = new GMInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                Log.d(TAG, "onInterstitialShow ");
            }

            @Override
            public void onInterstitialClosed() {
                Log.d(TAG, "onInterstitialClosed ");
                // Notifies first and then starts the next interstitial load, so a ready ad is
                // usually waiting for the next showInterstitialAd call.
                AdManager.this.adListener.onInterstitialAdClosed();
                loadInterstitialAd();
            }

            @Override
            public void onInterstitialShowFail(AdError adError) {
                Log.d(TAG, "onInterstitialShowFail " + adError.code);
                // A failed show does not start a reload here. The next showInterstitialAd call
                // finds the ad not ready and starts a load then.
                AdManager.this.adListener.onInterstitialAdFailed("" + adError.code);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication ");
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened ");
            }

            @Override
            public void onInterstitialAdClick() {
                Log.d(TAG, "onInterstitialAdClick ");
            }

        };

        fullVideoListener = new GMFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                Log.d(TAG, "onFullVideoAdShow");
            }

            @Override
            public void onFullVideoAdClick() {
                Log.d(TAG, "onFullVideoAdClick");
            }

            @Override
            public void onFullVideoAdClosed() {
                Log.d(TAG, "onFullVideoAdClosed");
                // The flag is cleared before the reload so that it reports false until the new
                // ad's onFullVideoAdLoad sets it again.
                isLoadVideoInterstitial = false;
                AdManager.this.adListener.onVideoInterstitialAdClosed();
                loadVideoInterstitialAd();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
            }

            @Override
            public void onFullVideoAdShowFail(AdError adError) {
                Log.d(TAG, "onFullVideoAdShowFail" + adError.toString());
                isLoadVideoInterstitial = false;
                // Waits 10000 ms on the main handler before reloading, so repeated show failures
                // do not cause back-to-back load requests.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoInterstitialAd();
                    }
                }, 10000);
            }
        };

        // Attached to the rewarded ad only in showRewardAd, right before showing. A load alone
        // never triggers these callbacks.
        mRewardAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");
                AdManager.this.adListener.onRewardShow("");
            }

            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");
                // If a put throws JSONException, the error is printed and the listener still
                // receives the object with the keys added before the failure.
                JSONObject clickData = new JSONObject();
                try {
                    clickData.put("event", "clicked");
                    clickData.put("adNetworkPlatformId", mAdLoader.getAdNetworkPlatformId());
                    clickData.put("adNetworkRitId", mAdLoader.getAdNetworkRitId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdManager.this.adListener.onRewardClicked(clickData.toString());
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                // Clearing rewardCached and re-allowing interstitials comes before notifying the
                // listener, so any show call made from inside that callback already sees the new
                // state.
                rewardCached = false;
                canShowInterstitial = true;
                String msg = "";
                // This holds the reward object built in onRewardVerify for this video. It stays an
                // empty string if this video's reward was not verified.
                if (rewardResult != null) {
                    msg = rewardResult.toString();
                    rewardResult = null;
                }
                AdManager.this.adListener.onRewardAdClosed(msg);
                // Reloads with the stored user ID, so closing a rewarded video always queues the
                // next one.
                loadRewardAd(rewardUserId);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {

                // Only the "gdt" network name gets extra handling, which is logging its transId.
                // Other names fall through without doing anything.
                Map customData = rewardItem.getCustomData();
                if (customData != null) {
                    String adnName = (String) customData.get("adnName");//广告平台的name

                    switch (adnName) {
                        case "gdt":
                            Logger.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                            break;

                        default:
                            break;
                    }
                }
                Log.d(TAG, "onRewardVerify");
                // The network IDs and preEcpm are read from mAdLoader, the ad object behind this
                // reward. The result JSON looks like
                // {"name":…,"amount":…,"preEcpm":…,"adNetworkPlatformId":…,"adNetworkRitId":…,"status":true}.
                float rewardAmount = rewardItem.getAmount();
                String rewardName = rewardItem.getRewardName();
                String preEcpm = mAdLoader.getPreEcpm();
                int adNetworkPlatformId = mAdLoader.getAdNetworkPlatformId();
                String adNetworkRitId = mAdLoader.getAdNetworkRitId();
                rewardResult = new JSONObject();
                try {
                    rewardResult.put("name", rewardName);
                    rewardResult.put("amount", rewardAmount);
                    rewardResult.put("preEcpm", preEcpm);
                    rewardResult.put("adNetworkPlatformId", adNetworkPlatformId);
                    rewardResult.put("adNetworkRitId", adNetworkRitId);
                    rewardResult.put("status", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same reward JSON goes out twice: here as soon as the reward is verified, and
                // again in onRewardAdClosed.
                adListener.onRewarded(rewardResult.toString());


            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                // When adError is null, the listener receives code "0" and the log shows an empty
                // message.
                int errCode = 0;
                String errMsg = "";
                if (adError != null) {
                    errCode = adError.thirdSdkErrorCode;
                    errMsg = adError.thirdSdkErrorMessage;
                }
                Log.d(TAG, "onRewardedAdShowFail, errCode: " + errCode + ", errMsg: " + errMsg);
                rewardCached = false;
                canShowInterstitial = true;
                AdManager.this.adListener.onRewardAdFailedToShow("" + errCode);
                // The 10-second delay keeps a show that keeps failing from turning into an
                // immediate reload loop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //播放失败10s后再次加载广告
                        loadRewardAd(rewardUserId);
                    }
                }, 10000);
            }
        };


    }

    /**
     * 获取激励广告是否缓存成功
     *
     * @return
     */
    public boolean isRewardReady() {
        // False until the first loadRewardAd. After that it reflects the SDK's isReady, which can
        // be true before rewardCached is.
        if (mAdLoader == null)
            return false;
        return mAdLoader.isReady();
    }

    /**
     * 获取插屏是否缓存成功
     *
     * @return
     */
    public boolean isInterstitialReady() {
        // False until the first interstitial load. After that it is the current ad's own
        // readiness.
        if (interstitialAd == null)
            return false;
        return interstitialAd.isReady();
    }


    public void loadSplashAd() {
        Log.i(TAG, "loadSplashAd");
        // Clearing the flag first means a showSplashAd call made while this load is still running
        // marks the show as pending rather than showing the old ad.
        splashLoaded = false;
        // Each load replaces splashAd, so callbacks that arrive later through the splashAd field
        // act on the newest instance.
        splashAd = new GMSplashAd(activity, AdConfig.GroMoreSplashAdUnitId);
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail:" + adError.toString());
                // Clears the pending flag before the delayed reload, so the reloaded ad does not
                // show by itself when it loads.
                splashShowPending = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //显示失败10s后再次加载广告
                        loadSplashAd();
                    }
                }, 10000);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss");
                // Both dismiss and skip go through hideSplashAd, which removes the container,
                // notifies the listener and reloads when a show was pending.
                hideSplashAd();
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                hideSplashAd();
            }

        });
        // The load gives up after 4000 ms and reports onAdLoadTimeout, which closes the splash
        // just as a load failure does.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setTimeOut(4000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();
        splashAd.loadAd(adSlot, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                if (splashAd != null) {
                    // Shows at once only when showSplashAd asked for it before this load finished.
                    // Otherwise the ad is kept, and splashLoaded lets the next show use it.
                    if (splashShowPending) {
                        splashContainer = new FrameLayout(activity);
                        splashContainer.setBackgroundColor(Color.TRANSPARENT);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        addAdView(activity, splashContainer, params);
                        splashAd.showAd(splashContainer);
                    }
                    Log.e(TAG, "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + splashAd.getAdNetworkRitId() + "   preEcpm: " + splashAd.getPreEcpm());
                    if (splashAd != null) {
                        Log.d(TAG, "ad load infos: " + splashAd.getAdLoadInfoList());
                    }
                }
                Log.e(TAG, "load splash ad success ");
                splashLoaded = true;
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                //开屏广告加载异常回调
                Log.e(TAG, adError.toString());
                if (splashAd != null) {
                    Log.d(TAG, "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                // A failed or timed-out load still calls hideSplashAd, so the listener gets
                // onSplashAdClosed and the app can go on. Because hideSplashAd clears the pending
                // flag before reloading, a failed load caused by a show leads to at most one more
                // load.
                hideSplashAd();
            }

            @Override
            public void onAdLoadTimeout() {
                Log.i(TAG, "开屏广告加载超时.......");
                if (splashAd != null) {
                    Log.d(TAG, "ad load infos: " + splashAd.getAdLoadInfoList());
                }
                hideSplashAd();
            }
        });

    }

    /**
     * 加载banner广告
     * 回调只是加载的结果，还需要调用show接口进行展示
     */
    public void loadBannerAd() {
        // The previous banner is destroyed before it is replaced, so only one banner ad object is
        // live at a time.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new GMBannerAd(activity, AdConfig.GroMoreBannerAdUnitId);
        bannerAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed");
                // Closing the banner starts a new load, and that load's success puts the new view
                // into the same container.
                loadBannerAd();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail:" + adError.toString());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //显示失败5s后再次加载广告
                        loadBannerAd();
                    }
                }, 5000);

            }
        });
        // The SDK refreshes the banner itself every 30 seconds, and the ad can show its own close
        // button, which leads to onAdClosed above.
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(468, 60)
                .setRefreshTime(30)
                .setAllowShowCloseBtn(true)
                .build();
        bannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                //注意：load成功的回调不代表广告展示成功，还需要调用Show接口进行展示
                isLoadBanner = true;
                // The container is emptied before the new banner view is added, so it never holds
                // more than one banner view.
                bannerContainer.removeAllViews();
                if (bannerAd != null) {
                    bannerView = bannerAd.getBannerView();
                    if (bannerView != null) {
                        bannerContainer.addView(bannerView);
                    }
                    Log.e(TAG, "adNetworkPlatformId: " + bannerAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + bannerAd.getAdNetworkRitId() + "   preEcpm: " + bannerAd.getPreEcpm());
                }
                Log.i(TAG, "banner load success ");
                if (bannerAd != null) {
                    Log.d(TAG, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
                // Loading only fills the container. It appears on screen once showBannerAd has
                // attached the container to the content root.
                adListener.onBannerAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                isLoadBanner = false;
                Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
                if (bannerAd != null) {
                    Log.d(TAG, "banner adLoadInfo:" + bannerAd.getAdLoadInfoList().toString());
                }
                adListener.onBannerAdFailed("" + adError.code);
            }

        });
    }

    /**
     * 加载宫格广告
     * 回调只是加载的结果，还需要调用show接口进入直接展示
     */
    public void loadIconGameAd(String position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void loadIconWithdrawalAd(String position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * 加载插屏广告
     * 回调只是加载的结果，还需要调用show接口进行展示
     */
    public void loadInterstitialAd() {
        Log.e(TAG, "loadInterstitialAd");
        // Every load makes a new instance and drops the old one, so isInterstitialReady always
        // checks the latest load.
        interstitialAd = new GMInterstitialAd(activity, AdConfig.GroMoreInterstitialAdUnitId); //创建广告实例对象。
        interstitialAd.setAdInterstitialListener(interstitialListener);
        GMAdSlotInterstitial adSlot = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600) //期望的广告大小
                .setVolume(0.5f) //插屏视频音量播放
                .build();
        interstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {//广告加载监听器

            @Override
            public void onInterstitialLoad() {
                //广告加载成功回调。
                Log.e(TAG, "onInterstitialLoad");
                // Success sets the flag and notifies the listener, but the ad only appears on a
                // later showInterstitialAd call.
                isLoadInterstitial = true;
                adListener.onInterstitialAdLoaded();
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialLoadFail....插屏加载失败！" + adError.toString());
                isLoadInterstitial = false;
                adListener.onInterstitialAdFailed("" + adError.code);

            }

        });
    }





    public void loadNativeAd() {
        Log.i(TAG, "loadNativeAd");
        unifiedNativeAd = new GMUnifiedNativeAd(activity, AdConfig.GroMoreNativeAdUnitId);
        // Places the ad logo at 40×13 dp in the top-right corner. At density 3 that is 120×39 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(activity,40), dpToPx(activity,13), Gravity.RIGHT | Gravity.TOP);
        GMAdSlotGDTOption.Builder builder = GMAdOptionUtil.getGMAdSlotGDTOption()
                .setNativeAdLogoParams(params);
        int padding = dpToPx(activity,10);
        // For example, a 1080-px-wide screen at density 3 has a padding of 30 px, so nativeWidth =
        // 1080 − 60 = 1020 and nativeHeight = 1020 − 60 = 960. Only the width goes into the slot,
        // with 0 as the height.
        nativeWidth = activity.getResources().getDisplayMetrics().widthPixels - padding * 2;
        nativeHeight = dpToPx(activity,340) - padding * 2;
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(builder.build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(nativeWidth, 0)
                .setAdCount(1)
                .build();
        unifiedNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    listAds = ads;
                    // With an ad count of 1 there is normally one ad. If more arrive, nativeAd
                    // ends up holding the last one, and listAds keeps all of them.
                    for (GMNativeAd ad : ads) {
                        Log.e(TAG, "adNetworkPlatformId: " + ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
                        nativeAd = ad;
                    }
                    Log.d(TAG, "onAdLoaded feed adCount=" + ads.size());
                    if (unifiedNativeAd != null) {
                        Log.d(TAG, "feed adLoadInfos: " + unifiedNativeAd.getAdLoadInfoList().toString());
                    }
                    isLoadNative = true;
                    adListener.onNativeAdLoaded();
                } else {
                    // A null or empty list only logs. The listener gets neither a loaded nor a
                    // failed call, and isLoadNative is left unchanged.
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // 此处会在广告加载失败后回调。可以通过adError参数包含的错误信息来定位加载失败的原因
                Log.e(TAG, "load feed ad error : " + adError.code + ", " + adError.message);
                if (unifiedNativeAd != null) {
                    Log.d(TAG, "feed adLoadInfos: " + unifiedNativeAd.getAdLoadInfoList().toString());
                }
                isLoadNative = false;
                adListener.onNativeAdFailed("" + adError.code);
            }
        });
    }

    public void loadRewardAd(String rewardUserId) {
        Log.i(TAG, "loadRewardAd");
        // Stored before loading so that the reloads after a close or a failed show reuse this ID.
        this.rewardUserId = rewardUserId;

        mAdLoader = new GMRewardAd(activity, AdConfig.GroMoreRewrdVideoAdUnitId);

        // 自定义参数
        Map<String, String> customData = new HashMap<String, String>();
        customData.put("pangle", "pangle");
        customData.put("gdt", "gdt");
        customData.put("ks", "ks");


        int orientation;
        // The "orientation" property picks the value: "landscape" gives 2, and anything else,
        // including a missing property, gives 1.
        String defOrientation = MainApplication.getInstance().getPropertiesByKey("orientation");
        if ("landscape".equals(defOrientation)) {
            orientation = 2;
        } else {
            orientation = 1;
        }
        // The video starts muted at volume 0, and the custom data map and user ID go with the load
        // request.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.f) //播放的音量
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(customData)
                .setUserID(rewardUserId)//用户id
                .setUseSurfaceView(true)
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        mAdLoader.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // 此处会在广告加载失败后回调。可以通过adError参数包含的错误信息来定位加载失败的原因
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                if (mAdLoader != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mAdLoader.getAdLoadInfoList());
                }
                rewardCached = false;
                adListener.onRewardAdFailedToLoad("" + adError.code);
            }

            @Override
            public void onRewardVideoAdLoad() {
                Log.e(TAG, "load RewardVideo ad success !" + mAdLoader.isReady());
                if (mAdLoader != null) {
                    Log.d(TAG, "reward ad loadinfos: " + mAdLoader.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoCached() {
                //缓存成功后才标记为可展示
                Log.d(TAG, "onRewardVideoCached....缓存成功" + mAdLoader.isReady());
                rewardCached = true;
                adListener.onRewardedLoaded();
            }
        });

    }


    public void showVideoInterstitialAd(String position) {
        Log.e(TAG, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A ready ad is shown only while interstitials are allowed. If no ad is ready, a
                // load starts instead and nothing is shown on this call.
                if (fullVideoAd != null && fullVideoAd.isReady()) {
                    // When canShowInterstitial is false, because a rewarded video is on screen,
                    // the request is just logged and no reload starts.
                    if (canShowInterstitial) {
                        // The full-video listener is attached at show time, not at load time, so
                        // callbacks after the show reach the listener built in initAdSdk.
                        fullVideoAd.setFullVideoAdListener(fullVideoListener);
                        fullVideoAd.showFullAd(activity);
                    } else
                        Log.e(TAG, "不展示新插屏");

                } else {
                    loadVideoInterstitialAd();
                }
            }
        });
    }

    public void showInterstitialAd(String position) {
        Log.e(TAG, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same choice as the full-video show: show when ready and allowed, skip when
                // blocked, and load when no ready ad exists. The listener was already attached at
                // load time.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (canShowInterstitial) {
                        interstitialAd.showAd(activity);
                    } else
                        Log.e(TAG, "不展示插屏");

                } else {
                    //重新加载广告
                    loadInterstitialAd();
                }
            }
        });

    }


    public void showNativeAd() {
        Log.i(TAG, "showNativeAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not loaded yet: a load is started instead and nothing is shown for this call.
                if (nativeAd == null) {
                    loadNativeAd();
                    return;
                }
                // Set before rendering so that a later hideNativeAd, including one triggered by
                // the dislike callback, knows to load a replacement.
                nativeShowPending = true;
                // The dislike callback is set only when the ad supports it. Picking a dislike
                // reason hides the ad, which also starts the next load.
                if (nativeAd.hasDislike()) {
                    nativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            Log.d(TAG, "dislike 点击了" + value);
                            hideNativeAd();
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "dislike 点击了取消");
                        }

                        @Override
                        public void onRefuse() {
                            Log.d(TAG, "dislike onRefuse");
                        }

                        @Override
                        public void onShow() {
                            Log.d(TAG, "dislike onShow");
                        }
                    });
                }
                nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                        // Clears the loaded flag once the ad is on screen, since the same ad is
                        // not reported as loaded again.
                        isLoadNative = false;
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, "onAdClick");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d(TAG, "onRenderFail   code=" + code + ",msg=" + msg);
                        // A render failure is reported through the same onNativeAdFailed callback
                        // as a load failure.
                        adListener.onNativeAdFailed("" + code);
                    }

                    @Override
                    public void onRenderSuccess(float width, float height) {
                        Log.d(TAG, "onRenderSuccess");
                        if (nativeContainer != null) {
                            Log.d(TAG, "nativeAdFrame != null");
                            View expressView = nativeAd.getExpressView();
                            // When the SDK reports -1 and -2, those values are copied into
                            // nativeWidth and nativeHeight.
                            if (width == -1 && height == -2) {
                                nativeWidth = -1;
                                nativeHeight = -2;
                            }
                            if (expressView != null) {
                                Log.d(TAG, "video != null");
                                // Both the express view and the container are detached from their
                                // current parents, so the addView calls below do not throw for a
                                // child that already has a parent.
                                removeFromParent(expressView);
                                removeFromParent(nativeContainer);
                                nativeContainer.removeAllViews();
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                                nativeContainer.setBackgroundColor(Color.WHITE);
                                nativeContainer.setLayoutParams(params);
                                nativeContainer.addView(expressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                                // The container moves from the inflated layout straight under the
                                // content root, centred at the bottom with a white background and
                                // sized to the ad.
                                addAdView(activity, nativeContainer, params);
                            }
                        }
                    }
                });
                // render() is asynchronous: the view is attached only in onRenderSuccess, and
                // nothing is added after a render failure.
                nativeAd.render();
            }
        });
    }


    public void showRewardAd(String position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rewardCached becomes true only in onRewardVideoCached, not on the earlier load
                // callback. Both it and isReady must hold before showing. If cached is true but
                // isReady is false (the ad expired), nothing is shown and a reload is started.
                if (rewardCached) {
                    Log.i(TAG, "showRewardAd: 已加载");
                    if (mAdLoader.isReady()) {
                        Log.i(TAG, "showRewardAd: 展示");
                        // Blocks interstitials before showing. Only onRewardedAdClosed or
                        // onRewardedAdShowFail sets the flag back to true.
                        canShowInterstitial = false;
                        // The reward listener is attached at show time on the current mAdLoader,
                        // so a reload that replaces mAdLoader needs its own attach on the next
                        // show.
                        mAdLoader.setRewardAdListener(mRewardAdListener);
                        mAdLoader.showRewardAd(activity);
                    } else {
                        loadRewardAd(rewardUserId);
                    }
                } else {
                    Log.i(TAG, "isReady: 无可用广告");
                    loadRewardAd(rewardUserId);
                }
            }
        });
    }

    public void showIconGameAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public void showBannerAd() {
        Log.i(TAG, "showBannerAd:");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //移除旧的广告
                bannerShowPending = true;
                // Detaching first lets showBannerAd be called many times: the container is
                // re-added under the content root each time and never attached twice.
                removeFromParent(bannerContainer);
                //在contentview中插入banner容器
                int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                Log.i(TAG, "width:" + width);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // Centred at the bottom, 10 dp above the edge. That is 30 px at density 3.
                params.bottomMargin = dpToPx(activity,10);
                // This only attaches the container. The banner view is whatever loadBannerAd last
                // put into it, so the container stays empty until a load succeeds.
                addAdView(activity, bannerContainer, params);
            }
        });
    }

    public void showSplashAd() {
        Log.i(TAG, "showSplashAd");
        // Set before the branch so that a load started below shows its ad as soon as
        // onSplashAdLoadSuccess runs.
        splashShowPending = true;
        // splashLoaded is set in onSplashAdLoadSuccess and cleared when a new load starts. Until
        // then, every show call starts a new load.
        if (splashLoaded) {
            // A new full-screen transparent container is added each time. addAdView posts the
            // attach to the UI thread, while showAd runs on the calling thread.
            splashContainer = new FrameLayout(activity);
            splashContainer.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            addAdView(activity, splashContainer, params);
            splashAd.showAd(splashContainer);
        } else {
            loadSplashAd();
        }
    }

    public void loadVideoInterstitialAd() {
        Log.e(TAG, "loadInterstitialAd");
        // Each call replaces fullVideoAd. The show listener is attached later, in
        // showVideoInterstitialAd.
        fullVideoAd = new GMFullVideoAd(activity, AdConfig.GroMoreVideoInterstitialAdUnitId); //创建广告实例对象。

        int orientation;
        String defOrientation = MainApplication.getInstance().getPropertiesByKey("orientation");
        if ("landscape".equals(defOrientation)) {
            orientation = 2;
        } else {
            orientation = 1;
        }
        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123") // 开发者自定义的用户id
                .setOrientation(orientation) //期望视频的播放方向
                .build();

        fullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {//广告加载监听器

            // 视频广告加载后
            @Override
            public void onFullVideoAdLoad() {
                // 注意：load成功的回调不代表广告展示成功，还需要调用Show接口进行展示
                Log.d(TAG, "onFullVideoAdLoad....加载成功！");
                if (fullVideoAd != null) {
                    Log.d(TAG, "ad load infos: " + fullVideoAd.getAdLoadInfoList());
                }
                // onVideoInterstitialAdLoaded is called both here and in onFullVideoCached, so a
                // single successful load can notify the listener twice.
                isLoadVideoInterstitial = true;
                adListener.onVideoInterstitialAdLoaded();

            }
            // 广告缓存成功回调
            @Override
            public void onFullVideoCached() {
                Log.d(TAG, "onFullVideoCached....缓存成功！");
                adListener.onVideoInterstitialAdLoaded();
            }


            @Override
            public void onFullVideoLoadFail(AdError adError) {
                // Load failure only clears the flag and notifies the listener. No retry is
                // scheduled here, unlike after a show failure.
                isLoadVideoInterstitial = false;
                Log.e(TAG, "onFullVideoLoadFail....全屏加载失败！" + adError.toString());
                if (fullVideoAd != null) {
                    Log.e(TAG, "ad load infos: " + fullVideoAd.getAdLoadInfoList());
                }
                adListener.onVideoInterstitialAdFailed("" + adError.code);
            }

        });

    }


    /**
     * 销毁全屏视频、banner和原生广告
     */
    public void onDestroy(Context context) {
        Log.i(TAG, "onDestroy");
        // Only the full-video, banner and native ads are destroyed here. The splash, interstitial
        // and rewarded ads are left as they are.
        if (fullVideoAd != null) {
            fullVideoAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


    /**
     * 关闭开屏广告
     */
    public void hideSplashAd() {
        Log.i(TAG, "hideSplashAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removeAdView returns at once when splashContainer is still null, so this is
                // harmless before the first splash show.
                removeAdView(activity, splashContainer);
                // The listener is told the splash closed on every call, including after a failed
                // or timed-out load where nothing was shown.
                adListener.onSplashAdClosed();
                // Reloads only once per pending show. Clearing the flag first stops the next
                // load's failure from starting yet another load through this method.
                if (splashShowPending) {
                    splashShowPending = false;
                    //关闭再次加载
                    loadSplashAd();
                }

            }
        });

    }

    /**
     * 关闭banner
     */
    public void hideBannerAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    // Only the container leaves the screen. The banner view stays inside it, so a
                    // later showBannerAd without a new load would re-attach the same view.
                    removeAdView(activity, bannerContainer);
                }
                adListener.onBannerAdClosed();
                // A reload follows only a hide that had a matching show, so the next show gets a
                // freshly loaded banner.
                if (bannerShowPending) {
                    bannerShowPending = false;
                    loadBannerAd();
                }
            }
        });
    }

    /**
     * 关闭宫格
     */
    public void hideIconGameAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void hideIconWithdrawalAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 关闭原生
     */
    public void hideNativeAd() {
        Log.i(TAG, "hideNativeAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Emptying the container first removes the express view even when the container
                // was never moved under the content root.
                nativeContainer.removeAllViews();
                // removeView on the content root does nothing if the container is not one of its
                // direct children, for example before any successful render.
                removeAdView(activity, nativeContainer);
                adListener.onNativeAdClosed();
                // A reload follows only when a show was pending, and it replaces nativeAd, so the
                // next showNativeAd renders a new ad.
                if (nativeShowPending) {
                    nativeShowPending = false;
                    //关闭再次加载
                    loadNativeAd();
                }
            }
        });
    }

    /*
     *   动态添加广告控件，注意要在各种广告显示和关闭的时候调用
     * */
    public void addAdView(final Activity activity, final View view, final FrameLayout.LayoutParams params) {
        // Returns without doing anything if any argument is null. Otherwise it stores the activity
        // as the current one.
        if (activity == null || view == null || params == null) {
            return;
        }
        this.activity = activity;
        // The attach is posted to the UI thread, so it happens after the calling code returns when
        // called from another thread. The view must not already have a parent, or addView will
        // throw.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout parentView = getRootLayout(activity);
                if (parentView == null) {
                    return;
                }
                // No layout params are checked against other children, so repeated calls for the
                // same kind of ad stack views only if the caller did not detach the earlier one.
                parentView.addView(view, params);
            }
        });

    }


    /*
     *   动态移除广告控件
     * */
    public void removeAdView(final Activity activity, final View view) {
        // Same null guard and activity update as addAdView. It removes only a direct child of the
        // content root.
        if (activity == null || view == null) {
            return;
        }
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout parentView = getRootLayout(activity);
                if (parentView == null) {
                    return;
                }
                parentView.removeView(view);
            }
        });

    }
}
