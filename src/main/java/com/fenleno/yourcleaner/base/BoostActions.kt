package com.fenleno.yourcleaner.base

/**
 * Open-feature bus action. Its intent carries AppConfig's type key with the booster or battery
 * saver type, and the main screen opens that feature.
 */
object BoostActions {
  val actionOpenFeature: String = "com.fenleno.yourcleaner.action.OPEN_FEATURE"
}
