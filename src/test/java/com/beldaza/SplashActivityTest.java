/*
 * Robolectric test that walks SplashActivity from launch to the game: the fade, the consent dialog
 * and its stored flag, the permission answer, and the start of AppActivity, each in that order.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.beldaza.utils.ProtocolDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fadeEndsThenConsentThenPermissionsThenGame() {
        StubServer.start();
        StubServer.reset();
        // The clock reading taken before setup, used to show the fade held the activity for at
        // least 2 s.
        long start = SystemClock.uptimeMillis();
        // Robolectric's choreographer moves the clock on each frame, so the 2 s fade ends within setup.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ProtocolDialog && consent.isShowing());
        // button1 is the agree button. Clicking it stores consent as 1 under SP_PROTOCOL_KEY in
        // protocol_sp.
        consent.findViewById(android.R.id.button1).performClick();
        assertEquals(1, splash.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).getInt("SP_PROTOCOL_KEY", 0));

        // Granting every requested permission is what lets the splash start the game.
        AppTestSupport.answerPermissions(splash, true);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        // The splash finishes itself after starting AppActivity.
        assertTrue(splash.isFinishing());
    }
}
