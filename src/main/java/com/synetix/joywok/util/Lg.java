/*
 * Writes info and error messages to the Android log under one tag.
 */
package com.synetix.joywok.util;

import android.util.Log;

public class Lg {
    private static final String TAG = "App";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
