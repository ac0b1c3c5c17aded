/*
 * Reads the OS version, model, Wi-Fi MAC, IMEI, ANDROID_ID, active network type and package name
 * for reports. The methods share no state. The guarded ones catch Throwable, so a missing service,
 * a null manager or a SecurityException all end in the fallback value.
 */
package com.beldaza.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts for reports. Each lookup that can fail returns "" (or -1 for the network type)
 * instead of throwing.
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The Wi-Fi MAC address.
     */
    public static String getWifiInfo(Context context) {
        try {
            // Taken from the application context, as the platform advises for WIFI_SERVICE, so
            // that no activity is held.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // On recent platform versions this returns a fixed placeholder rather than the
            // hardware address.
            String mac = info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The IMEI, only when READ_PHONE_STATE is granted.
     */
    public static String getImei(Context context) {
        try {
            // Checking first avoids the SecurityException getDeviceId throws without the
            // permission, returning "" directly instead.
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On recent platform versions this throws for ordinary apps even with the permission.
            // The catch then returns "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The ANDROID_ID.
     */
    public static String getDeviceUniqueId(Context context) {
        try {
            // Since Android 8 this value differs per app signing key, so apps signed differently
            // see different ids.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The active network's ConnectivityManager type (TYPE_MOBILE 0, TYPE_WIFI 1, ...), -1 when
     * there is none or it cannot be read.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A device with no active connection gets -1, the same as a failed lookup.
            return info == null ? -1 : info.getType();
        } catch (Throwable e) {
            return -1;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
