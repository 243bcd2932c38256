package com.fenleno.yourcleaner.base.ad

import android.content.Context
import android.content.SharedPreferences
import com.fenleno.yourcleaner.base.CleanBooster

/**
 * The ad switch, kept in the app's settings preferences. Ads are on unless the switch has been
 * stored as off.
 */
class AdConfig private constructor() {

  /**
   * Opens the settings preferences, which starts reading them from disk in the background, so
   * the first isAdEnabled() call does not wait for the file.
   */
  fun load() {
    prefs()
  }

  fun isAdEnabled(): Boolean = prefs().getBoolean(KEY_AD_ENABLED, true)

  private fun prefs(): SharedPreferences =
      CleanBooster.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  companion object {
    private const val PREFS_NAME = "app_settings"
    private const val KEY_AD_ENABLED = "ad_enabled"

    val instance: AdConfig = AdConfig()
  }
}
