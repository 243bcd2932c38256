/*
 * Each getter reads its switch fresh from the preferences file and each setter writes one key
 * back, so the object caches nothing and a change shows up at once to any other reader of that
 * file in the process. The alias getters only forward to a primary getter, so changing a key or
 * default there changes them too.
 */
package com.fenleno.yourcleaner.base.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenleno.yourcleaner.base.CleanBooster;

/**
 * Reminder switches, the status-bar toolbar switch and the temperature unit, kept in the app's
 * settings preferences. Everything is on by default except Fahrenheit. Some switches have two
 * names because callers use both.
 */
public final class ReminderSettings {
    /**
     * LanguageSettings, StatsRecorder and AdConfig use this same file name, so these keys must
     * stay distinct from theirs.
     */
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_CPU_REMINDER = "cpu_reminder";
    private static final String KEY_JUNK_CLEAN_REMINDER = "junk_clean_reminder";
    private static final String KEY_PHONE_BOOST_REMINDER = "phone_boost_reminder";
    private static final String KEY_NOTIFICATION_TOOLBAR = "notification_toolbar";
    private static final String KEY_FAHRENHEIT = "fahrenheit";

    public static final ReminderSettings instance = new ReminderSettings();

    private ReminderSettings() {
    }

    public static ReminderSettings getInstance() {
        return instance;
    }

    /**
     * Looked up on each call rather than kept in a field, since the instance is built at class
     * load; getSharedPreferences returns the same cached object for a name.
     */
    private SharedPreferences prefs() {
        return CleanBooster.Companion.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean read(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    /**
     * apply() updates the in-memory value at once and writes the file in the background, so a read
     * right after sees the new value.
     */
    private void write(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isCpuReminderEnabled() {
        return read(KEY_CPU_REMINDER, true);
    }

    public void setCpuReminderEnabled(boolean enabled) {
        write(KEY_CPU_REMINDER, enabled);
    }

    public boolean isJunkCleanReminderEnabled() {
        return read(KEY_JUNK_CLEAN_REMINDER, true);
    }

    public void setJunkCleanReminderEnabled(boolean enabled) {
        write(KEY_JUNK_CLEAN_REMINDER, enabled);
    }

    /**
     * Alias with no setter of its own; setJunkCleanReminderEnabled controls it.
     */
    public boolean isCleanReminderEnabled() {
        return isJunkCleanReminderEnabled();
    }

    public boolean isPhoneBoostReminderEnabled() {
        return read(KEY_PHONE_BOOST_REMINDER, true);
    }

    public void setPhoneBoostReminderEnabled(boolean enabled) {
        write(KEY_PHONE_BOOST_REMINDER, enabled);
    }

    public boolean isBoostReminderEnabled() {
        return isPhoneBoostReminderEnabled();
    }

    /** Whether the status-bar toolbar notification is shown. */
    public boolean isNotificationEnabled() {
        // Defaults to true, so the toolbar shows until it is switched off.
        return read(KEY_NOTIFICATION_TOOLBAR, true);
    }

    public void setNotificationEnabled(boolean enabled) {
        write(KEY_NOTIFICATION_TOOLBAR, enabled);
    }

    public boolean getNotificationEnabled() {
        return isNotificationEnabled();
    }

    public boolean isStatusBarEnabled() {
        return isNotificationEnabled();
    }

    public boolean isFahrenheit() {
        return read(KEY_FAHRENHEIT, false);
    }

    public void setFahrenheit(boolean fahrenheit) {
        write(KEY_FAHRENHEIT, fahrenheit);
    }
}
