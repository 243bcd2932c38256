package com.fenleno.yourcleaner.base.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenleno.yourcleaner.base.CleanBooster;

/**
 * Usage statistics (first launch time, total cleaned size) kept in the app's settings
 * preferences, and the session flag that lets the boost screen show its permission guide: the
 * main screen turns it on, and a boost screen turns it off when it closes, so the guide is
 * offered once per visit from the main screen. Reached as the static field instance, through
 * getInstance() or through Companion.getInstance().
 */
public final class StatsRecorder {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_TOTAL_CLEANED_SIZE = "total_cleaned_size";

    public static final StatsRecorder instance = new StatsRecorder();
    public static final Companion Companion = new Companion();

    private volatile boolean enabled = true;

    private StatsRecorder() {
    }

    public static StatsRecorder getInstance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public StatsRecorder getInstance() {
            return instance;
        }
    }

    private SharedPreferences prefs() {
        return CleanBooster.Companion.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }

    public boolean isPermissionGuideEnabled() {
        return enabled;
    }

    /** When the app was first started (epoch ms). The first call records the current time. */
    public long getFirstLaunchTime() {
        SharedPreferences prefs = prefs();
        long time = prefs.getLong(KEY_FIRST_LAUNCH_TIME, 0L);
        if (time <= 0L) {
            time = System.currentTimeMillis();
            prefs.edit().putLong(KEY_FIRST_LAUNCH_TIME, time).apply();
        }
        return time;
    }

    /** Bytes cleaned over the app's life. */
    public long getTotalCleanedSize() {
        return prefs().getLong(KEY_TOTAL_CLEANED_SIZE, 0L);
    }

    /** Adds the bytes of one Junk Clean to the total (ScanPresenter.finishClean). */
    public synchronized void addCleanedSize(long bytes) {
        prefs().edit().putLong(KEY_TOTAL_CLEANED_SIZE, getTotalCleanedSize() + bytes).apply();
    }
}
