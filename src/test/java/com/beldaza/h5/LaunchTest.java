/*
 * Robolectric tests of GameSplashActivity's path to the game: consent dialog, permission request,
 * splash ad, then AppActivity with any deep-link play id. launch resets the dialog shadow before
 * building the activity, so consent only finds dialogs from that launch. startedGame drains the
 * activity's queue of started intents and returns the first that targets AppActivity. A second
 * call returns null unless another start happened in between.
 */
package com.beldaza.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.beldaza.AppTestSupport;
import com.beldaza.MainApplication;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    private GameSplashActivity launch(Intent intent) {
        // Without this reset, getLatestDialog could return a dialog left over from an earlier
        // launch.
        ShadowDialog.reset();
        return Robolectric.buildActivity(GameSplashActivity.class, intent).setup().get();
    }

    /** Clicks agree (button1) or cancel (button2); false when no consent dialog shows. */
    private static boolean consent(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dismissed one, returns false, so tests can assert that consent was
        // skipped.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        dialog.findViewById(button).performClick();
        return true;
    }

    private static Intent startedGame(GameSplashActivity splash) {
        // Each getNextStartedActivity call removes one intent. Non-game intents, such as
        // permission screens, are discarded, and null means the queue is empty.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AppActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private static ViewGroup adContainer(GameSplashActivity splash) {
        // The ad container's id comes from the SDK library's R class, not the app's.
        return splash.findViewById(com.quavoto.gfcsy.libzqsdk.R.id.splash_container);
    }

    @Test
    public void agreeGrantSplashAdThenGameWithPlayId() {
        // The deep-link query parameter playid=p42 must reach the game as the "playid" extra.
        GameSplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mycm://open?playid=p42")));
        assertTrue(consent(android.R.id.button1));
        assertEquals(1, app.getSharedPreferences("protocol_h5_sp", Context.MODE_PRIVATE).getInt("SP_H5_PROTOCOL_KEY", 0));
        AppTestSupport.answerPermissions(splash, true);

        // One child in the container shows the splash ad was attached.
        assertEquals(1, adContainer(splash).getChildCount());
        // Logs tagged ShumeiStub show that stub was called during startup.
        assertTrue(ShadowLog.getLogsForTag("ShumeiStub").size() > 0);
        // The game does not start until the main looper is advanced 5000 ms, after the ad's time
        // runs out.
        assertNull(startedGame(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("p42", startedGame(splash).getStringExtra("playid"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsStillShowAdAndSkipStartsGame() {
        GameSplashActivity splash = launch(null);
        consent(android.R.id.button1);
        // Even with permissions denied, the ad is shown.
        AppTestSupport.answerPermissions(splash, false);
        ((ViewGroup) adContainer(splash).getChildAt(0)).getChildAt(1).performClick(); // the ad's Skip
        assertNotNull(startedGame(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringConsentDoesNotStartTheGame() {
        ShadowDialog.reset();
        ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).setup();
        // A full pause, stop and restart cycle with the dialog still up must neither start the
        // game nor dismiss the dialog.
        splash.pause().stop().restart().start().resume();
        assertNull(startedGame(splash.get()));
        assertTrue(consent(android.R.id.button1));
    }

    @Test
    public void consentCancelRememberedAndPermissionsGranted() {
        GameSplashActivity cancelled = launch(null);
        // button2 is cancel: the activity finishes without asking for permissions for result.
        consent(android.R.id.button2);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivityForResult());

        // commit writes synchronously, so the next launch sees consent as already given, shows no
        // dialog and goes straight to the permission request.
        app.getSharedPreferences("protocol_h5_sp", Context.MODE_PRIVATE).edit().putInt("SP_H5_PROTOCOL_KEY", 1).commit();
        GameSplashActivity remembered = launch(null);
        assertFalse(consent(android.R.id.button1));
        assertNotNull(shadowOf(remembered).getNextStartedActivityForResult());

        app.getSharedPreferences("protocol_h5_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // With the flag cleared but both permissions granted, no dialog and no permission request
        // appear, and the ad is shown at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameSplashActivity granted = launch(null);
        assertFalse(consent(android.R.id.button1));
        assertNull(shadowOf(granted).getNextStartedActivityForResult());
        assertEquals(1, adContainer(granted).getChildCount());
    }

    @Test
    public void noSplashUnitIdStartsGameAtOnce() {
        GameSplashActivity splash = launch(null);
        consent(android.R.id.button1);
        // From here the settings have no splash unit id: they are read from assets without appConfig.
        MainApplication.getInstance().onAppAttachBaseContext(app, new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return AssetManager.getSystem();
            }
        });
        // Without a splash unit id, granting permissions starts the game at once and leaves the ad
        // container empty.
        AppTestSupport.answerPermissions(splash, true);
        assertNotNull(startedGame(splash));
        assertEquals(0, adContainer(splash).getChildCount());
    }
}
