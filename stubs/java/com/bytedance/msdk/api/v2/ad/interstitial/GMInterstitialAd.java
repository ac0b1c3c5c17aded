/**
 * Stand-in for the GroMore ad SDK (not available here): an interstitial ad. Showing puts a
 * placeholder with a Close button over the activity.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitial adSlot, final GMInterstitialAdLoadCallback callback) {
        finishLoad(startLoad(), callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            final AdError error = notReadyError();
            post(() -> listener.onInterstitialShowFail(error));
            return;
        }
        showFullScreen(activity, "Interstitial Ad", Color.rgb(106, 27, 154),
                () -> listener.onInterstitialClosed(), () -> listener.onInterstitialAdClick());
        post(() -> {
            listener.onInterstitialShow();
            listener.onAdOpened();
        });
    }
}
