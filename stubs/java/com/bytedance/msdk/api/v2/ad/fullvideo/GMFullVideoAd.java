/**
 * Stand-in for the GroMore ad SDK (not available here): a full-screen video ad. Showing puts a
 * full-screen placeholder with a Close button over the activity.
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;
    private View placeholder;

    public GMFullVideoAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotFullVideo adSlot, final GMFullVideoAdLoadCallback callback) {
        final AdError error = startLoad();
        post(() -> {
            if (error != null) {
                if (callback != null) {
                    callback.onFullVideoLoadFail(error);
                }
                return;
            }
            ready = true;
            if (callback != null) {
                callback.onFullVideoAdLoad();
            }
        });
        if (error == null) {
            post(() -> {
                if (callback != null) {
                    callback.onFullVideoCached();
                }
            });
        }
    }

    public void showFullAd(Activity activity) {
        if (!isReady()) {
            final AdError error = notReadyError();
            post(() -> {
                if (listener != null) {
                    listener.onFullVideoAdShowFail(error);
                }
            });
            return;
        }
        logShow();
        ready = false;
        placeholder = makePlaceholder("Full Video Ad", Color.rgb(191, 54, 12), "Close",
                v -> close(),
                v -> {
                    Log.i(TAG, "GMFullVideoAd clicked " + adUnitId);
                    if (listener != null) {
                        listener.onFullVideoAdClick();
                    }
                });
        addToContent(activity, placeholder);
        post(() -> {
            if (listener != null) {
                listener.onFullVideoAdShow();
            }
        });
    }

    private void close() {
        if (placeholder == null) {
            return;
        }
        removeFromParent(placeholder);
        placeholder = null;
        Log.i(TAG, "GMFullVideoAd closed " + adUnitId);
        if (listener != null) {
            listener.onFullVideoAdClosed();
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
