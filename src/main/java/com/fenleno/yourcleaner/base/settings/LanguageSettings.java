package com.fenleno.yourcleaner.base.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenleno.yourcleaner.base.CleanBooster;
import com.fenleno.yourcleaner.base.permission.LanguageSupport;

import java.util.Locale;

/**
 * The chosen app language and the last boost record, kept in the app's settings preferences.
 * Reached as the static field instance or through getInstance().
 */
public final class LanguageSettings {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LAST_BOOST_TIME = "last_boost_time";
    private static final String KEY_LAST_BOOSTED = "last_boosted";

    public static final LanguageSettings instance = new LanguageSettings();

    private long lastBoostTime = -1L;
    private boolean lastBoosted;

    private LanguageSettings() {
    }

    public static LanguageSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return CleanBooster.Companion.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved language code. Until one is chosen, the system language (e.g. "en") is reported.
     */
    public String getLanguage() {
        String code = prefs().getString(KEY_LANGUAGE, "");
        if (code == null || code.isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return code;
    }

    /**
     * Stores the code at once and applies it to the application's resources, so text built from
     * the app context right after (such as the status notification) is in the new language.
     */
    public void setLanguage(String code) {
        prefs().edit().putString(KEY_LANGUAGE, code).commit();
        LanguageSupport.INSTANCE.applyLanguage(CleanBooster.Companion.getContext());
    }

    /** The language in use, for analytics. */
    public String getLang() {
        return getLanguage();
    }

    /** Notes when a boost finished and whether it boosted anything; save() writes it out. */
    public void record(long timeMillis, boolean boosted) {
        lastBoostTime = timeMillis;
        lastBoosted = boosted;
    }

    /** Writes the pending boost record, if any. Called when the app session ends. */
    public void save() {
        if (lastBoostTime < 0) {
            return;
        }
        prefs().edit()
                .putLong(KEY_LAST_BOOST_TIME, lastBoostTime)
                .putBoolean(KEY_LAST_BOOSTED, lastBoosted)
                .apply();
    }
}
