package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.beldaza.AppTestSupport;
import com.quavoto.gfcsy.libzqsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Job 2: AppActivity.onCreate through the SDK's init to init complete. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    static final String IMEI = "860000000000004";

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** A device with an IMEI and the SDK's permissions granted; the game activity created and resumed. */
    public static AppActivity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void gameStartReachesInitComplete() {
        StubServer.answer("do=SearchAppConfig",
                "{\"state\":\"0\",\"msg\":\"ok\",\"data\":{\"fflag\":0,\"lflag\":1,\"aflag\":1,\"pflag\":1,\"dflag\":1,\"interval\":60}}");
        AppActivity game = startGame();

        assertTrue(logged("AppActivity", "onInitComplete:{\"code\":1"));
        assertTrue(logged("ReYunStub", "init appId=reyunappkey channel=default"));
        assertTrue(logged("AppLogStub", "init k{appId=100001, channel=default"));
        assertNotNull(game.findViewById(R.id.iv_listitem_express));
        assertTrue(AppTestSupport.idleUntil(() -> !StubServer.reports("/ZqActivation").isEmpty()
                && logged("SdkCommonObject", "fflag:0 lflag:1 aflag:1 pflag:1 dflag:1 interval:60"), 10000));
        assertTrue(StubServer.reports("/ZqActivation").get(0).contains("\"act_unique_id\":\"" + IMEI + "\""));
    }
}
