/*
 * Tests pay from MainApplication.pay. The native game's order first meets the minor-protection
 * rules; then the SDK asks the stub's getPayMonitor. When that gives a web route, it starts
 * WebViewActivity on the pay page, and the page's final URL or an order query decides the result.
 * Each result reaches the game as an onPayResult line logged under AppActivity, whose Ext holds
 * status 10 for a paid order and 11 for a refused or failed one. Helpers fill PlayerData and
 * PayData by reflection, report ages and count monitor requests, since refused orders never ask
 * the monitor.
 */
package com.beldaza;

import static com.beldaza.AppTestSupport.field;
import static com.beldaza.AppTestSupport.fill;
import static com.beldaza.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.quavoto.gfcsy.libzqsdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Pay from MainApplication.pay through the minor-protection gate and web pay to onPayResult. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Expected next to each rule's own refusal toast and after monitor failures.
     */
    private static final String NO_PAY = "暂时无法完成支付，请稍后再试";
    private AppActivity game;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void payRunsThroughTheWebPayPage() throws Exception {
        // Null keeps the stub's default app config.
        startGame(null);
        WebViewActivity page = openPayPage("pay-1", 600);
        // The monitor query carries server 1, role 42 and level 10 from the entered role, plus the
        // order's money.
        assertTrue(StubServer.requests().contains(
                "GET /sdk/getPayMonitor/1001/1?serverNo=1&roleId=42&level=10&money=600 (https)"));
        WebView view = page.findViewById(R.id.zq_base_gameWebView);
        // remark joins order id, product name and money with | (sent as %7C), so pay-1, Gems and
        // 600 give pay-1|Gems|600|.
        assertEquals("https://m.sdkhost.example/pay/toPayModel/1001?accounts=1&areaId=1&remark=pay-1%7CGems%7C600%7C"
                + "&select=0&thirdtype=001&noDispame=1&autoSubmit=true", shadowOf(view).getLastLoadedUrl());

        // Hands the client the URL the page would navigate to; result=success closes the page and
        // reports status 10.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.sdkhost.example/pay/done?result=success");
        assertTrue(page.isFinishing());
        assertEquals("10", status("pay-1", 5000));
        assertTrue(idleUntil(() -> !StubServer.reports("/ZqPay").isEmpty(), 5000));
        JSONObject report = new JSONObject(StubServer.reports("/ZqPay").get(0));
        assertEquals("pay-1", report.getString("act_game_order"));
        assertEquals("out-pay-1", report.getString("act_plat_order"));
        assertEquals("u1", report.getString("act_account_id"));
        // act_gold comes from the order's GameMoneyAmount of 60, and act_amount from its money of
        // 600.
        assertEquals("60", report.getString("act_gold"));
        assertEquals("600", report.getString("act_amount"));
    }

    @Test
    public void minorRulesRefuseOrAllowOrders() throws Exception {
        // the anti-addiction switch on and the free route off; allowed orders then ask the pay monitor
        startGame("{\"fflag\":1,\"lflag\":1,\"aflag\":0,\"pflag\":0,\"dflag\":0,\"interval\":180}");
        // Monitor 0 gives no web route, so allowed orders still end with status 11; what sets them
        // apart from refused ones is that they ask the monitor.
        StubServer.answer("getPayMonitor", "{\"status\":200,\"monitor\":0}");

        setAge(-1);
        long rechecks = ageChecks();
        // An unverified order gets its toast but no onPayResult within 500 ms, and the SDK asks
        // for the age again, which shows as one more logged code 29 result of 19.
        MainApplication.getInstance().pay(payData("unverified", 100));
        assertTrue(idleUntil(() -> ShadowToast.showedToast("未实名认证用户不支持购买该商品，请尽快实名认证哦！"), 2000));
        assertNull(status("unverified", 500));
        assertEquals(rechecks + 1, ageChecks());

        // These cases pin the per-order limits: at age 7 even 100 is refused, at 12 the limit lies
        // between 4999 and 5000, at 17 between 9999 and 10000, and at 18 an order of 100000
        // passes.
        assertRefused(7, 100, "小朋友不可以购买该商品哦！");
        assertRefused(12, 5000, "该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
        assertAllowed(12, 4999);
        assertRefused(17, 10000, "该商品价格超过了您的单笔充值上限，请您选择其他商品消费。");
        assertAllowed(17, 9999);
        assertAllowed(18, 100000);

        // With 40000 already recharged this month, even 100 more at age 12 is refused.
        StubServer.answer("SearchAccountRecharge", "{\"state\":\"0\",\"msg\":\"ok\",\"data\":{\"amount\":40000}}");
        assertRefused(12, 100, "您当月充值已达上限，请您理性消费。");
        // a recharge query the server refuses lets the order through, as a failed query does
        StubServer.answer("SearchAccountRecharge", "{\"state\":\"1\",\"msg\":\"busy\"}");
        assertAllowed(12, 100);
    }

    @Test
    public void payMonitorWithoutAWebRouteFails() throws Exception {
        startGame(null);
        // Each case here ends in status 11 with no page started: a monitor error, monitor 2 with
        // only a host url, a body that is not JSON, and no role.
        StubServer.answer("getPayMonitor", "{\"status\":500}");
        MainApplication.getInstance().pay(payData("down", 600));
        assertEquals("11", status("down", 5000));
        StubServer.answer("getPayMonitor", "{\"status\":200,\"monitor\":2,\"url\":\"m.sdkhost.example\"}");
        MainApplication.getInstance().pay(payData("no-area", 600));
        assertEquals("11", status("no-area", 5000));
        StubServer.answer("getPayMonitor", "<html>busy</html>");
        MainApplication.getInstance().pay(payData("no-json", 600));
        assertEquals("11", status("no-json", 5000));
        // no role entered yet: the monitor cannot be asked
        field(SdkCommonObject.class, "roleData").set(MainApplication.getInstance().getSdkInstance(), null);
        MainApplication.getInstance().pay(payData("no-role", 600));
        assertEquals("11", status("no-role", 5000));
        assertTrue(ShadowToast.showedToast(NO_PAY));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void webPayPageButtonsAndFailure() throws Exception {
        startGame(null);
        WebViewActivity page = openPayPage("closed", 600);
        WebView view = page.findViewById(R.id.zq_base_gameWebView);
        // Two history entries make goBack possible, so the back button steps back once instead of
        // closing.
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory("http://m.sdkhost.example/pay/wechat"); // the player went on
        page.findViewById(R.id.zq_base_webview_back).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Close finishes the page without sending a result, as the null status for closed below
        // shows.
        page.findViewById(R.id.zq_base_webview_close).performClick();
        assertTrue(page.isFinishing());

        page = openPayPage("failed", 600);
        view = page.findViewById(R.id.zq_base_gameWebView);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.sdkhost.example/pay/done?result=fail");
        assertTrue(page.isFinishing());
        assertEquals("11", status("failed", 5000));
        assertNull(status("closed", 0));

        // recreated after the process was killed: no page to load and no one to answer
        field(WebViewActivity.class, "gameUrl").set(null, null);
        assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void orderQueryDecidesAfterTheWait() throws Exception {
        startGame(null);
        StubServer.answer("queryOrder", "1");
        WebViewActivity page = openPayPage("queried", 600);
        WebView view = page.findViewById(R.id.zq_base_gameWebView);
        // An ORDERID URL carries the order id W123 that the SDK queries after a wait, hence the
        // 40-second bound below.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.sdkhost.example/pay/ORDERID/W123");
        assertTrue(page.isFinishing());
        assertEquals("10", status("queried", 40000));
        assertTrue(StubServer.requests().contains("GET /sdk/queryOrder?orderId=W123 (https)"));
    }

    /** The game activity with the SDK set up (config answered as given, or the stub's), and a role in game. */
    private void startGame(String appConfig) throws Exception {
        // Scripted before boot, because startGame returns only once the config is loaded.
        if (appConfig != null) {
            StubServer.answer("SearchAppConfig", "{\"state\":\"0\",\"msg\":\"ok\",\"data\":" + appConfig + "}");
        }
        game = AppTestSupport.startGame().get();
        MainApplication.getInstance().enterGame(fill(new PlayerData(),
                "serverNo", "1", "roleName", "hero", "roleId", 42L, "level", 10));
    }

    private void setAge(int age) {
        // Feeds a code 29 result with the age as msg, so age 12 becomes {"code":29,"msg":"12"}.
        MainApplication.getInstance().getRequestInstance().onRequest("onResult", "{\"code\":29,\"msg\":\"" + age + "\"}");
    }

    private static long ageChecks() {
        // Counts logged code 29 results carrying 19; setAge in these tests feeds other ages, so
        // each rise comes from the SDK asking again.
        return ShadowLog.getLogsForTag("SdkCommonObject").stream()
                .filter(log -> log.msg.equals("onRequest ret:{\"code\":29,\"msg\":\"19\"}")).count();
    }

    private void assertRefused(int age, int money, String toast) throws Exception {
        // For example refused-12-5000; the name is unique per case so its own result can be found.
        String order = "refused-" + age + "-" + money;
        int asked = monitorRequests();
        setAge(age);
        MainApplication.getInstance().pay(payData(order, money));
        // A refusal gives status 11, the rule's toast together with NO_PAY, and no monitor
        // request.
        assertEquals(order, "11", status(order, 5000));
        assertTrue(order, idleUntil(() -> ShadowToast.showedToast(toast) && ShadowToast.showedToast(NO_PAY), 2000));
        assertEquals(order, asked, monitorRequests());
    }

    private void assertAllowed(int age, int money) throws Exception {
        String order = "allowed-" + age + "-" + money;
        int asked = monitorRequests();
        setAge(age);
        MainApplication.getInstance().pay(payData(order, money));
        assertEquals(order, "11", status(order, 5000)); // monitor 0: no web route
        // An allowed order asks the monitor exactly once.
        assertEquals(order, asked + 1, monitorRequests());
    }

    private static int monitorRequests() {
        return (int) StubServer.requests().stream().filter(r -> r.contains("/sdk/getPayMonitor/")).count();
    }

    private WebViewActivity openPayPage(String orderId, int money) throws Exception {
        MainApplication.getInstance().pay(payData(orderId, money));
        // One-slot array so the lambda can hand back the intent.
        Intent[] web = new Intent[1];
        assertTrue(idleUntil(() -> {
            // Each started intent is taken only once, and intents for other activities are dropped
            // while waiting.
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null && WebViewActivity.class.getName().equals(started.getComponent().getClassName())) {
                web[0] = started;
            }
            return web[0] != null;
        }, 10000));
        return Robolectric.buildActivity(WebViewActivity.class, web[0]).setup().get();
    }

    /** The ex status of the order's onPayResult, once it came within millis; null if none came. */
    private static String status(String orderId, long millis) throws JSONException {
        // The wait's outcome is ignored; with millis 0 the loop never runs, so the log is read
        // once as it stands.
        idleUntil(() -> payResult(orderId) != null, millis);
        JSONObject result = payResult(orderId);
        // Ext is itself a JSON string, so it is parsed a second time to reach status.
        return result == null ? null : new JSONObject(result.getString("Ext")).getString("status");
    }

    private static JSONObject payResult(String orderId) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AppActivity")) {
            if (log.msg.startsWith("onPayResult:")) {
                // A malformed onPayResult line fails the test instead of being skipped.
                try {
                    JSONObject result = new JSONObject(log.msg.substring("onPayResult:".length()));
                    // Returns the order's first result, reading the log oldest first.
                    if (orderId.equals(result.getString("OrderId"))) {
                        return result;
                    }
                } catch (JSONException e) {
                    throw new AssertionError(log.msg, e);
                }
            }
        }
        return null;
    }

    /** As the native game fills it. */
    private static PayData payData(String orderId, int money) throws Exception {
        Map<String, String> ex = new HashMap<>();
        ex.put("GameMoneyAmount", "60");
        ex.put("UserId", "u1");
        ex.put("UserServerId", "1");
        ex.put("UserRoleId", "42");
        ex.put("UserRoleName", "hero");
        ex.put("UserLevel", "10");
        // Reported back as act_plat_order, for example out-pay-1.
        ex.put("OutOrderID", "out-" + orderId);
        // money is the amount the age rules and the monitor see; ex carries the account and role
        // fields.
        return fill(new PayData(), "orderId", orderId, "productId", "gems60", "productName", "Gems",
                "productCount", 1, "money", money, "ex", ex);
    }

}
