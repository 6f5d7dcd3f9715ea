/*
 * Writes error messages to the Android log under one tag.
 */
package com.ads.core.log;

import android.util.Log;

public class AdLogger {

    private static final String TAG = "AdLogger";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
