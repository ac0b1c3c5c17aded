/*
 * Robolectric tests of the reports the app posts to the stub report server and of how analytics
 * calls reach plugins named in the manifest meta-data. Each test starts the stub server and clears
 * it first. After each test the plugin setting is removed and both the factory and the analytics
 * front are reloaded, so a configured plugin cannot leak into later tests. Reports are read back
 * with the shared report helper, which waits for the n-th post on a path and parses it as JSON.
 * The adcode test depends on order: the fake APK is set before the game starts, and the
 * singleton's cached adcode is cleared between steps to force it to be read again.
 */
package com.beldaza;

import static com.beldaza.AppTestSupport.IMEI;
import static com.beldaza.AppTestSupport.fill;
import static com.beldaza.SdkEventsTest.login;
import static com.beldaza.SdkEventsTest.player;
import static com.beldaza.SdkEventsTest.report;
import static com.beldaza.AppTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.beldaza.plugin.ReportSender;
import com.beldaza.plugin.TDAnalyticsPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** Reports to the report server, the adcode from the APK, and the plugin fronts. */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndPluginsTest {
    /**
     * Gives each test fresh files for its fake APK and config zips, and deletes them after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StubServer.start();
        // Reset follows start, so requests recorded by earlier tests do not count toward this
        // one's waits and indexes.
        StubServer.reset();
    }

    @After
    public void noPlugins() {
        // The setting is removed first so the reload that follows sees no plugins. The front is
        // then initialised again from that empty set. CALLS is static and survives between tests,
        // so it is cleared last.
        metaData().remove("ZQ_PLUGINS");
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        TDAnalyticsPlugin.getInstance().init();
        Recorder.CALLS.clear();
    }

    /** The application's meta-data as the package manager answers it. */
    static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info is what the app's own package-manager lookups return,
        // so meta-data changed here is seen by the code under test.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The bundle is null when the manifest declares no meta-data; creating it lets callers put
        // and remove keys without a null check.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /** A zip file of one entry. */
    private String zip(String entry, String content) throws Exception {
        File file = folder.newFile();
        // Try-with-resources closes the stream before the path is returned, so the zip's central
        // directory is written and the file can be read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file.getPath();
    }

    private void apkWith(String entry) throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = zip(entry, "");
    }

    @Test
    public void reportsCarryTheAdcodeOfTheApk() throws Exception {
        apkWith("META-INF/adcode_abc");
        startGame();
        assertEquals("abc", report("/ZqActivation", 0).getString("act_adcode"));
        // After the field is cleared, the next report reads the APK again. That APK still holds
        // adcode_abc, so the custom report also carries "abc".
        fill(MainApplication.getInstance(), "adcode", null); // kept by the singleton from earlier tests

        MainApplication.getInstance().uploadCustomData(7, "hi");
        JSONObject custom = report("/SdkUserDefine", 0);
        assertEquals("abc", custom.getString("act_adcode"));
        // The int custom code 7 arrives in the report as the string "7".
        assertEquals("7", custom.getString("act_custom_code"));
        assertEquals(IMEI, custom.getString("act_unique_id"));

        apkWith("META-INF/other"); // the adcode is read once
        CountDownLatch answered = new CountDownLatch(1);
        // The callback counts the latch down, so the later await shows that the error upload
        // called back.
        MainApplication.getInstance().uploadErrorData("boom", answered::countDown);
        JSONObject error = report("/SdkError", 0);
        assertEquals("boom", error.getString("act_error_msg"));
        // Still "abc" even though the APK changed, because the cached adcode was not cleared this
        // time.
        assertEquals("abc", error.getString("act_adcode"));
        assertTrue(answered.await(5, TimeUnit.SECONDS)); // the report server answers empty

        // Clearing the cache with the current APK lacking any adcode_ entry makes the value fall
        // back to "unknown". Index 1 is used because this is the test's second /SdkUserDefine
        // report.
        fill(MainApplication.getInstance(), "adcode", null);
        MainApplication.getInstance().uploadCustomData(8, "");
        assertEquals("unknown", report("/SdkUserDefine", 1).getString("act_adcode"));
    }

    @Test
    public void reportSwitchOffStopsReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Attaching a context whose config holds ZQBInternalAnalyticsIsReport=false turns
        // reporting off, so the "off" report must never be posted.
        MainApplication.getInstance().onAppAttachBaseContext(app, withConfig("ZQBInternalAnalyticsIsReport=false"));
        ReportSender.getInstance().reportUserDefine("off");
        // Attaching the real base context again restores the default config, under which reports
        // are sent.
        MainApplication.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        ReportSender.getInstance().reportUserDefine("on");
        assertTrue(AppTestSupport.idleUntil(() -> !StubServer.reports("/SdkUserDefine").isEmpty(), 5000));
        // The recorded list is exactly ["on"]: the "off" report was never posted, not merely
        // delayed.
        assertEquals(Arrays.asList("on"), StubServer.reports("/SdkUserDefine"));
    }

    /** A context whose assets hold only an appConfig.properties with the given settings. */
    private Context withConfig(String settings) throws Exception {
        // Reflection reaches the no-argument constructor and addAssetPath, which the public SDK
        // does not expose. The zip's assets/ entry becomes the only asset.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(assets, zip("assets/appConfig.properties", settings));
        // Delegates every call to the real base context except getAssets.
        return new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void aConfiguredPluginGetsItsFrontsCallsAndOthersSkip() throws Exception {
        // The setting names Recorder as the class after the colon. The factory reads meta-data
        // only when loadPluginInfo runs, so it is reloaded right away.
        metaData().putString("ZQ_PLUGINS", "10:" + Recorder.class.getName());
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
        startGame();
        login("acc1");
        MainApplication.getInstance().createRole(player());
        // Recorder formats account calls as id, type, name and extras, so "acc1 5 s9 hero" is
        // expected. Role creation and level-up each give one such call, after the onResume from
        // starting the game.
        MainApplication.getInstance().userUpLevel(player());
        // the other types have no class: their fronts skip, as in the app
        assertEquals(Arrays.asList("onResume", "account acc1 5 s9 hero", "account acc1 5 s9 hero"), Recorder.CALLS);
    }

    /** A plugin class for the config; it records what the front hands it. */
    public static class Recorder implements ITDAnalytics {
        /**
         * Static because the test never holds the Recorder instance. Copy-on-write because calls
         * may arrive on other threads while the test reads the list.
         */
        static final List<String> CALLS = new CopyOnWriteArrayList<>();

        /**
         * Answers true for every command, so no front call is skipped for lack of support.
         */
        @Override public boolean isSupportMethod(String cmd) { return true; }
        @Override public void onChargeRequest(String orderID, String iapID, String currencyType, double price, double amount, String iap) { }
        @Override public void onChargeSuccess(String orderID) { }
        @Override public void account(String id, int type, String name, String extras) { CALLS.add("account " + id + " " + type + " " + name + " " + extras); }
        @Override public void onPause(Activity activity) { CALLS.add("onPause"); }
        @Override public void onResume(Activity activity) { CALLS.add("onResume"); }
    }
}
