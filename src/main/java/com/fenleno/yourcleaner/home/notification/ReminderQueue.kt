package com.fenleno.yourcleaner.home.notification

import android.content.Context
import android.content.SharedPreferences
import com.fenleno.yourcleaner.base.AppConfig
import com.fenleno.yourcleaner.base.CleanBooster

/**
 * The reminder types in the order they take turns: phone boost, junk clean, CPU cooler, battery
 * saver. The type whose turn it is is kept in the app's settings preferences and moves on each
 * time a reminder is shown.
 */
class ReminderQueue private constructor() {

  class Reminder(private val type: String) {
    fun getType(): String = type
  }

  private val queue: List<Reminder> = listOf(
      Reminder(AppConfig.INSTANCE.boosterType),
      Reminder(AppConfig.INSTANCE.cleanType),
      Reminder(AppConfig.INSTANCE.cpuType),
      Reminder(AppConfig.INSTANCE.batterySaverType))

  fun getQueue(): List<Reminder> = queue

  /** The type whose turn it is; the first one until a reminder is shown. */
  fun getCurrentType(): String? = queue[currentIndex()].getType()

  /** Passes the turn to the next type, back to the first after the last. */
  fun moveToNext() {
    prefs().edit().putInt(KEY_CURRENT_INDEX, (currentIndex() + 1) % queue.size).apply()
  }

  private fun currentIndex(): Int {
    val index = prefs().getInt(KEY_CURRENT_INDEX, 0)
    return if (index in queue.indices) index else 0
  }

  private fun prefs(): SharedPreferences =
      CleanBooster.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  companion object {
    private const val PREFS_NAME = "app_settings"
    private const val KEY_CURRENT_INDEX = "reminder_index"

    private val instance = ReminderQueue()

    fun getInstance(): ReminderQueue = instance
  }
}
