/**
 * Stand-in for the GroMore ad SDK (not available here): an interstitial ad. Showing puts a
 * placeholder with a Close button over the activity.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;
    private View placeholder;

    public GMInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitial adSlot, final GMInterstitialAdLoadCallback callback) {
        final AdError error = startLoad();
        post(() -> {
            ready = error == null;
            if (callback == null) {
                return;
            }
            if (error == null) {
                callback.onInterstitialLoad();
            } else {
                callback.onInterstitialLoadFail(error);
            }
        });
    }

    public void showAd(Activity activity) {
        if (!isReady()) {
            final AdError error = notReadyError();
            post(() -> {
                if (listener != null) {
                    listener.onInterstitialShowFail(error);
                }
            });
            return;
        }
        logShow();
        ready = false;
        placeholder = makePlaceholder("Interstitial Ad", Color.rgb(106, 27, 154), "Close",
                v -> close(),
                v -> {
                    Log.i(TAG, "GMInterstitialAd clicked " + adUnitId);
                    if (listener != null) {
                        listener.onInterstitialAdClick();
                    }
                });
        addToContent(activity, placeholder);
        post(() -> {
            if (listener != null) {
                listener.onInterstitialShow();
                listener.onAdOpened();
            }
        });
    }

    private void close() {
        if (placeholder == null) {
            return;
        }
        removeFromParent(placeholder);
        placeholder = null;
        Log.i(TAG, "GMInterstitialAd closed " + adUnitId);
        if (listener != null) {
            listener.onInterstitialClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        removeFromParent(placeholder);
        placeholder = null;
        listener = null;
    }
}
