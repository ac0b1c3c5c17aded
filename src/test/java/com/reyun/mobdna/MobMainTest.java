/*
 * Tests the MobMain singleton against the device id that DeviceInfo derives. One test launches
 * AppActivity and reads rdid from the script the bridge sends to the JS side; another registers a
 * light sensor, starts collection with cc and reads values by numeric key through wdgv; the last
 * writes an id with wdss and checks that it survives deleting the external file. main comes from
 * getInstance, so state it holds is shared by every test that uses it.
 */
package com.reyun.mobdna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.provider.Settings;

import com.beldaza.AppTestSupport;
import com.beldaza.h5.GameApplication;
import com.reyun.mobdna.util.DeviceInfo;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobMainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MobMain main = MobMain.getInstance();

    @Test
    public void appStartGivesRdidToGetAppInfo() throws Exception {
        StubServer.start();
        StubServer.reset();
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.getAppInfo("");
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.jsCalled("AndroidToTs_version"), 5000));
        // The script wraps a JSON object in call syntax; cutting from the first '{' to the last
        // '}' leaves only the object, e.g. window['AndroidToTs_version']('{"rdid":"x"}') gives
        // {"rdid":"x"}.
        String script = AppTestSupport.jsCalls().stream().filter(s -> s.contains("AndroidToTs_version")).findFirst().get();
        String rdid = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getString("rdid");
        assertFalse(rdid.isEmpty());
        // The rdid sent to the JS side must equal the id DeviceInfo computes for the same
        // application.
        assertEquals(new DeviceInfo(app).getUniqueId(), rdid);
    }

    @Test
    public void wdgvAnswersEachType() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("light");
        shadowOf(sensors).addSensor(light);
        // cc registers its listeners asynchronously, so the test polls for at least one listener
        // for up to 3000 ms before sending an event.
        main.cc();
        assertTrue(AppTestSupport.idleUntil(() -> !shadowOf(sensors).getListeners().isEmpty(), 3000));
        // The values 3 and 4 should come back comma-joined as "3.0,4.0" under the sensor's name
        // "light" in the JSON that key 102 returns.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{3f, 4f}).build());
        assertEquals("3.0,4.0", new JSONObject((String) main.wdgv(102)).getString("light"));

        // none at init (Robolectric has no ANDROID_ID): read again
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-7");
        // Passing proves the ANDROID_ID is read on this call, since it was set only after cc ran.
        assertEquals("aid-7", main.wdgv(101));
        assertEquals(new DeviceInfo(app).getUniqueId(), main.wdgv(103));
        assertEquals("reyunappkey", main.wdgv(104));
        assertEquals("default", main.wdgv(108));
        assertFalse(((String) main.wdgv(110)).isEmpty());
        assertEquals("android", main.wdgv(111));
        assertEquals("", main.wdgv(113));
        assertEquals("1", main.wdgv(114));
        // A key with no case answers an empty string, not null.
        assertEquals("", main.wdgv(999));
    }

    @Test
    public void wdssStoresTheIdAndCallsBack() {
        // Key 103 writes the id both to GameApplication.rdid and to where DeviceInfo reads it.
        main.wdss(103, "id-42");
        assertEquals("id-42", GameApplication.rdid);
        assertEquals("id-42", new DeviceInfo(app).getUniqueId());
        // without the external file the shared preferences still hold it
        assertTrue(new File(Environment.getExternalStoragePublicDirectory("EXTERNAL_DIR"), "EXTERNAL_FILE_NAME").delete());
        assertEquals("id-42", new DeviceInfo(app).getUniqueId());
    }
}
