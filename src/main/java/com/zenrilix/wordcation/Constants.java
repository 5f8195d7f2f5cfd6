/*
 * Holds build-wide flags and the log tag; logError writes to the error log under that tag and
 * skips null messages.
 */
package com.zenrilix.wordcation;

import android.util.Log;

public class Constants {
    public enum Version {
        APPLE,
        GOOGLE,
        AMAZON,
        SLIDEME
    }

    final public static boolean DEBUG_MODE = false;

    final public static Version VERSION = Version.GOOGLE;

    final public static String LOG_TAG = "Wordcation";
    public static void logError(String errStr) {
        if (errStr != null) {
            Log.e(LOG_TAG, errStr);
        }
    }
}
