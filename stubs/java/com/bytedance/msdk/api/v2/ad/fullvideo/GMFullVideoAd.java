/**
 * Stand-in for the GroMore ad SDK (not available here): a full-screen video ad. Showing puts a
 * full-screen placeholder with a Close button over the activity.
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotFullVideo adSlot, final GMFullVideoAdLoadCallback callback) {
        finishLoad(startLoad(), () -> {
            callback.onFullVideoAdLoad();
            post(callback::onFullVideoCached);
        }, callback::onFullVideoLoadFail);
    }

    public void showFullAd(Activity activity) {
        if (!isReady()) {
            final AdError error = notReadyError();
            post(() -> listener.onFullVideoAdShowFail(error));
            return;
        }
        // No playback is simulated, so onVideoComplete, onSkippedVideo and onVideoError never
        // fire, while the real SDK reports them from the playing video.
        showFullScreen(activity, "Full Video Ad", Color.rgb(191, 54, 12),
                () -> listener.onFullVideoAdClosed(), () -> listener.onFullVideoAdClick());
        post(() -> listener.onFullVideoAdShow());
    }
}
