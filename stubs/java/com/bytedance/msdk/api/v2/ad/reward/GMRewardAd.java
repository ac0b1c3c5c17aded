/**
 * Stand-in for the GroMore ad SDK (not available here): a rewarded video. Showing puts a
 * full-screen placeholder with a Close button over the activity and grants the reward at once.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;
    private View placeholder;

    public GMRewardAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        final AdError error = startLoad();
        post(() -> {
            if (error != null) {
                if (callback != null) {
                    callback.onRewardVideoLoadFail(error);
                }
                return;
            }
            ready = true;
            if (callback != null) {
                callback.onRewardVideoAdLoad();
            }
        });
        if (error == null) {
            post(() -> {
                if (callback != null) {
                    callback.onRewardVideoCached();
                }
            });
        }
    }

    public void showRewardAd(Activity activity) {
        if (!isReady()) {
            final AdError error = notReadyError();
            post(() -> {
                if (listener != null) {
                    listener.onRewardedAdShowFail(error);
                }
            });
            return;
        }
        logShow();
        ready = false;
        placeholder = makePlaceholder("Rewarded Video Ad", Color.rgb(46, 125, 50), "Close",
                v -> close(),
                v -> {
                    Log.i(TAG, "GMRewardAd clicked " + adUnitId);
                    if (listener != null) {
                        listener.onRewardClick();
                    }
                });
        addToContent(activity, placeholder);
        post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            Map<String, Object> customData = new HashMap<>();
            customData.put("adnName", "pangle");
            listener.onRewardVerify(new RewardItem(1, "reward", customData));
        });
    }

    private void close() {
        if (placeholder == null) {
            return;
        }
        removeFromParent(placeholder);
        placeholder = null;
        Log.i(TAG, "GMRewardAd closed " + adUnitId);
        if (listener != null) {
            listener.onRewardedAdClosed();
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
