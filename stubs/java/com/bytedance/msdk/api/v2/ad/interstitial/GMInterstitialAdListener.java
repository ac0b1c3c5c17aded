/** Stand-in for the GroMore ad SDK (not available here): events of a shown interstitial ad. */
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdListener {
    void onInterstitialShow();

    void onInterstitialClosed();

    void onInterstitialShowFail(AdError adError);

    void onAdLeftApplication();

    void onAdOpened();

    void onInterstitialAdClick();
}
