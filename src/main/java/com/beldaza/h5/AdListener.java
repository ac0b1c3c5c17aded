package com.beldaza.h5;

/**
 * 广告回调
 */
public class AdListener {
    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs and
     * ignores the rest.
     */
    public void onSplashAdClosed(){};

    //GroMore激励视频广告回调
    public void onRewardAdClosed(String str){};

    /**
     * The String argument's contents are set by whoever calls these; nothing here reads it.
     */
    public void onRewardDownloadPause(String str){};

    public void onRewardDownloadFinish(String str){};

    public void onRewardDownloadFail(String str){};

    public void onRewardInstalled(String str){};

    public void onRewarded(String str){};

    public void onRewardShow(String str){};

    public void onRewardClicked(String str){};

    public void onRewardedLoaded(){};

    public void onRewardAdFailedToLoad(String str){};

    public void onRewardAdFailedToShow(String str){};

    //GroMore原生广告回调
    public void onNativeAdLoaded(){};

    public void onNativeAdFailed(String str){};

    public void onNativeAdClosed(){};

    //GroMore插屏、视频插屏和Banner广告回调
    public void onInterstitialAdLoaded(){};

    public void onInterstitialAdFailed(String str){};

    public void onInterstitialAdClosed(){};

    public void onVideoInterstitialAdLoaded(){};

    public void onVideoInterstitialAdFailed(String str){};

    public void onVideoInterstitialAdClosed(){};

    public void onBannerAdLoaded(){};

    public void onBannerAdFailed(String str){};

    public void onBannerAdClosed(){};
}
