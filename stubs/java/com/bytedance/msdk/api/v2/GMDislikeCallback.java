package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore ad SDK (not available here): answers from an ad's dislike dialog. */
public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
