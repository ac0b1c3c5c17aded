package com.reyun.mobdna.util;

/**
 * Keys MobMain reads through DeviceInfo.decode; each holds its own name.
 */
public class StringKeys {
    /**
     * Since decode returns its argument, every value is used literally; for example, the external
     * file is named "EXTERNAL_FILE_NAME".
     */
    public static final String PROPERTY_105 = "PROPERTY_105";
    public static final String PROPERTY_106 = "PROPERTY_106";
    public static final String EXTERNAL_DIR = "EXTERNAL_DIR";
    public static final String EXTERNAL_FILE_NAME = "EXTERNAL_FILE_NAME";
    public static final String PREFS_NAME_SUFFIX = "PREFS_NAME_SUFFIX";
    public static final String PREFS_UNIQUE_ID_KEY = "PREFS_UNIQUE_ID_KEY";
}
