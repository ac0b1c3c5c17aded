/** Stand-in for the GroMore ad SDK (not available here): loads native ads; a load gives one GMNativeAd. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends GMBaseAd {

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * The stub ignores the slot, and a good load always yields exactly one ad.
     */
    public void loadAd(GMAdSlotNative adSlot, final GMNativeAdLoadCallback callback) {
        final AdError error = startLoad();
        post(() -> {
            if (callback == null) {
                return;
            }
            if (error == null) {
                List<GMNativeAd> ads = new ArrayList<>();
                ads.add(new GMNativeAd(context, adUnitId));
                callback.onAdLoaded(ads);
            } else {
                callback.onAdLoadedFail(error);
            }
        });
    }
}
