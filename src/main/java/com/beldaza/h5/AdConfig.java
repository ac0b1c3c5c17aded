/*
 * Holds ad slot ids as process-wide mutable static strings, each starting as "" until assigned
 * elsewhere, and renders their current values as text for logging or display.
 */
package com.beldaza.h5;

/**
 * 广告配置
 */
public class AdConfig {
    //广告平台中所创建广告位的广告Id
    public static String AdCode = "";

    //GroMore广告位Id
    public static String GroMoreSplashAdUnitId = "";
    public static String GroMoreNativeAdUnitId = "";
    public static String GroMoreRewrdVideoAdUnitId = "";
    public static String GroMoreInterstitialAdUnitId = "";
    public static String GroMoreVideoInterstitialAdUnitId = "";
    public static String GroMoreBannerAdUnitId = "";

    //打印出广告配置信息
    public static String getAdConfigString() {
        StringBuilder configStr = new StringBuilder();
        configStr.append("AdConfig:\n");
        //广告平台广告位Id
        configStr.append(" AdCode:").append(AdCode);
        //GroMore广告位Id
        configStr.append("\n GroMoreSplashAdUnitId:").append(GroMoreSplashAdUnitId);
        configStr.append("\n GroMoreNativeAdUnitId:").append(GroMoreNativeAdUnitId);
        configStr.append("\n GroMoreRewrdVideoAdUnitId:").append(GroMoreRewrdVideoAdUnitId);
        configStr.append("\n GroMoreInterstitialAdUnitId:").append(GroMoreInterstitialAdUnitId);
        configStr.append("\n GroMoreVideoInterstitialAdUnitId:").append(GroMoreVideoInterstitialAdUnitId);
        configStr.append("\n GroMoreBannerAdUnitId:").append(GroMoreBannerAdUnitId);
        return configStr.toString();
    }
}
