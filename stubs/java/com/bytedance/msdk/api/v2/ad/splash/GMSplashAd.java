/**
 * Stand-in for the GroMore ad SDK (not available here): a splash ad. showAd puts a placeholder
 * with a Skip button into the container; it dismisses itself after 5 seconds.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends GMBaseAd {
    public static final long SHOW_MILLIS = 5000;

    private GMSplashAdListener listener;
    private boolean showing;

    public GMSplashAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, GMSplashAdLoadCallback callback) {
        loadAd(adSlot, null, callback);
    }

    public void loadAd(GMAdSlotSplash adSlot, PangleNetworkRequestInfo networkInfo, final GMSplashAdLoadCallback callback) {
        if (networkInfo != null) {
            Log.i(TAG, "GMSplashAd load with " + networkInfo);
        }
        // The stub never calls onAdLoadTimeout, which the real SDK uses when a load takes too
        // long.
        finishLoad(startLoad(), callback::onSplashAdLoadSuccess, callback::onSplashAdLoadFail);
    }

    public void showAd(ViewGroup container) {
        if (!isReady() || container == null) {
            final AdError error = container == null
                    ? new AdError(AdError.ERROR_CODE_NO_CONTAINER, "no container to show the splash ad in")
                    : notReadyError();
            post(() -> {
                if (listener != null) {
                    listener.onAdShowFail(error);
                }
            });
            return;
        }
        logShow();
        ready = false;
        showing = true;
        placeholder = makePlaceholder("Splash Ad", Color.rgb(21, 101, 192), "Skip",
                v -> finish(true),
                v -> {
                    Log.i(TAG, "GMSplashAd clicked " + adUnitId);
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                });
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        postDelayed(() -> finish(false), SHOW_MILLIS);
    }

    private void finish(boolean skipped) {
        if (!showing) {
            return;
        }
        showing = false;
        removeFromParent(placeholder);
        placeholder = null;
        Log.i(TAG, "GMSplashAd " + (skipped ? "skipped " : "dismissed ") + adUnitId);
        if (listener != null) {
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdDismiss();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        showing = false;
        listener = null;
    }
}
