/*
 * Tests the SDK's age rules. Each test boots the game, logs in an adult account and scripts the
 * stub server's heartbeat or device time limit answers. It then reports an age and runs the main
 * looper until the SDK either keeps the player or calls logout.
 */
package com.beldaza;

import static com.beldaza.AppTestSupport.idleUntil;
import static com.beldaza.SdkEventsTest.age;
import static com.beldaza.SdkEventsTest.appConfig;
import static com.beldaza.SdkEventsTest.logged;
import static com.beldaza.SdkEventsTest.login;
import static com.beldaza.SdkEventsTest.recordSdkCalls;
import static com.beldaza.SdkEventsTest.requests;
import static com.beldaza.AppTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The age rules, the heartbeat's forced logout and the guest device time limit. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    @Before
    public void setUp() {
        StubServer.start();
        // Called after start so that scripted answers and recorded requests from an earlier test
        // do not carry into this one.
        StubServer.reset();
    }

    private static void heartbeatAnswers(int ts, int pflag) {
        // For ts 3600 and pflag 1 the reply is {"state":"0","data":{"ts":3600,"pflag":1}}.
        StubServer.answer("do=AccountHeartBeat", "{\"state\":\"0\",\"data\":{\"ts\":" + ts + ",\"pflag\":" + pflag + "}}");
    }

    private static boolean toastSays(String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        // Null until some toast has been shown, so that case counts as no match.
        return toast != null && toast.contains(text);
    }

    @Test
    public void minorStartsHeartbeatAndLflag1KeepsThePlayer() throws Exception {
        startGame();
        login("acc1"); // an adult (19): no heartbeat
        List<String> sdkCalls = recordSdkCalls();
        heartbeatAnswers(0, 0);

        age("15");
        assertTrue(toastSays("未成年人"));
        // The heartbeat's answer ends in this logged line; the checks below confirm that one
        // heartbeat went out and logout was never called.
        assertTrue(idleUntil(() -> logged("终止注销"), 5000));
        assertEquals(1, requests("AccountHeartBeat"));
        assertFalse(sdkCalls.contains("logout"));
    }

    @Test
    public void pflag0WithLflag0LogsOut() throws Exception {
        // Scripted before startGame, because startGame returns only once the SDK has its config.
        appConfig(0, 0, 180);
        startGame();
        login("acc1");
        List<String> sdkCalls = recordSdkCalls();
        heartbeatAnswers(0, 0);

        age("15");
        assertTrue(idleUntil(() -> sdkCalls.contains("logout"), 5000));
        // The forced-offline toast follows the logout call.
        assertTrue(idleUntil(() -> toastSays("强制下线"), 2000));
    }

    @Test
    public void guestPastAnHourIsLoggedOutByDeviceTimeLimit() throws Exception {
        appConfig(1, 1, 180);
        ActivityController<AppActivity> game = startGame();
        login("acc1");
        List<String> sdkCalls = recordSdkCalls();

        age("-1");
        assertTrue(StubServer.await("do=DeviceTimeLimit", 5000)); // ts 0; the stub answers pflag 1
        heartbeatAnswers(3600, 1);
        StubServer.answer("do=DeviceTimeLimit", "{\"state\":\"0\",\"data\":{\"pflag\":0}}");

        game.pause(); // sends a heartbeat
        assertTrue(idleUntil(() -> sdkCalls.contains("logout"), 5000));
        // The age report caused the request awaited above, so the pause's heartbeat led to exactly
        // one more.
        assertEquals(2, requests("do=DeviceTimeLimit"));
    }
}
