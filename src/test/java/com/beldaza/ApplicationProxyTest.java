/*
 * Drives GameApplication by hand through attach, create and configuration change. It checks that
 * each callback reaches the proxy listeners named in meta-data, in the listed order, and then the
 * game application listener. It also checks that the other-listener named in meta-data answers
 * MainApplication's system service and resources lookups. The listener classes below append to one
 * static event list, which is cleared after each test together with MainApplication's static
 * other-listeners.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.beldaza.h5.GameApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The application proxies named in the meta-data, in order, and the other-listener. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationProxyTest {
    /**
     * Static and thread-safe because the code under test creates the listeners from their names,
     * so no list can be handed to an instance.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @After
    public void noOtherListeners() throws Exception {
        // Resets the static field by reflection so the Other listener does not answer lookups in
        // later tests.
        AppTestSupport.field(MainApplication.class, "applicationOtherListeners").set(null, null);
        EVENTS.clear();
    }

    @Test
    public void metaDataListenersFollowTheApplicationInOrder() throws Exception {
        Bundle meta = ReportsAndPluginsTest.metaData();
        // Covers the accepted name forms: a leading dot before the class name, an empty entry
        // between commas that is skipped, and a fully qualified name.
        meta.putString("ZQ_APPLICATION_PROXY_NAME", ".ApplicationProxyTest$First,,com.beldaza.ApplicationProxyTest$Second");
        meta.putString("ZQ_Game_Application", ".ApplicationProxyTest$Game");
        // The empty entry before the comma is skipped too, leaving Other as the first listener.
        meta.putString("ZQ_APPLICATION_PROXY_OTHER_NAME", ",.ApplicationProxyTest$Other");
        Application app = RuntimeEnvironment.getApplication();

        GameApplication proxyApp = new GameApplication();
        proxyApp.attachBaseContext(app.getBaseContext());
        proxyApp.onCreate();
        proxyApp.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("First attach", "Second attach", "Game attach",
                "First create", "Second create", "Game create",
                "First configuration", "Second configuration", "Game configuration"), EVENTS);

        // the first other-listener answers, even with null
        assertEquals("other:x", MainApplication.getInstance().getAppSystemService(app, "x"));
        assertNull(MainApplication.getInstance().getAppResources(app));
    }

    public static class First implements IApplicationListener {
        private void record(String event) {
            // getSimpleName gives Second or Game for the subclasses, which exist only so that
            // their events read differently.
            EVENTS.add(getClass().getSimpleName() + " " + event);
        }

        @Override public void onProxyCreate(Application application) { record("create"); }
        @Override public void onProxyAttachBaseContext(Application application, Context base) { record("attach"); }
        @Override public void onProxyConfigurationChanged(Application application, Configuration config) { record("configuration"); }
    }

    public static class Second extends First {
    }

    public static class Game extends First {
    }

    public static class Other implements IApplicationOtherListener {
        @Override public Object getProxySystemService(Application application, String name) { return "other:" + name; }
        @Override public Resources getProxyResources(Application application) { return null; }
    }
}
