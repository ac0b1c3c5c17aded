/*
 * Calls AppActivity's static bridge methods and checks what each one produces: scripts sent to the
 * JS side, reports captured by StubServer, log lines, toasts, clipboard contents and started
 * activities. setUp starts a fresh game for each test. tearDown blanks the static ad code so that
 * a code set in one test cannot change act_adcode in a later one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.beldaza.AppTestSupport;
import com.beldaza.ProtocolWebViewActivity;
import com.beldaza.h5.GameApplication;
import com.ishumei.smantifraud.SmAntiFraud;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** The JS bridge calls (AppActivity's static entries) to their callback or effect. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The controller is kept so tests can drive pause and resume.
     */
    private ActivityController<AppActivity> game;
    private AppActivity activity;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        game = AppTestSupport.startGame();
        activity = game.get();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // setAdCode's code is static and would carry over to later tests
        Field cps = AppActivity.class.getDeclaredField("cpsAdCode");
        cps.setAccessible(true);
        cps.set(null, "");
    }

    @Test
    public void getAppInfoAnswersVersion() throws Exception {
        // Created before getAppInfo so the reported smdid can be compared with
        // SmAntiFraud.getDeviceId().
        SmAntiFraud.create(activity, new SmAntiFraud.SmOption());
        // This ANDROID_ID is set before the call and must come back unchanged as android_id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppActivity.getAppInfo("");
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.jsCalled("AndroidToTs_version"), 2000));
        JSONObject info = AdsTest.jsArgument(AdsTest.lastJs("AndroidToTs_version"));
        assertEquals("1.0", info.getString("versionName"));
        // Only the presence of oaid is checked, not its value.
        assertTrue(info.has("oaid"));
        // optString defaults to null, so a missing rdid passes only if GameApplication.rdid is
        // null too.
        assertEquals(GameApplication.rdid, info.optString("rdid", null));
        assertEquals(SmAntiFraud.getDeviceId(), info.getString("smdid"));
        assertEquals("default", info.getString("adCode"));
        assertEquals("a1b2c3d4e5f60718", info.getString("android_id"));
        assertEquals("947000005", info.getString("gromore_unit_id"));
    }

    @Test
    public void trackingPointSendsEventAndAppletLoginReport() throws Exception {
        // login is sent before setAdCode, so it reports the "default" ad code; an empty role id
        // becomes "unknown".
        AppActivity.trackingPoint("login", "");
        AppActivity.setAdCode("cps7");
        AppActivity.trackingPoint("share_open", "r1");
        // Waits up to 5 s for both reports; report then finds each by act_event, so their arrival
        // order does not matter.
        assertTrue(AppTestSupport.idleUntil(() -> StubServer.reports("/AppletLogin").size() == 2, 5000));
        JSONObject login = report("login");
        JSONObject share = report("share_open");
        assertEquals("unknown", login.getString("act_role_id"));
        assertEquals("default", login.getString("act_adcode"));
        assertEquals("r1", share.getString("act_role_id"));
        assertEquals("cps7", share.getString("act_adcode"));
        assertEquals("1001", share.getString("act_game_id"));
        assertEquals("1", share.getString("act_platform_id"));
        assertEquals("unknown", share.getString("act_local_ip"));
        assertTrue(share.getString("act_mobile_os").startsWith("android "));
        // the ReYun event, not for login
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("ReYunStub");
        // share_open produces a ReYun event log line, while login produces none.
        assertTrue(events.stream().anyMatch(e -> e.msg.equals("event=share_open")));
        assertFalse(events.stream().anyMatch(e -> e.msg.equals("event=login")));
    }

    @Test
    public void concealMsgOpensPrivacyPagePortrait() {
        AppActivity.concealMsg("");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Skips other started activities until the ProtocolWebViewActivity intent; if none is
        // found the loop ends on null and assertNotNull fails.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !ProtocolWebViewActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
        assertEquals("http://uni.notice.example/privacy.html", intent.getStringExtra("ad_url"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, intent.getIntExtra("orientation", -1));
    }

    @Test
    public void shareType3CopiesLinkAndType2SavesQrImage() {
        String link = "http://uni.notice.example/h5?playid=p42";
        // shareType 3 copies h5Url to the clipboard and shows the copy toast; the image URLs are
        // not checked here.
        AppActivity.shareImgToWechat("{\"shareType\":3,\"pageUrl\":\"http://uni.notice.example/qr.png\","
                + "\"bgUrl\":\"http://uni.notice.example/bg.png\",\"h5Url\":\"" + link + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // shareType 2 fetches pageUrl, which StubServer records as "GET /qr2.png", then shows the
        // save toast.
        AppActivity.shareImgToWechat("{\"shareType\":2,\"pageUrl\":\"http://uni.notice.example/qr2.png\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.requests().contains("GET /qr2.png"));
        // the image goes to /sdcard/DCIM/Camera/mycm_share_qrcode.jpg, which does not exist on this host
    }

    @Test
    public void clipboardPlayIdOnResumeReachesLogin() {
        // a clip that holds only a link has no text to paste
        clipboard.setPrimaryClip(ClipData.newRawUri("mycm", Uri.parse("content://mycm/share")));
        // pause then resume makes the activity read the clipboard; a clip holding only a URI must
        // not log "ClipBoard:null".
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppTestSupport.logged("AppActivity", "ClipBoard:null"));

        // The playid in this link must come back later as sharePlayerId in the login script.
        clipboard.setPrimaryClip(ClipData.newPlainText("mycm", "http://uni.notice.example/h5?playid=p42"));
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Ext is a JSON string nested inside JSON, hence the escaped quotes inside it.
        activity.onLoginResult("{\"UserId\":\"u1\",\"SessionId\":\"code1\",\"Ext\":\"{\\\"status\\\":\\\"4\\\"}\"}");
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.jsCalled("AndroidToTs_login"), 5000));
        assertTrue(AdsTest.lastJs("AndroidToTs_login").contains("\"sharePlayerId\":\"p42\""));
    }

    /**
     * Returns the first /AppletLogin report whose act_event matches, or throws an AssertionError
     * naming the event.
     */
    private static JSONObject report(String event) throws Exception {
        for (String r : StubServer.reports("/AppletLogin")) {
            JSONObject json = new JSONObject(r);
            if (event.equals(json.getString("act_event"))) {
                return json;
            }
        }
        throw new AssertionError("no report for " + event);
    }
}
