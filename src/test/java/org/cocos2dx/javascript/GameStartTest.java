/*
 * Starts the game with a prepared SearchAppConfig answer and checks that init completes and that
 * the analytics SDKs are initialised with the expected app id and channel. It then waits for the
 * activation report and for the config flags to be logged, and checks that the report carries the
 * device IMEI.
 */
package org.cocos2dx.javascript;

import static com.beldaza.AppTestSupport.logged;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldaza.AppTestSupport;
import com.quavoto.gfcsy.libzqsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Game start: AppActivity.onCreate through the SDK's init to init complete. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void gameStartReachesInitComplete() {
        // StubServer answers any request containing do=SearchAppConfig with these flags, which
        // must later appear in SdkCommonObject's log line.
        StubServer.answer("do=SearchAppConfig",
                "{\"state\":\"0\",\"msg\":\"ok\",\"data\":{\"fflag\":0,\"lflag\":1,\"aflag\":1,\"pflag\":1,\"dflag\":1,\"interval\":60}}");
        AppActivity game = AppTestSupport.startGame().get();

        assertTrue(logged("AppActivity", "onInitComplete:{\"code\":1"));
        assertTrue(logged("ReYunStub", "init appId=reyunappkey channel=default"));
        assertTrue(logged("AppLogStub", "init k{appId=100001, channel=default"));
        assertNotNull(game.findViewById(R.id.iv_listitem_express));
        // Both the activation report and the parsed flags are awaited together, for up to 10 s.
        assertTrue(AppTestSupport.idleUntil(() -> !StubServer.reports("/ZqActivation").isEmpty()
                && logged("SdkCommonObject", "fflag:0 lflag:1 aflag:1 pflag:1 dflag:1 interval:60"), 10000));
        // The activation report's act_unique_id must equal the IMEI that AppTestSupport sets.
        assertTrue(StubServer.reports("/ZqActivation").get(0).contains("\"act_unique_id\":\"" + AppTestSupport.IMEI + "\""));
    }
}
