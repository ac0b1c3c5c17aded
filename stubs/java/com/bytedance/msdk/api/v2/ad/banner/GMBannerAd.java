/**
 * Stand-in for the GroMore ad SDK (not available here): a banner ad. After a load, getBannerView
 * hands out a placeholder strip with a Close button.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;
    private View bannerView;

    public GMBannerAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
        finishLoad(startLoad(), callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    /** The placeholder banner, or null before a successful load. onAdShow follows the first hand-out. */
    public View getBannerView() {
        if (!isReady()) {
            return null;
        }
        if (bannerView == null) {
            logShow();
            FrameLayout view = makePlaceholder("Banner Ad", Color.rgb(55, 71, 79), "Close",
                    v -> close(),
                    v -> {
                        Log.i(TAG, "GMBannerAd clicked " + adUnitId);
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    });
            float density = context.getResources().getDisplayMetrics().density;
            view.setMinimumWidth((int) (320 * density));
            view.setMinimumHeight((int) (50 * density));
            bannerView = view;
            // The stub posts onAdShow as soon as the view is first handed out, whether or not it
            // is ever attached, while the real SDK reports it once the banner is displayed.
            post(() -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
        }
        return bannerView;
    }

    private void close() {
        removeFromParent(bannerView);
        Log.i(TAG, "GMBannerAd closed " + adUnitId);
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        removeFromParent(bannerView);
        bannerView = null;
        listener = null;
    }
}
