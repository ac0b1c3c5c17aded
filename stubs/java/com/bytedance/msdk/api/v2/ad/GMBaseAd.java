/**
 * Stand-in for the GroMore ad SDK (not available here): what every ad format shares. A load with a
 * non-empty unit id succeeds, an empty one fails; results come later on the main looper. Showing
 * puts up a plain placeholder view instead of a real ad.
 */
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class GMBaseAd {
    protected static final String TAG = "GroMoreStub";

    protected final Context context;
    protected final String adUnitId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean ready;
    protected boolean destroyed;
    private final List<String> loadInfos = new ArrayList<>();
    /** The full-screen placeholder while it shows. */
    protected View placeholder;

    protected GMBaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId == null ? "" : adUnitId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public List<String> getAdLoadInfoList() {
        return new ArrayList<>(loadInfos);
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void destroy() {
        Log.i(TAG, getClass().getSimpleName() + " destroy " + adUnitId);
        destroyed = true;
        ready = false;
        removeFromParent(placeholder);
        placeholder = null;
    }

    /** Logs a load; returns the error for an empty unit id, null when the load will succeed. */
    protected AdError startLoad() {
        ready = false;
        boolean ok = !TextUtils.isEmpty(adUnitId);
        String info = "adUnitId=" + adUnitId + ", adnName=pangle, result=" + (ok ? "loaded" : "empty ad unit id");
        loadInfos.add(info);
        Log.i(TAG, getClass().getSimpleName() + " load: " + info);
        return ok ? null : new AdError(AdError.ERROR_CODE_EMPTY_AD_UNIT_ID, "ad unit id is empty");
    }

    /** Delivers a load's result on the main looper: onLoaded after a good load, else onFailed. */
    protected void finishLoad(final AdError error, final Runnable onLoaded, final Consumer<AdError> onFailed) {
        post(() -> {
            ready = error == null;
            if (error == null) {
                onLoaded.run();
            } else {
                onFailed.accept(error);
            }
        });
    }

    /**
     * Puts a full-screen placeholder with a Close button over the activity: Close removes it and
     * runs onClosed, a click on it runs onClick. A shown ad is used up.
     */
    protected void showFullScreen(Activity activity, String word, int color, final Runnable onClosed, final Runnable onClick) {
        logShow();
        ready = false;
        placeholder = makePlaceholder(word, color, "Close", v -> {
            if (placeholder != null) {
                removeFromParent(placeholder);
                placeholder = null;
                Log.i(TAG, getClass().getSimpleName() + " closed " + adUnitId);
                onClosed.run();
            }
        }, v -> {
            Log.i(TAG, getClass().getSimpleName() + " clicked " + adUnitId);
            onClick.run();
        });
        addToContent(activity, placeholder);
    }

    protected AdError notReadyError() {
        Log.i(TAG, getClass().getSimpleName() + " show failed: not ready " + adUnitId);
        return new AdError(AdError.ERROR_CODE_NOT_READY, "ad is not ready");
    }

    protected void logShow() {
        Log.i(TAG, getClass().getSimpleName() + " show " + adUnitId);
    }

    /** Runs r later on the main looper, unless this ad has been destroyed by then. */
    protected void post(Runnable r) {
        postDelayed(r, 0);
    }

    protected void postDelayed(final Runnable r, long delayMillis) {
        handler.postDelayed(() -> {
            if (!destroyed) {
                r.run();
            }
        }, delayMillis);
    }

    /**
     * A solid-colour frame with a centred word; clicking it calls onBody. With a button text, a
     * button in the top right corner calls onButton.
     */
    protected FrameLayout makePlaceholder(String word, int color, String buttonText,
                                          View.OnClickListener onButton, View.OnClickListener onBody) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(color);
        frame.setOnClickListener(onBody);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (buttonText != null) {
            Button button = new Button(context);
            button.setText(buttonText);
            button.setOnClickListener(onButton);
            frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
        return frame;
    }

    /** Adds v over the whole content view of the activity. */
    protected static void addToContent(Activity activity, View v) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected static void removeFromParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }
}
