/*
 * Wrapper around Firebase Analytics. The constructor sets five user properties once: device
 * country and language, a fixed "GooglePlay" channel, the language chosen in the app, and the
 * version code. After that, logEvent sends each action name as an event without parameters, cut to
 * 40 characters.
 */
package com.fenleno.yourcleaner.base.analytics

import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.settings.LanguageSettings
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale

class AnalyticsLogger {
  /**
   * Nullable, and every use checks it first, so all calls do nothing when no instance was
   * returned.
   */
  private val firebaseAnalytics: FirebaseAnalytics?

  init {
    firebaseAnalytics = FirebaseAnalytics.getInstance(CleanBooster.context)
    val locale = Locale.getDefault()
    if (firebaseAnalytics != null) firebaseAnalytics.setUserProperty(
        AnalyticsKeys.locateCountryKey, locale.country)
    if (firebaseAnalytics != null) firebaseAnalytics.setUserProperty(
        AnalyticsKeys.localLanguageKey, locale.language)
    if (firebaseAnalytics != null) firebaseAnalytics.setUserProperty(
        AnalyticsKeys.appChannelKey, "GooglePlay")
    // Read once at construction, so a later language change is not reflected in this property.
    if (firebaseAnalytics != null) firebaseAnalytics.setUserProperty(
        AnalyticsKeys.appLanguageKey, LanguageSettings.getInstance().getLang())
    if (firebaseAnalytics != null) firebaseAnalytics.setUserProperty(
        AnalyticsKeys.appVersionKey,
        Integer.toString(CleanBooster.application.getVersionCode()))
  }

  fun logEvent(action: String) {
    if (firebaseAnalytics != null) {
      // A name of 45 characters is sent as its first 40; a name of 40 or fewer is sent unchanged.
      firebaseAnalytics.logEvent(truncate(action, 40), null)
    }
  }

  /**
   * Cuts by UTF-16 code units, so a surrogate pair lying across the limit is split.
   */
  private fun truncate(str: String, limit: Int): String =
      if (str.length > limit) str.substring(0, limit) else str


  /**
   * Names of the user properties the constructor sets.
   */
  interface AnalyticsKeys {
    companion object {
      private val productAnalyticsKey = "product_analytics"
      private val mainTypeKey = "main_type"

      val locateCountryKey = "locate_country"
      val localLanguageKey = "local_language"
      val appLanguageKey = "app_language"
      val appVersionKey = "app_version"
      val appChannelKey = "app_channel"
    }


  }

}
