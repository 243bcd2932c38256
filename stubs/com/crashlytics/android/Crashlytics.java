// Stand-in for Fabric Crashlytics (com.crashlytics.android is not served by any registry).
// logException writes the throwable to the Android log instead of a crash-report service.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
