// Stand-in for Crashlytics crash reporting (not served by any registry): logs only.
package com.crashlytics.android;

import android.util.Log;

/**
 * Every method only logs, where the real Crashlytics keeps the values for its crash reports.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user = " + identifier);
    }
}
