/*
 * Robolectric tests of role and account events, the exit dialog, OAID delivery and the
 * anti-addiction heartbeat. The file also holds static helpers that ReportsAndPluginsTest imports.
 * The helpers drive the channel object held by the app singleton, poll the stub server through
 * idleUntil, and read posted reports as JSON by path and zero-based index. login waits for the
 * game's JavaScript login call, so the game must be started first, as each test here does.
 */
package com.beldaza;

import static com.beldaza.AppTestSupport.IMEI;
import static com.beldaza.AppTestSupport.field;
import static com.beldaza.AppTestSupport.fill;
import static com.beldaza.AppTestSupport.idleUntil;
import static com.beldaza.AppTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.beldaza.models.LoginData;
import com.beldaza.models.PlayerData;
import com.beldaza.sdk.ScanCodeActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** Role and account events, exit dialog, OAID, lifecycle; and the helpers the other tests share. */
@RunWith(RobolectricTestRunner.class)
public class SdkEventsTest {
    @Before
    public void setUp() {
        StubServer.start();
        // Clears requests and answers recorded by earlier tests, so report indexes in each test
        // start at 0.
        StubServer.reset();
    }

    static RequestBase channel() {
        // The request object owned by the app singleton. The helpers call its callbacks the way a
        // channel SDK would.
        return MainApplication.getInstance().getRequestInstance();
    }

    /** A channel's login (code 4); returns after the game's login verify. */
    static void login(String accountId) throws Exception {
        // LoginData fields are set by reflection, and session "s1" is what later role reports
        // carry as act_session_id.
        channel().onLoginedRequest(fill(new LoginData(), "accountId", accountId, "sessionId", "s1"), 4);
        // Waits up to 5 s for the game's JS login callback; the assertion fails if it never comes.
        assertTrue(idleUntil(() -> AppTestSupport.jsCalled("AndroidToTs_login"), 5000));
    }

    static PlayerData player() throws Exception {
        // roleCTime is in seconds: the create-role report's act_time "1700000000000" is this value
        // times 1000.
        return fill(new PlayerData(), "serverNo", "s9", "roleName", "hero", "roleId", 77L, "level", 5,
                "ex", Collections.singletonMap("roleCTime", "1700000000"));
    }

    /** Puts a recorder in front of the SDK object; every call still reaches it. */
    static List<String> recordSdkCalls() {
        List<String> calls = new CopyOnWriteArrayList<>();
        SdkBase sdk = MainApplication.getInstance().getSdkInstance();
        // Proxy works here only because SdkBase is an interface. Each call logs its method name,
        // then runs on the original object with the same arguments, and its return value passes
        // through.
        MainApplication.getInstance().setSdkInstance((SdkBase) Proxy.newProxyInstance(SdkBase.class.getClassLoader(),
                new Class<?>[] {SdkBase.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(sdk, args);
                }));
        return calls;
    }

    static boolean logged(String text) {
        // Log items with a null message are skipped so contains cannot throw.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.contains(text));
    }

    static JSONObject report(String path, int index) throws Exception {
        // The path is the assertion message, so a timeout names the report that never came. A size
        // greater than the index is needed because the index is zero-based.
        assertTrue(path, idleUntil(() -> StubServer.reports(path).size() > index, 5000));
        return new JSONObject(StubServer.reports(path).get(index));
    }

    /** The anti-addiction switches from the server (fflag 1, aflag 0, pflag 1). */
    static void appConfig(int lflag, int dflag, int interval) {
        // Answers any request containing do=SearchAppConfig. For example, appConfig(1, 0, 1)
        // yields lflag 1, dflag 0 and interval 1, alongside the fixed fflag, aflag and pflag.
        StubServer.answer("do=SearchAppConfig", "{\"state\":\"0\",\"data\":{\"fflag\":1,\"lflag\":" + lflag
                + ",\"aflag\":0,\"pflag\":1,\"dflag\":" + dflag + ",\"interval\":" + interval + "}}");
    }

    static void age(String age) {
        // Sends a code 29 result through the channel's onResult, with the age string as msg.
        channel().onRequest("onResult", "{\"code\":29,\"msg\":\"" + age + "\"}");
    }

    static int requests(String match) {
        // Counts recorded requests whose text contains match anywhere, for example
        // "AccountHeartBeat".
        return (int) StubServer.requests().stream().filter(r -> r.contains(match)).count();
    }

    @Test
    public void roleEventsSendRoleReports() throws Exception {
        startGame();
        login("acc1");
        assertEquals("acc1", report("/ZqLogin", 0).getString("act_account_id"));
        List<String> sdkCalls = recordSdkCalls();

        // Creating a role posts both /ZqCreateRole and a first /ZqRoleLogin. enterGame below adds
        // the second /ZqRoleLogin, at index 1.
        MainApplication.getInstance().createRole(player());
        JSONObject role = report("/ZqCreateRole", 0);
        assertEquals("1700000000000", role.getString("act_time"));
        assertEquals("acc1", role.getString("act_account_id"));
        assertEquals("77", role.getString("act_role_id"));
        assertEquals("s9", role.getString("act_server_id"));
        assertEquals("s1", role.getString("act_session_id"));
        assertEquals("unknown", role.getString("act_adcode"));
        assertEquals(IMEI, report("/ZqRoleLogin", 0).getString("act_unique_id"));

        MainApplication.getInstance().enterGame(player());
        assertEquals("com.quavoto.mycm.zqb", report("/ZqRoleLogin", 1).getString("act_package_name"));
        // Some SDK call made after the proxy was installed asked getIsAntiAddiction.
        assertTrue(sdkCalls.contains("getIsAntiAddiction"));
    }

