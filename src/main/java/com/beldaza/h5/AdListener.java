/*
 * Base callback class whose every method is an empty no-op, so a subclass overrides only the ad
 * events it cares about and inherits silent handling for the rest; event details arrive as plain
 * strings.
 */
package com.beldaza.h5;

/**
 * 广告回调
 */
public class AdListener {
    public void onSplashAdClosed(){};

    //GroMore激励视频广告回调
    public void onRewardAdClosed(String rewardData){};

    public void onRewardDownloadPause(String clickAdData){};

    public void onRewardDownloadFinish(String clickAdData){};

    public void onRewardDownloadFail(String clickAdData){};

    public void onRewardInstalled(String clickAdData){};

    public void onRewarded(String rewardData){};

    public void onRewardShow(String showData){};

    public void onRewardClicked(String clickAdData){};

    public void onRewardedLoaded(){};

    public void onRewardAdFailedToLoad(String errorCode){};

    public void onRewardAdFailedToShow(String errorCode){};

    //GroMore原生广告回调
    public void onNativeAdLoaded(){};

    public void onNativeAdFailed(String errorCode){};

    public void onNativeAdClosed(){};

    //GroMore插屏、视频插屏和Banner广告回调
    public void onInterstitialAdLoaded(){};

    public void onInterstitialAdFailed(String errorCode){};

    public void onInterstitialAdClosed(){};

    public void onVideoInterstitialAdLoaded(){};

    public void onVideoInterstitialAdFailed(String errorCode){};

    public void onVideoInterstitialAdClosed(){};

    public void onBannerAdLoaded(){};

    public void onBannerAdFailed(String errorCode){};

    public void onBannerAdClosed(){};
}
