// Stand-in for the Adjust SDK's Adjust entry point (Adjust is not served by any registry).
// It records the configuration and whether an activity is resumed; nothing is sent anywhere.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private static volatile AdjustConfig config;
    private static volatile boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "onCreate environment=" + (adjustConfig == null ? null : adjustConfig.environment));
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