    @Test
    public void accountChangeAndLogoutReachTheGame() throws Exception {
        ActivityController<AppActivity> game = startGame();
        login("acc1");
        // userId is static, so it is read with a null target.
        Field userId = field(AppActivity.class, "userId");
        channel().onChangeAccountRequest(fill(new LoginData(), "accountId", "acc2"), 12);
        // The account change reaches AppActivity through work posted to the main looper, and
        // idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("acc2", userId.get(null));

        MainApplication.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout clears the stored user id to null.
        assertEquals(null, userId.get(null));

        login("acc3");
        // changeAccount also clears the id and makes the game activity start ScanCodeActivity.
        MainApplication.getInstance().changeAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, userId.get(null));
        assertEquals(ScanCodeActivity.class.getName(),
                shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitDialogConfirmFinishesTheGame() {
        ActivityController<AppActivity> game = startGame();
        // The back key posts the exit dialog, which shows only once the main looper is idled.
        MainApplication.getInstance().onKeyBack();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button finishes the game activity once its posted work runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void oaidResultReachesTheGame() throws Exception {
        startGame();
        // as if the MSA SDK had delivered it; it is absent, so getOAID answers code 33
        field(SdkCommonObject.class, "oaid").set(MainApplication.getInstance().getSdkInstance(), "oaid-1");
        // The OAID path answers from the preset field. getAppInfo then hands the game JSON
        // containing "oaid":"oaid-1".
        MainApplication.getInstance().getOAID();
        AppActivity.getAppInfo("");
        assertTrue(idleUntil(() -> AppTestSupport.jsCalled("\"oaid\":\"oaid-1\""), 2000));
    }

    /** The id supplier that the MSA SDK hands to its listener's OnSupport(boolean, IdSupplier). */
    public static class IdSupplier {
        /**
         * The fixed id the late-OAID test expects in both waiting reports and in the app info.
         */
        public String getOAID() {
            return "oaid-2";
        }
    }

    @Test
    public void lateOaidReachesTheGameAndEachWaitingReportOnce() throws Throwable {
        // permissions granted but no IMEI: the device and login reports wait for an id
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(AppActivity.class).setup();
        login("acc1");
        // No activation report within 500 ms shows the report is held back while no id exists.
        assertFalse(idleUntil(() -> !StubServer.reports("/ZqActivation").isEmpty(), 500));

        Constructor<?> listener = Class.forName("com.beldaza.SdkCommonObject$OnSupportHandler")
                .getDeclaredConstructor(SdkCommonObject.class);
        // OnSupportHandler is a private inner InvocationHandler whose constructor takes the outer
        // SdkCommonObject. It is invoked directly with a null proxy and method and the arguments
        // (true, supplier), as the listener proxy would be.
        listener.setAccessible(true);
        ((InvocationHandler) listener.newInstance(MainApplication.getInstance().getSdkInstance()))
                .invoke(null, null, new Object[] {true, new IdSupplier()});
        assertEquals("oaid-2", report("/ZqActivation", 0).getString("act_unique_id"));
        assertEquals("oaid-2", report("/ZqLogin", 0).getString("act_unique_id"));
        // A condition that is never true simply waits 1.5 s, giving any duplicate reports time to
        // arrive before the counts.
        idleUntil(() -> false, 1500);
        assertEquals(1, StubServer.reports("/ZqActivation").size());
        // Each waiting report is posted exactly once after the id arrives.
        assertEquals(1, StubServer.reports("/ZqLogin").size());
        AppActivity.getAppInfo("");
        assertTrue(idleUntil(() -> AppTestSupport.jsCalled("\"oaid\":\"oaid-2\""), 2000));
    }

    @Test
    public void resumeAndPauseStartAndStopTheHeartbeat() throws Exception {
        // lflag 1, dflag 0 and a one-unit heartbeat interval.
        appConfig(1, 0, 1);
        ActivityController<AppActivity> game = startGame();
        login("acc1");
        // Reporting age 15 after login leads to exactly one heartbeat request, the baseline for
        // the lifecycle steps below.
        age("15");
        assertTrue(idleUntil(() -> requests("AccountHeartBeat") == 1, 5000));

        game.pause().resume();
        // one on pause, then the timer's at once and one interval later
        assertTrue(idleUntil(() -> requests("AccountHeartBeat") >= 4, 5000));
        game.pause();
        // The 300 ms wait lets in-flight heartbeats land before the count is taken.
        idleUntil(() -> false, 300);
        int stopped = requests("AccountHeartBeat");
        idleUntil(() -> false, 1300);
        // The count is unchanged 1.3 s later, longer than the gap seen between timer heartbeats,
        // so pausing stopped the timer.
        assertEquals(stopped, requests("AccountHeartBeat"));
    }
}
