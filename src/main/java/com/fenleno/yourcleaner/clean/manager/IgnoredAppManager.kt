package com.fenleno.yourcleaner.clean.manager

import android.content.Context
import com.fenleno.yourcleaner.base.CleanBooster

/**
 * The apps the user keeps out of Phone Boost, Battery Saver and CPU Cooler: a set of package names
 * kept in SharedPreferences.
 */
class IgnoredAppManager private constructor() {

    companion object {
        private const val PREFS_NAME = "ignored_apps"
        private const val KEY_PACKAGES = "packages"

        private val holder: IgnoredAppManager by lazy { IgnoredAppManager() }

        fun getInstance(): IgnoredAppManager = holder
    }

    private val prefs
        get() = CleanBooster.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A copy: changing it changes nothing stored.
     */
    fun getIgnoredApps(): Set<String> = HashSet(prefs.getStringSet(KEY_PACKAGES, emptySet()) ?: emptySet())

    @Synchronized
    fun setIgnored(pkgName: String, ignored: Boolean) {
        val apps = HashSet(getIgnoredApps())
        val changed = if (ignored) apps.add(pkgName) else apps.remove(pkgName)
        if (changed) {
            prefs.edit().putStringSet(KEY_PACKAGES, apps).apply()
        }
    }
}
