/*
 * Drives the ad flows the JS game starts through AppActivity's static loaders and AdManager.
 * Results reach the game as window['AndroidToTs_ad'](...) scripts that AppTestSupport records;
 * whether an ad is on screen is found by searching the content view for a placeholder's TextView
 * label; loads are counted from log lines under the "GroMoreStub" tag. Tests run the main looper
 * by hand with idle and idleFor, so delayed callbacks fire only when the looper is advanced.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldaza.AppTestSupport;
import com.beldaza.h5.AdConfig;
import com.beldaza.h5.AdManager;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import stubserver.StubServer;

/** Ads from the JS game: AppActivity's static entries, AdManager and the GroMore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The started game activity whose content view shown searches.
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // the ad state is static and would carry over from earlier tests in this JVM
        resetStaticFlags(AppActivity.class);
        resetStaticFlags(AdManager.class);
        // Set after resetStaticFlags, which sets static boolean fields to false, so the reset
        // cannot clear this one.
        AdManager.canShowInterstitial = true;
        // Setting the private static instance field to null drops the manager kept from earlier
        // tests.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // The game is started only after the static state is cleared, so the new activity sees the
        // cleared values.
        activity = AppTestSupport.startGame().get();
    }

    /**
     * Resets only primitive boolean static fields; Boolean, numeric and object statics keep their
     * values.
     */
    private static void resetStaticFlags(Class<?> type) throws IllegalAccessException {
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) {
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
        }
    }

    @Test
    public void rewardAdFromLoadToRewardCallback() throws Exception {
        // With nothing loaded, the first call answers status false at once and starts a load.
        AppActivity.loadRewardAd("coin");
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.jsCalled("AndroidToTs_ad"), 2000));
        assertEquals("window['AndroidToTs_ad']('{\"status\":false}')", lastJs("AndroidToTs_ad"));
        assertTrue(AppTestSupport.idleUntil(() -> AdManager.getAdManager().isRewardReady(), 2000));

        // Once the reward ad is ready, the same call shows it.
        AppActivity.loadRewardAd("coin");
        TextView close = shown("Close");
        assertNotNull("the reward ad is shown", close);
        // the show reports the ad_display tracking point
        assertTrue(AppTestSupport.idleUntil(() -> !StubServer.reports("/AppletLogin").isEmpty(), 5000));
        // The first /AppletLogin report after showing carries act_event "ad_display".
        assertEquals("ad_display", new JSONObject(StubServer.reports("/AppletLogin").get(0)).getString("act_event"));

        close.performClick();
        // idleFor runs tasks posted with a delay of up to 500 ms, then idle runs anything they
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
        // The reward callback carries the name, amount, eCPM and network fields checked below,
        // with the rit id equal to the configured reward unit id.
        JSONObject reward = jsArgument(lastJs("AndroidToTs_ad"));
        assertTrue(reward.getBoolean("status"));
        assertEquals("reward", reward.getString("name"));
        assertEquals(1.0, reward.getDouble("amount"), 0);
        assertEquals("0", reward.getString("preEcpm"));
        assertEquals(1, reward.getInt("adNetworkPlatformId"));
        assertEquals("947000005", reward.getString("adNetworkRitId"));
        assertNull(shown("Close"));
        // closing reloads the next one
        assertTrue(AppTestSupport.idleUntil(() -> AdManager.getAdManager().isRewardReady(), 2000));

        // the next video, closed before its reward was verified, reports no reward
        AppActivity.loadRewardAd("coin");
        shown("Close").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
        // Closing before the reward is verified sends an empty argument rather than a JSON object.
        assertEquals("window['AndroidToTs_ad']('')", lastJs("AndroidToTs_ad"));
    }

    @Test
    public void showWithoutALoadedAdStartsALoad() throws Exception {
        AdManager ads = AdManager.getAdManager();
        // Each show with no ad loaded starts exactly one load of its own type, counted by its log
        // line.
        ads.showVideoInterstitialAd("");
        ads.showInterstitialAd("");
        ads.showNativeAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1L, stubLogs("GMFullVideoAd load:"));
        assertEquals(1L, stubLogs("GMInterstitialAd load:"));
        assertEquals(1L, stubLogs("GMUnifiedNativeAd load:"));

        // a cached reward ad that expired is loaded again
        ads.loadRewardAd("u1");
        assertTrue(AppTestSupport.idleUntil(ads::isRewardReady, 2000));
        // Clearing the loader's ready field makes the cached reward ad look expired, so
        // showRewardAd must load again: two loads in all.
        Object loader = AppTestSupport.field(AdManager.class, "mAdLoader").get(ads);
        AppTestSupport.field(GMBaseAd.class, "ready").setBoolean(loader, false);
        ads.showRewardAd("");
        assertTrue(AppTestSupport.idleUntil(ads::isRewardReady, 2000));
        assertEquals(2L, stubLogs("GMRewardAd load:"));
    }

    @Test
    public void rewardLoadFailureAnswersFalseUntilTheRetry() {
        // An empty unit id makes the load fail; both calls answer status false, but only one load
        // attempt is logged.
        AdConfig.GroMoreRewrdVideoAdUnitId = "";
        AppActivity.loadRewardAd("coin");
        shadowOf(Looper.getMainLooper()).idle();
        AppActivity.loadRewardAd("coin");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppTestSupport.jsCalls().size());
        for (String js : AppTestSupport.jsCalls()) {
            assertEquals("window['AndroidToTs_ad']('{\"status\":false}')", js);
        }
        assertEquals("the failed state does not load again", 1, stubLogs("GMRewardAd load:"));

        AdConfig.GroMoreRewrdVideoAdUnitId = "947000005";
        // Advancing the main looper by 10 s runs the scheduled retry, which now uses the restored
        // unit id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getAdManager().isRewardReady());
        AppActivity.loadRewardAd("coin");
        assertNotNull("shown after the retry", shown("Close"));
    }

    @Test
    public void interstitialRefusedWhileRewardOpen() {
        AppActivity.loadRewardAd("coin");
        assertTrue(AppTestSupport.idleUntil(() -> AdManager.getAdManager().isRewardReady(), 2000));
        AppActivity.loadRewardAd("coin");
        shadowOf(Looper.getMainLooper()).idle();

        // While the reward ad is open, neither interstitial call shows anything or starts a load.
        AppActivity.loadInterstitialAd("true");
        AppActivity.loadVideoInterstitialAd("true");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("Interstitial Ad"));
        assertEquals(0L, stubLogs("GMInterstitialAd load:") + stubLogs("GMFullVideoAd load:"));

        shown("Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // not loaded yet: loads, then shows on load
        AppActivity.loadInterstitialAd("true");
        assertTrue(AppTestSupport.idleUntil(() -> shown("Interstitial Ad") != null, 2000));
    }

    @Test
    public void bannerRefusedWhileNativeShown() {
        // The first call only loads and sets isLoadNative; the second shows the native ad.
        AppActivity.loadNativeAd("true");
        assertTrue(AppTestSupport.idleUntil(() -> AdManager.isLoadNative, 2000));
        AppActivity.loadNativeAd("true");
        assertTrue(AppTestSupport.idleUntil(() -> shown("Native Ad") != null, 2000));

        // While the native ad is shown, a banner call neither shows nor loads.
        AppActivity.loadBannerAd("true");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("Banner Ad"));
        assertEquals(0L, stubLogs("GMBannerAd load:"));

        // "false" hides the native ad, and the hidden ad starts a reload, so isLoadNative is true
        // again.
        AppActivity.loadNativeAd("false");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("Native Ad"));
        assertTrue("a hidden native ad is reloaded", AdManager.isLoadNative);
        AppActivity.loadBannerAd("true");
        assertTrue(AppTestSupport.idleUntil(() -> shown("Banner Ad") != null, 2000));
    }

    private static long stubLogs(String text) {
        // Counts every log line under the tag whose message contains the text.
        return ShadowLog.getLogsForTag("GroMoreStub").stream().filter(i -> i.msg.contains(text)).count();
    }

    static String lastJs(String function) {
        // reduce keeps the later element each time, giving the last matching script, or null if
        // none matched.
        return AppTestSupport.jsCalls().stream().filter(js -> js.startsWith("window['" + function + "']"))
                .reduce((first, second) -> second).orElse(null);
    }

    /** The JSON argument of a window['f']('...') script. */
    static JSONObject jsArgument(String script) throws Exception {
        // Takes the text between the first "('" and the last "')", then undoes \' before \\; for
        // example window['f']('{"a":"it\'s"}') yields {"a":"it's"}.
        String arg = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        return new JSONObject(arg.replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** The shown view with this text (an ad placeholder's word or button), or null. */
    private TextView shown(String label) {
        // The search starts at the activity's content view, so views outside it are never found.
        return find(activity.findViewById(android.R.id.content), label);
    }

    private static TextView find(View view, String label) {
        // contentEquals compares characters with any CharSequence, so styled text still matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first in child order, returning the first match; a view that is not a ViewGroup
        // ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
