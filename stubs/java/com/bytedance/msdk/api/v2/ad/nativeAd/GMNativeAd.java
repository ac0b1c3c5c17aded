/**
 * Stand-in for the GroMore ad SDK (not available here): one loaded native express ad. render()
 * reports success with width -1 and height -2, then the show; getExpressView is a placeholder.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMNativeAd extends GMBaseAd {
    private GMNativeExpressAdListener listener;
    private GMDislikeCallback dislikeCallback;
    private View expressView;

    GMNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
        ready = true;
    }

    public boolean hasDislike() {
        return false;
    }

    /**
     * The stub ignores the activity and only stores the callback, and with hasDislike false no
     * dislike dialog ever appears; the real SDK reports the dialog's answers through it.
     */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void render() {
        logShow();
        post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(-1, -2);
                listener.onAdShow();
            }
        });
    }

    public View getExpressView() {
        if (destroyed) {
            return null;
        }
        if (expressView == null) {
            FrameLayout view = makePlaceholder("Native Ad", Color.rgb(0, 105, 92), null, null,
                    v -> {
                        Log.i(TAG, "GMNativeAd clicked " + adUnitId);
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    });
            float density = context.getResources().getDisplayMetrics().density;
            view.setMinimumWidth((int) (300 * density));
            view.setMinimumHeight((int) (200 * density));
            expressView = view;
        }
        return expressView;
    }

    @Override
    public void destroy() {
        super.destroy();
        removeFromParent(expressView);
        expressView = null;
        listener = null;
        dislikeCallback = null;
    }
}
