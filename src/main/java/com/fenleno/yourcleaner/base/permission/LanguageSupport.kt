package com.fenleno.yourcleaner.base.permission

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.CleanBooster
import com.fenleno.yourcleaner.base.settings.LanguageSettings
import java.util.Locale

/**
 * The app's own language choice. Supported codes are the language_code array ("en", "fr", ...);
 * a code may also name a region, as "pt-BR" or "zh_CN".
 */
object LanguageSupport {

  /**
   * Applies the saved language to the resources of the given activity (or other context) and of
   * the application, so strings loaded from either come in that language. An unsupported code
   * changes nothing.
   */
  fun applyLanguage(context: Context) {
    val code = LanguageSettings.getInstance().language
    if (!isSupported(context, code)) return
    val locale = toLocale(code)
    Locale.setDefault(locale)
    updateResources(context.resources, locale)
    val appContext = context.applicationContext
    if (appContext != null && appContext !== context) {
      updateResources(appContext.resources, locale)
    }
  }

  /** The display name of the language in use, as listed in language_names. */
  fun getCurrentLanguage(): String {
    val resources = CleanBooster.context.resources
    val code = LanguageSettings.getInstance().language
    val names = resources.getStringArray(R.array.language_names)
    val index = resources.getStringArray(R.array.language_code).indexOf(code)
    if (index >= 0 && index < names.size) return names[index]
    val locale = toLocale(code)
    return locale.getDisplayLanguage(locale)
  }

  fun isSupported(context: Context, code: String): Boolean =
      context.resources.getStringArray(R.array.language_code).contains(code)

  private fun toLocale(code: String): Locale {
    val parts = code.split('-', '_')
    return if (parts.size > 1) Locale(parts[0], parts[1].removePrefix("r")) else Locale(code)
  }

  @Suppress("DEPRECATION")
  private fun updateResources(resources: Resources, locale: Locale) {
    if (resources.configuration.locale == locale) return
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    resources.updateConfiguration(config, resources.displayMetrics)
  }
}
