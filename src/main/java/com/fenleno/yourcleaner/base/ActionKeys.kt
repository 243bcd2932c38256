package com.fenleno.yourcleaner.base

/**
 * Keys and type values of the open-feature message. They are AppConfig's own type key and type
 * tags, so the sender and the main screen's receiver agree.
 */
object ActionKeys {
  fun boostType(): String = AppConfig.INSTANCE.boosterType

  fun batteryType(): String = AppConfig.INSTANCE.batterySaverType

  fun fromTypeKey(): String = AppConfig.INSTANCE.typeKey
}
