package com.reyun.mobdna.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.reyun.mobdna.StorageHelper;

import java.util.UUID;

/**
 * The device's ids for MobMain. The unique id is the one stored by MobMain.wdss (external file,
 * then shared preferences); until one is stored, a new one is made.
 */
public class DeviceInfo {
    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Decodes nothing: returns its argument.
     */
    public static String decode(String s) {
        return s;
    }

    public String getDeviceId() {
        // Null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUniqueId() {
        // The external file takes precedence; the preferences id is used only when the file gives
        // null or "".
        String id = StorageHelper.readExternalFile(decode(StringKeys.EXTERNAL_DIR), decode(StringKeys.EXTERNAL_FILE_NAME));
        if (TextUtils.isEmpty(id)) {
            id = context.getSharedPreferences(context.getPackageName() + decode(StringKeys.PREFS_NAME_SUFFIX), Context.MODE_PRIVATE)
                    .getString(decode(StringKeys.PREFS_UNIQUE_ID_KEY), "");
        }
        // This UUID is not stored here, so until one is stored each call returns a different id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    public String getInfo107() {
        return "";
    }

    public String getInfo109() {
        return "";
    }

    public String getInfo112() {
        return "";
    }
}
