/*
 * Wraps one private SharedPreferences file in static getters and savers, with key names gathered
 * in KEY. init must run before any other call: until then sPreferences is null and every method
 * throws NullPointerException.
 */
package com.synetix.joywok.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store over SharedPreferences. init() runs once at start.
 */
public class Preferences {

    public static class KEY {
        public static final String GLOBAL_CONTACT_UPDATED_TIME = "global_contact_updated_time";
        public static final String USER = "user";
        public static final String CURRENT_DOMAIN_ID = "current_domain_id";
    }

    private static final String NAME = "app_preferences";
    private static SharedPreferences sPreferences = null;

    public static void init(Context context) {
        // The application context is used, so the stored reference holds no activity.
        sPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sPreferences.getBoolean(key, def);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sPreferences.getString(key, def);
    }

    public static void saveString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static int getInteger(String key, int def) {
        return sPreferences.getInt(key, def);
    }

    public static void saveInteger(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
