/*
 * Application subclass that forwards each lifecycle step (attaching the base context, create,
 * configuration change) to the MainApplication singleton before calling the framework's own
 * handler. During attach it installs MultiDex first. Resource and system-service lookups go to
 * MainApplication only when the plugin metadata names a proxy application, and they fall back to
 * the framework when that route gives null. The onInit methods repeat the same steps for a
 * caller-supplied Application. onInitAttachBaseContext stores the base context that onInitCreate
 * later passes to AppContextManager, so it must run first.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.beldaza.utils.AppContextManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkMainApplication extends Application {

    /**
     * Written only by onInitAttachBaseContext and read by onInitCreate, so it is still null if the
     * attach variant was not called first.
     */
    private Context baseContext = null;

    /**
     * Reads the PlatformId property on every call. When it is missing or equals the single value
     * checked, it reloads the plugin info and metadata and reports whether the proxy key is
     * present. Any other id returns false without loading. getResources and getSystemService both
     * call this, so each lookup repeats the loading.
     */
    private boolean hasProxyMetaData() {
        String platformId = MainApplication.getInstance().getPropertiesByKey("PlatformId");
        if (platformId == null || "277".equals(platformId))
        {
            PluginFactory.getInstance().loadPluginInfo(getApplicationContext());
            // The metaData field is written only here, so it stays null until a call takes the
            // loading branch.
            metaData = PluginFactory.getInstance().getMetaData(getApplicationContext());
            return metaData.containsKey("ZQ_APPLICATION_PROXY_OTHER_NAME");
        }
        return false;
    }
    private Bundle metaData;

    public void onInitAttachBaseContext(Application app,Context base) {
        baseContext = base;
        // MultiDex is installed before MainApplication is touched, so classes in secondary dex
        // files can load during the forwarded call.
        MultiDex.install(app);
        Log.d("SdkMainApplication", "attachBaseContext");
        MainApplication.getInstance().onAppAttachBaseContext(app,base);
        super.attachBaseContext(baseContext);
    }
	@Override
	public void attachBaseContext(Context base) {
		MultiDex.install(this);
		Log.d("SdkMainApplication", "attachBaseContext");
		MainApplication.getInstance().onAppAttachBaseContext(this,base);
		super.attachBaseContext(base);
	}
	@Override
	public Resources getResources() {
		Log.d("SdkMainApplication", "getResources");
        // MainApplication is asked twice, once for the null check and once for the result. For
        // example, with the proxy key present and a null answer, the framework resources are
        // returned instead.
        if (hasProxyMetaData()) {
             if( MainApplication.getInstance().getAppResources(this) == null){
                 return super.getResources();
             }else {
                 return MainApplication.getInstance().getAppResources(this);
             }
         } else {
            return super.getResources();
         }
	}

	@Override
	public Object getSystemService(String name) {
         // Same fallback rule as getResources: a null from MainApplication for this service name
         // means the framework's service is used.
         if (hasProxyMetaData()) {
             if( MainApplication.getInstance().getAppSystemService(this, name) == null){
                return super.getSystemService(name);
             }else {
                return MainApplication.getInstance().getAppSystemService(this, name);
             }
         } else {
            return super.getSystemService(name);
         }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("SdkMainApplication", "onConfigurationChanged");
		MainApplication.getInstance().onAppConfigurationChanged(this,newConfig);
		super.onConfigurationChanged(newConfig);
		
	}

    /**
     * Mirrors onCreate for a caller-supplied Application but skips the reflective library call. It
     * relies on baseContext having been set by onInitAttachBaseContext.
     */
    public void onInitCreate(Application app) {
        Log.d("SdkMainApplication", "onCreate");
        AppContextManager.getInstance().init(baseContext);
        MainApplication.getInstance().onAppCreate(app);
        super.onCreate();
    }
	@Override
	public void onCreate() {
		Log.d("SdkMainApplication", "onCreate");
        AppContextManager.getInstance().init(getApplicationContext());
        MainApplication.getInstance().onAppCreate(this);
		// Looks up a class by name and calls its static InitEntry(Context), so the app still
		// starts when that library is absent. Each reflection failure is only printed, and
		// onCreate continues to super.onCreate.
		try {
            Class<?> clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntry = clazz.getMethod("InitEntry",Context.class);//获取InitEntry这个方法
            initEntry.invoke(null,this);//执行InitEntry这个方法
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
		super.onCreate();
		
	}

    public void onInitConfigurationChanged(Application app, Configuration newConfig) {
        Log.d("SdkMainApplication", "onConfigurationChanged");
        MainApplication.getInstance().onAppConfigurationChanged(app,newConfig);
        super.onConfigurationChanged(newConfig);

    }
}
