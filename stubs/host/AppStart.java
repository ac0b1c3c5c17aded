/*
 * Stand-in for the Android host's launcher: the README's start command. Robolectric is the
 * Android host here; this starts the app's launcher activity with the stand-ins, answers the
 * consent dialog and the permission request as a player would, and prints the app's log.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.beldaza.AppTestSupport;
import com.beldaza.h5.GameSplashActivity;

import org.cocos2dx.javascript.AppActivity;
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
public class AppStart {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the device's IMEI, which the SDK's device report carries
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        System.out.println("== launcher: " + GameSplashActivity.class.getName());
        ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("== consent dialog: agree");
            consent.findViewById(android.R.id.button1).performClick();
        }
        System.out.println("== permissions: grant");
        AppTestSupport.answerPermissions(splash.get(), true);
        System.out.println("== splash ad");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent game = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("== started: " + game);

        Robolectric.buildActivity(AppActivity.class, game).setup();
        AppTestSupport.idleUntil(() -> false, 3000);
        System.out.println("== done");
    }
}
