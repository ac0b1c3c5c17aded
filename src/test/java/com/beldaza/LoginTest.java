/*
 * Tests WeChat login from the JS call AppActivity.login to the window['AndroidToTs_login'] script
 * the JS game receives, read back from the JSBridge log. With the WeChat app installed, the
 * request goes to the WeChat SDK; otherwise ScanCodeActivity shows a QR code. Either way the
 * answer enters through WXEntryActivity.onResp, and a success code is verified with the stub
 * server's login_request. Any failure along the way answers cancel, each login answers once, and
 * register events fire only for a user's first login.
 */
package com.beldaza;

import static com.beldaza.AppTestSupport.idleUntil;
import static com.beldaza.AppTestSupport.jsCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.beldaza.sdk.ScanCodeActivity;
import com.quavoto.gfcsy.libzqsdk.R;
import com.quavoto.mycm.zqb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import stubserver.StubServer;

/** WeChat login from JS to AndroidToTs_login, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppActivity game;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        // get() keeps the booted activity so tests can install packages on it and read the
        // activities it starts.
        game = AppTestSupport.startGame().get();
    }

    /** WeChat's answer, handed to the app's entry activity as the WeChat app would. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The entry activity is only created, then given the response directly as the WeChat SDK
        // would deliver it, and it must finish itself once it has handled it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    private static List<String> loginCalls() {
        // Keeps only login answers, in the order JS got them, so index n - 1 is the n-th login.
        return jsCalls().stream().filter(s -> s.startsWith("window['AndroidToTs_login']('")).toList();
    }

    /** Waits for the n-th AndroidToTs_login and returns its argument. */
    private static JSONObject loginResult(int n) throws Exception {
        assertTrue(idleUntil(() -> loginCalls().size() >= n, 10000));
        String script = loginCalls().get(n - 1);
        // Takes the text between the first (' and the last '), so
        // window['AndroidToTs_login']('{"msg":"cancel"}') yields {"msg":"cancel"}.
        String arg = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        // Undoes the escaping used to put JSON inside a single-quoted JS string: \' back to ' and
        // \\ back to \.
        return new JSONObject(arg.replace("\\'", "'").replace("\\\\", "\\"));
    }

    private static String md5(String text) throws Exception {
        // Signum 1 reads the digest as non-negative and %032x restores leading zeros, giving the
        // same 32 lowercase hex digits as Md5Utils.md5.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    private static long count(String tag, String text) {
        // Matches only lines that begin with the text, so register and login lines are counted
        // apart.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(text)).count();
    }

    @Test
    public void weChatAppLoginEndsInSuccess() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // An arbitrary signature is enough for the SDK to treat WeChat as installed.
        weChat.signatures = new Signature[] {new Signature("0a0b0c")};
        shadowOf(game.getPackageManager()).installPackage(weChat);
        AppActivity.login("");
        // No QR screen was started; instead the WeChat SDK's log tag shows a sendReq call.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(count("MicroMsg.SDK.WXApiImplV10", "sendReq") > 0);

        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        JSONObject result = loginResult(1);
        assertEquals("success", result.getString("msg"));
        // the stub server derives the user from the session it was sent: the WeChat auth code
        assertEquals("o" + md5("auth-code-1").substring(0, 16), result.getString("uid"));
        assertTrue(result.getString("unionid").startsWith("u"));
        assertTrue(result.getString("nickName").startsWith("player_"));
        assertEquals("http://uni.notice.example/face/" + result.getString("uid") + ".png", result.getString("icon"));
        assertTrue(StubServer.requests().contains("POST /1001/1/login_request (https)"));
    }

    @Test
    public void refusedVerifyToastsAndCancels() throws Exception {
        // A 403 with a data msg both cancels the login and shows that msg as a toast.
        StubServer.answer("login_request", "{\"status\":403,\"data\":{\"msg\":\"account locked\"}}");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-2");
        assertEquals("cancel", loginResult(1).getString("msg"));
        assertTrue(idleUntil(() -> "account locked".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // a verify that fails, answers no JSON, or refuses without data still ends the login
        StubServer.answer("login_request", "{\"status\":500}");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-2");
        assertEquals("cancel", loginResult(2).getString("msg"));
        StubServer.answer("login_request", "busy");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-2");
        assertEquals("cancel", loginResult(3).getString("msg"));
    }

    @Test
    public void weChatCancelAndDenialEndInCancel() throws Exception {
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("cancel", loginResult(1).getString("msg"));
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("cancel", loginResult(2).getString("msg"));
        // Neither cancel nor denial carries a code, so no verify request is ever made.
        assertFalse(StubServer.requests().stream().anyMatch(r -> r.contains("login_request")));
    }

    @Test
    public void refusedTicketKeepsQrScreenWaitingUntilBack() throws Exception {
        // The ticket the QR screen needs is refused, so no QR code can be shown.
        StubServer.answer("get_ticket", "{\"status\":500}");
        AppActivity.login("");
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, next).setup().get();
        assertTrue(StubServer.await("GET /1001/1/get_ticket", 5000));
        // an auth started anyway would end at once here (WeChat's QR service is unreachable) and finish the screen
        assertFalse(idleUntil(scan::isFinishing, 1000));
        assertEquals("正在获取二维码...", ((TextView) scan.findViewById(R.id.zq_scan_code_text)).getText().toString());

        // Back finishes the screen and answers cancel.
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertEquals("cancel", loginResult(1).getString("msg"));
    }

    @Test
    public void eachQrLoginAnswersOnce() throws Exception {
        // Two rounds on the same game; the n-th round expects the n-th login answer.
        for (int n = 1; n <= 2; n++) {
            AppActivity.login("");
            Intent next = shadowOf(game).getNextStartedActivity();
            assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
            ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, next).setup().get();
            // WeChat's QR service is unreachable here, so the WeChat SDK ends the auth at once
            assertTrue(idleUntil(scan::isFinishing, 10000));
            assertEquals("cancel", loginResult(n).getString("msg"));
        }
        // A third answer within a second would mean a round had answered twice.
        assertFalse(idleUntil(() -> loginCalls().size() > 2, 1000));
        // a failed QR auth has no code to verify
        assertFalse(StubServer.requests().stream().anyMatch(r -> r.contains("login_request")));
    }

    @Test
    public void registerEventOnlyForFirstLoginOfUser() throws Exception {
        // The repeated code gives the same uid (the uid comes from the code), so three logins make
        // only two users.
        String[] codes = {"auth-code-3", "auth-code-3", "auth-code-4"};
        for (int i = 0; i < codes.length; i++) {
            weChatAnswers(BaseResp.ErrCode.ERR_OK, codes[i]);
            assertEquals("success", loginResult(i + 1).getString("msg"));
        }
        // Each analytics stub shows one register per distinct user and one login per success.
        assertEquals(2, count("ReYunStub", "register account="));
        assertEquals(3, count("ReYunStub", "login account="));
        assertEquals(2, count("AppLogStub", "register method=wechat"));
        assertEquals(3, count("AppLogStub", "login method=wechat"));
    }
}
