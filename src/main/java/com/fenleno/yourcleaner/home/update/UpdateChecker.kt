package com.fenleno.yourcleaner.home.update

import android.content.Context
import com.fenleno.yourcleaner.base.CleanBooster

/**
 * Compares the latest version code kept in the app's settings preferences with the installed
 * one. With no latest version stored there, no update is needed.
 */
class UpdateChecker private constructor() {

  fun needUpdate(): Boolean {
    val latest = CleanBooster.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .getInt(KEY_LATEST_VERSION_CODE, 0)
    return latest > CleanBooster.application.getVersionCode()
  }

  companion object {
    private const val PREFS_NAME = "app_settings"
    private const val KEY_LATEST_VERSION_CODE = "latest_version_code"

    val instance: UpdateChecker = UpdateChecker()
  }
}
