/**
 * Stand-in for the GroMore ad SDK (not available here): a rewarded video. Showing puts a
 * full-screen placeholder with a Close button over the activity and grants the reward at once.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        finishLoad(startLoad(), () -> {
            callback.onRewardVideoAdLoad();
            post(callback::onRewardVideoCached);
        }, callback::onRewardVideoLoadFail);
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) {
            final AdError error = notReadyError();
            post(() -> listener.onRewardedAdShowFail(error));
            return;
        }
        showFullScreen(activity, "Rewarded Video Ad", Color.rgb(46, 125, 50),
                () -> listener.onRewardedAdClosed(), () -> listener.onRewardClick());
        post(() -> {
            listener.onRewardedAdShow();
            // Completion and a fixed reward of amount 1 follow the show at once, while the real
            // SDK reports them only after the video has played.
            listener.onVideoComplete();
            Map<String, Object> customData = new HashMap<>();
            customData.put("adnName", "pangle");
            listener.onRewardVerify(new RewardItem(1, "reward", customData));
        });
    }
}
