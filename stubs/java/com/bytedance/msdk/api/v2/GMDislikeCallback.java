/** Stand-in for the GroMore ad SDK (not available here): answers from an ad's dislike dialog. */
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
